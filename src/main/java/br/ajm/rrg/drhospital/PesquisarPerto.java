/*
 * Search screen where the user picks a facility type from a radio group and a radius from a seek
 * bar. Pressing the button checks the inputs in order: a type must be selected, the distance must
 * be non-zero, and at least one location provider must be allowed. Only then does it start
 * GpsPesquisaPerto with "ambiente" and "distancia" and finish itself. If no location provider is
 * allowed, it sends the user to the system location settings instead.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PesquisarPerto extends Activity {

    private SeekBar seek;
    private TextView tx;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private Button button;
    String tipo = "Hospitais";
    private int status = 0;
    /**
     * Starts at 40 to match the label text. The seek bar listener and any incoming "distancia"
     * extra overwrite it.
     */
    int distancia = 40;
    private String longitude;
    private String latitude;

    public void fecharPesquisaPerto(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisar_perto);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            status = params.getInt("status");
            // Bundle.getInt returns 0 when the key is absent, so extras without "distancia" block
            // the search until the bar is moved.
            distancia = params.getInt("distancia");
            latitude = params.getString("latitude");
            longitude = params.getString("longitude");
        }
        seek = (SeekBar) findViewById(R.id.seekBar);
        tx = (TextView) findViewById(R.id.textSeek);
        tx.setText("40");

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at 40, so touching the bar without moving it sets distancia to 40, even if
            // the extras supplied another value.
            int progresso = 40;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progresso = progressValue;
                // Dragging to 0 leaves distancia at 0, which the button handler rejects with a
                // toast.
                distancia = progresso;
                tx.setText("" + progresso);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tx.setText("" + progresso);
                distancia = progresso;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tx.setText("" + progresso);
                distancia = progresso;
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(selectedId);
                // With nothing checked the id is -1 and findViewById returns null, which leads to
                // the "select clinic or hospital" message.
                tipo = radioButton == null ? null : radioButton.getText().toString();

                if (tipo == null) {
                    Toast.makeText(PesquisarPerto.this, "Favor selecionar Clinica ou Hospital", Toast.LENGTH_SHORT).show();
                } else {
                    if (distancia == 0) {
                        Toast.makeText(PesquisarPerto.this, "Favor selecionar a distancia que deseja  !!", Toast.LENGTH_SHORT).show();
                    } else {
                        // This setting is a comma-separated list of allowed providers, and an
                        // empty string means none are enabled.
                        String provider = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                        if (provider.length() == 0) {
                            Toast.makeText(PesquisarPerto.this, "Favor ativar a localizacao, para uso do Gps.", Toast.LENGTH_SHORT).show();
                            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(settingsIntent, 1);
                        } else {
                            Intent intent = new Intent(PesquisarPerto.this, GpsPesquisaPerto.class);
                            Bundle params = new Bundle();
                            // The radio button's displayed text becomes the "ambiente" value, so
                            // relabelling the buttons changes what the next screen receives.
                            params.putString("ambiente", tipo);
                            params.putInt("distancia", distancia);
                            intent.putExtras(params);
                            startActivity(intent);
                            // Finishing here means Back from the results screen skips this form.
                            finish();
                        }
                    }
                }
            }
        });
    }
}
