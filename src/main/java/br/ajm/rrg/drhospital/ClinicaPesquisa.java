package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ClinicaPesquisa  extends Activity {

    private RadioGroup    environmentGroup;
    private RadioButton   selectedEnvironmentButton;
    private Button        searchButton;

    private SeekBar       distanceSeekBar;
    private TextView      distanceLabel;

    Spinner specialtySpinner;
    Specialty selectedSpecialty;


    /**
     * Replaced by the checked radio button's text on every search click, so this initial value is
     * never sent.
     */
    String environment = "Clinicas";
    private int counter = 0;

    /**
     * Starts at 40 to match the label text; afterwards only the seek bar listener changes it.
     */
    int distance = 40;

    /**
     * spinnerItems is what the spinner shows and is also forwarded whole to the next screen.
     * specialties keeps its empty default when the intent has no extras.
     */
    private ArrayList<Specialty> spinnerItems = new ArrayList<Specialty>();
    private List<Specialty> specialties  = new ArrayList<Specialty>();

    public void fecharPesquisaPerto(View view){
        ClinicaPesquisa.this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisar_clinicasespe);

        // Empties the list so it holds only the entries added below.
        spinnerItems.removeAll(spinnerItems);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            specialties = (List<Specialty>) bundle.getSerializable("ESPECIALIDADES");
        }

        specialtySpinner = (Spinner) findViewById(R.id.spinnerPesqespe);

        // Sentinel entry shown first, and therefore selected first, with id "-1" standing for all
        // specialties.
        Specialty specialty = new Specialty();
        specialty.setSpecialtyId("-1");
        specialty.setSpecialtyName("TODOS");
        spinnerItems.add(specialty);

        spinnerItems.addAll(specialties);

        distanceSeekBar = (SeekBar) findViewById(R.id.seekBar);
        distanceLabel = (TextView) findViewById(R.id.textSeek);

        distanceLabel.setText("40");

        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The listener keeps its own copy, starting at 40, so a touch that starts and stops
            // without moving leaves distance at 40.
            int progress = 40;

            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                distance = progress;
                distanceLabel.setText("" + progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                distanceLabel.setText("" + progress);
                distance = progress;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                distanceLabel.setText("" + progress);
                distance = progress;
            }
        });

        environmentGroup = (RadioGroup) findViewById(R.id.radioGroup);

        searchButton = (Button) findViewById(R.id.button);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCheckedRadioButtonId returns -1 when nothing is checked. findViewById then
                // returns null, environment becomes null, and the first check below catches it.
                int selectedId = environmentGroup.getCheckedRadioButtonId();
                selectedEnvironmentButton = (RadioButton) findViewById(selectedId);
                environment = selectedEnvironmentButton == null ? null : selectedEnvironmentButton.getText().toString();


                if(environment == null){
                    Toast.makeText(ClinicaPesquisa.this,"Favor selecionar Clinica ou Hospital", Toast.LENGTH_SHORT).show();
                }else if(distance == 0){
                    Toast.makeText(ClinicaPesquisa.this,"Favor selecionar a distancia que deseja  !!", Toast.LENGTH_SHORT).show();
                }else {


                    // LOCATION_PROVIDERS_ALLOWED holds a comma-separated list of enabled
                    // providers. An empty string means none is enabled, so the location settings
                    // screen opens instead of the search.
                    String provider = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    if (provider.length() == 0) {
                        Toast.makeText(ClinicaPesquisa.this, "Favor ativar a localizacao, para uso do Gps.", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                    } else {

                        Intent intent = new Intent(ClinicaPesquisa.this,GpsPesquisaClinica.class);

                        Bundle bundle = new Bundle();

                        // The next screen reads these keys: the distance as an int, the
                        // environment text, the whole spinner list and the chosen specialty id.
                        bundle.putInt("distancia", distance);
                        bundle.putString("ambiente", environment);
                        bundle.putSerializable("ESPECIALIDADES", spinnerItems);
                        bundle.putString("especialidade",selectedSpecialty.getSpecialtyId());


                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing means Back from the results does not return to this form.
                        ClinicaPesquisa.this.finish();
                    }
                }
            }
        });


        // ArrayAdapter with the custom spinner item layout
        ArrayAdapter<Specialty> spinnerArrayAdapter = new ArrayAdapter<Specialty>(this, R.layout.spinner_item, spinnerItems);
        // ArrayAdapter labels each row with Specialty.toString(); the closed view uses
        // spinner_item and the open list uses the platform's drop-down layout.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialtySpinner.setAdapter(spinnerArrayAdapter);


        specialtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The adapter holds Specialty objects, so the cast returns the object itself and
                // its id is read at search time.
                selectedSpecialty = (Specialty) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

}
