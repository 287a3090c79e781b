/*
 * Checks the appointments flow from end to end. The menu's Minhas consultas button leads through a
 * loading screen to a list of appointments, and each row opens a detail screen whose lines,
 * buttons and reason text depend on the appointment's status. Most appointments are booked through
 * the app's screens against the running backend. One test instead parses backend-shaped JSON rows
 * with AppointmentParser and hands them to ListaConsultas as a Serializable extra, so that
 * statuses a clinic sets on its side can be shown. Cancelling goes through CancelamentoConsulta,
 * and the change is read back from a newly loaded list.
 */
package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConsultasTest extends AppTest {

    /**
     * The first screen started is the loader DadosConsultaConsultas. Opening it runs its request,
     * and the second next() waits for the list it starts once the backend answers.
     */
    static Activity appointments(MenuPrincipal menu) {
        click(menu, "Minhas consultas");
        assertTrue(next() instanceof DadosConsultaConsultas);
        return next();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listMyAppointmentsAndOpenOne() {
        MenuPrincipal menu = book(register("paulo@example.com"), "Paulo Mendes");
        Activity list = appointments(menu);
        assertTrue(list instanceof ListaConsultas);
        // A freshly booked appointment waits for the clinic: its row has no date part, its date
        // line reads as waiting, and its row icon is medio.
        assertEquals(Collections.singletonList("Clinica Vida 24 Horas | STATUS - Aguardando confirmacao da clinica"), rows(list));
        assertEquals(R.drawable.medio, icon(list, 0));

        tap(list, 0);
        Activity details = next();
        assertTrue(details instanceof DetalhesConsultas);
        assertEquals("Clinica Vida 24 Horas", text(details, R.id.txnomeHospital));
        assertEquals("DATA CONSULTA : AGUARDANDO CLINICA \nESPECIALIDADE : Cardiologia\nCONVENIO : Unimed", text(details, R.id.txbairro));
        // The request date must match today's date in the same dd-MM-yyyy form, taken from the
        // clock when the assertion runs.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals("SOLICITADO EM : " + today + "\nSTATUS : Aguardando confirmacao da clinica", text(details, R.id.txDados));
        // While waiting for confirmation, the cancel button shows and no cancellation reason does.
        assertTrue(shown(details, R.id.btCancelarConsulta));
        assertFalse(shown(details, R.id.txMotivoCancelamento));

        click(details, "Favoritar");
        assertEquals("Adicionado aos favoritos !!", ShadowToast.getTextOfLatestToast());
        // A second Favoritar on the same clinic finds it already stored and only reports that.
        click(details, "Favoritar");
        assertEquals("Clinica ja esta em seu favoritos !!", ShadowToast.getTextOfLatestToast());
        click(details, "Ligar");
        // The dial intent is read with startedNow rather than next because it names no app screen
        // that open could build; its data is a tel: URI.
        assertEquals("tel:1132220201", startedNow().getDataString());
    }

    @Test
    public void noAppointmentsAndTheDetailLinesOfEachStatus() {
        MenuPrincipal menu = register("quezia@example.com");
        click(menu, "Minhas consultas");
        Activity empty = next();
        // The empty answer arrives on the main looper later, hence awaitToast; the loader then
        // finishes itself instead of starting a list.
        awaitToast("Nenhuma consulta cadastrada");
        assertTrue(empty.isFinishing());

        // a clinic confirms or closes appointments on its own side: rows as the backend sends them
        String row = "{\"idconsulta\":\"7\",\"idclinica\":\"202\",\"nomeclinica\":\"Clinica Bem Estar\",\"nomeespecialidade\":\"Ortopedia\","
                + "\"nomeconvenio\":\"Amil\",\"statusconsulta\":\"%s\",\"descricaoconsulta\":\"%s\",\"observacao\":\"\","
                + "\"datasolicitacao\":\"01-12-2026 10:00:00\",\"horarioconsulta\":\"15-12-2026 14:30:00\",\"motivocancelamento\":\"%s\","
                + "\"canceladousuario\":\"%s\",\"periodopreferencia\":\"Tarde\",\"diapreferencia\":\"Terca - feira\",\"statusLogin\":\"1\","
                + "\"latitude\":\"-23.561\",\"longitude\":\"-46.656\",\"telefone\":\"1132220202\"}";
        // The three rows differ only in status (2 confirmed, 4 done, 3 cancelled) and in the
        // reason; canceladousuario N makes the third a cancellation by the clinic.
        ArrayList<Appointment> rows = new AppointmentParser(app()).parse("[" + String.format(row, "2", "Consulta confirmada", "", "N") + ","
                + String.format(row, "4", "Consulta realizada", "", "N") + ","
                + String.format(row, "3", "Consulta cancelada", "Medico de ferias", "N") + "]");
        Bundle extras = new Bundle();
        extras.putSerializable("MESSAGE1", rows);
        // open builds ListaConsultas from the explicit component, which skips the loader and the
        // backend.
        Activity list = open(new Intent(app(), ListaConsultas.class).putExtras(extras));
        // A confirmed row adds the appointment time, cut from HH:mm:ss down to minutes.
        assertEquals("Clinica Bem Estar | STATUS - Consulta confirmada | DATA CONSULTA - 15-12-2026 14:30", rows(list).get(0));
        assertEquals(R.drawable.neutro, icon(list, 1));

        // The list stays open, so each tap starts a new detail screen for the row at that index.
        tap(list, 0);
        Activity confirmed = next();
        assertEquals("DATA CONSULTA : 15-12-2026 14:30\nESPECIALIDADE : Ortopedia\nCONVENIO : Amil", text(confirmed, R.id.txbairro));
        assertTrue(shown(confirmed, R.id.btCancelarConsulta));
        tap(list, 1);
        Activity done = next();
        // Only the day part of datasolicitacao is shown, without its time.
        assertEquals("SOLICITADO EM : 01-12-2026\nSTATUS : Consulta realizada", text(done, R.id.txDados));
        assertFalse(shown(done, R.id.btCancelarConsulta));
        tap(list, 2);
        Activity cancelled = next();
        // A cancelled appointment drops the date line. The cancel button hides once the
        // appointment was cancelled or took place.
        assertEquals("ESPECIALIDADE : Ortopedia\nCONVENIO : Amil", text(cancelled, R.id.txbairro));
        assertEquals("A CLINICA EFETUOU O CANCELAMENTO \nMOTIVO  : Medico de ferias", text(cancelled, R.id.txMotivoCancelamento));
        assertTrue(shown(cancelled, R.id.txMotivoCancelamento));
        assertFalse(shown(cancelled, R.id.btCancelarConsulta));
    }

    @Test
    public void askToCancelAnAppointment() {
        MenuPrincipal menu = book(register("rui@example.com"), "Rui Barbosa");
        tap(appointments(menu), 0);
        click(next(), "Cancelar consulta");
        Activity cancel = next();
        assertTrue(cancel instanceof CancelamentoConsulta);
        EditText reason = cancel.findViewById(R.id.txcontatoMensagem);
        reason.setText("Viagem");
        click(cancel, "Enviar");
        // Viagem has 6 characters, under the minimum of 15, so the form only warns and stays; the
        // accepted reason has 23.
        assertEquals("Informe o motivo com no minimo 15 caracteres", ShadowToast.getTextOfLatestToast());
        reason.setText("Vou viajar nessa semana");
        click(cancel, "Enviar");
        assertTrue(next() instanceof MenuPrincipal);
        assertEquals("Sua solicitação de cancelamento foi enviada a clinica", ShadowToast.getTextOfLatestToast());

        Activity list = appointments(menu);
        // The request marks the appointment cancelled at once, and the row then carries no date
        // part.
        assertEquals(Collections.singletonList("Clinica Vida 24 Horas | STATUS - Consulta cancelada"), rows(list));
        tap(list, 0);
        // Here the user asked for the cancellation, so the reason line names the user instead of
        // the clinic.
        assertEquals("VOC\u00ca SOLICITOU O CANCELAMENTO \nMOTIVO  : Vou viajar nessa semana", text(next(), R.id.txMotivoCancelamento));

        // The cancel screen's object still takes clicks after the app moved on; Fechar finishes it
        // without sending.
        click(cancel, "Fechar");
        assertTrue(cancel.isFinishing());
    }
}
