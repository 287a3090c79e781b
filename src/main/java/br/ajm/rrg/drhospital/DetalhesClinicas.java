/*
 * Shows one clinic's details, taken from the first entry of a serialized Clinic list passed in the
 * launching intent, and sends button taps to the rating, favorites, dialer, map, booking,
 * specialties and plans screens. onCreate has to run before any click handler, because it fills
 * clinica, hospitalCode, latitude, longitude and phone, which those handlers read. The convenio
 * and specialty lists that arrive with the clinic are forwarded unchanged, and the whole clinic
 * list goes to booking under the same HOSPITAL key it arrived with.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DetalhesClinicas extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	String latitude = null;
	String longitude = null;
	String hospitalCode = null;
	String phone = null;	
	ArrayList<Unit> convenios = new ArrayList<Unit>();
	ArrayList<Specialty> especialidades = new ArrayList<Specialty>();
	private ArrayList<Clinic> hospitals = new ArrayList<Clinic>();
	Clinic clinica;
	List<User> credentials = new ArrayList<User>();
	
	/**
	 * Passes the clinic id set in onCreate to the rating screen as a plain string under the key
	 * HOSPITAL, not as a serialized list.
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
	 * Looks up the local favorites store by clinic id and saves the full Clinic only when no row
	 * matches, so a second tap shows the "already in favorites" message instead of storing it
	 * again.
	 */
	public void favoritarClinica(View v){
		
		MedicFindRepository db = new MedicFindRepository(this);
		List<Clinic> favorites = db.findClinics(clinica.getIdClinica());

		
		if(favorites.size() >0 ){
			
			Toast.makeText(this, "Clinica ja esta em seu favoritos !!" , Toast.LENGTH_SHORT).show();
			
		}else{		
			
			db.saveClinic(clinica);
			Toast.makeText(this, "Adicionado aos favoritos !!" , Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
	 * call and no call permission is needed.
	 */
	public void ligarFone(View view){
		
		Uri call = Uri.parse("tel:" + phone);
		Intent intent = new Intent("android.intent.action.DIAL", call);
		startActivity(intent);  
		
	}
	
	public void ligarGps(View view){
				
		 // An empty list of allowed location providers means location is off, so the user is sent
		 // to the location settings (request code 1) instead of to the map screen.
		 String provider = Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		 if (provider.length()==0)
		   {
		     startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
		     Toast.makeText(this, "Favor ativar o recurso de localizacao !!" , Toast.LENGTH_SHORT).show();
		   }
		 else{
		
	     // Any exception while starting GpsActivity is reported to the user as Google Maps
	     // possibly not being installed.
	     try{  
	        	    
			Intent i = new Intent(this, GpsActivity.class);			
			Bundle bundle = new Bundle();				
			bundle.putString("latitude", latitude);
			bundle.putString("longitude", longitude);
			i.putExtras(bundle);
			i.setClass(this, GpsActivity.class);
			startActivity(i);   
	        	    
	        }catch(Exception e){           
	        	    
	        	 Toast.makeText(this, "Verifique se o Google Maps est\ufffd instalado em seu dispositivo" , Toast.LENGTH_SHORT).show();
	        	    
	        }		   
		 }
	}
	
	/**
	 * Booking gets specialties, convenios and the full clinic list under singular keys, unlike the
	 * plural keys used by verEspecialidades and verPlanos.
	 */
	public void marcarConsulta(View view){
	
		
		Intent i = new Intent(this, MarcarConsultaIn.class);			
		Bundle bundle = new Bundle();
		bundle.putSerializable("ESPECIALIDADE",  especialidades);
		bundle.putSerializable("CONVENIO",  convenios);		
		bundle.putSerializable("HOSPITAL",  hospitals);	
		i.putExtras(bundle);
		startActivity(i);
		
	    
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_clinica);
        TextView nomeHospital,bairro;
        

        Bundle bundle = getIntent().getExtras(); // Bundle que recebe os dados passados por outro activity
		// Expects the extras to hold a non-empty list under HOSPITAL, since the first element is
		// read below without a check.
		ArrayList<Clinic> temp = (ArrayList<Clinic>) bundle.getSerializable("HOSPITAL"); // Resgata a informacao
		this.convenios = (ArrayList<Unit>) bundle.getSerializable("CONVENIO"); // Resgata a informacao
		this.especialidades = (ArrayList<Specialty>) bundle.getSerializable("ESPECIALIDADE"); 
		// The list is copied into hospitals so that marcarConsulta can forward it later.
		this.hospitals.addAll(temp);          
               
         Clinic dados = temp.get(0);
         clinica = dados; 
         hospitalCode = clinica.getIdClinica();         
         bairro = (TextView) findViewById(R.id.txbairro);
         nomeHospital = (TextView) findViewById(R.id.txnomeHospital);                 
         nomeHospital.setText(clinica.getNome());         
         // The address label puts the street first, then the neighborhood and the city on their
         // own labeled lines.
         bairro.setText(dados.getRua() + "\n BAIRRO : " + dados.getBairro() + "\n  CIDADE : " + dados.getCidade() );
         latitude = dados.getLatitude();    
 		 longitude = dados.getLongitude();
 		 phone = dados.getTelefone();
         

    }
	
	/**
	 * Forwards the received specialties under the plural key ESPECIALIDADES.
	 */
	public void verEspecialidades(View view){	    
		
		Intent i = new Intent(this, ListaEspecialidades.class);			
		Bundle bundle = new Bundle();				
		bundle.putSerializable("ESPECIALIDADES", especialidades);
		i.putExtras(bundle);		 
	    startActivity(i);	
		
	}
	
	/**
	 * Forwards the received convenios under the plural key CONVENIOS.
	 */
	public void verPlanos(View view){	    
		
		Intent i = new Intent(this, ListaConvenios.class);			
		Bundle bundle = new Bundle();				
		bundle.putSerializable("CONVENIOS", convenios);
		i.putExtras(bundle);		 
	    startActivity(i);	
		
	}

}
