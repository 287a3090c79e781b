package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ListaHospitaisFav extends Activity {


    HospitalAdapter2 adapter;
    ListView listView;
    List<Hospital2> hospital2s = new ArrayList<Hospital2>();

    Hospital2 hospital2select;
    private ArrayList<Hospital2> classelistaHospital = new ArrayList<Hospital2>();


    public void removeFavorite() {
        MedicFindRepository andamentoRepository = new MedicFindRepository(ListaHospitaisFav.this);
        andamentoRepository.deleteHospital(hospital2select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_hospitais);
        listView = (ListView) findViewById(R.id.list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hospital2s = (List<Hospital2>) bundle.getSerializable("MESSAGE1");
        }

        adapter = new HospitalAdapter2(this, hospital2s);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Quando houver um click longo ira aparecer uma pergutna ao usuario se desaja remover o mesmo de seu favoritos
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

                hospital2select = null;
                hospital2select = (Hospital2) arg0.getItemAtPosition(arg2);
                final Hospital2 hospital2 = hospital2select;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaHospitaisFav.this);

                alertDialog.setMessage("Deseja excluir o " + hospital2.getName() + " de seu favoritos ?");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hospital2s.remove(hospital2select);
                        removeFavorite();
                        Toast.makeText(ListaHospitaisFav.this, hospital2select.getName() + " foi removido de seu favoritos !!", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    }
                });

                alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.create().show();
                return true;
            }
        });

        // Listen for ListaHospitais item clicks
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Get the selected ListaHospitais
                Hospital2 listaHospital2 = (Hospital2) parent.getItemAtPosition(position);
                classelistaHospital.removeAll(classelistaHospital);
                classelistaHospital.add(listaHospital2);
                // Create intent
                Intent intent = new Intent();
                intent.setClass(ListaHospitaisFav.this, DetalhesHospital.class);
                Bundle b = new Bundle();
                b.putSerializable("HOSPITAL", classelistaHospital);
                intent.putExtras(b);
                // Start details activity
                startActivity(intent);

            }
        });
        // View header
        TextView header = new TextView(this);
        header.setBackgroundColor(Color.GRAY);
        header.setTextColor(Color.WHITE);
        header.setText(R.string.texto_cabecalho);
        header.setPadding(8, 8, 0, 8);

        // View footer
        TextView footer = new TextView(this);
        footer.setText(getResources().getQuantityString(R.plurals.texto_rodape, adapter.getCount(), adapter.getCount()));
        footer.setBackgroundColor(Color.LTGRAY);
        footer.setGravity(Gravity.RIGHT);
        footer.setPadding(0, 8, 8, 8);


        listView.setEmptyView(findViewById(android.R.id.empty));
    }


    }
