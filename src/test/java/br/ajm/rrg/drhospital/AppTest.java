package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Drives the app as a user does: from its launcher, screen by screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start(System.getProperty("backend.keystore"));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app the way the launcher does. */
    static Activity launch() {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds (Volley answers arrive there), for ten seconds at most. */
    static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("waited in vain for " + what);
    }

    static void awaitToast(String text) {
        await("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The intent of the next screen the app starts, waiting for it; the system's permission prompts are passed over. */
    static Intent started() {
        Intent[] next = new Intent[1];
        await("a new screen", () -> (next[0] = startedNow()) != null);
        return next[0];
    }

    static Intent startedNow() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        while (next != null && PERMISSION_PROMPT.equals(next.getAction())) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return next;
    }

    static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Waits for the next screen and opens it. */
    static Activity next() {
        return open(started());
    }

    static void click(Activity screen, String word) {
        View button = find(screen.getWindow().getDecorView(), word);
        assertNotNull("no button " + word, button);
        button.performClick();
    }

    private static View find(View view, String word) {
        if (view instanceof Button && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Registers the account from a fresh install, as J1 does, and returns the main menu it lands on. */
    static MenuPrincipal register(String account) {
        Activity main = launch();
        pickAccount(main, account);
        return (MenuPrincipal) next();
    }

    /** Taps Registrar and answers the account picker with the account. */
    static void pickAccount(Activity main, String account) {
        click(main, "Registrar");
        Intent picker = startedNow();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }
}
