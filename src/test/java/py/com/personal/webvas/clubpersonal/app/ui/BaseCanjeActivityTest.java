/*
 * Tests of premio canjes, run through the Pasos helpers and AndroidHost against the stub server. A
 * signed-out canje first has the user sign in, then goes on by itself. A tangible premio needs a
 * zona and a centro de atención picked on two spinners in a dialog. These spinners fill in
 * asynchronously, so elegir and posicion poll for their items before selecting. confirmarSinLocal
 * checks the zona dialog's toast when Canjear is tapped with nothing chosen. Success dialogs, the
 * historial, tracking hits, the remaining points and the server's refusal are each checked.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import py.com.personal.webvas.analytics.GoogleAnalyticsTracker;
import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Canje of a premio: from the Premios tab and its "ver más" tabs, through the canje dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BaseCanjeActivityTest {

    @Test
    public void premioIntangibleSeCanjeaConLosPuntosDelSocio() {
        AndroidHost host = AndroidHost.boot();
        // Sign-in happens inside the canje; afterwards the success dialog appears without another
        // tap.
        Activity main = canjearSinSesion(host, "Pack 100 minutos");
        Pasos.esperarDialogo("¡Canje exitoso!");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().contains("Tu canje se realizó con éxito."));
        Pasos.enDialogo("Cerrar");
        // the canje is tracked by the premio's tipo
        Tracker tracker = ((CPApplication) main.getApplication()).getTracker(GoogleAnalyticsTracker.TrackerName.APP_TRACKER);
        // The tracking hit's action is the premio's tipo and its label is the premio's name.
        assertTrue(tracker.getHits().stream().anyMatch(hit -> "Personal - Intangible".equals(hit.get("&ea"))
                && "Pack 100 minutos".equals(hit.get("&el"))));

        // 5000 points less the 800 of the pack
        Pasos.tab(main, Pasos.TAB_PERFIL);
        // texts joins separate views with newlines, so the number and its label appear on two
        // lines.
        AndroidHost.waitForText(main, "4200\npuntos disponibles");
    }

    @Test
    public void premioTangiblePideZonaYCentroDeAtencion() {
        AndroidHost host = AndroidHost.boot();
        Activity main = Pasos.abrirApp(host);
        Pasos.ingresarDesdePerfil(host, main, "981123456", "clave123");
        Pasos.tab(main, Pasos.TAB_PREMIOS);
        AndroidHost.waitForText(main, "Disponibles");
        // "ver más" of the Premios section opens the full list in its own activity.
        Pasos.verMas(main, "Premios");
        Activity premios = host.next();
        AndroidHost.waitForText(premios, "Auriculares inalámbricos");

        // Runs before any canje, so the first zona dialog is checked with no zonas loaded yet.
        confirmarSinLocal(premios, "Auriculares inalámbricos");

        AndroidHost.click(premios, "Auriculares inalámbricos");
        Pasos.enDialogo("Canjear");
        elegir("Asunción", "CAP Villa Morra - Av. Mcal. López 3100");
        Pasos.enDialogo("Canjear");
        Pasos.esperarDialogo("¡Canje exitoso!");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().contains("Retirá tu premio en CAP Villa Morra - Av. Mcal. López 3100."));
        Pasos.enDialogo("Ver historial");
        Activity historial = host.next();
        // The historial entry shows the cost and the pending-pickup status of the canje just made.
        AndroidHost.waitForText(historial, "Auriculares inalámbricos por 3000 puntos.\nPENDIENTE DE RETIRO\n");
        assertTrue(AndroidHost.texts(historial).contains("Retiralo en CAP Villa Morra - Av. Mcal. López 3100"));
        // The historial is finished, and back returns to the premios list for the next canje.
        historial.finish();
        host.back(historial);
        // the next premio's zona dialog starts with no local chosen
        confirmarSinLocal(premios, "Reloj inteligente");

        // 2000 points left: the server refuses a 25000-point premio with its own message
        AndroidHost.click(premios, "Reloj inteligente");
        Pasos.enDialogo("Canjear");
        elegir("Interior", "CAP Encarnación - Mcal. Estigarribia 900");
        Pasos.enDialogo("Canjear");
        // 2000 is 5000 less the 3000 of the auriculares, and the screen shows the server's own
        // numbers.
        AndroidHost.waitForText(premios, "No tenés puntos suficientes para canjear este premio: necesitás 25000 y tenés 2000.");
        assertTrue(AndroidHost.texts(premios).contains("Reintentar"));
    }

    @Test
    public void premioTangibleSinSesionPideZonaAlIngresar() {
        AndroidHost host = AndroidHost.boot();
        canjearSinSesion(host, "Auriculares inalámbricos");
        // signed in, the zona dialog comes before the canje
        Pasos.esperarDialogo("Elegí dónde retirar el premio");
        elegir("Asunción", "CAP Villa Morra - Av. Mcal. López 3100");
        Pasos.enDialogo("Canjear");
        Pasos.esperarDialogo("¡Canje exitoso!");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().contains("Retirá tu premio en CAP Villa Morra - Av. Mcal. López 3100."));
    }

    /** Signed out, confirms the canje of a premio of the Premios tab and signs in as the canje asks. */
    private static Activity canjearSinSesion(AndroidHost host, String nombre) {
        Activity main = Pasos.abrirApp(host);
        Pasos.tab(main, Pasos.TAB_PREMIOS);
        AndroidHost.waitForText(main, nombre);
        AndroidHost.click(main, nombre);
        Pasos.enDialogo("Canjear");
        // Signs in on the login screen that the canje opened.
        Pasos.ingresar(host, "981123456", "clave123");
        return main;
    }

    /** A quick "Canjear" on the zona dialog, before its zonas have arrived, sends nothing. */
    private static void confirmarSinLocal(Activity premios, String nombre) {
        // Clearing the toasts makes the one read at the end come from this tap.
        ShadowToast.reset();
        AndroidHost.click(premios, nombre);
        Pasos.esperarDialogo("Canjear premio");
        Dialog premio = AndroidHost.dialog();
        ((AlertDialog) premio).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (ShadowDialog.getLatestDialog() == premio) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Button confirmar = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // The zona dialog's button is enabled even with nothing chosen; tapping it only shows the
        // toast.
        assertTrue(confirmar.isEnabled());
        AndroidHost.tap(confirmar);
        assertEquals("Seleccione un local para retirar su premio", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the zona, waits for its centros de atención and picks one, as on the spinners. */
    private static void elegir(String zona, String cap) {
        // dialog() is the latest one shown, here the zona dialog.
        Spinner zonas = AndroidHost.dialog().findViewById(R.id.zona_spinner);
        AndroidHost.waitFor(() -> posicion(zonas, zona) >= 0);
        // The centros spinner fills only after a zona is picked, so the zona must be selected
        // before waiting on it.
        zonas.setSelection(posicion(zonas, zona));
        Spinner caps = AndroidHost.dialog().findViewById(R.id.cap_spinner);
        AndroidHost.waitFor(() -> posicion(caps, cap) >= 0);
        caps.setSelection(posicion(caps, cap));
        // Waits until the dialog shows the chosen centro, so a following "Canjear" confirms it.
        Pasos.esperarDialogo(cap);
    }

    private static int posicion(Spinner spinner, String texto) {
        // A spinner without an adapter counts as having no items, so the callers' waits keep
        // polling. Items are matched by their toString, and -1 means not found.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (texto.equals(spinner.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }
}
