package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuPrincipalTest extends AppTest {

    @Test
    public void theMenusOwnButtons() {
        MenuPrincipal menu = register("bia@example.com");

        click(menu, "Informacao");
        Informacao info = (Informacao) next();
        assertTrue(((TextView) info.findViewById(R.id.txInformacao)).getText().toString().startsWith("Dr Hospital"));

        click(menu, "Compartilhar");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dr Hospital Localizador de Hospitais", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.facebook.com/PaginaExemplo/", share.getStringExtra(Intent.EXTRA_TEXT));

        click(menu, "Refeicao");
        assertEquals("Selecionado Refeicao", ShadowToast.getTextOfLatestToast());

        click(menu, "Fechar");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theMenuSetsItsAlarmOnce() {
        MenuPrincipal menu = register("caio@example.com");
        AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals("S", new MedicFindRepository(menu).getClinicSyncStatus());

        launch();
        next();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
