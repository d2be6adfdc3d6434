/*
 * Robolectric tests of sign-up, plus helpers that other test classes import. pin reads the SMS PIN
 * from the stub server's log, and listo types into a field and submits it as the Done key would.
 * pinStep walks from the Perfil tab through the login screen to sign-up with the line already
 * entered. After that the PIN is entered, then email and both passwords through datos, in that
 * order. One test checks that a new line ends signed in with its account added. The other walks
 * through the messages for an existing line, a bad email, differing passwords and a wrong PIN.
 */
package py.com.personal.webvas.authentication.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import py.com.personal.webvas.authentication.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.assertDialog;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.perfil;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /** The PIN of the last SMS the server sent to the line (its log stands in for the SMS gateway). */
    static String pin(AndroidHost host, String linea) {
        // Settling first lets the SMS request reach the server and be logged before the log is
        // read.
        host.settle();
        String pin = null;
        // Later matches overwrite earlier ones, so a resent SMS wins. If the line was never sent
        // an SMS, the result is null.
        for (String line : host.server.log()) {
            if (line.startsWith("SMS to " + linea + ": ")) {
                // Captures the four digits just before the trailing non-digits. For example "SMS
                // to 983000111: Tu PIN es 4821." gives "4821". A line with no four-digit run would
                // be returned whole.
                pin = line.replaceAll(".*?(\\d{4})\\D*$", "$1");
            }
        }
        return pin;
    }

    /** Types the text in the field and taps the keyboard's Done key. */
    static void listo(Activity activity, int field, String text) {
        TextView view = activity.findViewById(field);
        view.setText(text);
        // Fires the field's editor-action handling as the keyboard's Done key does. idle() then
        // runs the work it posts.
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AndroidHost.idle();
    }

    /**
     * Only sets the three fields, without Done; the Registrarme button submits them together.
     */
    static void datos(Activity signUp, String email, String clave, String confirmacion) {
        ((TextView) signUp.findViewById(R.id.email)).setText(email);
        ((TextView) signUp.findViewById(R.id.password)).setText(clave);
        ((TextView) signUp.findViewById(R.id.password_confirmation)).setText(confirmacion);
        AndroidHost.click(signUp, "Registrarme");
    }

    /** From the sign-in screen to the PIN step of a new line. */
    static Activity pinStep(AndroidHost host, String linea) {
        Activity main = perfil(host);
        AndroidHost.click(main, "Iniciar sesión");
        Activity login = host.next();
        AndroidHost.click(login, "Registrarme");
        Activity signUp = host.next();
        listo(signUp, R.id.username, linea);
        return signUp;
    }

    @Test
    public void aNewLineSignsUpWithThePinOfTheSmsAndIsSignedIn() {
        AndroidHost host = AndroidHost.boot();
        // 983000111 is not yet registered on the stub server, unlike 981123456 in the other test.
        Activity signUp = pinStep(host, "983000111");
        listo(signUp, R.id.pin, pin(host, "983000111"));
        datos(signUp, "nuevo@correo.example", "nueva123", "nueva123");

        AndroidHost.waitFor(signUp::isFinishing);
        // The sign-up screen finishes on success. Backing out of it and then the login screen
        // returns to main.
        Activity login = host.back(signUp);
        Activity main = host.back(login);
        AndroidHost.waitForText(main, "Nro de socio: 100004");
        assertTrue(AndroidHost.texts(main).contains("puntos disponibles"));
        // The new account is named after the line.
        assertEquals("983000111", AccountManager.get(main).getAccountsByType("py.com.personal")[0].name);
    }

    @Test
    public void anExistingLineAWrongPinABadEmailAndDifferentPasswordsShowTheirMessages() {
        AndroidHost host = AndroidHost.boot();
        Activity signUp = pinStep(host, "981123456");
        // A registered line is refused right after the line step, before any PIN.
        assertDialog("Ya existe un usuario con ese número de línea");

        listo(signUp, R.id.username, "983000111");
        // Same derivation as the wrong PIN in CambiarClaveActivityTest: the real PIN plus one,
        // modulo 10000, padded to four digits.
        String otro = String.format("%04d", (Integer.parseInt(pin(host, "983000111")) + 1) % 10000);
        listo(signUp, R.id.pin, otro);
        datos(signUp, "nuevo.correo.example", "nueva123", "nueva123");
        assertDialog("El correo electrónico no es válido");
        datos(signUp, "nuevo@correo.example", "nueva123", "nueva124");
        assertDialog("Las contraseñas no coinciden");
        datos(signUp, "nuevo@correo.example", "nueva123", "nueva123");
        // The email and password checks pass here, so this message comes from the server refusing
        // the wrong PIN.
        assertDialog("No se pudo crear el usuario : El PIN ingresado no es válido.");
        assertEquals(0, AccountManager.get(signUp).getAccountsByType("py.com.personal").length);
    }
}
