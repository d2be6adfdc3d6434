/*
 * Exercises SearchResultsActivity. The first test searches from the main screen, checks matches in
 * each section, opens a result, and checks that the query is offered again as a suggestion. The
 * second test checks that a short query lists only rubros, where each kind of result leads, and
 * that redeeming a premio asks for sign-in and then succeeds. The last two tests check that the
 * search action of other screens opens the search, and that "Reintentar" refills only the sections
 * that failed. submit and field drive the search field.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;
import stubs.server.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AndroidHost.click;
import static stubs.host.AndroidHost.texts;
import static stubs.host.AndroidHost.waitForText;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsFragmentTest {

    @Test
    public void searchFromTheMainScreenShowsTheMatchesAndOffersTheQueryNextTime() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        // Lets the main screen's loads finish before leaving it for the search.
        host.settle();

        AndroidHost.tap(main.findViewById(R.id.search_view));
        Activity search = host.next();
        assertEquals(SearchResultsActivity.class, search.getClass());
        submit(host, search, "gastro");
        String texts = texts(search);
        for (String shown : new String[]{"Beneficios", "20% de descuento", "2x1 en café", "Eventos", "Feria Gastronómica"}) {
            assertTrue(texts, texts.contains(shown));
        }
        android.support.v7.widget.RecyclerView list = search.findViewById(R.id.list);
        // RecyclerView lays out only rows that fit in view. Scrolling to the last item brings the
        // Comercios section into view so its texts can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AndroidHost.idle();
        texts = texts(search);
        for (String shown : new String[]{"Comercios", "Hay 2 beneficios disponibles."}) {
            assertTrue(texts, texts.contains(shown));
        }
        // Scrolls back so "Feria Gastronómica" is laid out again before it is clicked.
        list.scrollToPosition(0);
        AndroidHost.idle();
        click(search, "Feria Gastronómica");
        Activity evento = host.next();
        assertEquals(EventoDetailActivity.class, evento.getClass());
        assertEquals(3, evento.getIntent().getIntExtra("evento_id", 0));
        // Backs out of the evento and then out of the search, returning to the main screen.
        evento.onBackPressed();
        host.back(evento);
        search.onBackPressed();
        host.back(search);

        // next time, the search field offers the query kept before; choosing it searches again
        AndroidHost.tap(main.findViewById(R.id.search_view));
        Activity again = host.next();
        host.showWindow(again);
        // "gas" is a prefix of the earlier query "gastro".
        field(again).setText("gas");
        AndroidHost.waitFor(() -> ShadowListPopupWindow.getLatestListPopupWindow() != null
                && ShadowListPopupWindow.getLatestListPopupWindow().isShowing());
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Exactly one suggestion is offered: the earlier query.
        assertEquals("gastro\n", AndroidHost.textsOf(suggestions));
        click(suggestions, "gastro");
        // Choosing a suggestion searches again in the same activity and starts no new one.
        assertEquals(again, host.next());
        host.settle();
        assertEquals("gastro", field(again).getText().toString());
        assertTrue(texts(again).contains("Feria Gastronómica"));
    }

    @Test
    public void aShortQueryListsOnlyTheRubrosAndEachSectionOpensItsItemAPremioItsCanje() {
        AndroidHost host = AndroidHost.boot();
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class));
        host.settle();
        submit(host, search, "co");
        String texts = texts(search);
        // "co" yields only the Rubros section. The server log below must contain only the rubros
        // call and image requests, so no other section was queried.
        assertTrue(texts, texts.contains("Rubros\nGastronomía\nModa\nTecnología\nEntretenimiento\nCines"));
        assertFalse(texts, texts.contains("Beneficios"));
        for (String call : host.server.log()) {
            // Each log entry starts with method, path and query; any other API call fails the
            // test.
            assertTrue(call, call.startsWith("GET /club/v2/rubros/?inicio=1&registros=10 ") || call.startsWith("GET /img/"));
        }

        submit(host, search, "para");
        // "para" matches both a película title and a colección.
        assertOpens(search, "Aventuras en la selva", PeliculaDetailActivity.class, "pelicula_id", 3);
        assertOpens(search, "Para regalar", BeneficiosActivity.class, "coleccion_id", 2);
        submit(host, search, "moda");
        assertOpens(search, "15% en toda la tienda", BeneficioDetailActivity.class, "beneficio_id", 4);
        // A comercio's count line opens BeneficiosActivity for that comercio, here id 3.
        assertOpens(search, "Hay 1 beneficio disponible.", BeneficiosActivity.class, "comercio_id", 3);
        // A rubro opens ExplorarActivity at category 2.
        assertOpens(search, "Moda", ExplorarActivity.class, "current_category", 2);
        submit(host, search, "cine");
        // a cine's beneficio opens its película
        assertOpens(search, "El último tren", PeliculaDetailActivity.class, "pelicula_id", 1);
        // The Cines rubro opens PeliculasActivity, and no id is checked.
        assertOpens(search, "Cines", PeliculasActivity.class, null, 0);

        submit(host, search, "pack");
        click(search, "Pack 100 minutos");
        assertTrue(AndroidHost.dialogTexts(), AndroidHost.dialogTexts().startsWith("Canjear premio\n"));
        ((AlertDialog) AndroidHost.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity signIn = host.next();
        ((TextView) signIn.findViewById(py.com.personal.webvas.authentication.R.id.username)).setText("981123456");
        ((TextView) signIn.findViewById(py.com.personal.webvas.authentication.R.id.password)).setText("clave123");
        AndroidHost.tap(signIn.findViewById(py.com.personal.webvas.authentication.R.id.submit));
        AndroidHost.waitFor(signIn::isFinishing);
        host.back(signIn);
        // After sign-in the canje goes ahead and its dialog names the pack and its points.
        AndroidHost.waitFor(() -> AndroidHost.dialogTexts().startsWith("¡Canje exitoso!\n"));
        assertTrue(AndroidHost.dialogTexts().contains("Pack 100 minutos\n800 pts"));
    }

    @Test
    public void theSearchActionOfBeneficiosExplorarHistorialAndPeliculasOpensTheSearch() {
        AndroidHost host = AndroidHost.boot();
        for (Class<? extends Activity> screen : new Class[]{BeneficiosActivity.class, ExplorarActivity.class,
                HistorialActivity.class, PeliculasActivity.class}) {
            Activity activity = host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
            AndroidHost.tap(activity.findViewById(R.id.action_search));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The screen's simple name is the failure message, so a failure names the screen whose
            // action is wrong.
            assertEquals(screen.getSimpleName(), SearchResultsActivity.class.getName(), started.getComponent().getClassName());
        }
        // Lets calls the started screens began finish before the test ends.
        host.settle();
    }

    @Test
    public void withTheServerDownTheSearchOffersRetry() {
        AndroidHost host = AndroidHost.boot();
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class));
        host.settle();
        // Stopped after the screen settled, so only the search's own calls fail.
        host.server.stop();
        submit(host, search, "gastro");
        waitForText(search, "Reintentar");
        assertTrue(texts(search), texts(search).contains("Ocurrió un error al consultar"));
        host.settle(); // the user taps once every section has given up
        ClubServer.start().fail(".*/eventos/.*", 0); // the other sections come
        click(search, "Reintentar");
        host.settle();
        // With eventos still failing, the other sections are filled.
        assertTrue(texts(search), texts(search).contains("20% de descuento"));
        ClubServer.start().fail(null, 0);
        click(search, "Reintentar");
        host.settle();
        // After the second retry each heading and result appears once, so retrying does not repeat
        // sections that had already loaded.
        for (String once : new String[]{"Beneficios", "20% de descuento", "Eventos", "Feria Gastronómica"}) {
            assertEquals(texts(search), 1, AndroidHost.shownTimes(search, once));
        }
        // the premios section too
        ClubServer.start().fail(".*/rubros/.*", 0);
        // The rubros call fails here, so a "Reintentar" is shown with the "pack" results.
        submit(host, search, "pack");
        click(search, "Reintentar");
        host.settle();
        // The retry must not add a second copy of the premio already shown.
        assertEquals(texts(search), 1, AndroidHost.shownTimes(search, "Pack 100 minutos"));
    }

    private static EditText field(Activity search) {
        // The text field inside appcompat's SearchView, found by appcompat's own id.
        return search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
    }

    /** Types the text in the search field and presses the keyboard's search key. */
    private static void submit(AndroidHost host, Activity search, String text) {
        field(search).setText(text);
        field(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Settles so the callers read the results only after the calls have answered.
        host.settle();
    }

    /**
     * Like HomeFragmentTest's check, but the shown text is the failure message. A missing extra
     * reads 0, which none of the expected ids equal.
     */
    private static void assertOpens(Activity search, String shown, Class<? extends Activity> screen, String extra, int id) {
        click(search, shown);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(shown, screen.getName(), started.getComponent().getClassName());
        if (extra != null) {
            assertEquals(shown, id, started.getIntExtra(extra, 0));
        }
    }
}
