/*
 * Checks the settings screen opened from the gear of the Perfil tab once a socio has signed in:
 * sharing, the version label, the three web pages, and signing out. The page helper taps a row,
 * reads the URL the opened WebViewActivity's WebView last loaded through its Robolectric shadow,
 * and goes back, so rows can be checked one after another. Sign-in and the Perfil screen come from
 * AuthenticatorActivityTest's helpers. After sign-out, a second socio signs in on the same main
 * activity to show that no data from the first remains.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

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
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.perfil;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.signIn;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionFragmentTest {

    /** Taps the row and returns the page that the WebViewActivity it opens loads. */
    private static String page(AndroidHost host, Activity config, String row) {
        // Must be called with config on top; going back afterwards returns to it for the next row.
        AndroidHost.click(config, row);
        Activity web = host.next();
        // getLastLoadedUrl gives the URL passed to the WebView, so the test needs no network.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        host.back(web);
        return url;
    }

    @Test
    public void shareVersionPagesAndSigningOutFromTheGearOfThePerfilTab() throws Exception {
        AndroidHost host = AndroidHost.boot();
        Activity main = perfil(host);
        signIn(host, main, "981123456", "clave123");
        AndroidHost.waitForText(main, "María González");
        AndroidHost.tap(main.findViewById(R.id.config_button));
        Activity config = host.next();

        AndroidHost.click(config, "Compartir la aplicación");
        // The started intent is a chooser, and the real share intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the app's share message string followed directly by the store link
        // for this package, with no separator.
        assertEquals(config.getString(R.string.msg_share_intent)
                + "https://play.google.com/store/apps/details?id=py.com.personal.webvas.clubpersonal.app",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The version is read from the package manager, so the expected label follows the built
        // app instead of a fixed value.
        String version = config.getPackageManager().getPackageInfo(config.getPackageName(), 0).versionName;
        assertTrue(AndroidHost.texts(config).contains("Versión\n" + version + "\n"));

        assertEquals("file:///android_asset/html/help.html", page(host, config, "Ayuda"));
        assertEquals("https://www.telco.example/public/docs/terminos-club.html", page(host, config, "Términos y condiciones"));
        assertEquals("https://www.telco.example/public/docs/politica-club.html", page(host, config, "Política de privacidad"));

        AndroidHost.click(config, "Cerrar sesión");
        // Signing out finishes the settings screen, so the test waits for that before going back
        // to main.
        AndroidHost.waitFor(config::isFinishing);
        host.back(config);
        AndroidHost.waitForText(main, "Iniciar sesión");
        assertFalse(AndroidHost.texts(main).contains("María González"));
        // No account of type "py.com.personal" remains in the AccountManager after sign-out.
        assertEquals(0, AccountManager.get(main).getAccountsByType("py.com.personal").length);

        // another user signs in at once: the Perfil tab shows that user's own data
        signIn(host, main, "982654321", "secreto9");
        AndroidHost.waitForText(main, "Juan Benítez");
        // The new socio's own points value must be shown.
        assertTrue(AndroidHost.texts(main), AndroidHost.texts(main).contains("1000"));
        // The first socio's name must be gone.
        assertFalse(AndroidHost.texts(main).contains("María González"));
    }
}
