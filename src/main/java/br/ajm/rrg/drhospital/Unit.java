/*
 * Serializable holder of a unit's name, category and code. toString returns the name, so a generic
 * adapter shows the name rather than the object's identity.
 */
package br.ajm.rrg.drhospital;

import java.io.Serializable;

public class Unit implements Serializable {
	private String nome;
	private String categoria;
	private String codigo;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Override
	public String toString() {
		return this.nome;
	}

}
