/*
 * Walks the clinic features end to end through the app's own screens: search by specialty and
 * radius, location turned off, empty results, a clinic's plans and specialties, booking, and the
 * booking form's checks. The screen tests each register a distinct account first. They then use
 * the AppTest helpers, which click buttons by label and open each screen the app starts in turn.
 * Only the phone mask test needs no screen; it drives the text watcher on a bare field.
 */
package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ClinicasTest extends AppTest {

    @Test
    public void searchClinicsBySpecialtyAndDistance() {
        MenuPrincipal menu = register("davi@example.com");
        click(menu, "Clinicas por especialidade");
        Activity search = next();
        Spinner specialties = search.findViewById(R.id.spinnerPesqespe);
        assertEquals("TODOS", specialties.getItemAtPosition(0).toString());
        assertEquals("Cardiologia", specialties.getItemAtPosition(1).toString());
        assertEquals(5, specialties.getCount());
        assertEquals("40", text(search, R.id.textSeek));
        ((SeekBar) search.findViewById(R.id.seekBar)).setProgress(50);
        assertEquals("50", text(search, R.id.textSeek));

        choose(search, R.id.spinnerPesqespe, "Cardiologia");
        allowLocation();
        click(search, "Pesquisar");
        // A search passes through three screens in order: the GPS screen waits for a fix, then the
        // data screen, then the list.
        assertTrue(next() instanceof GpsPesquisaClinica);
        locate(LATITUDE, LONGITUDE);
        assertTrue(next() instanceof DadosConsultaClinica);
        Activity list = next();
        assertTrue(list instanceof ListaClinicas);
        // within 50 km and with Cardiologia: the clinic in Sao Paulo, then the one in Jundiai
        assertEquals(Arrays.asList("Clinica Vida 24 Horas | Sao Paulo | Distancia = 1 Km",
                "Clinica Jundiai | Jundiai | Distancia = 48 Km"), rows(list));

        // the icon tells whether the clinic is open now (Clinica Jundiai: 08:00 to 18:00)
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // Mirrors the adapter's rule with string comparison, which works because HH:mm is
        // zero-padded. A time of "07:59" or "18:00" expects ruim, and "12:30" expects bom.
        int open = now.compareTo("08:00") >= 0 && now.compareTo("18:00") < 0 ? R.drawable.bom : R.drawable.ruim;
        assertEquals(open, icon(list, 1));
    }

    @Test
    public void searchWithLocationOffOrNothingNear() {
        MenuPrincipal menu = register("eva@example.com");
        click(menu, "Clinicas por especialidade");
        Activity search = next();
        // An empty providers setting reads as location off. The search then shows a toast and
        // sends the user to the location settings instead of searching.
        Settings.Secure.putString(search.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        click(search, "Pesquisar");
        assertEquals("Favor ativar a localizacao, para uso do Gps.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedNow().getAction());

        Settings.Secure.putString(search.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        ((SeekBar) search.findViewById(R.id.seekBar)).setProgress(1);
        choose(search, R.id.spinnerPesqespe, "Dermatologia");
        allowLocation();
        // Choosing Hospitais before searching is carried to the GPS screen as the ambiente extra.
        click(search, "Hospitais");
        click(search, "Pesquisar");
        Intent gps = started();
        assertEquals("Hospitais", gps.getStringExtra("ambiente"));
        open(gps);
        locate(LATITUDE, LONGITUDE);
        next();
        // With the radius at 1 km nothing is found, so the app opens a fresh search screen with a
        // toast. That rebuilt screen still offers all five spinner entries.
        Activity again = next();
        assertEquals("Nao encontramos nada nessa distancia, por favor altere e distancia e tente novamente !!!",
                ShadowToast.getTextOfLatestToast());
        assertTrue(again instanceof ClinicaPesquisa);
        assertEquals(5, ((Spinner) again.findViewById(R.id.spinnerPesqespe)).getCount());
    }

    @Test
    public void openAClinicWithItsPlansAndSpecialties() {
        Activity list = searchClinics(register("fabio@example.com"), "TODOS");
        tap(list, 1);
        Activity clinic = next();
        assertTrue(clinic instanceof DetalhesClinicas);
        assertEquals("Clinica Bem Estar", text(clinic, R.id.txnomeHospital));
        assertEquals("Av. Paulista, 1500\n BAIRRO : Bela Vista\n  CIDADE : Sao Paulo", text(clinic, R.id.txbairro));

        click(clinic, "Planos");
        // Each button opens a list screen of that clinic's entries, which are checked in order.
        assertEquals(Arrays.asList("Amil", "Particular"), rows(next()));
        click(clinic, "Especialidades");
        assertEquals(Arrays.asList("Ortopedia", "Dermatologia"), rows(next()));
    }

    @Test
    public void bookAnAppointment() {
        // Booking ends back on the main menu with a success toast.
        assertTrue(book(register("gil@example.com"), "Gil Souza Lima") instanceof MenuPrincipal);
        assertEquals("Consulta solicitada com sucesso, voce pode acompanhar o status clicando em Consultas ",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingStopsAtEachUnchosenSpinnerAndAtShortNameOrPhone() {
        Activity list = searchClinics(register("hugo@example.com"), "Cardiologia");
        tap(list, 0);
        click(next(), "Marcar consulta");
        Activity form = next();
        assertEquals("Escolha o convenio", ((Spinner) form.findViewById(R.id.spinnerPlano)).getSelectedItem().toString());
        assertEquals("Escolha a especialidade", ((Spinner) form.findViewById(R.id.spinnerEspecialidade)).getSelectedItem().toString());
        // The checks run in form order and stop at the first unchosen spinner, so each click shows
        // the next message: plan, then specialty, day and period. Any real choice passes, even
        // "Sem preferencia de dia".
        click(form, "Continuar");
        assertEquals("Informe seu convenio", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.spinnerPlano, "Unimed");
        click(form, "Continuar");
        assertEquals("Informe a especialidade", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.spinnerEspecialidade, "Cardiologia");
        click(form, "Continuar");
        assertEquals("Informe o dia de preferencia", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.spinnerDia, "Sem preferencia de dia");
        click(form, "Continuar");
        assertEquals("Informe o periodo de preferencia", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.spinnerperiodo, "Noite");
        click(form, "Continuar");

        Activity end = next();
        EditText name = end.findViewById(R.id.txtNomePaciente);
        EditText phone = end.findViewById(R.id.txTelefonePaciente);
        name.setText("Hugo Ana");
        phone.setText("011987654321");
        // The name check refuses "Hugo Ana" but lets "Hugo Alves" through. An eight-digit phone
        // then fails the phone check, whereas the twelve digits used in booking pass.
        click(end, "Solicitar consulta");
        assertEquals("Informe o nome do paciente com sobrenome", ShadowToast.getTextOfLatestToast());
        name.setText("Hugo Alves");
        phone.setText("01198765");
        click(end, "Solicitar consulta");
        assertEquals("Informe um telefone para contato", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhoneFieldLaysTheDigitsIntoItsMask() {
        // The watcher keeps only digits and lays them into the mask, stopping when the digits run
        // out. So "011" fills the '(' and three '#', giving "(011" without the ')'. Typed mask
        // characters are stripped and laid in again, and digits beyond the twelve '#' slots are
        // dropped.
        EditText phone = new EditText(app());
        phone.addTextChangedListener(MaskWatcher.create(phone, "(###)#####-####"));
        phone.setText("011");
        assertEquals("(011", phone.getText().toString());
        phone.setText("011987654321");
        assertEquals("(011)98765-4321", phone.getText().toString());
        phone.setText("(011)98765-43219999");
        assertEquals("(011)98765-4321", phone.getText().toString());
    }
}
