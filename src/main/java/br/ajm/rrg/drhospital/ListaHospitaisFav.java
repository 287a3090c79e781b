/*
 * Shows a list of hospitals received through the "MESSAGE1" intent extra and lets the user manage
 * them. A long press asks for confirmation and then removes the hospital from both the on-screen
 * list and the repository. A tap opens DetalhesHospital with a one-item list under "HOSPITAL". The
 * long-press handler stores the chosen hospital in selectedHospital, and the confirm button and
 * removeFavorite both read it from there.
 */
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


    /**
     * Wraps the same list object held in hospitals, so a removal from hospitals shows up on screen
     * only after notifyDataSetChanged.
     */
    SearchResultAdapter adapter;
    ListView listView;
    List<SearchResult> hospitals = new ArrayList<SearchResult>();

    /**
     * Hospital from the most recent long press, kept in a field because the dialog's OK handler
     * and removeFavorite run later and both read it.
     */
    SearchResult selectedHospital;
    /**
     * Reused for every tap and emptied first, so the extra sent to the details screen always holds
     * exactly one hospital.
     */
    private ArrayList<SearchResult> selectedHospitals = new ArrayList<SearchResult>();


    /**
     * Deletes whatever selectedHospital currently holds through a new repository instance, so it
     * must only be called after a long press has set that field.
     */
    public void removeFavorite() {
        MedicFindRepository repository = new MedicFindRepository(ListaHospitaisFav.this);
        repository.deleteHospital(selectedHospital);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_hospitais);
        listView = (ListView) findViewById(R.id.list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Replaces the empty default list; without extras the screen shows no rows and falls
            // back to the empty view.
            hospitals = (List<SearchResult>) bundle.getSerializable("MESSAGE1");
        }

        adapter = new SearchResultAdapter(this, hospitals);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Quando houver um click longo ira aparecer uma pergutna ao usuario se desaja remover o mesmo de seu favoritos
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                selectedHospital = (SearchResult) parent.getItemAtPosition(position);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaHospitaisFav.this);

                alertDialog.setMessage("Deseja excluir o " + selectedHospital.getName() + " de seu favoritos ?");
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes from the adapter's backing list, then from storage, then
                        // notifies the adapter; without the notify call the deleted row would stay
                        // visible.
                        hospitals.remove(selectedHospital);
                        removeFavorite();
                        Toast.makeText(ListaHospitaisFav.this, selectedHospital.getName() + " foi removido de seu favoritos !!", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    }
                });

                alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.create().show();
                // Returning true consumes the long press, so the item click listener does not also
                // open the details screen.
                return true;
            }
        });

        // Listen for hospital item clicks
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Get the selected hospital
                SearchResult selected = (SearchResult) parent.getItemAtPosition(position);
                // removeAll with the list itself clears it, e.g. [A] becomes [] and then [B] after
                // a tap on B.
                selectedHospitals.removeAll(selectedHospitals);
                selectedHospitals.add(selected);
                // Create intent
                Intent intent = new Intent();
                intent.setClass(ListaHospitaisFav.this, DetalhesHospital.class);
                Bundle b = new Bundle();
                b.putSerializable("HOSPITAL", selectedHospitals);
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
        // The plural form is chosen from the row count at creation time; for 1 row the singular
        // text is used, and later removals do not update it.
        footer.setText(getResources().getQuantityString(R.plurals.texto_rodape, adapter.getCount(), adapter.getCount()));
        footer.setBackgroundColor(Color.LTGRAY);
        footer.setGravity(Gravity.RIGHT);
        footer.setPadding(0, 8, 8, 8);


        // The view with android.R.id.empty is shown in place of the list whenever the adapter has
        // no rows.
        listView.setEmptyView(findViewById(android.R.id.empty));
    }


    }
