/*
 * Keeps a receiver for package-change broadcasts alive for as long as this service runs,
 * registering it in onCreate and removing it in onDestroy. The receiver only writes log lines, and
 * beyond its entry line it logs only for the own-package replacement action. The added and removed
 * actions are delivered but not acted on, and binding is not supported.
 */
package py.com.personal.webvas.clubpersonal.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class UpdateService extends Service {

    /**
     * Created and registered in onCreate and unregistered in onDestroy, which ties the
     * registration to the service's lifetime.
     */
    private BroadcastReceiver mUpdateReceiver;

    private static String mPackage;
    private static String mActivityName;

    static {
        // Set once by the static initializer; the receiver reads only mPackage, and only for
        // logging.
        mPackage = "com.my.package";
        mActivityName = "myActivity";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mUpdateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("mTag", "In the BroadcastReceiver onReceive()");

                // Of the three registered actions, only this one gets the extra log lines.
                if (intent.getAction().equalsIgnoreCase("android.intent.action.MY_PACKAGE_REPLACED")) {
                    Log.d("mTag", "New version of the app has been installed.");
                    Log.d("mTag", "Intent data: " + intent.getDataString());
                    Log.d("mTag", "My package: " + mPackage);
                }
            }
        };

        Log.d("mTag", "In the service onCreate() method.");
        // Listen for package changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_PACKAGE_REPLACED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        // Registered at runtime, so broadcasts arrive only while this service instance exists.
        registerReceiver(mUpdateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("mTag", "UpdateService started");
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpdateReceiver);
        Log.d("mTag", "Service destroyed");
    }

}
