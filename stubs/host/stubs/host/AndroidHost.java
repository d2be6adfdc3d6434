/*
 * Stand-in for the parts of the Android system that Robolectric leaves to the test: it starts the club
 * server stand-in, grants the location permission, gives the device a location, has a service of the
 * manifest created when the app binds it, as Android does, launches the launcher activity and starts each
 * activity that an activity asks for, delivers results back, and waits for the app's background work as a
 * user would.
 * It also prints the texts on screen and writes a PNG of a screen.
 */
package stubs.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import py.com.personal.webvas.authentication.api.oauth2.TokenRepository;
import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.ui.BaseLocationActivity;
import stubs.server.ClubServer;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidHost {

    /** Asunción, near the data's locales. */
    public static final double LATITUDE = -25.2867;
    public static final double LONGITUDE = -57.6470;

    private static final long TIMEOUT_MS = 60000;

    private static final List<ViewRootImpl> SHOWN = new ArrayList<>();

    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    public final ClubServer server;

    private AndroidHost() {
        // The windows an earlier boot showed belong to a device that is gone: late work of theirs draws nothing.
        for (ViewRootImpl window : SHOWN) {
            ReflectionHelpers.setField(window, "mAppVisible", false);
        }
        SHOWN.clear();
        server = ClubServer.start();
        // The calls that the app of the test before still has going end before the new process starts.
        settle();
        server.reset();
        idle(); // what the test before left on the main thread runs in the old process, before the new one starts
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocation(LATITUDE, LONGITUDE);
    }

    /**
     * Android runs the app in a new process, whose static fields start as declared; Robolectric keeps them from
     * the test before, so the ones the app sets while it runs are set back.
     */
    private static void newProcess() {
        CPApplication.datosUsuario = null;
        CPApplication.OAUTH_TOKEN = "";
        TokenRepository.invalidarToken();
        try {
            Field location = BaseLocationActivity.class.getDeclaredField("currentLocation");
            location.setAccessible(true);
            location.set(null, null);
            // The broadcast manager is one per process: the last run's screens stop hearing this run's broadcasts.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device as a user finds it: server up with its data, location on. */
    public static AndroidHost boot() {
        return new AndroidHost();
    }

    public void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, location);
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** Starts the activity that the launcher starts for this package. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity that the app starts, and starts it on top. */
    public Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Android hands the intent to the system and back, so its extras go through a Parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        intent.setExtrasClassLoader(app.getClassLoader());
        if (intent.getComponent() == null) {
            throw new IllegalStateException("La app pidió una actividad de otra aplicación: " + intent);
        }
        // Android starts only an activity that the manifest declares: this throws for any other.
        int launchMode = launchMode(intent.getComponent());
        ActivityController<? extends Activity> last = started.isEmpty() ? null : started.get(started.size() - 1);
        Activity top = top();
        if (top != null && intent.getComponent().getClassName().equals(top.getClass().getName())
                && launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            // A singleTop activity already on top gets the intent, as Android delivers it.
            controllerOf(top).newIntent(intent);
            idle();
            return top;
        }
        if (top != null && !top.isFinishing()) {
            controllerOf(top).pause().stop();
        }
        Activity activity = start(intent);
        // An activity that finished itself after asking for this one (a splash) goes away, as Android does.
        if (last != null && last.get().isFinishing()) {
            last.pause().stop().destroy();
            started.remove(last);
        }
        return activity;
    }

    /**
     * Shows the activity's window and gives it the input focus, as Android does for the activity on top. Robolectric
     * leaves windows hidden, so that nothing draws; a test asks for this where the app needs a shown window (a
     * SearchView offers its suggestions only there).
     */
    public void showWindow(Activity activity) {
        ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
        window.dispatchAppVisibility(true);
        SHOWN.add(window);
        controllerOf(activity).windowFocusChanged(true);
        idle();
    }

    private static int launchMode(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top of the stack. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isFinishing()) {
                return started.get(i).get();
            }
        }
        return null;
    }

    /**
     * Closes a finished activity and, as Android does, hands its result to the activity below it, which
     * comes back to the front.
     */
    public Activity back(Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        ActivityController<? extends Activity> controller = controllerOf(finished);
        controller.pause().stop().destroy();
        started.remove(controller);
        Activity caller = top();
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        controllerOf(caller).restart().resume();
        idle();
        return caller;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("Actividad desconocida: " + activity);
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the background threads run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("La pantalla no llegó al estado esperado a tiempo");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Waits until the app's calls to the server are over: no request service holds a pending request,
     * the server's log stops growing and the main thread has nothing left to run.
     */
    public void settle() {
        int[] seen = {-1, 0};
        waitFor(() -> {
            int now = server.log().size();
            seen[1] = now == seen[0] && pendingRequests() == 0 ? seen[1] + 1 : 0;
            seen[0] = now;
            return seen[1] >= 8;
        });
    }

    private int pendingRequests() {
        int pending = 0;
        // Robolectric creates a service of the app when it is first bound and destroys it when the last
        // binding goes, as Android does (robolectric.bindRealServices, set in the static block).
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        List<Object> records;
        synchronized (bound) {
            records = new ArrayList<>(ReflectionHelpers.<java.util.Map<?, Object>>getField(bound, "records").values());
        }
        for (Object record : records) {
            android.app.Service service = ReflectionHelpers.getField(record, "service");
            if (service instanceof com.octo.android.robospice.SpiceService) {
                pending += org.robolectric.util.ReflectionHelpers.<Integer>getField(service, "currentPendingRequestCount");
            }
        }
        return pending;
    }

    /** Waits until a shown view of the activity holds the text. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
    }

    /** The texts of the shown text views, one a line. */
    public static String texts(Activity activity) {
        return textsOf(activity.getWindow().getDecorView());
    }

    /** How many shown text views hold exactly this text. */
    public static int shownTimes(Activity activity, String text) {
        return java.util.Collections.frequency(java.util.Arrays.asList(texts(activity).split("\n")), text);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is the given one, or null. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, as a finger on it does: the nearest clickable view that holds it gets the tap. */
    public static void click(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("No se ve \"" + text + "\" en:\n" + textsOf(root));
        }
        tap(view);
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view, or the nearest clickable view that holds it. */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // A row of a list: the list takes the tap as a click on its item.
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    /** The dialog on top, if one is showing. */
    public static android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the dialog on top, one a line, or "" with none. */
    public static String dialogTexts() {
        android.app.Dialog dialog = dialog();
        return dialog == null ? "" : textsOf(dialog.getWindow().getDecorView());
    }

    public static String textsOf(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /** Writes a PNG of what the activity shows. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
