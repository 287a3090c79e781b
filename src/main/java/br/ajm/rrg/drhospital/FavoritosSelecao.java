package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FavoritosSelecao extends Activity {
	
	private String listaClinicas;
	private String listaHospitais;
	
	public void clinicas(View view){
		
		Intent favClinic = new Intent();
		favClinic.setClass(FavoritosSelecao.this, GpsPesquisaClinicaFav.class);
		Bundle bundle = new Bundle();		
		bundle.putString("lista", listaClinicas);
		bundle.putString("ambiente", "clinicas"); 
		favClinic.putExtras(bundle);
		startActivity(favClinic);
		finish();
		
	}
	
	public void hospitais(View view){
		
		Intent fav = new Intent(this, GpsPesquisaPertoFav.class);
		Bundle extras = new Bundle(); // Bundle que transfere os dados de uma
										// activity para outra
		extras.putString("dados", this.listaHospitais); // Os dados que serao enviados
														// para a proxima activity
		// Enviando os dados junto com a mudanca de activity
		fav.putExtras(extras);
		startActivity(fav);
		finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecaofavoritos);
		
		Bundle extras = getIntent().getExtras(); // Bundle que recebe os dados passados por outro activity
		
		if(extras !=null){
			
			this.listaClinicas = extras.getString("listaClinicas"); // Resgata os dados passado em outra activity
			this.listaHospitais = extras.getString("listaHospitais"); // Resgata os dados passado em outra activity
			
		}
			
	}

}
