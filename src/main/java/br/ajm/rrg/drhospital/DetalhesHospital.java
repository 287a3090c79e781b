/*
 * Shows one hospital, taken from the first SearchResult in a serialized list received under
 * HOSPITAL, with its address, star rating and estimated queue time. Buttons lead to rating,
 * favorites, dialing and the map. onCreate must run first, because it sets hospital, hospitalCode,
 * latitude, longitude and phone, which every click handler reads; nothing else changes them
 * afterwards.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DetalhesHospital extends Activity {
		
	String latitude = null;
	String longitude = null;
	String hospitalCode = null;
	String phone = null;	
	private RatingBar ratingBar;
	SearchResult hospital ;
	
	/**
	 * Passes the hospital code set in onCreate to the rating screen as a plain string under
	 * HOSPITAL.
	 */
	public void avaliarHospitais(View v){
	            
		Intent i = new Intent(this, AvaliarHospitais.class);			
		Bundle bundle = new Bundle();				
		bundle.putString("HOSPITAL", hospitalCode);				
		i.putExtras(bundle);
		i.setClass(this, AvaliarHospitais.class);
		startActivity(i);   	 
		        
	}
	
	/**
	 * Looks up the local favorites store by hospital code and saves the whole SearchResult only
	 * when no row matches, which keeps duplicates out when the button is tapped again.
	 */
	public void favoritarHospital(View v){
		
		MedicFindRepository db = new MedicFindRepository(this);
		List<SearchResult> favorites = db.findHospitals(hospital.getHospitalCode());

		
		if(favorites.size() >0 ){
			
			Toast.makeText(this, "Hospital ja esta em seu favoritos !!" , Toast.LENGTH_SHORT).show();
			
		}else{		
			
			db.saveHospital(hospital);
			Toast.makeText(this, "Adicionado aos favoritos !!" , Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	public void ligarFone(View view){
		
		// Opens the dialer with the number filled in and leaves placing the call to the user, so
		// no call permission is needed.
		Uri call = Uri.parse("tel:" + phone);
		Intent intent = new Intent("android.intent.action.DIAL", call);
		startActivity(intent);  
		
	}
	
	public void ligarGps(View view){
				
		 // An empty allowed-providers value means location is off, so the user is sent to the
		 // location settings (request code 1) instead of to the map.
		 String provider = Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		 if (provider.length()==0)
		   {
		     startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
		     Toast.makeText(this, "Favor ativar o recurso de localizacao !!" , Toast.LENGTH_SHORT).show();
		   }
		 else{
		
	     // Any exception while starting GpsActivity is shown as a hint that Google Maps may not be
	     // installed.
	     try{  
	        	    
			Intent i = new Intent(this, GpsActivity.class);			
			Bundle bundle = new Bundle();				
			bundle.putString("latitude", latitude);
			bundle.putString("longitude", longitude);
			i.putExtras(bundle);
			i.setClass(this, GpsActivity.class);
			startActivity(i);   
	        	    
	        }catch(Exception e){           
	        	    
	        	 Toast.makeText(this, "Verifique se o Google Maps esta instalado em seu dispositivo" , Toast.LENGTH_SHORT).show();
	        	    
	        }		   
		 }
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_hospital);
        TextView nomeHospital,tempoVespera,descAvaliacao,bairro;
        

        Bundle bundle = getIntent().getExtras(); // Bundle que recebe os dados passados por outro activity
		ArrayList<SearchResult> temp = (ArrayList<SearchResult>) bundle.getSerializable("HOSPITAL"); // Resgata a informacao
		
               
         // Only the first entry is shown, so the list under HOSPITAL must not be empty.
         SearchResult dados = temp.get(0);
         hospital = dados; 
         hospitalCode = hospital.getHospitalCode();         
         bairro = (TextView) findViewById(R.id.txbairro);
         descAvaliacao = (TextView) findViewById(R.id.txDescAvaliacao);
         nomeHospital = (TextView) findViewById(R.id.txnomeHospital); 
         tempoVespera = (TextView) findViewById(R.id.txTempo);
         
         nomeHospital.setText(dados.getName());         
         bairro.setText(dados.getStreet() + "\n BAIRRO : " + dados.getNeighborhood() + "\n  CIDADE : " + dados.getCity() );
         latitude = dados.getLatitude();    
 		 longitude = dados.getLongitude();
 		 phone = dados.getPhone();
         ratingBar = (RatingBar) findViewById(R.id.ratingBar);
         // The rating bar shows the stars that came with the search result.
         ratingBar.setRating(dados.getStars());
         // The estimated queue time is shown as a count of minutes.
         tempoVespera.setText("Tempo previsto em fila \n " + dados.getEstimatedTime() + " minutos ") ;
         

    }

}
