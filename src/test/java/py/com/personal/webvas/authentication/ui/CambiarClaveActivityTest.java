/*
 * Robolectric tests that drive the forgotten-password flow through the UI. The Perfil tab's
 * sign-in screen leads through "¿Olvidaste tu contraseña?" and its confirmation dialog to the
 * change screen. There the line, the SMS PIN and the new password are entered in that order.
 * Helpers from AuthenticatorActivityTest and SignUpActivityTest open the Perfil tab, submit fields
 * with the Done key, read the PIN from the stub server's log and check dialogs. One test checks
 * that after a change only the new password signs in. The other checks that each bad input shows
 * its own message and that no account is added.
 */
package py.com.personal.webvas.authentication.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import py.com.personal.webvas.authentication.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.assertDialog;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.ingresar;
import static py.com.personal.webvas.authentication.ui.AuthenticatorActivityTest.perfil;
import static py.com.personal.webvas.authentication.ui.SignUpActivityTest.listo;
import static py.com.personal.webvas.authentication.ui.SignUpActivityTest.pin;

@RunWith(RobolectricTestRunner.class)
public class CambiarClaveActivityTest {

    /**
     * Dialogs have their own window, so the button is searched in the shown dialog's decor view
     * rather than in an activity.
     */
    private static void inDialog(String button) {
        AndroidHost.click(AndroidHost.dialog().getWindow().getDecorView(), button);
    }

    /** From the sign-in screen of the Perfil tab to the line step of the password change. */
    private static Activity cambiarClave(AndroidHost host, Activity main) {
        AndroidHost.click(main, "Iniciar sesión");
        Activity login = host.next();
        AndroidHost.click(login, "¿Olvidaste tu contraseña?");
        // The link opens a confirmation dialog, and the change activity is only started after
        // "Sí".
        inDialog("Sí");
        return host.next();
    }

    /** Types the line, accepts the SMS and types the PIN: the new password step follows. */
    private static void lineaYPin(AndroidHost host, Activity cambiar, String linea, String pin) {
        listo(cambiar, R.id.username, linea);
        // The SMS confirmation quotes the line with the +595 prefix. Waiting for it makes sure the
        // dialog is up before "Ok" is clicked.
        AndroidHost.waitFor(() -> AndroidHost.dialogTexts().contains("Enviar SMS al nro +595" + linea + "?"));
        inDialog("Ok");
        // A null pin reads the real PIN the server logged. Any other value, including "", is typed
        // as it is.
        listo(cambiar, R.id.pin, pin == null ? pin(host, linea) : pin);
    }

    private static void nuevaClave(Activity cambiar, String clave, String confirmacion) {
        ((TextView) cambiar.findViewById(R.id.password)).setText(clave);
        ((TextView) cambiar.findViewById(R.id.password_confirmation)).setText(confirmacion);
        AndroidHost.click(cambiar, "Cambiar contraseña");
    }

    @Test
    public void aForgottenPasswordIsChangedWithThePinOfTheSmsAndOnlyTheNewOneSignsIn() {
        AndroidHost host = AndroidHost.boot();
        Activity main = perfil(host);
        Activity cambiar = cambiarClave(host, main);
        lineaYPin(host, cambiar, "982654321", null);
        nuevaClave(cambiar, "otra456", "otra456");
        AndroidHost.waitFor(() -> AndroidHost.dialogTexts().contains("Contraseña actualizada exitosamente"));
        // This button closes the change screen. Two backs then leave it and the login screen under
        // it, landing on main.
        inDialog("Iniciar sesión");
        AndroidHost.waitFor(cambiar::isFinishing);
        host.back(host.back(cambiar));
        AndroidHost.waitForText(main, "Juan Benítez");
        // Pending loads finish here, so the signed-in profile is complete before the config screen
        // is opened.
        host.settle();

        // signed out, the old password no longer signs in, the new one does
        AndroidHost.tap(main.findViewById(py.com.personal.webvas.clubpersonal.app.R.id.config_button));
        Activity config = host.next();
        AndroidHost.click(config, "Cerrar sesión");
        AndroidHost.waitFor(config::isFinishing);
        host.back(config);
        AndroidHost.waitForText(main, "Iniciar sesión");
        AndroidHost.click(main, "Iniciar sesión");
        Activity login = host.next();
        ingresar(login, "982654321", "secreto9");
        // The old password is refused on the same login screen that then accepts the new one.
        assertDialog("No se pudo iniciar sesión : Verificá tu número de línea y tu contraseña");
        ingresar(login, "982654321", "otra456");
        AndroidHost.waitFor(login::isFinishing);
        host.back(login);
        AndroidHost.waitForText(main, "Juan Benítez");
    }

    @Test
    public void anEmptyLineAnEmptyPinDifferentPasswordsAndAWrongPinShowTheirMessages() {
        AndroidHost host = AndroidHost.boot();
        Activity cambiar = cambiarClave(host, perfil(host));
        // An empty line is refused with the same message as an empty PIN.
        listo(cambiar, R.id.username, "");
        assertDialog("Ingresá el PIN que recibiste por SMS");
        lineaYPin(host, cambiar, "982654321", "");
        assertDialog("Ingresá el PIN que recibiste por SMS");
        // A wrong PIN is the real one plus one, wrapped at 10000 and padded to four digits. For
        // example "0042" becomes "0043" and "9999" becomes "0000", so it always differs.
        String otro = String.format("%04d", (Integer.parseInt(pin(host, "982654321")) + 1) % 10000);
        listo(cambiar, R.id.pin, otro);
        // Differing passwords get their own message. Only the next, matching pair reaches the
        // server, which answers the wrong PIN with the generic failure.
        nuevaClave(cambiar, "otra456", "otra457");
        assertDialog("Las contraseñas no coinciden");
        nuevaClave(cambiar, "otra456", "otra456");
        assertDialog("No se pudo cambiar la contraseña : Vuelva a intentarlo más tarde");
        // After every failure, no account of type py.com.personal has been added.
        assertEquals(0, AccountManager.get(cambiar).getAccountsByType("py.com.personal").length);
    }
}
