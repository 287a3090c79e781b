/*
 * Appointment form with four spinners for specialty, health plan, preferred day and preferred
 * period. Each spinner's listener copies its current choice into a field: spec, plan, dia or
 * periodo. continuarConsulta checks those fields against the prompt entries placed first in each
 * list and, when all are filled, passes them with the clinic to FinalizarConsulta. The plan and
 * specialty lists come from the "CONVENIO" and "ESPECIALIDADE" extras, with a prompt entry whose
 * id is "-1" added in front of each.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class MarcarConsultaIn extends Activity {

    /**
     * Backing list for the plan spinner: the "-1" prompt entry at index 0, followed by the plans
     * from the intent.
     */
    ArrayList<Unit> planosChoice = new ArrayList<Unit>();
    /**
     * Backing list for the specialty spinner, built the same way as planosChoice.
     */
    ArrayList<Specialty> specialtychoice = new ArrayList<Specialty>();
    ArrayList<Specialty> specialty = new ArrayList<Specialty>();
    ArrayList<Unit> plans = new ArrayList<Unit>();
    /**
     * These four fields are filled only by the spinner listeners; a Spinner reports its initial
     * position 0 after layout, so each starts out as its prompt entry.
     */
    Specialty spec;
    Unit plan;
    String dia;
    String periodo;
    Clinic listaHospital;

    /**
     * Checks run in a fixed order: plan, specialty, day, period. Only the first failure is
     * reported; for example, with a plan chosen but specialty and day still at their prompts, only
     * "Informe a especialidade" is shown.
     */
    public void continuarConsulta(View view) {
        if (plan.getCategoria().equalsIgnoreCase("-1")) {
            Toast.makeText(this, "Informe seu convenio", Toast.LENGTH_SHORT).show();
        } else if (spec.getSpecialtyId().equalsIgnoreCase("-1")) {
            Toast.makeText(this, "Informe a especialidade", Toast.LENGTH_SHORT).show();
        } else if (dia.equalsIgnoreCase("Selecione o dia preferencial")) {
            Toast.makeText(this, "Informe o dia de preferencia", Toast.LENGTH_SHORT).show();
        } else if (periodo.equalsIgnoreCase("Selecione o periodo preferencial")) {
            Toast.makeText(this, "Informe o periodo de preferencia", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MarcarConsultaIn.this, FinalizarConsulta.class);
            Bundle bundle = new Bundle();

            // The receiving screen reads these extras by key, so the keys and value types must
            // stay in step with FinalizarConsulta.
            bundle.putSerializable("ESPECIALIDADE", spec);
            bundle.putSerializable("CONVENIO", plan);
            bundle.putSerializable("CLINICA", listaHospital);
            bundle.putString("dia", dia);
            bundle.putString("periodo", periodo);

            intent.putExtras(bundle);
            startActivity(intent);
            // Closing the form means Back from FinalizarConsulta does not return to it.
            this.finish();
        }
    }

    public void fecharMarcarConsulta(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marcarconsultain);
        Bundle bundle = getIntent().getExtras();

        // Without extras, the choice lists stay empty with no prompt entries and listaHospital
        // stays null.
        if (bundle != null) {
            // poe prompt de comando
            Unit empty = new Unit();
            // The "-1" id marks the prompt entry; continuarConsulta treats it as "nothing chosen".
            empty.setCategoria("-1");
            empty.setNome("Escolha o convenio");
            planosChoice.add(empty);
            // poe prompt de comando
            Specialty emptyspecialty = new Specialty();
            emptyspecialty.setSpecialtyId("-1");
            emptyspecialty.setSpecialtyName("Escolha a especialidade");
            specialtychoice.add(emptyspecialty);

            ArrayList<Clinic> listaHospitais = (ArrayList<Clinic>) bundle.getSerializable("HOSPITAL");
            // Only the first clinic of the received list is used.
            listaHospital = listaHospitais.get(0);
            plans = (ArrayList<Unit>) bundle.getSerializable("CONVENIO");
            specialty = (ArrayList<Specialty>) bundle.getSerializable("ESPECIALIDADE");

            // addAll appends after the prompt, which keeps the prompt at position 0, the spinner's
            // initial selection.
            planosChoice.addAll(plans);
            specialtychoice.addAll(specialty);

        }

        Spinner specialtySpinner = (Spinner) findViewById(R.id.spinnerEspecialidade);
        Spinner planSpinner = (Spinner) findViewById(R.id.spinnerPlano);
        Spinner daySpinner = (Spinner) findViewById(R.id.spinnerDia);
        Spinner periodSpinner = (Spinner) findViewById(R.id.spinnerperiodo);


        // ArrayAdapter displays each item's toString(), so Specialty and Unit determine how their
        // rows read.
        ArrayAdapter<Specialty> adapter = new ArrayAdapter<Specialty>(this, android.R.layout.simple_spinner_item, specialtychoice);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialtySpinner.setAdapter(adapter);
        specialtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spec = (Specialty) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        ArrayList<String> listas = new ArrayList<String>();
        // Inserting at index 0 of the empty list puts the prompt first, where continuarConsulta
        // expects it as the unselected value.
        listas.add(0, "Selecione o dia preferencial");
        listas.add("Segunda - feira");
        listas.add("Terca - feira");
        listas.add("Quarta - feira");
        listas.add("Quinta - feira");
        listas.add("Sexta - feira");
        listas.add("Sem preferencia de dia");

        ArrayList<String> periodos = new ArrayList<String>();
        periodos.add(0, "Selecione o periodo preferencial");
        periodos.add("Manha");
        periodos.add("Tarde");
        periodos.add("Noite");
        periodos.add("Sem preferencia de periodo");

        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listas);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(dayAdapter);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner's selected item rather than the one at position; during this
                // callback both give the same row.
                dia = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, periodos);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                periodo = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        ArrayAdapter<Unit> planAdapter = new ArrayAdapter<Unit>(this, android.R.layout.simple_spinner_item, planosChoice);
        planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planSpinner.setAdapter(planAdapter);
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                plan = (Unit) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }
}
