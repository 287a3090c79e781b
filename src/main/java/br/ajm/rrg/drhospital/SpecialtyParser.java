/*
 * Turns JSON array text into a list of Specialty objects, one per element, reading
 * nome_especialidade, id_especialidade and statusLogin into name, id and login status.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialtyParser {

	private Context context;
	
	public SpecialtyParser(Context context) {
		this.context = context;
	}
	
	public ArrayList<Specialty> parse(String conteudoJson){
		
		DecimalFormat df = new DecimalFormat("###");
	
	ArrayList<Specialty> specialties = new ArrayList<Specialty>();
	
	// Any error ends the loop and is only printed, so the list keeps the elements read before it.
	// For example, if element 2 of 3 lacks statusLogin, only the first is returned; malformed text
	// gives an empty list.
	try{
		
		JSONArray jsonArray = new JSONArray(conteudoJson);
		
		for(int i=0; i < jsonArray.length(); i++){
			
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			
			Specialty u = new Specialty();
			
			
			u.setSpecialtyName(jsonObject.getString("nome_especialidade"));
			u.setSpecialtyId(jsonObject.getString("id_especialidade"));
			u.setLoginStatus(jsonObject.getString("statusLogin"));
			
			specialties.add(u);
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}
	
	return specialties;
}
	
}
