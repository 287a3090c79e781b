package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherStartsMainActivityWithItsTwoButtons() {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(PERMISSION_PROMPT, shadowOf(app()).getNextStartedActivity().getAction());
        click(main, "Registrar");
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", startedNow().getAction());
        click(main, "Menu principal");
        assertTrue(next() instanceof MenuPrincipal);
    }

    @Test
    public void registrationLandsOnTheMenuAndARegisteredUserSkipsToIt() {
        MenuPrincipal menu = register("ana@example.com");
        assertEquals("1", new MedicFindRepository(menu).loadUsers().get(0).getState());
        assertTrue(launch().isFinishing());
        assertTrue(next() instanceof MenuPrincipal);
    }
}
