package br.ajm.rrg.drhospital;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalParser2 {

	private Context context;
	
	public HospitalParser2(Context context) {
		this.context = context;
	}
	
	public ArrayList<Hospital2> parse(String conteudoJson){
		
		DecimalFormat df = new DecimalFormat("###");
	
	ArrayList<Hospital2> hospitals = new ArrayList<Hospital2>();
	
	try{
		
		JSONArray jsonArray = new JSONArray(conteudoJson);
		
		for(int i=0; i < jsonArray.length(); i++){
			
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			
			Hospital2 b = new Hospital2();
			
			
			b.setNeighborhood(jsonObject.getString("bairro"));
			b.setStatus(jsonObject.getInt("status"));
			b.setCity(jsonObject.getString("cidade"));
			b.setHospitalCode(jsonObject.getString("cod_hospital"));
			b.setStars(jsonObject.getInt("estrelas"));
			b.setPhone(jsonObject.getString("telefone"));

			String estimado = jsonObject.getString("tempo_estimado");

			float numest = Float.parseFloat(estimado);

			String retTempoEst = df.format(numest);

			b.setEstimatedTime(retTempoEst);

			String perimetro = jsonObject.getString("distance");
			
			float num = Float.parseFloat(perimetro);

			String d= df.format(num);
			b.setDistanceText("Distancia = " + d  + " Km");
			
			b.setLatitude(jsonObject.getString("latitude"));
			b.setLongitude(jsonObject.getString("longitude"));
			b.setName(jsonObject.getString("nome_hospital"));
			b.setStreet(jsonObject.getString("rua"));
			b.setLoginStatus(jsonObject.getString("statuslogin"));
			
			
			hospitals.add(b);
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}
	
	return hospitals;
}
	
}
