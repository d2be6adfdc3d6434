/*
 * Tests the comercios list as Explorar opens it: a comercio's row leads to its beneficios below a
 * header with link icons, pages load as the list reaches its end, and a failed first load recovers
 * through "Reintentar". The comercios helper starts ExplorarActivity directly with the listing
 * extras. The first test instead reaches the list through the main screen's Explorar tab. Row
 * counts are checked through the RecyclerView adapter, which holds one leading row plus one row
 * per comercio. Paging requests are checked in the stub server's log.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;
import stubs.server.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComerciosFragmentTest {

    /** The comercios list as Explorar's "Comercios" button opens it. */
    private static Activity comercios(AndroidHost host) {
        // Builds the same extras as Explorar's "Comercios" button, so the list can be tested
        // without the main screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorarActivity.class);
        intent.putExtra("activity_title", "Comercios");
        intent.putExtra("listado_comercios", true);
        return host.start(intent);
    }

    @Test
    public void aComercioOpensItsBeneficiosUnderItsHeaderWithItsLinks() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        // ExplorarFragmentTest.explorar switches to the Explorar tab and waits for its rubros
        // before "Comercios" is tapped.
        AndroidHost.click(ExplorarFragmentTest.explorar(main), "Comercios");
        Activity list = host.next();
        AndroidHost.waitForText(list, "Hay 2 beneficios disponibles.");

        AndroidHost.click(list, "La Parrilla del Centro");
        Activity beneficios = host.next();
        assertEquals(BeneficiosActivity.class, beneficios.getClass());
        // The header and the beneficios load separately, so each is waited for on its own.
        AndroidHost.waitForText(beneficios, "Contacto: ");
        AndroidHost.waitForText(beneficios, "Postre gratis");
        String texts = AndroidHost.texts(beneficios);
        // If the beneficio were missing, its indexOf would be -1 and the comparison would fail, so
        // this also asserts that it is present.
        assertTrue(texts, texts.indexOf("La Parrilla del Centro") < texts.indexOf("20% de descuento"));

        // the web site first, then the social networks, each icon once, each opening its address
        String[][] links = {{"SITIOWEB", "http://parrilla.example"}, {"FACEBOOK", "https://facebook.example/parrilla"},
                {"INSTAGRAM", "https://instagram.example/parrilla"}};
        // The table order is the expected order of the icons, with the web site first.
        for (String[] link : links) {
            ArrayList<View> icons = new ArrayList<>();
            // The icons have no visible text, so they are found by content description. Exactly
            // one match per network rules out a duplicated icon.
            beneficios.getWindow().getDecorView().findViewsWithText(icons, link[0], View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            assertEquals(link[0], 1, icons.size());
            AndroidHost.tap(icons.get(0));
            // getNextStartedActivity removes the intent it returns, so each pass through the loop
            // sees only the intent its own tap started.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
    }

    @Test
    public void theNextPageComesWhenTheListIsScrolledToItsEnd() {
        AndroidHost host = AndroidHost.boot();
        Activity list = comercios(host);
        AndroidHost.waitForText(list, "Café Lapacho");
        RecyclerView recycler = list.findViewById(R.id.list);
        // Ten comercios from the first page plus the one extra leading row.
        assertEquals(1 + 10, recycler.getAdapter().getItemCount());

        // Position 10 is the last comercio row of the first page. Bringing it into view triggers
        // the request for page two, which adds a single comercio (1 + 11 rows).
        recycler.scrollToPosition(10);
        AndroidHost.waitFor(() -> recycler.getAdapter().getItemCount() == 1 + 11);
        // Scrolling to the new last row must not trigger a third request once every comercio has
        // arrived.
        recycler.scrollToPosition(11);
        AndroidHost.waitForText(list, "Electro Hogar Capiatá");
        // all 11 comercios are in: no third page
        assertEquals(1, host.server.log().stream().filter(line -> line.contains("comercios/?inicio=2")).count());
        assertFalse(host.server.log().toString().contains("comercios/?inicio=3"));
    }

    @Test
    public void whenTheServerDoesNotAnswerReintentarLoadsTheList() {
        AndroidHost host = AndroidHost.boot();
        // Stopped before the screen opens, so the first page request gets no answer.
        host.server.stop();
        Activity list = comercios(host);
        AndroidHost.waitForText(list, "Reintentar");
        assertTrue(AndroidHost.texts(list).contains("Ocurrió un error al consultar los comercios disponibles."));
        assertFalse(AndroidHost.texts(list).contains("Café Lapacho"));

        // The new server is not kept: only the shown list is checked afterwards, not a request
        // log.
        ClubServer.start();
        AndroidHost.click(list, "Reintentar");
        AndroidHost.waitForText(list, "Café Lapacho");
    }
}
