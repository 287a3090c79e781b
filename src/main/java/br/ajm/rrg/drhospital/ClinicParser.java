/*
 * Turns a JSON array text into clinics, one per object. It copies each string field and reshapes
 * the raw distance into a rounded "Distancia = N Km" label. Any exception (bad JSON, a missing
 * key, a non-numeric distance) ends the loop. The clinics built before it are returned, the
 * failing one and the rest are dropped, and the result is never null.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClinicParser {

	private Context contexto;

	public ClinicParser(Context contexto) {
		this.contexto = contexto;
	}

	public ArrayList<Clinic> parse(String s) {
		// The "###" pattern prints no decimals and rounds half-even: "47.6" gives "48" and "2.5"
		// gives "2".
		DecimalFormat df = new DecimalFormat("###");

		ArrayList<Clinic> clinics = new ArrayList<Clinic>();

		try {
			JSONArray array = new JSONArray(s);

			for (int i = 0; i < array.length(); i++) {
				JSONObject objeto = array.getJSONObject(i);
				Clinic clinic = new Clinic();

				clinic.setBairro(objeto.getString("bairro"));
				clinic.setCidade(objeto.getString("cidade"));
                clinic.setIdClinica(objeto.getString("id_clinica"));
				clinic.setTelefone(objeto.getString("telefone"));
				
				String distanciaTexto = df.format(Float.parseFloat(objeto.getString("distance")));
				distanciaTexto = "Distancia = "+ distanciaTexto +" Km";

				clinic.setDistancia(distanciaTexto);
				
                clinic.setLatitude(objeto.getString("latitude"));
				clinic.setLongitude(objeto.getString("longitude"));
                clinic.setNome(objeto.getString("nome_clinica"));
				clinic.setRua(objeto.getString("rua"));
                clinic.setStatusLogin(objeto.getString("statuslogin"));
                clinic.setHorarioAbertura(objeto.getString("horarioabertura"));
                clinic.setHorarioFechamento(objeto.getString("horariofechamento"));

				clinics.add(clinic);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return clinics;
	}

}
