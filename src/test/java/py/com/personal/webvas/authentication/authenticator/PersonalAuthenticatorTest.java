/*
 * Robolectric tests of what happens when the server stops accepting a signed-in user's session
 * during a premio redemption. Both tests sign in through the UI helpers of
 * AuthenticatorActivityTest, make the stub server forget its sessions, then redeem a pack and
 * check the stub server's request log, the AccountManager and any started activity. The first
 * expects a new token obtained with the stored password and no screen shown. The second changes
 * the password from outside the app and expects the sign-in screen before the redemption
 * completes.
 */
package py.com.personal.webvas.authentication.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import py.com.personal.webvas.authentication.ui.AuthenticatorActivity;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.ingresar;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.perfil;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.signIn;

@RunWith(RobolectricTestRunner.class)
public class PersonalAuthenticatorTest {

    /**
     * Auth token type the tests read cached tokens under in the AccountManager.
     */
    private static final String TOKEN_TYPE = "Acceso completo club";

    /** Signs María in from the Perfil tab, then the server forgets every session it gave. */
    private static Activity signedInAndForgotten(AndroidHost host) {
        Activity main = perfil(host);
        signIn(host, main, "981123456", "clave123");
        AndroidHost.waitForText(main, "María González");
        host.server.reset();
        return main;
    }

    /** Opens the Premios tab and redeems "Pack 100 minutos" (800 points). */
    private static void canjearPack(Activity main) {
        // The tab strip's first child holds the tab views; index 2 is the third tab, the Premios
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(py.com.personal.webvas.clubpersonal.app.R.id.tabs)).getChildAt(0);
        AndroidHost.tap(tabs.getChildAt(2));
        AndroidHost.click(main, "Pack 100 minutos");
        // The confirmation dialog's buttons are searched in its window's decor view, not in the
        // activity.
        AndroidHost.click(AndroidHost.dialog().getWindow().getDecorView(), "Canjear");
    }

    @Test
    public void aCallTheServerNoLongerAcceptsSignsInAgainWithTheStoredPasswordAndIsDone() {
        AndroidHost host = AndroidHost.boot();
        Activity main = signedInAndForgotten(host);
        AccountManager accounts = AccountManager.get(main);
        // Index 0 is the account the sign-in above added.
        Account cuenta = accounts.getAccountsByType("py.com.personal")[0];
        // Read before redeeming so it can be compared afterwards; peekAuthToken only returns the
        // cached token and does not ask the authenticator for one.
        String viejo = accounts.peekAuthToken(cuenta, TOKEN_TYPE);

        canjearPack(main);
        AndroidHost.waitFor(() -> AndroidHost.dialogTexts().contains("¡Canje exitoso!"));
        // The first redemption is answered with HTTP 200 but codigo 401, the token endpoint is
        // then called once, and the same redemption is sent again and succeeds; any other order or
        // count of POSTs fails the test.
        assertEquals(List.of("POST /club/v2/usuario/premios -> 200 codigo 401", "POST /oauth2/token -> 200",
                "POST /club/v2/usuario/premios -> 200 codigo 200"), posts(host));
        // No activity was started, so the user never saw the sign-in screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The cached token is now a different one from before the redemption.
        assertNotEquals(viejo, accounts.peekAuthToken(cuenta, TOKEN_TYPE));
    }

    @Test
    public void whenTheStoredPasswordIsNoLongerAcceptedTheSignInScreenAsksForItAndTheCallIsDone() throws Exception {
        AndroidHost host = AndroidHost.boot();
        Activity main = signedInAndForgotten(host);
        // the password is changed from another device
        String pinId = send(host, "POST", "/mimundo/rest/v1/pines",
                "{\"numeroLinea\":\"981123456\",\"mensaje\":\"PIN %s\",\"canalEnvio\":\"SMS\"}").getHeaderField("Location").replaceAll(".*/", "");
        // The pin id is whatever follows the last slash of the Location header, so a header ending
        // in /pines/7 gives 7. The pin is the last four characters of the first line the stub
        // logged for an SMS, parsed to a number so the JSON carries it unquoted.
        String sms = host.server.log().stream().filter(line -> line.startsWith("SMS to ")).findFirst().get();
        // Changing the password from outside the app leaves the password stored in the account out
        // of date.
        send(host, "PUT", "/mimundo/rest/v1/usuarios/981123456/clave",
                "{\"respuesta\":" + Integer.parseInt(sms.substring(sms.length() - 4)) + ",\"pinId\":" + pinId + ",\"clave\":\"nueva77\"}");

        canjearPack(main);
        // Redeeming now starts the sign-in screen instead of finishing, with the line already
        // typed in.
        Activity login = host.next();
        assertEquals(AuthenticatorActivity.class, login.getClass());
        assertEquals("981123456", ((TextView) login.findViewById(py.com.personal.webvas.authentication.R.id.username)).getText().toString());
        ingresar(login, "981123456", "nueva77");
        // Once the sign-in screen finishes and the user goes back, the pending redemption
        // completes without being started again.
        AndroidHost.waitFor(login::isFinishing);
        host.back(login);
        AndroidHost.waitFor(() -> AndroidHost.dialogTexts().contains("¡Canje exitoso!"));
        AccountManager accounts = AccountManager.get(main);
        // The newly typed password replaced the stored one.
        assertEquals("nueva77", accounts.getPassword(accounts.getAccountsByType("py.com.personal")[0]));
    }

    private static List<String> posts(AndroidHost host) {
        // Keeps only the POST lines of the stub server's log, in the order they were logged.
        return host.server.log().stream().filter(line -> line.startsWith("POST")).collect(Collectors.toList());
    }

    /**
     * Sends a JSON body straight to the stub server, outside the app, and fails the test on any
     * status of 300 or more.
     */
    private static HttpURLConnection send(AndroidHost host, String method, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The body stream is closed before the response code is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(connection.getResponseCode() < 300);
        return connection;
    }
}
