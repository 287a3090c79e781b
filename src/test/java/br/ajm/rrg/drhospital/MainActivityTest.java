package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
        User user = new MedicFindRepository(menu).loadUsers().get(0);
        assertEquals("1", user.getState());
        assertEquals("ana@example.com", user.getEmail());
        AesDecryptor.storeDecrypted(user.getPasswordBytes());
        assertEquals(24, StringCipher.decode(AesDecryptor.getDecrypted()).length());

        assertTrue(launch().isFinishing());
        assertTrue(next() instanceof MenuPrincipal);
    }

    @Test
    public void accountsWithoutAtRefusedOrWithNoServerRegisterNothing() {
        Activity main = launch();
        pickAccount(main, "ana");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        pickAccount(main, "ana@");
        awaitToast("Ocorreu um erro, tente novamente ");
        assertTrue(new MedicFindRepository(main).loadUsers().isEmpty());
        assertNull(startedNow());
        assertFalse(main.isFinishing());

        serverDown(() -> {
            pickAccount(main, "ana@example.com");
            awaitToast("Verifique sua internet, e tente novamente ");
        });
        assertTrue(new MedicFindRepository(main).loadUsers().isEmpty());
    }

    @Test
    public void anExpiredLoginSendsTheUserBackToRegister() {
        MenuPrincipal menu = register("zoe@example.com");
        serverDown(() -> { });  // the restarted server has forgotten the login
        click(menu, "Clinicas por especialidade");
        awaitToast("Login Expirou !!!");
        assertEquals("2", new MedicFindRepository(menu).loadUsers().get(0).getState());

        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        assertTrue(register("zoe@example.com") instanceof MenuPrincipal);
    }
}
