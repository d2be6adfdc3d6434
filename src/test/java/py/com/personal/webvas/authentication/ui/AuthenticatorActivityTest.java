/*
 * Robolectric tests of signing in to the club through the authenticator's sign-in screen, driven
 * through the app UI against a stub host and server. The public static helpers open the Perfil
 * tab, fill the sign-in form and run a full sign-in; PersonalAuthenticatorTest reuses them, so
 * changing their steps changes both classes. The tests check what the screens show, the accounts
 * stored in the AccountManager and the stub server's request log.
 */
package py.com.personal.webvas.authentication.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import py.com.personal.webvas.authentication.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorActivityTest {

    /** Starts the app from the launcher and opens the Perfil tab of the main screen. */
    public static Activity perfil(AndroidHost host) {
        host.launch();
        Activity main = host.next();
        // The tab strip's first child holds the tab views; index 3 is the fourth tab, the Perfil
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(py.com.personal.webvas.clubpersonal.app.R.id.tabs)).getChildAt(0);
        AndroidHost.tap(tabs.getChildAt(3));
        return main;
    }

    /** Types the line and the password in the sign-in screen and taps "Ingresar". */
    public static void ingresar(Activity login, String linea, String clave) {
        ((TextView) login.findViewById(R.id.username)).setText(linea);
        ((TextView) login.findViewById(R.id.password)).setText(clave);
        AndroidHost.click(login, "Ingresar");
    }

    /** Signs in from the Perfil tab's login button, as a user does, and waits for the screen to load. */
    public static void signIn(AndroidHost host, Activity main, String linea, String clave) {
        AndroidHost.click(main, "Iniciar sesión");
        // The activity the tap started, which is the sign-in screen.
        Activity login = host.next();
        ingresar(login, linea, clave);
        // Finishing marks a completed sign-in; going back to the main screen and settling lets its
        // pending work run before callers assert.
        AndroidHost.waitFor(login::isFinishing);
        host.back(login);
        host.settle();
    }

    /** Waits for the dialog with the message, then closes it with "Aceptar". */
    static void assertDialog(String message) {
        AndroidHost.waitFor(() -> AndroidHost.dialogTexts().contains(message));
        AndroidHost.click(AndroidHost.dialog().getWindow().getDecorView(), "Aceptar");
    }

    @Test
    public void signInFromThePerfilTabAddsTheAccountAndShowsTheUser() {
        AndroidHost host = AndroidHost.boot();
        Activity main = perfil(host);
        signIn(host, main, "981123456", "clave123");
        AndroidHost.waitForText(main, "María González");
        assertTrue(AndroidHost.texts(main).contains("5000"));

        AccountManager accounts = AccountManager.get(main);
        Account[] cuentas = accounts.getAccountsByType("py.com.personal");
        // Exactly one account, named after the line, with the typed password stored and an access
        // token already cached.
        assertEquals(1, cuentas.length);
        assertEquals("981123456", cuentas[0].name);
        assertEquals("clave123", accounts.getPassword(cuentas[0]));
        assertNotNull(accounts.peekAuthToken(cuentas[0], "Acceso completo club"));
    }

    @Test
    public void eachWrongEntryShowsItsMessageAndAddsNoAccount() {
        AndroidHost host = AndroidHost.boot();
        Activity main = perfil(host);
        AndroidHost.click(main, "Iniciar sesión");
        Activity login = host.next();

        // Every entry is tried in the same sign-in screen, and assertDialog closes each dialog
        // before the next entry; the order runs from an empty line and an empty password to a
        // malformed line, an unregistered line and a wrong password.
        ingresar(login, "", "clave123");
        assertDialog("Ingresá tu número de línea");
        ingresar(login, "981123456", "");
        assertDialog("Ingresá tu contraseña");
        ingresar(login, "0981123", "clave123");
        assertDialog("El número de línea no es válido");
        ingresar(login, "975000000", "clave123");
        assertDialog("El usuario no está registrado en el club");
        ingresar(login, "981123456", "otra");
        assertDialog("No se pudo iniciar sesión : Verificá tu número de línea y tu contraseña");

        // None of the rejected entries left an account behind.
        assertEquals(0, AccountManager.get(main).getAccountsByType("py.com.personal").length);
    }

    @Test
    public void aMiMundoUserJoinsTheClubWhenSigningIn() {
        AndroidHost host = AndroidHost.boot();
        Activity main = perfil(host);
        signIn(host, main, "971555111", "mimundo1");
        AndroidHost.waitForText(main, "Carlos Duarte");
        // Signing in with a line not yet in the club posts to the club users endpoint; the whole
        // log is the failure message, to show what was sent instead.
        assertTrue(host.server.log().toString(), host.server.log().contains("POST /club/v2/usuarios -> 200 codigo 200"));
    }
}
