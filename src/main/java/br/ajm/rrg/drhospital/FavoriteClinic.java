/*
 * Serializable holder of a favorite clinic's numeric id, which MenuPrincipal.favoritos joins into
 * a list.
 */
package br.ajm.rrg.drhospital;

import java.io.Serializable;

public class FavoriteClinic implements Serializable{
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	

}
