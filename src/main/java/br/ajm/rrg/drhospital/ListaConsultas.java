/*
 * Lists the appointments handed over by the previous screen and opens the appointment details
 * screen for the one tapped. The tap handler replaces the contents of selectedConsultas and then
 * calls openDetails, which sends that list on. As a result the list holds exactly one appointment
 * when it is sent.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListaConsultas extends Activity {

	AppointmentAdapter adapter;
	ListView listView;

	List<Appointment> consultas = new ArrayList<Appointment>();	
	private ArrayList<Appointment> selectedConsultas = new ArrayList<Appointment>();	
	List<User> credentials = new ArrayList<User>();
   
	/**
	 * Sends selectedConsultas, the one-entry list holding the tapped appointment, to
	 * DetalhesConsultas under the key HOSPITAL; the list must be filled before this is called.
	 */
	public void openDetails() {

		Intent i = new Intent();
		i.setClass(ListaConsultas.this, DetalhesConsultas.class);
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("HOSPITAL", selectedConsultas);

		i.putExtras(bundle);

		startActivity(i);                	

	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_consultas);

		listView = (ListView) findViewById(R.id.list);

		Bundle extras = getIntent().getExtras(); 
		// Without extras, consultas stays the empty list it started as.
		if (extras != null) { 
			consultas= (List<Appointment>) extras.getSerializable("MESSAGE1");
		}

		adapter = new AppointmentAdapter(this, consultas);					
		listView.setAdapter(adapter);
				
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Appointment selected = (Appointment) parent.getItemAtPosition(position);

				selectedConsultas.removeAll(selectedConsultas); //Remover item anterior, do contrario vai pegar o mesmo de sempre
				selectedConsultas.add(selected);
				
				openDetails();
			}
		});
		
		TextView cabecalho = new TextView(this);
		cabecalho.setBackgroundColor(Color.GRAY);
		cabecalho.setTextColor(Color.WHITE);
		cabecalho.setText(R.string.texto_cabecalho);
		cabecalho.setPadding(8, 8, 0, 8);

		TextView rodape = new TextView(this);
		rodape.setText(getResources().getQuantityString(
				R.plurals.texto_rodape, adapter.getCount(), adapter
				.getCount()));
		rodape.setBackgroundColor(Color.LTGRAY);
		rodape.setGravity(Gravity.RIGHT);
		rodape.setPadding(0, 8, 8, 8);
		// With no rows, the layout's android.R.id.empty view is shown in place of the list.
		listView.setEmptyView(findViewById(android.R.id.empty));		
	}

}
