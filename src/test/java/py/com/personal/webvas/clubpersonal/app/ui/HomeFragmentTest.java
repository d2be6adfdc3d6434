/*
 * Checks, under Robolectric, that the home tab shows the server's featured beneficios, películas,
 * eventos and colecciones, and that each shortcut button, "Ver más" header and item starts the
 * expected screen with the expected id extra. It also checks that calls that fail leave a
 * "Reintentar" button, and that a retry fills the tab. opens and assertOpens tap a view and read
 * the intent the shadow application recorded, so each check reads the start caused by its own tap.
 * verMas finds a section's header button by its title.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AndroidHost.click;
import static stubs.host.AndroidHost.shownTimes;
import static stubs.host.AndroidHost.tap;
import static stubs.host.AndroidHost.texts;
import static stubs.host.AndroidHost.viewWithText;
import static stubs.host.AndroidHost.waitForText;

/** The home tab, filled from the server; its buttons, "Ver más" headers and items open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp") // tall enough to lay out every home section at once
public class HomeFragmentTest {

    /** Taps the view and returns the intent of the screen the app asked for. */
    private static Intent opens(View view) {
        tap(view);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so
        // successive calls read the starts in order. A tap that starts nothing leaves null, which
        // the next line turns into a failure.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing opened", intent != null);
        return intent;
    }

    /**
     * Compares the started component's class name. When idExtra is null, id is ignored and only
     * the screen is checked, as for ExplorarActivity. The -1 default makes a missing extra fail
     * for every id used here.
     */
    private static void assertOpens(View view, Class<?> screen, String idExtra, int id) {
        Intent intent = opens(view);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (idExtra != null) {
            assertEquals(idExtra, id, intent.getIntExtra(idExtra, -1));
        }
    }

    /** The "Ver más" button of the section header with this title. */
    private static View verMas(Activity activity, String header) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text case-insensitively and also matches text that only
        // contains the header. "Colecciones" therefore finds both the shortcut button and the
        // section title, which is why the loop keeps only header_title_text.
        activity.getWindow().getDecorView().findViewsWithText(found, header, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.header_title_text) {
                // The button is looked up under the title's parent, so the title and its "Ver más"
                // must share that parent view.
                return ((View) view.getParent()).findViewById(R.id.ver_mas_button);
            }
        }
        throw new AssertionError("No header " + header);
    }

    @Test
    public void homeShowsTheServersSectionsAndOpensTheirScreens() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        // The assertions read the screen only after a colección title has appeared.
        waitForText(main, "Para regalar");
        String texts = texts(main);
        // featured beneficios, películas, eventos and colecciones of the data
        for (String shown : new String[]{"20% de descuento", "Noche en el lago", "Festival de Jazz en la Costanera", "Sabores de la ciudad"}) {
            assertTrue(shown + " in:\n" + texts, texts.contains(shown));
        }
        assertFalse(texts.contains("Postre gratis")); // not featured

        View root = main.getWindow().getDecorView();
        // The shortcuts select tabs 0, 1 and 2 of BaseTabActivity for beneficios, películas and
        // eventos. Colecciones goes to ExplorarActivity instead.
        assertOpens(viewWithText(root, "Beneficios"), BaseTabActivity.class, "tab_id", 0);
        assertOpens(viewWithText(root, "Peliculas"), BaseTabActivity.class, "tab_id", 1);
        assertOpens(viewWithText(root, "Eventos"), BaseTabActivity.class, "tab_id", 2);
        assertOpens(viewWithText(root, "Colecciones"), ExplorarActivity.class, null, 0);
        // Each section header's "Ver más" must reach the same screen and tab as the matching
        // shortcut above.
        assertOpens(verMas(main, "Beneficios destacados"), BaseTabActivity.class, "tab_id", 0);
        assertOpens(verMas(main, "Cines"), BaseTabActivity.class, "tab_id", 1);
        assertOpens(verMas(main, "Próximos eventos"), BaseTabActivity.class, "tab_id", 2);
        assertOpens(verMas(main, "Colecciones"), ExplorarActivity.class, null, 0);

        // The expected extras are the ids of the server's items: beneficio 1, película 2 and
        // evento 1.
        assertOpens(viewWithText(root, "20% de descuento"), BeneficioDetailActivity.class, "beneficio_id", 1);
        assertOpens(viewWithText(root, "Noche en el lago"), PeliculaDetailActivity.class, "pelicula_id", 2);
        assertOpens(viewWithText(root, "Festival de Jazz en la Costanera"), EventoDetailActivity.class, "evento_id", 1);
        // A colección opens BeneficiosActivity rather than a detail screen. It carries
        // coleccion_id 2 and detalle_coleccion set to true, and the 0 and false defaults make
        // missing extras fail.
        Intent coleccion = opens(viewWithText(root, "Para regalar"));
        assertEquals(BeneficiosActivity.class.getName(), coleccion.getComponent().getClassName());
        assertEquals(2, coleccion.getIntExtra("coleccion_id", 0));
        assertTrue(coleccion.getBooleanExtra("detalle_coleccion", false));
    }

    @Test
    public void aServerThatDoesNotAnswerOrAnswersFallidoLeavesReintentar() {
        AndroidHost host = AndroidHost.boot();
        // the home tab's four calls get no answer (the explorar tab's call, whose error would show instead, does)
        host.server.fail(".*/(beneficios|peliculas|eventos|colecciones)/.*", 0);
        host.launch();
        Activity main = host.next();
        // the buttons come once all four calls have failed
        waitForText(main, "Beneficios");
        // The error text is matched by prefix only, because the rest of the message is not
        // checked.
        waitForText(main, "Reintentar");
        assertTrue(texts(main), texts(main).contains("Ocurrió un error al consultar l"));
        assertFalse(texts(main).contains("20% de descuento"));

        // Now only colecciones fails, and with a 404, so the retry fills three sections. The
        // colección section shows the server's refusal text and keeps its own "Reintentar".
        host.server.fail(".*/colecciones/.*", 404);
        click(main, "Reintentar");
        waitForText(main, "20% de descuento");
        waitForText(main, "Vuelva a intentarlo más tarde");
        assertTrue(texts(main).contains("Reintentar"));
        assertFalse(texts(main).contains("Para regalar"));
        // After settling, each label must appear exactly once, so the retry duplicates neither the
        // shortcut buttons nor the sections that loaded.
        host.settle();
        for (String once : new String[]{"Peliculas", "Beneficios destacados", "Noche en el lago", "Próximos eventos"}) {
            assertEquals(texts(main), 1, shownTimes(main, once));
        }
    }
}
