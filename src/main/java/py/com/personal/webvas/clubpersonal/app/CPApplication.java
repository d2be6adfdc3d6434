/*
 * Sets up process-wide state when the app starts: HTTPS defaults, the default font, the image
 * loader and the stored login flag. It then publishes the instance for getInstance. Analytics
 * trackers are created lazily for each TrackerName and cached in mTrackers. The HTTPS setup
 * replaces the default hostname verifier with one limited to a fixed host list, and installs a
 * trust manager that passes every check to the platform's default one. The other static fields
 * hold session state read and written elsewhere.
 */
package py.com.personal.webvas.clubpersonal.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import py.com.personal.webvas.analytics.GoogleAnalyticsTracker;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CPApplication extends Application implements GoogleAnalyticsTracker {


    public static int GENERAL_TRACKER = 0;

    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    /**
     * Set only at the end of onCreate, so getInstance returns null before then.
     */
    private static CPApplication app;
    private static final String TAG = "ClubDemo";
    public static boolean isLogged = false;
    public static DatosUsuario datosUsuario;
    public static boolean isInGeofence = false; // maneja el estado de geocerca.
    public static String OAUTH_TOKEN = "";

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Priority NORM_PRIORITY - 2 = 3 keeps image loading below normal threads. The memory
        // cache holds 2 * 1024 * 1024 = 2,097,152 bytes and keeps only one size per image. Decoded
        // images are capped at 480x800 in memory and 400x800 when written to disk, with files
        // named by an MD5 hash of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheExtraOptions(400, 800, null)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);
    }


    public static CPApplication getInstance() {
        return app;
    }

    /**
     * Gets the correct {@link Tracker}, creating it if necessary.
     *
     * @param trackerId The trackerId that corresponds to the desired
     *                  {@link Tracker}.
     * @return
     */
    @Override
    public synchronized Tracker getTracker(TrackerName trackerId) {

        // The first call for a name builds and stores its tracker. Because the method is
        // synchronized, two threads cannot both create one.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setDryRun(false);
            analytics.getLogger().setLogLevel(Logger.LogLevel.INFO);

            Tracker tracker = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                // The global tracker uses the PROPERTY_ID constant, while the app tracker is read
                // from the app_tracker XML. Any other name leaves tracker null, and that null is
                // still stored, so later calls return null without trying again.
                tracker = analytics.newTracker(PROPERTY_ID);
            }

            if (tracker != null) {
                tracker.enableAdvertisingIdCollection(true);
            }

            mTrackers.put(trackerId, tracker);
        }

        return mTrackers.get(trackerId);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // HTTPS defaults are installed before anything else in onCreate, so connections opened
        // later use them.
        this.configureSsl();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Platform-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        initImageLoader(getApplicationContext());
        final SharedPreferences pref = getSharedPreferences(
                "ClubPreferencesFile", Context.MODE_PRIVATE);//preferencias internas

        // The login state survives restarts through the "login_status" preference, which defaults
        // to false.
        isLogged = pref.getBoolean("login_status", false);
        app = this;
    }

    /**
     * Restringe las conexiones HTTPS a los hosts conocidos, validando los certificados con el sistema.
     */
    private void configureSsl() {
        try {
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    // A host passes only when it equals one of the two fixed names or contains
                    // "google", and the platform's default verifier also accepts it. Any other
                    // host fails verification.
                    return (hostname.equals("www.app-host.example") || hostname.equals("preprod.app-host.example") || hostname.contains("google"))
                            && defaultVerifier.verify(hostname, session);
                }
            });
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's installed CA certificates. The
            // first manager it returns is taken as the X509 one.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            // Each check is passed unchanged to the default trust manager, so certificate chains
            // are judged by the system.
            context.init(null, new X509TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            }}, new SecureRandom());
            // This socket factory becomes the default for every HttpsURLConnection opened
            // afterwards.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    context.getSocketFactory());
        } catch (Exception e) {
            // If any step throws, the exception is printed and startup continues. A hostname
            // verifier set in the first step stays in place even when the socket factory is not
            // replaced.
            e.printStackTrace();
        }
    }

}
