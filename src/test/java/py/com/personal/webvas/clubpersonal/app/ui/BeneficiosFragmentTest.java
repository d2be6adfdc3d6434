/*
 * Drives the beneficios lists through a booted AndroidHost and its stub ClubServer. It covers the
 * tabbed screen, reached from home or started with beneficiosTabs, and BeneficiosActivity started
 * with the extras of a rubro, a comercio or a colección. Assertions read on-screen text through
 * the host's text helpers, where each view's text ends in a newline. loggedNextPage checks the
 * server's request log to tell whether the second page was requested. Failures are switched on
 * with server.fail(pattern, status) and cleared with a null pattern before each "Reintentar" tap,
 * so the retry reaches a server that answers.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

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
import static stubs.host.AndroidHost.click;
import static stubs.host.AndroidHost.texts;
import static stubs.host.AndroidHost.textsOf;
import static stubs.host.AndroidHost.waitFor;
import static stubs.host.AndroidHost.waitForText;

/** The beneficios lists (DESTACADOS and TODOS tabs, and a rubro's, a comercio's or a colección's). */
@RunWith(RobolectricTestRunner.class)
public class BeneficiosFragmentTest {

    /** The intent Home's "Beneficios" button builds. */
    static Intent beneficiosTabs() {
        // Package-private so GalleryActivityTest can start the same tabbed screen directly,
        // without going through home.
        return new Intent(RuntimeEnvironment.getApplication(), BaseTabActivity.class)
                .putExtra("tab_id", 0).putExtra("activity_title", "Beneficios");
    }

    /** The list of the tab at this position. */
    private static RecyclerView tab(Activity tabs, int position) {
        // The pager is looked up again on each call, so the helper works whichever tab is
        // currently selected.
        ViewPager pager = tabs.findViewById(R.id.pager);
        // The fragment comes from the adapter's instantiateItem for that position, not from the
        // current page. Its getView() must already exist, so the tests call this only after the
        // screen shows text or the tab has been tapped.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView().findViewById(R.id.list);
    }

    /**
     * Reads the log of the server passed in, so after a restart the caller must pass the new
     * ClubServer rather than host.server.
     */
    private static boolean loggedNextPage(ClubServer server) {
        // Joining the log lets a single contains() search every request. "inicio=2&registros=10&"
        // is the request for the second page of ten. The trailing "&" keeps a value such as
        // registros=100 from matching.
        return String.join("\n", server.log()).contains("beneficios/?inicio=2&registros=10&");
    }

    /** Scrolls the list to its end until the text shows. */
    private static void scrollUntil(Activity activity, RecyclerView list, String text) {
        // Each poll scrolls far past the end again, because the rows of the next page arrive only
        // after its request is answered. The text appears only once they are bound.
        waitFor(() -> {
            list.scrollBy(0, 10000);
            return texts(activity).contains(text);
        });
    }

    @Test
    public void homeBeneficiosOpensBothTabsAndTheEndOfTodosLoadsTheNextPage() {
        // boot() gives a fresh host and server for each test, so log checks see only this test's
        // requests.
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        waitForText(main, "Beneficios destacados");
        click(main, "Beneficios");
        Activity tabs = host.next();
        assertEquals(BaseTabActivity.class, tabs.getClass());
        waitForText(tabs, "Postre gratis");
        // Checks the two tab labels appear next to each other and in this order.
        assertTrue(texts(tabs).contains("DESTACADOS\nTODOS\n"));

        String destacados = textsOf(tab(tabs, 0));
        // Passing destacados as the assertion message prints the whole tab's text if the row is
        // missing.
        assertTrue(destacados, destacados.contains("La Parrilla del Centro\n20% de descuento\n a 1.31 km de acá\n"));
        assertFalse(destacados.contains("Postre gratis"));

        click(tabs, "TODOS");
        RecyclerView todos = tab(tabs, 1);
        // The distance switches units: below one kilometre it is shown in metres ("953.38 m"),
        // above it in km ("1.31 km" in the destacados row).
        assertTrue(textsOf(todos).contains("Tienda Ñandutí\n15% en toda la tienda\n a 953.38 m de acá\n"));
        // eleven beneficios: the farthest is on the second page, asked for only at the end of the list
        assertFalse(loggedNextPage(host.server));
        // Only ten rows come with the first page, so the eleventh beneficio appears only after
        // scrolling triggers the request for page two.
        scrollUntil(tabs, todos, "25% en desayunos");
        assertTrue(loggedNextPage(host.server));
    }

    @Test
    public void aRubroAComercioOrAColeccionNarrowsTheListAndAnEmptyOneSaysSo() {
        // The same host is reused for each activity started below, and they share one server.
        AndroidHost host = AndroidHost.boot();
        // as the rubro's "Ver más", a comercio and a colección open the list
        Activity rubro = host.start(new Intent(RuntimeEnvironment.getApplication(), BeneficiosActivity.class)
                .putExtra("_SOURCE_", "Rubros").putExtra("current_category", 1)
                .putExtra("beneficios_destacados", true).putExtra("activity_title", "Beneficios destacados"));
        // The rubro list must keep only beneficios that are both featured and in category 1. The
        // two assertFalse lines each fail one of those conditions.
        waitForText(rubro, "2x1 en café");
        assertTrue(texts(rubro).contains("20% de descuento"));
        assertFalse(texts(rubro).contains("Postre gratis")); // Gastronomía, not featured
        assertFalse(texts(rubro).contains("10% en accesorios")); // featured, Tecnología

        Activity comercio = host.start(new Intent(RuntimeEnvironment.getApplication(), BeneficiosActivity.class)
                .putExtra("comercio_id", 3).putExtra("detalle_comercio", true).putExtra("activity_title", "Tienda Ñandutí"));
        waitForText(comercio, "15% en toda la tienda");
        // The comercio's list leaves out a beneficio of that comercio that is not yet current, as
        // well as another comercio's beneficio.
        assertFalse(texts(comercio).contains("30% en calzados")); // not yet current
        assertFalse(texts(comercio).contains("Postre gratis"));

        // The pattern matches only beneficios URLs, so the colección's header loads while its list
        // fails. A retry must then refetch the list without adding the header a second time.
        host.server.fail(".*/beneficios/.*", 0); // the colección's card comes, its beneficios get no answer
        Activity coleccion = host.start(new Intent(RuntimeEnvironment.getApplication(), BeneficiosActivity.class)
                .putExtra("coleccion_id", 2).putExtra("detalle_coleccion", true).putExtra("activity_title", "Para regalar"));
        waitForText(coleccion, "Reintentar");
        // Clearing the failure before the tap means the retried request gets a normal answer.
        host.server.fail(null, 0);
        click(coleccion, "Reintentar");
        waitForText(coleccion, "Combo gratis");
        // settle() lets pending work finish, so a header added twice would already be counted by
        // shownTimes.
        host.settle();
        // Exactly one occurrence of the description proves the retry reloaded the beneficios
        // without re-adding the header.
        assertEquals(1, AndroidHost.shownTimes(coleccion, "Ideas de regalo con descuento."));
        assertTrue(texts(coleccion).contains("10% en accesorios"));
        assertFalse(texts(coleccion).contains("20% de descuento"));

        Activity vacio = host.start(new Intent(RuntimeEnvironment.getApplication(), BeneficiosActivity.class)
                .putExtra("comercio_id", 8).putExtra("detalle_comercio", true).putExtra("activity_title", "Espacios Culturales"));
        // Comercio 8 has no beneficios. The screen shows the empty message, and no "Beneficios"
        // heading line is shown above an empty list.
        waitForText(vacio, "No hay beneficios disponibles");
        assertFalse(texts(vacio).contains("Beneficios\n"));
    }

    @Test
    public void aFallidoPageOrAServerThatDoesNotAnswerLeavesReintentarWhichAsksForThatPageAgain() {
        AndroidHost host = AndroidHost.boot();
        host.server.fail(".*registros=10.*esDestacado=true.*", 404);
        Activity tabs = host.start(beneficiosTabs());
        waitForText(tabs, "Vuelva a intentarlo más tarde");
        assertTrue(texts(tabs).contains("Reintentar"));
        // The failed tab shows the retry message instead of rows, with none of its featured
        // beneficios.
        assertFalse(textsOf(tab(tabs, 0)).contains("20% de descuento"));
        // One tab failing does not stop the other tab's list from loading.
        waitFor(() -> textsOf(tab(tabs, 1)).contains("Postre gratis"));

        // The failure is cleared, but the server is then stopped, so the next-page request goes
        // unanswered instead of returning a status.
        host.server.fail(null, 0);
        click(tabs, "TODOS");
        RecyclerView todos = tab(tabs, 1);
        host.server.stop();
        todos.scrollBy(0, 10000);
        waitForText(tabs, "Ocurrió un error al consultar los beneficios disponibles.");
        // A new server is started before the retry. The next-page check below reads this
        // instance's log, because the stopped one saw no such request.
        ClubServer server = ClubServer.start();
        click(tabs, "Reintentar");
        // Reintentar must request the same second page again; the eleventh beneficio arriving
        // shows that it did.
        scrollUntil(tabs, todos, "25% en desayunos");
        assertTrue(loggedNextPage(server));
    }
}
