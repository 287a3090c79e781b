/*
 * Builds hospital search results from a JSON array text, one per object. It reads status and stars
 * as ints and rounds the estimated time and distance to whole-number text. The first exception
 * ends parsing and the results gathered so far are returned, so a bad record shortens the list
 * rather than failing the call.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultParser {

	private Context context;
	
	public SearchResultParser(Context context) {
		this.context = context;
	}
	
	public ArrayList<SearchResult> parse(String conteudoJson){
		
		DecimalFormat df = new DecimalFormat("###");
	
	ArrayList<SearchResult> hospitals = new ArrayList<SearchResult>();
	
	try{
		
		JSONArray jsonArray = new JSONArray(conteudoJson);
		
		for(int i=0; i < jsonArray.length(); i++){
			
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			
			SearchResult b = new SearchResult();
			
			
			b.setNeighborhood(jsonObject.getString("bairro"));
			b.setStatus(jsonObject.getInt("status"));
			b.setCity(jsonObject.getString("cidade"));
			b.setHospitalCode(jsonObject.getString("cod_hospital"));
			// Stars are read as an int and widened to float.
			b.setStars(jsonObject.getInt("estrelas"));
			b.setPhone(jsonObject.getString("telefone"));

			String estimado = jsonObject.getString("tempo_estimado");

			float numest = Float.parseFloat(estimado);

			// Estimated time and distance both go through the same "###" pattern: "12.6" gives
			// "13", and a distance of "0.4" gives "Distancia = 0 Km".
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
