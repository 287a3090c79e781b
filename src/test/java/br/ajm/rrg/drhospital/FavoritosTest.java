/*
 * Checks the favourites kept for hospitals and clinics. Helpers mark rows of a search result as
 * favourites, reopen them through the menu's Favoritos button, and remove one with a long press
 * answered in a dialog. With only one kind stored, Favoritos goes straight through location and
 * loading to that kind's list. With both kinds it first offers a choice screen, and with none it
 * only shows a toast.
 */
package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritosTest extends AppTest {

    /** Opens the rows of a result list one by one and presses Favoritar on each. */
    static void favourite(Activity list, int... rows) {
        // The result list stays open, so its rows are tapped by index one after another, and each
        // detail screen is left behind after its Favoritar.
        for (int row : rows) {
            tap(list, row);
            click(next(), "Favoritar");
        }
    }

    /** The favourites as the menu's Favoritos button lists them, the user in the centre of Sao Paulo. */
    static Activity favourites(MenuPrincipal menu) {
        // Favoritos opens a screen that waits for a location fix, then a loader, then the list. It
        // relies on the location permission granted by an earlier search helper.
        click(menu, "Favoritos");
        next();
        locate(LATITUDE, LONGITUDE);
        next();
        return next();
    }

    /** A long press on the row, answered with Ok; letting go of the row opens no screen. */
    static String remove(Activity list, int row) {
        ListView view = list.findViewById(R.id.list);
        // getChildAt counts the rows laid out on screen, so row matches the adapter position only
        // while the list shows its first row at the top.
        View item = view.getChildAt(row);
        // The touch lands on the centre of the row, in the list's own coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for a second of looper time lets the long-press timeout fire before
        // the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The release that follows the long press must not count as a tap that opens the detail
        // screen.
        assertNull(startedNow());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String question = shadowOf(dialog).getMessage().toString();
        // Ok removes the favourite; idling runs the removal and its toast before the caller checks
        // them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    @Test
    public void listFavouritesOpenOneAndRemoveOne() {
        MenuPrincipal menu = register("nina@example.com");
        favourite(searchHospitals(menu, LATITUDE, LONGITUDE), 0, 1);

        Activity list = favourites(menu);
        assertTrue(list instanceof ListaHospitaisFav);
        // Favourites show the same rows as the search they came from, distance included.
        assertEquals(Arrays.asList("Hospital Central | Sao Paulo | Distancia = 1 Km",
                "Hospital Santa Cruz | Sao Paulo | Distancia = 4 Km"), rows(list));
        tap(list, 1);
        Activity hospital = next();
        assertTrue(hospital instanceof DetalhesHospital);
        assertEquals("Hospital Santa Cruz", text(hospital, R.id.txnomeHospital));

        assertEquals("Deseja excluir o Hospital Central de seu favoritos ?", remove(list, 0));
        assertEquals("Hospital Central foi removido de seu favoritos !!", ShadowToast.getTextOfLatestToast());
        // The open list drops the row at once, and reopening from the menu confirms the removal
        // was stored.
        assertEquals(1, rows(list).size());

        assertEquals(Collections.singletonList("Hospital Santa Cruz | Sao Paulo | Distancia = 4 Km"), rows(favourites(menu)));
    }

    @Test
    public void favouritesNoneClinicsOnlyAndBoth() {
        MenuPrincipal menu = register("otto@example.com");
        click(menu, "Favoritos");
        // With nothing stored, the toast shows at once and no screen is started.
        assertEquals("Voce nao possui Hospitais Favoritos !!", ShadowToast.getTextOfLatestToast());

        allowLocation();
        favourite(searchClinics(menu, "TODOS"), 0, 1);
        Activity clinics = favourites(menu);
        assertTrue(clinics instanceof ListaClinicasFav);
        assertEquals(2, rows(clinics).size());
        tap(clinics, 1);
        Activity clinic = next();
        assertTrue(clinic instanceof DetalhesClinicas);
        assertEquals("Clinica Bem Estar", text(clinic, R.id.txnomeHospital));
        // Removing row 0 keeps the clinic that was at row 1.
        assertEquals("Deseja excluir o Clinica Vida 24 Horas de seu favoritos ?", remove(clinics, 0));
        assertEquals(Collections.singletonList("Clinica Bem Estar"), names(favourites(menu)));

        favourite(searchHospitals(menu, LATITUDE, LONGITUDE), 0);
        click(menu, "Favoritos");
        Activity choice = next();
        // With both kinds stored, Favoritos stops at a choice. The choice screen stays usable, so
        // both of its buttons are checked in turn.
        assertTrue(choice instanceof FavoritosSelecao);
        click(choice, "Hospitais");
        assertTrue(next() instanceof GpsPesquisaPertoFav);
        click(choice, "Clinicas");
        assertTrue(next() instanceof GpsPesquisaClinicaFav);
    }

    /**
     * Keeps the part of each row before the first " | "; a row without that separator makes
     * substring throw.
     */
    static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (String row : rows(list)) {
            names.add(row.substring(0, row.indexOf(" | ")));
        }
        return names;
    }
}
