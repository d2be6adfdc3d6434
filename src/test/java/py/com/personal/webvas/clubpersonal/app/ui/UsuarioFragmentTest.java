/*
 * Drives the Perfil tab through sign-in with two users from the server's data, and through a retry
 * after the user request fails, checking the texts that the profile list shows. perfilDe reads the
 * shown texts twice, before and after scrolling, because rows below the first screen have no views
 * until they are scrolled in.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AndroidHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.perfil;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.signIn;

@RunWith(RobolectricTestRunner.class)
public class UsuarioFragmentTest {

    /** Signs in from the Perfil tab and returns its texts, the whole list scrolled through as a user does. */
    private static String perfilDe(String linea, String clave, String nombre) {
        AndroidHost host = AndroidHost.boot();
        Activity main = perfil(host);
        signIn(host, main, linea, clave);
        AndroidHost.waitForText(main, nombre);
        String texts = AndroidHost.texts(main);
        // The name's text view lies inside the profile list, so walking up its parents reaches the
        // RecyclerView to scroll.
        View list = AndroidHost.viewWithText(main.getWindow().getDecorView(), nombre);
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // 3000 pixels goes past the last summary; idle runs the layout that the scroll queued
        // before the texts are read again.
        list.scrollBy(0, 3000);
        AndroidHost.idle();
        return texts + AndroidHost.texts(main);
    }

    @Test
    public void thePerfilTabShowsTheUserPointsAndTheThreeHistorialSummaries() {
        String texts = perfilDe("981123456", "clave123", "María González");
        // Texts come one to a line in view order, so this also checks that the name, member
        // number, points and their label sit in adjacent views.
        assertTrue(texts, texts.contains("María González\nNro de socio: 100001\n5000\npuntos disponibles\n"));
        assertTrue(texts, texts.contains("Historial de puntos\nVer más\n981123456 por Canje de premio: Pack 1 GB de datos\n-500 puntos\n"));
        assertTrue(texts, texts.contains("Beneficios canjeados\nVer más\nPunto Digital\n10% en accesorios\n"));
        assertTrue(texts, texts.contains("Premios canjeados\nVer más\nPack 1 GB de datos por 500 puntos.\nACREDITADO\n"));
    }

    @Test
    public void reintentarAsksTheServerAgainForTheUserDataItRefused() {
        AndroidHost host = AndroidHost.boot();
        Activity main = perfil(host);
        // Set before sign-in, so the first user request after logging in is already refused.
        host.server.fail(".*/usuario", 404);
        signIn(host, main, "981123456", "clave123");
        AndroidHost.waitForText(main, "Reintentar");
        // Lifted before the tap, so the retry has to succeed for the name to show.
        host.server.fail(null, 0);
        AndroidHost.click(main, "Reintentar");
        AndroidHost.waitForText(main, "María González");
    }

    @Test
    public void aCorporateUserSeesNoMemberNumberAndOnlyTheSummariesThatHaveEntries() {
        String texts = perfilDe("982654321", "secreto9", "Juan Benítez");
        assertTrue(texts, texts.contains("Juan Benítez\n1000\npuntos disponibles\n"));
        assertTrue(texts, texts.contains("Historial de puntos\nVer más\n982654321 por Bono de bienvenida\n"));
        assertFalse(texts, texts.contains("Nro de socio"));
        assertFalse(texts, texts.contains("Beneficios canjeados"));
        assertFalse(texts, texts.contains("Premios canjeados"));
    }
}
