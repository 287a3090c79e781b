/*
 * Converts a JSON array string into Appointment objects, one per element. Each element is read key
 * by key and copied into the matching setter, then appended to the result list.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentParser {

	private Context contexto;

	public AppointmentParser(Context contexto) {
		this.contexto = contexto;
	}

	/**
	 * Always returns a list and never null. An empty array gives an empty list.
	 */
	public ArrayList<Appointment> parse(String s) {

		ArrayList<Appointment> appointments = new ArrayList<Appointment>();

		// Any exception, such as malformed JSON, a non-object element or a missing key, ends the
		// loop. Appointments completed before the failure stay in the list, and the rest are
		// silently dropped.
		try {
			JSONArray array = new JSONArray(s);
			
			for(int i = 0; i < array.length(); i++) {
				JSONObject objeto = array.getJSONObject(i);
				Appointment appointment = new Appointment();
				
				// getString throws JSONException when the key is absent, and turns number or
				// boolean values into their text form.
				appointment.setNomeClinica(objeto.getString("nomeclinica"));
				appointment.setIdClinica(objeto.getString("idclinica"));
				appointment.setNomeEspecialidade(objeto.getString("nomeespecialidade"));
				appointment.setNomeConvenio(objeto.getString("nomeconvenio"));
				appointment.setIdConsulta(objeto.getString("idconsulta"));
				appointment.setStatusConsulta(objeto.getString("statusconsulta"));
				appointment.setObservacao(objeto.getString("observacao"));
				appointment.setDataSolicitacao(objeto.getString("datasolicitacao"));
				appointment.setHorarioConsulta(objeto.getString("horarioconsulta"));
				appointment.setMotivoCancelamento(objeto.getString("motivocancelamento"));
				appointment.setPeriodoPreferencia(objeto.getString("periodopreferencia"));
				appointment.setDiaPreferencia(objeto.getString("diapreferencia"));
				appointment.setCanceladoUsuario(objeto.getString("canceladousuario"));
				appointment.setStatusLogin(objeto.getString("statusLogin"));
                appointment.setDescricaoConsulta(objeto.getString("descricaoconsulta"));
                appointment.setLatitude(objeto.getString("latitude"));
                appointment.setLongitude(objeto.getString("longitude"));
                appointment.setTelefone(objeto.getString("telefone"));

				appointments.add(appointment);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appointments;
	}
}
