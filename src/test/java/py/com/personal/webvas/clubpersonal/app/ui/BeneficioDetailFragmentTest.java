/*
 * Opens a beneficio's detail from its card in the list that BeneficiosFragmentTest.beneficiosTabs
 * starts. It checks the detail's header, its nearest local, its image pager and its colecciones.
 * It also checks the links to a colección and to the full locales list. The second test uses
 * host.server.fail to make the detail request get no answer, then a 404. It checks that each case
 * leaves a message and Reintentar, while the colección text is still shown.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AndroidHost.click;
import static stubs.host.AndroidHost.texts;
import static stubs.host.AndroidHost.waitForText;

/** A beneficio's detail, opened from its card. */
@RunWith(RobolectricTestRunner.class)
public class BeneficioDetailFragmentTest {

    @Test
    public void aCardOpensItsDetailWithImagesNearestLocalAndColeccionesAndVerMasOpensItsLocales() {
        AndroidHost host = AndroidHost.boot();
        // beneficiosTabs builds the intent that opens the tabbed list of beneficios.
        Activity tabs = host.start(BeneficiosFragmentTest.beneficiosTabs());
        waitForText(tabs, "20% de descuento");
        click(tabs, "20% de descuento");
        Activity detail = host.next();
        assertEquals(BeneficioDetailActivity.class, detail.getClass());
        waitForText(detail, "Sabores de la ciudad");
        String texts = texts(detail);
        assertTrue(texts, texts.contains("La Parrilla del Centro\nGastronomía\n20% de descuento\n20% de descuento en el total de la cuenta.\n"));
        // Only the nearest local is shown, with its distance.
        assertTrue(texts, texts.contains("La Parrilla - Centro\nPalma 123\n021 400 101\n1.31 km\n"));
        assertFalse(texts.contains("La Parrilla - Villa Morra")); // the other local is farther
        // The image pager holds two pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

        click(detail, "Sabores de la ciudad");
        // Only the intent is checked here: the BeneficiosActivity class and coleccion_id 1.
        Intent coleccion = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeneficiosActivity.class.getName(), coleccion.getComponent().getClassName());
        assertEquals(1, coleccion.getIntExtra("coleccion_id", 0));

        // "Ver más" opens LocalesActivity, which lists every local, the farther one included.
        click(detail, "Ver más");
        Activity locales = host.next();
        assertEquals(LocalesActivity.class, locales.getClass());
        waitForText(locales, "La Parrilla - Villa Morra");
        assertTrue(texts(locales).contains("La Parrilla - Centro"));
    }

    @Test
    public void aServerThatDoesNotAnswerOrAnswersFallidoLeavesReintentar() {
        AndroidHost host = AndroidHost.boot();
        Activity tabs = host.start(BeneficiosFragmentTest.beneficiosTabs());
        waitForText(tabs, "20% de descuento");
        // The pattern matches any request for beneficio 1's detail with a query string.
        host.server.fail(".*/beneficios/1\\?.*", 0); // the detail gets no answer
        click(tabs, "20% de descuento");
        Activity detail = host.next();
        waitForText(detail, "Reintentar");
        assertTrue(texts(detail), texts(detail).contains("Ocurrió un error al consultar el detalle del beneficio: "));
        // The colección name is still shown although the detail request failed.
        assertTrue(texts(detail).contains("Sabores de la ciudad"));

        // Reintentar asks again; this time the server answers that the beneficio is not found
        host.server.fail(".*/beneficios/1\\?.*", 404);
        click(detail, "Reintentar");
        waitForText(detail, "Vuelva a intentarlo más tarde");
        assertTrue(texts(detail).contains("Reintentar"));
        // The description from a successful detail never appears.
        assertFalse(texts(detail).contains("20% de descuento en el total de la cuenta."));
    }
}
