/*
 * Follows the locales of a beneficio, a película and an evento from their detail screens to
 * LocalDetailActivity. There it checks the address, a social network link, the map intent, and
 * "Ver horarios" recovering after the funciones call gets no answer. localOf carries out the
 * shared path: it presses the section's "Ver más", checks that LocalesActivity opened, taps a
 * local and waits for its detail. The second test starts both screens directly with ids the server
 * refuses and expects its refusal message.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalesActivityTest {

    /** From a detail screen: the section's "Ver más" opens its locales, a card opens that local's detail. */
    private static Activity localOf(AndroidHost host, Activity detail, String section, String local) {
        AndroidHost.waitForText(detail, section);
        // The title's parent is passed as the root of the search, so the "Ver más" pressed is the
        // one beside this section and not another section's.
        AndroidHost.click((View) AndroidHost.viewWithText(detail.getWindow().getDecorView(), section).getParent(), "Ver más");
        Activity locales = host.next();
        assertEquals(LocalesActivity.class, locales.getClass());
        AndroidHost.waitForText(locales, local);
        AndroidHost.click(locales, local);
        Activity localDetail = host.next();
        assertEquals(LocalDetailActivity.class, localDetail.getClass());
        // Waiting for the screen title means callers read texts only after the detail has content.
        AndroidHost.waitForText(localDetail, "Detalle del Local");
        return localDetail;
    }

    /**
     * Returns the next queued started-activity intent, or null if nothing started.
     */
    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLocalesOfABeneficioAPeliculaAndAnEventoOpenTheirDetail() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        // Clicks on item titles use this view as their root, which keeps them within the home
        // tab's views.
        View home = ExplorarFragmentTest.page(main, HomeFragment.class);

        AndroidHost.waitForText(main, "La Parrilla del Centro");
        AndroidHost.click(home, "La Parrilla del Centro");
        Activity beneficio = host.next();
        Activity local = localOf(host, beneficio, "Locales", "La Parrilla - Villa Morra");
        assertTrue(AndroidHost.texts(local).contains("Av. Mariscal López 3400"));
        // the comercio's networks, and the map header opens a maps app at the local
        ArrayList<View> icons = new ArrayList<>();
        // The network icons carry no text and are found by content description. The first match is
        // tapped.
        local.getWindow().getDecorView().findViewsWithText(icons, "FACEBOOK", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        AndroidHost.tap(icons.get(0));
        assertEquals("https://facebook.example/parrilla", opened().getDataString());
        AndroidHost.tap(local.findViewById(R.id.backdrop));
        // The map intent is a geo URI with the local's latitude and longitude and a query. Only
        // the prefix is checked.
        assertTrue(opened().getDataString().startsWith("geo:-25.294,-57.579?q="));
        // Backs out of the local detail, the locales list on top and the beneficio detail, so home
        // is on top before the next item.
        host.back(local);
        host.back(host.top());
        host.back(beneficio);

        AndroidHost.waitForText(main, "Noche en el lago");
        AndroidHost.click(home, "Noche en el lago");
        Activity pelicula = host.next();
        local = localOf(host, pelicula, "Salas de Cine", "Cine Costanera - Sala Sur");
        // no answer for the funciones: a message, and "Ver horarios" asks again
        host.server.fail(".*/funciones.*", 0);
        AndroidHost.click(local, "Ver horarios");
        AndroidHost.waitForText(local, "Ocurrió un error al consultar las funciones: ");
        // A null pattern clears the failure, so the second "Ver horarios" reaches the server.
        host.server.fail(null, 0);
        AndroidHost.click(local, "Ver horarios");
        AndroidHost.waitForText(local, "Horarios");
        host.back(local);
        host.back(host.top());
        host.back(pelicula);

        AndroidHost.click(home, "Festival de Jazz en la Costanera");
        Activity evento = host.next();
        local = localOf(host, evento, "Puntos de Venta", "Boletería Central - Mburicaó");
        assertTrue(AndroidHost.texts(local).contains("Av. Aviadores del Chaco 2000"));
    }

    @Test
    public void theServersRefusalOfAListOrALocalIsShown() {
        AndroidHost host = AndroidHost.boot();
        // no beneficio 99: the server answers codigo 404
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalesActivity.class);
        intent.putExtra("beneficio_id", 99);
        Activity locales = host.start(intent);
        AndroidHost.waitForText(locales, "Vuelva a intentarlo más tarde");
        assertTrue(AndroidHost.texts(locales).contains("Reintentar"));

        // local 12 is no local of beneficio 1
        intent = new Intent(RuntimeEnvironment.getApplication(), LocalDetailActivity.class);
        intent.putExtra("beneficio_id", 1);
        intent.putExtra("local_id", 12);
        // The local detail shows the same refusal text as the list.
        AndroidHost.waitForText(host.start(intent), "Vuelva a intentarlo más tarde");
    }
}
