/*
 * Checks the historial screens of a signed-in socio opened from the profile's "Ver más" links:
 * puntos, beneficios canjeados and premios canjeados, plus the cupones dialog reached from the
 * premios menu. A second socio with no canjes sees the empty premios historial, reached from the
 * Premios tab. abrir opens a section's screen and waits for a text, and cerrar finishes it and
 * returns to main. perfilList finds the profile's RecyclerView so that later sections can be
 * scrolled into view.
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

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Historial: the signed-in socio's puntos, beneficios and premios, and the cupones dialog. */
@RunWith(RobolectricTestRunner.class)
public class HistorialActivityTest {

    @Test
    public void historialesDelSocioYSusCupones() {
        AndroidHost host = AndroidHost.boot();
        Activity main = Pasos.abrirApp(host);
        Pasos.ingresarDesdePerfil(host, main, "981123456", "clave123");
        AndroidHost.waitForText(main, "Beneficios canjeados");

        // Each historial is closed before the next is opened, so host.next() in abrir returns the
        // newly started screen.
        cerrar(host, abrir(host, main, "Historial de puntos", "981123456 por Bono de bienvenida\n1500 puntos\n"));
        cerrar(host, abrir(host, main, "Beneficios canjeados", "Café Lapacho\n2x1 en café\nCafé Lapacho - Recoleta\nAv. España 1500\n"));

        // the premios section is further down the profile
        RecyclerView perfil = perfilList(main);
        // The premios section lies further down the profile's list, so that list is scrolled to
        // its last position before its link is tapped.
        perfil.scrollToPosition(perfil.getAdapter().getItemCount() - 1);
        AndroidHost.waitForText(main, "Premios canjeados");
        Activity premios = abrir(host, main, "Premios canjeados", "Pack 1 GB de datos por 500 puntos.\nACREDITADO\n");
        // An ACREDITADO premio shows no pickup line.
        assertFalse(AndroidHost.texts(premios).contains("Retiralo en"));

        // The cupones dialog is opened from the menu item with the ver_cupones id.
        shadowOf(premios).clickMenuItem(R.id.ver_cupones);
        Pasos.esperarDialogo("Sorteo de fin de año: tenés 4 cupones");
    }

    @Test
    public void socioSinCanjesNoTienePremiosEnSuHistorial() {
        AndroidHost host = AndroidHost.boot();
        Activity main = Pasos.abrirApp(host);
        Pasos.ingresarDesdePerfil(host, main, "982654321", "secreto9");
        AndroidHost.waitForText(main, "Juan Benítez");
        // This socio is reached through the Premios tab's "Ver más" instead of the profile. The
        // historial comes from that list's menu item.
        Pasos.tab(main, Pasos.TAB_PREMIOS);
        AndroidHost.waitForText(main, "Disponibles");
        Pasos.verMas(main, "Premios");
        Activity premios = host.next();
        AndroidHost.waitForText(premios, "Reloj inteligente");
        shadowOf(premios).clickMenuItem(R.id.ver_historial);
        AndroidHost.waitForText(host.next(), "Aún no tenés premios canjeados");
    }

    /** Taps "Ver más" of a profile section and waits for its historial screen to show the text. */
    private static Activity abrir(AndroidHost host, Activity main, String seccion, String texto) {
        Pasos.verMas(main, seccion);
        Activity historial = host.next();
        AndroidHost.waitForText(historial, texto);
        return historial;
    }

    private static void cerrar(AndroidHost host, Activity historial) {
        // Finishing before going back leaves main on top for the next "Ver más".
        historial.finish();
        host.back(historial);
    }

    private static RecyclerView perfilList(Activity main) {
        // Starts from the view showing the section title and walks up its parents. The loop
        // assumes that text sits inside the profile's RecyclerView.
        View view = AndroidHost.viewWithText(main.getWindow().getDecorView(), "Historial de puntos");
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }
}
