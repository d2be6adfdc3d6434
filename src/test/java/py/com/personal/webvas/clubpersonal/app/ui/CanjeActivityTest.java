package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Canje of a beneficio: from the canje button's map and from the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class CanjeActivityTest {

    @Test
    public void canjeDesdeElMapaDaElCuponDelServidor() {
        AndroidHost host = AndroidHost.boot();
        Activity main = Pasos.abrirApp(host);
        // opened again within 20 s, the screen's beneficios come from the cache, before or after its map
        host.back(finish(abrirMapa(host, main)));
        Activity canje = abrirMapa(host, main);
        ViewGroup mapa = (ViewGroup) ((ViewGroup) canje.findViewById(R.id.mapLayout)).getChildAt(0);
        ViewPager pager = canje.findViewById(R.id.pager);

        // one marker for each nearby beneficio of the pager; tapping one pages to its beneficio
        assertEquals(pager.getAdapter().getCount(), mapa.getChildCount());
        // the device moves: the next fix asks for the first page again, which lists no beneficio twice
        int beneficios = pager.getAdapter().getCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.setLocation(AndroidHost.LATITUDE + 0.001, AndroidHost.LONGITUDE);
        host.settle();
        assertEquals(beneficios, pager.getAdapter().getCount());
        assertEquals(beneficios, mapa.getChildCount());
        AndroidHost.tap(mapa.getChildAt(3));
        assertEquals(3, pager.getCurrentItem());
        AndroidHost.waitForText(canje, "Postre gratis");

        AndroidHost.click(canje, "Canjear");
        Pasos.enDialogo("Canjear");
        host.back(canje);
        Pasos.ingresar(host, "981123456", "clave123");
        Pasos.esperarDialogo("Código de canje: 1001");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().contains("La Parrilla del Centro\nPostre gratis"));

        Pasos.enDialogo("Ver historial");
        Activity historial = host.next();
        AndroidHost.waitForText(historial, "Postre gratis");
        assertTrue(AndroidHost.texts(historial).startsWith("Historial de beneficios\nBeneficios canjeados\nLa Parrilla del Centro\nPostre gratis\nLa Parrilla - Centro"));
    }

    @Test
    public void canjeDesdeLosDetallesDeBeneficioPeliculaYEvento() {
        AndroidHost host = AndroidHost.boot();
        Activity main = Pasos.abrirApp(host);

        Activity beneficio = canjearDesde(host, main, "20% de descuento");
        Pasos.ingresar(host, "981123456", "clave123");
        Pasos.esperarDialogo("Código de canje: 1001");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().contains("La Parrilla del Centro\n20% de descuento"));
        Pasos.enDialogo("Cerrar");

        // the same beneficio at the same local on the same day: the server's message
        AndroidHost.tap(beneficio.findViewById(R.id.fab));
        Pasos.enDialogo("Canjear");
        AndroidHost.waitForText(beneficio, "Ya canjeaste este beneficio hoy en este local. Podés volver a canjearlo mañana.");

        // the server ends the session (and forgets the day's canjes): "Reintentar" signs in again unseen
        host.server.reset();
        AndroidHost.click(beneficio, "Reintentar");
        Pasos.esperarDialogo("Código de canje: 1001");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Pasos.enDialogo("Cerrar");
        beneficio.finish();
        host.back(beneficio);

        canjearDesde(host, main, "Noche en el lago");
        Pasos.esperarDialogo("Código de canje: 1002");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().contains("Noche en el lago\nCine Costanera - Sala Norte"));
        Pasos.enDialogo("Cerrar");
        host.back(finish(host.top()));

        canjearDesde(host, main, "Festival de Jazz en la Costanera");
        Pasos.esperarDialogo("Código de canje: 1003");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().contains("Festival de Jazz en la Costanera\nConcierto, Anfiteatro Costanero\n15% en entradas"));
        Pasos.enDialogo("Cerrar");

        // no answer from the server
        host.server.stop();
        Activity evento = host.top();
        AndroidHost.tap(evento.findViewById(R.id.fab));
        Pasos.enDialogo("Canjear");
        AndroidHost.waitForText(evento, "Ocurrió un error al realizar el canje: ");
    }

    /** Opens the canje button's map and waits for its markers. */
    private static Activity abrirMapa(AndroidHost host, Activity main) {
        AndroidHost.tap(main.findViewById(R.id.fab));
        Activity canje = host.next();
        assertEquals(CanjeActivity.class, canje.getClass());
        // the device's location reaches the screen's location updates
        host.setLocation(AndroidHost.LATITUDE, AndroidHost.LONGITUDE);
        ViewGroup mapa = (ViewGroup) ((ViewGroup) canje.findViewById(R.id.mapLayout)).getChildAt(0);
        AndroidHost.waitFor(() -> mapa.getChildCount() > 0);
        return canje;
    }

    /** Opens the detail screen of an item of the home tab and confirms its canje button. */
    private static Activity canjearDesde(AndroidHost host, Activity main, String item) {
        AndroidHost.click(main, item);
        Activity detalle = host.next();
        AndroidHost.waitFor(() -> detalle.findViewById(R.id.fab).isEnabled() && AndroidHost.texts(detalle).contains("km"));
        AndroidHost.tap(detalle.findViewById(R.id.fab));
        Pasos.enDialogo("Canjear");
        return detalle;
    }

    private static Activity finish(Activity activity) {
        activity.finish();
        return activity;
    }
}
