package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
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

    /** Runs the steps while the backend is down, then starts it afresh, as after a restart. */
    static void serverDown(Runnable steps) {
        Backend.stop();
        try {
            steps.run();
        } finally {
            try {
                startBackend();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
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

    /** The user lets the app use the device's location. */
    static void allowLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's GPS finds the user at this point (the centre of Sao Paulo by default in the tests). */
    static void locate(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    static final double LATITUDE = -23.5505, LONGITUDE = -46.6333;

    static void choose(Activity screen, int spinner, String item) {
        Spinner view = screen.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (item.equals(view.getItemAtPosition(i).toString())) {
                view.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + item + " to choose");
    }

    /** The texts of a list screen's rows as its adapter shows them, one string a row. */
    static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.add(texts(view.getAdapter().getView(i, null, view)));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
        }
        return texts.toString();
    }

    /** The drawable that a list row shows as its icon. */
    static int icon(Activity list, int row) {
        ListView view = list.findViewById(R.id.list);
        ImageView logo = view.getAdapter().getView(row, null, view).findViewById(R.id.imgLogo);
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tap(Activity list, int row) {
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(row);
    }

    /** Searches the clinics of a specialty ("TODOS" for all) from the menu, the user in the centre of Sao Paulo. */
    static Activity searchClinics(MenuPrincipal menu, String specialty) {
        click(menu, "Clinicas por especialidade");
        Activity search = next();
        choose(search, R.id.spinnerPesqespe, specialty);
        allowLocation();
        click(search, "Pesquisar");
        next();
        locate(LATITUDE, LONGITUDE);
        next();
        return next();
    }

    /** Searches the hospitals within 40 km from the menu, the user at this point. */
    static Activity searchHospitals(MenuPrincipal menu, double latitude, double longitude) {
        click(menu, "Hospitais perto de mim");
        Activity search = next();
        allowLocation();
        click(search, "Pesquisar");
        next();
        locate(latitude, longitude);
        next();
        return next();
    }

    /** Books an appointment at the first clinic that has Cardiologia, through the app's screens. */
    static MenuPrincipal book(MenuPrincipal menu, String patient) {
        Activity list = searchClinics(menu, "Cardiologia");
        tap(list, 0);
        click(next(), "Marcar consulta");
        Activity form = next();
        choose(form, R.id.spinnerPlano, "Unimed");
        choose(form, R.id.spinnerEspecialidade, "Cardiologia");
        choose(form, R.id.spinnerDia, "Terca - feira");
        choose(form, R.id.spinnerperiodo, "Manha");
        click(form, "Continuar");
        Activity end = next();
        ((EditText) end.findViewById(R.id.txtNomePaciente)).setText(patient);
        ((EditText) end.findViewById(R.id.txTelefonePaciente)).setText("011987654321");
        click(end, "Solicitar consulta");
        return (MenuPrincipal) next();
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
