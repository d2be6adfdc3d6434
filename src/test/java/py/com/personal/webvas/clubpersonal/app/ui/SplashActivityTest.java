/*
 * Checks the app's start as a user sees it: the launcher activity is SplashActivity, the activity
 * it then starts is MainTabActivity, and the main screen fills with three texts from the server's
 * data, each polled until it shows or the host's wait runs out.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensTheMainScreenFilledFromTheServer() {
        AndroidHost host = AndroidHost.boot();
        Activity splash = host.launch();
        assertEquals(SplashActivity.class, splash.getClass());

        Activity main = host.next();
        assertEquals(MainTabActivity.class, main.getClass());
        // a featured beneficio, a película and the eventos of the server's data
        AndroidHost.waitForText(main, "2x1 en entradas");
        AndroidHost.waitForText(main, "Noche en el lago");
        AndroidHost.waitForText(main, "Próximos eventos");
    }
}
