/*
 * Covers the eventos screen opened from home: five tabs that each list the eventos of a date
 * window, an evento's detail with its sectores, horarios and calendar intent, and the puntos de
 * venta reached from the detail. The page helper taps a tab and returns the view of the fragment
 * now current in the pager, waiting for a given evento in it. Each window is checked by one evento
 * it must show and one from a wider window it must not. The second test stops and restarts the
 * stub server to check the error and retry states of the list and the detail.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;
import stubs.server.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AndroidHost.click;
import static stubs.host.AndroidHost.texts;
import static stubs.host.AndroidHost.textsOf;
import static stubs.host.AndroidHost.waitFor;
import static stubs.host.AndroidHost.waitForText;

/** Eventos from the home screen, by date window, with their detail and puntos de venta. */
@RunWith(RobolectricTestRunner.class)
public class EventoDetailFragmentTest {

    private static final String JAZZ = "Festival de Jazz en la Costanera"; // today and tomorrow

    /**
     * Waits for the "Eventos" label on the main screen so that the click finds it.
     */
    private static Activity eventosTabs(AndroidHost host) {
        host.launch();
        Activity main = host.next();
        waitForText(main, "Eventos");
        click(main, "Eventos");
        return host.next();
    }

    /** Taps the tab and waits until its page shows the evento. */
    private static View page(Activity tabs, String tab, String shown) {
        click(tabs, tab);
        ViewPager pager = tabs.findViewById(R.id.pager);
        // getCurrentItem after the tab click picks the page of that tab. instantiateItem returns
        // its fragment, whose view is then polled.
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        waitFor(() -> textsOf(view).contains(shown));
        return view;
    }

    @Test
    public void eachWindowHoldsItsEventosAndOneShowsItsDetailFuncionesAndPuntosDeVenta() {
        AndroidHost host = AndroidHost.boot();
        Activity tabs = eventosTabs(host);
        // Asserts the five window labels and their order.
        assertTrue(texts(tabs).contains("TODOS\nHOY\nESTA SEMANA\nESTE FINDE\nESTE MES\n"));

        View todos = page(tabs, "TODOS", JAZZ);
        RecyclerView list = todos.findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> textsOf(todos).contains("Concierto de Arpa")); // 45 days away
        // Each line shows one evento in a window and asserts that an evento of the next wider
        // window is missing. For example, the Feria is in ESTA SEMANA but not HOY, and the Maratón
        // is in ESTE MES but not ESTE FINDE.
        assertFalse(textsOf(page(tabs, "HOY", JAZZ)).contains("Feria Gastronómica"));
        assertFalse(textsOf(page(tabs, "ESTA SEMANA", "Feria Gastronómica")).contains("Maratón Nocturna"));
        assertFalse(textsOf(page(tabs, "ESTE FINDE", "Teatro: Historias del Mercado")).contains("Maratón Nocturna"));
        assertFalse(textsOf(page(tabs, "ESTE MES", "Maratón Nocturna")).contains("Concierto de Arpa"));

        click(tabs, JAZZ);
        Activity detail = host.next();
        // Waiting for a punto de venta shows the whole detail has loaded before its sections are
        // checked.
        waitForText(detail, "Boletería Central - Centro");
        assertTrue(texts(detail).contains("Dos noches de jazz al aire libre.\n"));
        assertTrue(texts(detail).contains("Local del Evento\nAnfiteatro Costanero\nAv. Costanera y Colón\n"));
        // Sectores are shown as name and price pairs once "Ver Sectores" is tapped.
        click(detail, "Ver Sectores");
        assertTrue(texts(detail).contains("General\nGs. 80.000\nVIP\nGs. 150.000\n"));
        click(detail, "Ver horarios");
        waitForText(detail, "Horarios");
        // The calendar button starts an ACTION_EDIT intent carrying the title, location and start
        // time as extras.
        AndroidHost.tap(detail.findViewById(R.id.addToCalendar));
        Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(JAZZ, calendar.getStringExtra("title"));
        assertEquals("Anfiteatro Costanero", calendar.getStringExtra("eventLocation"));
        // Expected start is today at 21:00 in the device's default zone, converted to epoch
        // milliseconds. The evento's first función must be tonight at that hour.
        assertEquals(LocalDate.now().atTime(LocalTime.of(21, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                calendar.getLongExtra("beginTime", 0));

        // "Ver más" opens the full puntos de venta list, which also holds the one already shown in
        // the detail.
        click(detail, "Ver más");
        Activity puntosDeVenta = host.next();
        waitForText(puntosDeVenta, "Boletería Central - Mburicaó");
        assertTrue(texts(puntosDeVenta).contains("Boletería Central - Centro"));
        click(puntosDeVenta, "Boletería Central - Mburicaó");
        Activity local = host.next();
        // A punto de venta opens its local, which shows its address.
        waitForText(local, "Av. Aviadores del Chaco 2000");
    }

    @Test
    public void withTheServerDownTheListOffersRetryAndTheDetailSaysItFailed() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        waitForText(main, "Eventos");
        // Stopped only after the main screen has loaded, so the home screen itself has loaded and
        // only the eventos list fails.
        host.server.stop();

        click(main, "Eventos");
        Activity tabs = host.next();
        waitForText(tabs, "Reintentar");
        assertTrue(texts(tabs).contains("Ocurrió un error al consultar los eventos disponibles."));
        // A new server answers the retry.
        ClubServer server = ClubServer.start();
        click(tabs, "Reintentar");
        waitForText(tabs, JAZZ);

        // Stopped again after the list loaded, so only the detail request fails.
        server.stop();
        click(tabs, JAZZ);
        Activity detail = host.next();
        // The detail shows its own error text, which begins with this prefix.
        waitFor(() -> texts(detail).contains("Ocurrió un error al consultar el detalle del evento: "));
    }
}
