/*
 * Reacts to a package-replaced broadcast that names this app's package by posting a notification
 * that opens the splash screen when tapped. The notification's tap action is built through a task
 * back stack, so opening it also rebuilds the splash activity's declared parent chain.
 */
package py.com.personal.webvas.clubpersonal.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.ui.SplashActivity;

public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("mTag", "In the BroadcastReceiver onReceive()");

        // The action is matched ignoring case, and the data string, of the form package:name, only
        // has to contain this app's package name.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_REPLACED") &&
                intent.getDataString().contains(context.getPackageName())) {
            Log.d("mTag", "New version of the app has been installed.");
            Log.d("mTag", "Intent data: " + intent.getDataString());

            // The title and text are fixed strings. They are not read from resources or from the
            // installed version.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_account_icon)
                            .setContentTitle("Versión 2.1 de Club Personal")
                            .setContentText("Mostrar cambios o changelog");

            // Creates an Intent for the Activity
            Intent notifyIntent = new Intent(context, SplashActivity.class);

            // The parent stack is added before the splash intent, so Back from the opened screen
            // walks the declared parents and does not leave the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(notifyIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
            // replaces its extras instead of creating another one.
            mBuilder.setContentIntent(stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            ));

            // The fixed id 1 means a later notification posted with that id replaces this one
            // instead of adding a second.
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.
            mNotificationManager.notify(1, mBuilder.build());
        }
    }
}
