/*
 * Holds one clinic as a serializable value object, so it can travel whole in a Bundle or Intent
 * extra. The clinic parser fills every field except databaseId from a JSON record. The clinic
 * adapter reads the name, city, distance and opening and closing hours back out. The fields are
 * plain mutable properties with no checks, so any of them may be null until it is set.
 */
package br.ajm.rrg.drhospital;

import java.io.Serializable;

public class Clinic implements Serializable {
	private int databaseId;
	private String nome;
	private String cidade;
	private String rua;
	private String bairro;
	private String telefone;
	private String longitude;
	private String latitude;
	/**
	 * This is already a display label, not a number: the parser stores text such as "Distancia =
	 * 48 Km".
	 */
	private String distancia;
	private String idClinica;
	/**
	 * Copied as given from the record's statuslogin key; nothing in this class interprets it.
	 */
	private String statusLogin;
	/**
	 * Both hours are expected as "HH:mm" text. The adapter parses them to choose the open or
	 * closed icon and leaves the icon untouched when either fails to parse.
	 */
	private String horarioAbertura;
	private String horarioFechamento;

	public String getHorarioAbertura() {
		return horarioAbertura;
	}

	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}

	public void setHorarioAbertura(String horarioAbertura) {
		this.horarioAbertura = horarioAbertura;
	}
	
    public String getHorarioFechamento() {
        return horarioFechamento;
    }

    public void setHorarioFechamento(String horarioFechamento) {
        this.horarioFechamento = horarioFechamento;
    }

    public String getIdClinica() {
        return idClinica;
    }

    public void setIdClinica(String idClinica) {
        this.idClinica = idClinica;
    }
    
	public String getDistancia() {
		return distancia;
	}
	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
    public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getRua() {
		return rua;
	}
	public void setRua(String rua) {
		this.rua = rua;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getStatusLogin() {
		return statusLogin;
	}
	public void setStatusLogin(String statusLogin) {
		this.statusLogin = statusLogin;
	}
	
}
