/*
 * Shows the insurance plans received under the key CONVENIOS in a list, with no action on tapping
 * a row; fecharConvenio closes the screen.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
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

public class ListaConvenios extends Activity {
	
	UnitAdapter adapter;
	ListView listView;
	private List<Unit> convenios = new ArrayList<Unit>();
	
	/**
	 * Takes a View so it can serve as a click handler; finish returns to the previous activity in
	 * the back stack.
	 */
	public void fecharConvenio(View view) { //Botao de retorno
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_convenios);
		
		listView = (ListView) findViewById(R.id.list);

		Bundle extras = getIntent().getExtras(); 
		
		// Without extras, convenios stays the empty list it started as, so the adapter has no
		// rows.
		if (extras != null) { 
			convenios= (List<Unit>) extras.getSerializable("CONVENIOS");
		}

		adapter = new UnitAdapter(this, convenios);					
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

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
