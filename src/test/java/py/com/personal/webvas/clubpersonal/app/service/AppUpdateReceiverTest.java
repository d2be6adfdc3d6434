package py.com.personal.webvas.clubpersonal.app.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.ui.SplashActivity;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateReceiverTest {

    /**
     * The package manager's broadcast, handed as Android does to each receiver whose manifest filter matches it
     * (Robolectric registers manifest receivers by their actions alone, so a filter with a data scheme never matches).
     */
    private static void packageReplaced(Application app, String packageName) {
        Intent update = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(update, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo receiver : receivers) {
            app.sendBroadcast(new Intent(update).setClassName(app, receiver.activityInfo.name));
        }
        AndroidHost.idle();
    }

    @Test
    public void ownUpdateIsNotifiedAndTheNotificationOpensTheSplash() throws Exception {
        AndroidHost host = AndroidHost.boot();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the manifest registers the update service too (nothing in the code starts it)
        app.getPackageManager().getServiceInfo(new ComponentName(app, UpdateService.class), 0);

        packageReplaced(app, "com.other.app");
        assertEquals(0, shadowOf(notifications).size());

        packageReplaced(app, app.getPackageName());
        Notification notification = shadowOf(notifications).getNotification(1);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith("Versión 2.1 de "));
        assertEquals("Mostrar cambios o changelog", notification.extras.getString(Notification.EXTRA_TEXT));

        // the tap: the splash alone (it has no parent) in a new, cleared task
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(1, stack.length);
        assertEquals(newClearedTask, stack[0].getFlags() & newClearedTask);
        notification.contentIntent.send();
        Activity opened = host.next();
        assertEquals(SplashActivity.class, opened.getClass());
    }
}
