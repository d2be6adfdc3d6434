package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExplorarFragmentTest {

    /** The view of the main screen's page that the fragment of this type shows. */
    static View page(Activity main, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No hay " + type.getSimpleName());
    }

    /** Taps the main screen's Explorar tab (the second icon) and waits for its rubros. */
    static View explorar(Activity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        AndroidHost.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        View explorar = page(main, ExplorarFragment.class);
        AndroidHost.waitFor(() -> AndroidHost.textsOf(explorar).contains("Gastronomía"));
        return explorar;
    }

    @Test
    public void aRubroOpensItsDestacadosAndColeccionesAndCinesOpensThePeliculas() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        View explorar = explorar(main);

        AndroidHost.click(explorar, "Gastronomía");
        Activity rubro = host.next();
        assertEquals(ExplorarActivity.class, rubro.getClass());
        // its featured beneficios and the colecciones that hold one of its beneficios
        AndroidHost.waitForText(rubro, "2x1 en café");
        AndroidHost.waitForText(rubro, "Sabores de la ciudad");
        host.back(rubro);

        // no colección holds a beneficio of Entretenimiento
        AndroidHost.click(explorar, "Entretenimiento");
        rubro = host.next();
        AndroidHost.waitForText(rubro, "No hay colecciones disponibles");
        host.back(rubro);

        AndroidHost.click(explorar, "Cines");
        Activity peliculas = host.next();
        assertEquals(PeliculasActivity.class, peliculas.getClass());
        AndroidHost.waitForText(peliculas, "Noche en el lago");
    }
}
