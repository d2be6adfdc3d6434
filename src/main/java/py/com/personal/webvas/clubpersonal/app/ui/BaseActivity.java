/*
 * Base activity that wraps its context for Calligraphy fonts and reports start and stop to Google
 * Analytics. It runs a RoboSpice manager only between onStart and onStop. Subclasses and attached
 * fragments reach the shared image loader, the spice manager, the loading view and the coordinator
 * view through its accessors. They use showError to show long snackbars.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

import py.com.personal.webvas.analytics.GoogleAnalyticsTracker;
import py.com.personal.webvas.clubpersonal.app.CPApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    protected View loadingView;
    /**
     * Incremented on every onStart, so it is 1 after the first start of this instance and grows on
     * each later return to the foreground.
     */
    protected int startCount = 0;

    /**
     * Anchor view for snackbars in subclasses; BaseFragment reads it as its main view.
     */
    private View coordinatorView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Created with the activity but not usable until start in onStart binds it to the Jackson HTTP
     * spice service.
     */
    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        CPApplication application = (CPApplication) getApplication();
        // Called only for its side effect; the returned tracker is not kept.
        application.getTracker(
                GoogleAnalyticsTracker.TrackerName.APP_TRACKER);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        spiceManager.start(this);
        startCount++;
        super.onStart();
    }

    /**
     * Shows a long snackbar on view; an action button is added only when resourceActionText is not
     * null, so clickHandler is ignored otherwise.
     */
    protected void showError(View view, String message, Integer resourceActionText, View.OnClickListener clickHandler) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (resourceActionText != null) {
            snackbar.setAction(resourceActionText, clickHandler);
        }
        snackbar.show();
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Matches the start in onStart, so the manager is started and stopped once per visible
        // period.
        spiceManager.shouldStop();
        super.onStop();
    }

    protected SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public View getCoordinatorView() {
        return coordinatorView;
    }
    public void setCoordinatorView(View coordinatorView) {
        this.coordinatorView = coordinatorView;
    }
}
