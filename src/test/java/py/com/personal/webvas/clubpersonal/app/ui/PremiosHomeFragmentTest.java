/*
 * Checks the Premios tab of the main screen while signed out and signed in. The test starts its
 * premios and packs calls against a stopped server, retries with only packs answered, then with
 * both answered, and checks that neither section is doubled. It then opens the "Ver más" screen
 * without sign-in, signs in from the Perfil tab, and expects a "Disponibles" section and tab
 * listing what the line can redeem.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AndroidHost;
import stubs.server.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Premios: the Premios tab and its "ver más" tabs, signed out and signed in. */
@RunWith(RobolectricTestRunner.class)
public class PremiosHomeFragmentTest {

    /**
     * Laid-out texts expected in order: each name followed on the next line by its points.
     */
    private static final String PREMIOS = "Auriculares inalámbricos\n3000 pts\nParlante portátil\n8000 pts\nReloj inteligente\n25000 pts\n";
    private static final String PACKS = "Pack 1 GB de datos\n500 pts\nPack 100 minutos\n800 pts\n";

    @Test
    public void premiosConSusPuntosSinSesionYConSesion() {
        AndroidHost host = AndroidHost.boot();
        Activity main = Pasos.abrirApp(host);
        // Stopped after home loaded, so only the Premios tab's calls get no answer.
        host.server.stop();
        Pasos.tab(main, Pasos.TAB_PREMIOS);
        AndroidHost.waitForText(main, "Ocurrió un error al consultar los premios disponibles");
        ClubServer.start().fail(".*tipo=tangible.*", 0); // packs come, premios get no answer
        AndroidHost.click(main, "Reintentar");
        AndroidHost.waitForText(main, "Packs\nVer más\n" + PACKS);
        // Lets pending calls finish before failures are cleared, so the next retry starts from a
        // settled screen.
        host.settle();
        ClubServer.start().fail(null, 0);
        AndroidHost.click(main, "Reintentar");
        AndroidHost.waitForText(main, PREMIOS);
        host.settle();
        assertTrue(AndroidHost.texts(main), AndroidHost.texts(main).contains("Premios\nVer más\n" + PREMIOS + "Packs\nVer más\n" + PACKS));
        // The second retry fetches premios again without adding a second copy of the packs already
        // shown.
        assertEquals(1, AndroidHost.shownTimes(main, "Pack 100 minutos"));
        // Signed out, there is no "Disponibles" section.
        assertFalse(AndroidHost.texts(main).contains("Disponibles"));

        Pasos.verMas(main, "Premios");
        Activity verMas = host.next();
        AndroidHost.waitForText(verMas, PREMIOS);
        AndroidHost.waitForText(verMas, PACKS);
        String texts = AndroidHost.texts(verMas);
        assertTrue(texts, texts.contains("PREMIOS\nPACKS\n"));
        // Signed out, the "Ver más" screen has no tab for the line's own premios.
        assertFalse(texts, texts.contains("DISPONIBLES PARA MÍ"));
        verMas.finish();
        host.back(verMas);

        Pasos.ingresarDesdePerfil(host, main, "981123456", "clave123");
        Pasos.tab(main, Pasos.TAB_PREMIOS);
        // Signed in, the tab gains a "Disponibles" section listing the packs and a saldo worth
        // 1200 pts.
        AndroidHost.waitForText(main, "Disponibles\nVer más\n" + PACKS + "Saldo de 10.000 Gs.\n1200 pts\n");

        Pasos.verMas(main, "Disponibles");
        verMas = host.next();
        AndroidHost.waitForText(verMas, PACKS + "Saldo de 10.000 Gs.\n1200 pts\n" + PREMIOS);
        // The "Disponibles para mí" tab comes first, before premios and packs.
        assertTrue(AndroidHost.texts(verMas).contains("DISPONIBLES PARA MÍ\nPREMIOS\nPACKS\n"));
    }
}
