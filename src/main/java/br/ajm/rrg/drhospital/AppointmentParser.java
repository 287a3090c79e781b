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

	public ArrayList<Appointment> parse(String s) {

		ArrayList<Appointment> Clinics = new ArrayList<Appointment>();

		try {
			JSONArray array = new JSONArray(s);
			
			for(int i = 0; i < array.length(); i++) {
				JSONObject objeto = array.getJSONObject(i);
				Appointment Appointment = new Appointment();
				
				Appointment.setNomeClinica(objeto.getString("nomeclinica"));
				Appointment.setIdClinica(objeto.getString("idclinica"));
				Appointment.setNomeEspecialidade(objeto.getString("nomeespecialidade"));
				Appointment.setNomeConvenio(objeto.getString("nomeconvenio"));
				Appointment.setIdConsulta(objeto.getString("idconsulta"));
				Appointment.setStatusConsulta(objeto.getString("statusconsulta"));
				Appointment.setObservacao(objeto.getString("observacao"));
				Appointment.setDataSolicitacao(objeto.getString("datasolicitacao"));
				Appointment.setHorarioConsulta(objeto.getString("horarioconsulta"));
				Appointment.setMotivoCancelamento(objeto.getString("motivocancelamento"));
				Appointment.setPeriodoPreferencia(objeto.getString("periodopreferencia"));
				Appointment.setDiaPreferencia(objeto.getString("diapreferencia"));
				Appointment.setCanceladoUsuario(objeto.getString("canceladousuario"));
				Appointment.setStatusLogin(objeto.getString("statusLogin"));
                Appointment.setDescricaoConsulta(objeto.getString("descricaoconsulta"));
                Appointment.setLatitude(objeto.getString("latitude"));
                Appointment.setLongitude(objeto.getString("longitude"));
                Appointment.setTelefone(objeto.getString("telefone"));

				Clinics.add(Appointment);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Clinics;
	}
}
