package br.ajm.rrg.drhospital;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalParser {

	private Context contexto;

	public HospitalParser(Context contexto) {
		this.contexto = contexto;
	}

	public ArrayList<Hospital> parse(String s) {
		DecimalFormat df = new DecimalFormat("###");

		ArrayList<Hospital> Hospitals = new ArrayList<Hospital>();

		try {
			JSONArray array = new JSONArray(s);

			for (int i = 0; i < array.length(); i++) {
				JSONObject objeto = array.getJSONObject(i);
				Hospital Hospital = new Hospital();

				Hospital.setBairro(objeto.getString("bairro"));
				Hospital.setCidade(objeto.getString("cidade"));
                Hospital.setIdClinica(objeto.getString("id_clinica"));
				Hospital.setTelefone(objeto.getString("telefone"));
				
				String distanciaTexto = df.format(Float.parseFloat(objeto.getString("distance")));
				distanciaTexto = "Distancia = "+ distanciaTexto +" Km";

				Hospital.setDistancia(distanciaTexto);
				
                Hospital.setLatitude(objeto.getString("latitude"));
				Hospital.setLongitude(objeto.getString("longitude"));
                Hospital.setNome(objeto.getString("nome_clinica"));
				Hospital.setRua(objeto.getString("rua"));
                Hospital.setStatusLogin(objeto.getString("statuslogin"));
                Hospital.setHorarioAbertura(objeto.getString("horarioabertura"));
                Hospital.setHorarioFechamento(objeto.getString("horariofechamento"));

				Hospitals.add(Hospital);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return Hospitals;
	}

}
