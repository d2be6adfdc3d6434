package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensTheMainScreenFilledFromTheServer() {
        AndroidHost host = AndroidHost.boot();
        Activity splash = host.launch();
        assertEquals(SplashActivity.class, splash.getClass());

        Activity main = host.next();
        host.settle();
        assertEquals(MainTabActivity.class, main.getClass());
        String texts = AndroidHost.texts(main);
        // a featured beneficio, a película and an evento of the server's data
        assertTrue(texts, texts.contains("2x1 en entradas"));
        assertTrue(texts, texts.contains("Noche en el lago"));
        assertTrue(texts, texts.contains("Próximos eventos"));
    }
}
