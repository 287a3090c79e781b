/*
 * Shows one appointment, taken from the first entry of a serialized Appointment list received
 * under HOSPITAL, and picks the text and the visible controls by its status code. Status "1" shows
 * that the clinic has not yet set a time. "2" and "4" show the first 16 characters of the
 * appointment time. "3" shows who cancelled and why. The cancel button is revealed for any status
 * other than "3" and "4". The click handlers read consulta, phone and the coordinates set in
 * onCreate, and the cancel handler forwards the whole list to the cancellation screen.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DetalhesConsultas extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
		
	String latitude = null;
	String longitude = null;
	String phone = null;		
	Appointment consulta;
	private ArrayList<Appointment> consultas = new ArrayList<Appointment>();
	List<User> credentials = new ArrayList<User>();
	
	/**
	 * Sends the whole appointment list, not only the shown entry, to the cancellation screen under
	 * CONSULTA.
	 */
	public void cancelarConsulta(View view){
		
		Intent i = new Intent();
		i.setClass(this, CancelamentoConsulta.class);
		Bundle bundle = new Bundle();				
		bundle.putSerializable("CONSULTA", consultas);
		i.putExtras(bundle);
		startActivity(i);
		
	}
	
	/**
	 * Checks the favorites store by the appointment's clinic id and saves only when no row
	 * matches.
	 */
	public void favoritarClinica(View v){
		
		MedicFindRepository db = new MedicFindRepository(this);
		List<Clinic> favorites = db.findClinics(consulta.getIdClinica());

		
		if(favorites.size() >0 ){
			
			Toast.makeText(this, "Clinica ja esta em seu favoritos !!" , Toast.LENGTH_SHORT).show();
			
		}else{		
			
			// Only the clinic id is copied into the new Clinic, so the saved favorite carries no
			// other fields from this appointment.
			Clinic saveClinic = new Clinic();
			saveClinic.setIdClinica(consulta.getIdClinica());
			
			db.saveClinic(saveClinic);
			Toast.makeText(this, "Adicionado aos favoritos !!" , Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	public void ligarFone(View view){
		
		// Opens the dialer with the number filled in and leaves placing the call to the user.
		Uri call = Uri.parse("tel:" + phone);
		Intent intent = new Intent("android.intent.action.DIAL", call);
		startActivity(intent);  
		
	}
	
	public void ligarGps(View view){
				
		 // An empty provider list means location is off, so the user is sent to the location
		 // settings (request code 1) instead of to the map.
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
	        	    
	        	 Toast.makeText(this, "Verifique se o Google Maps esta\ufffd instalado em seu dispositivo" , Toast.LENGTH_SHORT).show();
	        	    
	        }		   
		 }
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_consulta);
        
      
        TextView nomeHospital,bairro,dados,motivo;
        
        // Bundle que recebe os dados passados por outro activity
        Bundle bundle = getIntent().getExtras(); 
		// Resgata a informacao
		ArrayList<Appointment> temp = (ArrayList<Appointment>) bundle.getSerializable("HOSPITAL"); 		
		this.consultas.addAll(temp);	
		
		// Only the first appointment is displayed; the extras must hold a non-empty list under
		// HOSPITAL.
		consulta = temp.get(0);
				
		Button cancelarConsulta = (Button) findViewById(R.id.btCancelarConsulta);	
		bairro = (TextView) findViewById(R.id.txbairro);
		nomeHospital = (TextView) findViewById(R.id.txnomeHospital); 
		dados = (TextView) findViewById(R.id.txDados); 		
		motivo = (TextView) findViewById(R.id.txMotivoCancelamento);
				 
		nomeHospital.setText(consulta.getNomeClinica());
		// The time string is cut with substring(0, 16) for statuses "2" and "4", so it must be at
		// least 16 characters long there. In a yyyy-MM-dd HH:mm:ss form, for example, this keeps
		// hours and minutes and drops the seconds.
		String data = consulta.getHorarioConsulta();
      
        if(consulta.getStatusConsulta().equalsIgnoreCase("1")){
        	
        	 bairro.setText("DATA CONSULTA" + " : AGUARDANDO CLINICA " + "\nESPECIALIDADE : " + consulta.getNomeEspecialidade() + "\nCONVENIO : " + consulta.getNomeConvenio());
        	
        }else if(consulta.getStatusConsulta().equalsIgnoreCase("2")){
        	
        	 bairro.setText("DATA CONSULTA : " + data.substring(0, 16)+ "\nESPECIALIDADE : " + consulta.getNomeEspecialidade() + "\nCONVENIO : " + consulta.getNomeConvenio());
        	  
        }else if(consulta.getStatusConsulta().equalsIgnoreCase("4")){
          	
        	bairro.setText("DATA CONSULTA : " + data.substring(0, 16)+ "\nESPECIALIDADE : " + consulta.getNomeEspecialidade() + "\nCONVENIO : " + consulta.getNomeConvenio());
       	  
        }else{
        	
        	// Any status other than "1", "2" or "4" shows no date line, only the specialty and the
        	// convenio.
        	bairro.setText("ESPECIALIDADE : " + consulta.getNomeEspecialidade() + "\nCONVENIO : " + consulta.getNomeConvenio());               
        
        }
        
        
        // The request date keeps its first 10 characters, which is the date part in a yyyy-MM-dd
        // form.
        dados.setText("SOLICITADO EM : " + consulta.getDataSolicitacao().substring(0, 10) + "\nSTATUS : " + consulta.getDescricaoConsulta());
        
        // This second status check controls visibility only. "3" reveals the cancellation text,
        // "4" changes nothing, and every other status reveals the cancel button.
        if(consulta.getStatusConsulta().equalsIgnoreCase("3")){
        	
        	String cancelamento;
        	String feito = "";
        	
        	// "N" is read as the clinic having cancelled; any other value is read as the user
        	// having asked for the cancellation.
        	if(consulta.getCanceladoUsuario().equalsIgnoreCase("N")){
        		
        		feito = "A CLINICA EFETUOU ";
        		
        	}else{
        		
        		feito = "VOC\u00ca SOLICITOU ";         		
        		
        	}
        	        	        	
        	motivo.setVisibility(View.VISIBLE);
        	cancelamento =  feito +  "O CANCELAMENTO " + "\nMOTIVO  : " + consulta.getMotivoCancelamento() ; 
        	motivo.setText(cancelamento);
        	        	
        }else if(consulta.getStatusConsulta().equalsIgnoreCase("4")){
                   	
        }else{
        	
        	cancelarConsulta.setVisibility(View.VISIBLE);        	
        	
        }
        
        
        // Coordinates and phone are stored last, for ligarGps and ligarFone to use after the
        // screen is built.
        latitude = consulta.getLatitude();    
 		longitude = consulta.getLongitude();
 		phone = consulta.getTelefone();
        

    }

}
