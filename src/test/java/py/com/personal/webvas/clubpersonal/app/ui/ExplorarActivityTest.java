/*
 * Checks that a colección opened from the home screen's last section or from Explorar's
 * "Colecciones" list shows its name and description above its beneficios in BeneficiosActivity.
 * showsColeccion asserts the screen class and the order of those three texts in the screen's
 * joined text. The home path scrolls to the end of the home list first. The Explorar path goes
 * through ExplorarFragmentTest.explorar and an ExplorarActivity listing colecciones.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExplorarActivityTest {

    /** The colección's header (name, description), then its beneficios. */
    private static void showsColeccion(Activity beneficios, String nombre, String descripcion, String beneficio) {
        assertEquals(BeneficiosActivity.class, beneficios.getClass());
        // Only the beneficio is waited for, so the header texts may arrive earlier.
        AndroidHost.waitForText(beneficios, beneficio);
        String texts = AndroidHost.texts(beneficios);
        // Both comparisons must hold. A missing description gives indexOf -1, which fails the
        // second comparison, so this also checks that it is present.
        assertTrue(texts, texts.indexOf(nombre) < texts.indexOf(descripcion) && texts.indexOf(descripcion) < texts.indexOf(beneficio));
    }

    @Test
    public void aColeccionFromHomeOrFromExplorarOpensItsBeneficiosUnderItsHeader() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        View home = ExplorarFragmentTest.page(main, HomeFragment.class);
        RecyclerView list = home.findViewById(R.id.list);
        // the colecciones come last on the home screen: scroll down to them
        AndroidHost.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AndroidHost.textsOf(home).contains("Sabores de la ciudad");
        });
        AndroidHost.click(home, "Sabores de la ciudad");
        Activity beneficios = host.next();
        showsColeccion(beneficios, "Sabores de la ciudad", "Los mejores lugares para comer y tomar algo.", "2x1 en café");
        // Going back to main leaves its tabs available for the Explorar path.
        host.back(beneficios);

        AndroidHost.click(ExplorarFragmentTest.explorar(main), "Colecciones");
        Activity colecciones = host.next();
        assertEquals(ExplorarActivity.class, colecciones.getClass());
        AndroidHost.waitForText(colecciones, "Para regalar");
        AndroidHost.click(colecciones, "Para regalar");
        // The colección's first beneficio here is different from the one in the home colección, so
        // each screen is checked against its own data.
        showsColeccion(host.next(), "Para regalar", "Ideas de regalo con descuento.", "15% en toda la tienda");
    }
}
