/*
 * Checks the hospital search near the user and what follows from a result. It covers the search
 * screen's distance bar and checks, the chain of location, loading and list screens, the detail
 * screen with rating and queue time, favourites, ratings that change the next search, and the dial
 * and map intents. Each test registers a fresh account first. The backend answers every search
 * except in one case, where it is stopped to show the network error.
 */
package br.ajm.rrg.drhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RatingBar;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HospitaisTest extends AppTest {

    @Test
    public void searchHospitalsNearMeAndOpenOne() {
        MenuPrincipal menu = register("ivo@example.com");
        click(menu, "Hospitais perto de mim");
        Activity search = next();
        assertTrue(search instanceof PesquisarPerto);
        // The distance bar starts at 40, shown as a number beside it, and setting the progress
        // updates that text.
        assertEquals("40", text(search, R.id.textSeek));
        ((SeekBar) search.findViewById(R.id.seekBar)).setProgress(20);
        assertEquals("20", text(search, R.id.textSeek));
        allowLocation();
        click(search, "Pesquisar");
        // Pesquisar opens a screen that waits for a GPS fix, then the loader that asks the
        // backend, then the list.
        assertTrue(next() instanceof GpsPesquisaPerto);
        locate(LATITUDE, LONGITUDE);
        assertTrue(next() instanceof DadosConsultaPerto);
        Activity list = next();
        assertTrue(list instanceof ListaHospitais);
        // All three hospitals lie within the 20 set above, the farthest at 14.
        assertEquals(Arrays.asList("Hospital Central | Sao Paulo | Distancia = 1 Km",
                "Hospital Santa Cruz | Sao Paulo | Distancia = 4 Km",
                "Hospital Regional Guarulhos | Guarulhos | Distancia = 14 Km"), rows(list));
        assertEquals(R.drawable.bom, icon(list, 0));
        assertEquals(R.drawable.medio, icon(list, 1));
        assertEquals(R.drawable.ruim, icon(list, 2));

        tap(list, 1);
        Activity hospital = next();
        assertTrue(hospital instanceof DetalhesHospital);
        assertEquals("Hospital Santa Cruz", text(hospital, R.id.txnomeHospital));
        assertEquals("Rua Vergueiro, 2000\n BAIRRO : Vila Mariana\n  CIDADE : Sao Paulo", text(hospital, R.id.txbairro));
        // The detail screen shows the hospital's address block, its rating and its expected queue
        // time.
        assertEquals(3f, ((RatingBar) hospital.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("Tempo previsto em fila \n 90 minutos ", text(hospital, R.id.txTempo));
    }

    @Test
    public void searchWithLocationOffNoDistanceNothingNearOrNoServer() {
        MenuPrincipal menu = register("joao@example.com");
        click(menu, "Hospitais perto de mim");
        Activity search = next();
        // An empty allowed-providers setting makes location read as switched off, so the search
        // warns and opens the system location settings instead of searching.
        Settings.Secure.putString(search.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        click(search, "Pesquisar");
        assertEquals("Favor ativar a localizacao, para uso do Gps.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedNow().getAction());

        ((SeekBar) search.findViewById(R.id.seekBar)).setProgress(0);
        click(search, "Pesquisar");
        assertEquals("Favor selecionar a distancia que deseja  !!", ShadowToast.getTextOfLatestToast());

        Settings.Secure.putString(search.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        ((SeekBar) search.findViewById(R.id.seekBar)).setProgress(40);
        // Choosing Clinicas changes what Pesquisar starts: the intent carries ambiente Clinicas
        // and is only read by started(), not opened.
        click(search, "Clinicas");
        click(search, "Pesquisar");
        assertEquals("Clinicas", started().getStringExtra("ambiente"));
        // out at sea, far from every hospital
        Activity again = searchHospitals(menu, -25.0, -44.0);
        assertEquals("Nao encontramos nada nessa distancia, por favor altere e distancia e tente novamente !!!",
                ShadowToast.getTextOfLatestToast());
        assertTrue(again instanceof PesquisarPerto);

        serverDown(() -> {
            // With the backend stopped, the loader's request fails and the error toast arrives on
            // the main looper later, hence awaitToast.
            assertTrue(searchHospitals(menu, LATITUDE, LONGITUDE) instanceof PesquisarPerto);
            awaitToast("Verifique sua internet, e tente novamente ");
        });
    }

    @Test
    public void addHospitalAndClinicToFavourites() {
        MenuPrincipal menu = register("katia@example.com");
        tap(searchHospitals(menu, LATITUDE, LONGITUDE), 0);
        Activity hospital = next();
        click(hospital, "Favoritar");
        assertEquals("Adicionado aos favoritos !!", ShadowToast.getTextOfLatestToast());
        click(hospital, "Favoritar");
        assertEquals("Hospital ja esta em seu favoritos !!", ShadowToast.getTextOfLatestToast());
        // The favourite is read back through a new MedicFindRepository on the menu's context, so
        // it outlasts the detail screen.
        assertEquals(101, new MedicFindRepository(menu).loadHospitalReferences().get(0).getEstablishmentId());

        tap(searchClinics(menu, "TODOS"), 0);
        Activity clinic = next();
        click(clinic, "Favoritar");
        assertEquals("Adicionado aos favoritos !!", ShadowToast.getTextOfLatestToast());
        click(clinic, "Favoritar");
        assertEquals("Clinica ja esta em seu favoritos !!", ShadowToast.getTextOfLatestToast());
        // The clinic favourite is checked the same way, through the repository's clinic list.
        assertEquals(201, new MedicFindRepository(menu).loadClinics().get(0).getId());
    }

    @Test
    public void rateAHospitalAndSeeTheNextSearchChange() {
        MenuPrincipal menu = register("lia@example.com");
        tap(searchHospitals(menu, LATITUDE, LONGITUDE), 0);
        click(next(), "Avaliar");
        Activity rating = next();
        assertTrue(rating instanceof AvaliarHospitais);
        choose(rating, R.id.spinnerCustom, "Pessimo");
        choose(rating, R.id.spinner, "Mais de 4 horas");
        click(rating, "Enviar");
        assertTrue(next() instanceof MenuPrincipal);
        assertEquals("Dr Hospital agradece seu apoio, com ele ajudaremos outras pessoas !!", ShadowToast.getTextOfLatestToast());

        // Hospital Central had one rating, Bom and 30 minutes: now the mean of both
        Activity list = searchHospitals(menu, LATITUDE, LONGITUDE);
        // The new rating changes Central's row icon in the next search.
        assertEquals(R.drawable.ruim, icon(list, 0));
        tap(list, 0);
        Activity hospital = next();
        assertEquals(3f, ((RatingBar) hospital.findViewById(R.id.ratingBar)).getRating(), 0f);
        // 165 is the mean of the earlier 30 minutes and this rating's Mais de 4 horas, so that
        // answer counts as 300 minutes: (30 + 300) / 2 = 165.
        assertEquals("Tempo previsto em fila \n 165 minutos ", text(hospital, R.id.txTempo));

        click(hospital, "Avaliar");
        Activity cancelled = next();
        // Cancelar closes the rating screen without sending.
        click(cancelled, "Cancelar");
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void callThePlaceAndOpenItOnTheMap() {
        tap(searchHospitals(register("marcos@example.com"), LATITUDE, LONGITUDE), 0);
        Activity hospital = next();
        click(hospital, "Ligar");
        // The dial and map intents are read with startedNow because they name no app screen that
        // open could build.
        Intent dial = startedNow();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1131110101", dial.getDataString());

        click(hospital, "Mapa");
        // GpsActivity turns the hospital's coordinates into a geo: URI used both as centre and as
        // query, starts the map and finishes itself.
        Activity gps = next();
        assertTrue(gps instanceof GpsActivity);
        Intent map = startedNow();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:-23.545,-46.634?q=-23.545,-46.634", map.getDataString());
        assertTrue(gps.isFinishing());

        // With location off, Mapa warns and sends the user to the location settings instead of the
        // map.
        Settings.Secure.putString(hospital.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        click(hospital, "Mapa");
        assertEquals("Favor ativar o recurso de localizacao !!", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedNow().getAction());
    }
}
