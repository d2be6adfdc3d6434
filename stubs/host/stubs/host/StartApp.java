/*
 * The start command (see README): the app started as a user starts it, under Robolectric as the Android
 * host. It boots the host (server stand-in, location permission, device location), launches the launcher
 * activity, lets the splash timer run into the main screen, waits for the home tab to load from the
 * server, prints the texts on each screen and writes a PNG of each under target/screens/.
 */
package stubs.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidHost host = AndroidHost.boot();
        System.out.println("Servidor: " + host.server.url());

        Activity splash = host.launch();
        show(splash, "1-splash");

        Activity main = host.next();
        for (String header : new String[]{"Beneficios destacados", "Cines"}) {
            AndroidHost.waitForText(main, header);
        }
        host.settle();
        show(main, "2-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AndroidHost.texts(activity));
        File png = new File("target/screens/" + name + ".png");
        AndroidHost.screenshot(activity, png);
        System.out.println("(" + png.getPath() + ")");
    }
}
