/*
 * Lists the search results handed over under MESSAGE1 and opens the hospital details screen for
 * the one tapped. The tapped result is passed as a one-entry list under the key HOSPITAL.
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

public class ListaHospitais extends Activity {
	
	SearchResultAdapter adapter;
	ListView listView;
	
	List<SearchResult> hospitais = new ArrayList<SearchResult>();
	/**
	 * Holds only the last tapped result; it is emptied and refilled on each tap before being sent.
	 */
	private ArrayList<SearchResult> selectedHospitais = new ArrayList<SearchResult>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_hospitais);
		
		listView = (ListView) findViewById(R.id.list);

		Bundle extras = getIntent().getExtras(); 
		
		// Without extras, hospitais stays the empty list it started as and the empty view is
		// shown.
		if (extras != null) { 
			hospitais= (List<SearchResult>) extras.getSerializable("MESSAGE1");
		}

		adapter = new SearchResultAdapter(this, hospitais);					
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SearchResult selected = (SearchResult) parent.getItemAtPosition(position);

				selectedHospitais.removeAll(selectedHospitais); //Remover item anterior, do contrario vai pegar o mesmo de sempre
				selectedHospitais.add(selected);
				
				// A new Intent is built on each tap, so it carries only the result tapped this
				// time.
				Intent i = new Intent();													
				i.setClass(ListaHospitais.this, DetalhesHospital.class);													
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("HOSPITAL", selectedHospitais);
				i.putExtras(bundle);
				startActivity(i);						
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
		// With no rows, the layout's android.R.id.empty view replaces the list.
		listView.setEmptyView(findViewById(android.R.id.empty));		
	}

}
