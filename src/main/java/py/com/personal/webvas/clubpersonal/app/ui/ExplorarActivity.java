/*
 * Hosts either a business list or a category (rubro) list or detail, chosen by intent extras, and
 * adds ComerciosFragment or RubroFragment to the container. onCreate reads the extras, sets up the
 * toolbar, the header image and a floating button that opens CanjeActivity for a result. onStart
 * subscribes to the last-known-location observable and pushes each location to a fragment that
 * asked for one through getLastKnownLocation. In detail mode without a passed rubro object, the
 * first start fetches the detail, and RubroDetailRequestListener fills rubro and the header image.
 * Shared state is rubro, currentLocation and currentLocationFragment.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.RubroDetailRequest;
import py.com.personal.webvas.clubpersonal.app.model.Rubro;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaRubroDetail;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

import rx.functions.Action1;

public class ExplorarActivity extends BaseCanjeActivity implements BaseLocationFragment.OnLocationUpdatesListener {

    /**
     * Retry action handed to every error snackbar this activity shows; it reissues the rubro
     * detail request.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest();
        }
    };
    private DisplayImageOptions options;
    private String mTitle;
    private LinearLayout headerExplorarRubroDetail;
    private ImageView imagenRubro;
    /**
     * Stays 0 when the "current_category" extra is absent, so a later detail request would ask for
     * id 0.
     */
    private int rubroId;
    private Rubro rubro;
    private boolean isComercioList;
    private boolean isRubroDetail;
    private String source;
    private static final String TAG = "ExplorarActivity";

    /**
     * Fragment that asked for a location before one was known; the location subscription in
     * onStart serves it once a location arrives.
     */
    private BaseLocationFragment currentLocationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the fields keep their defaults (0, null, false), which leads onCreate
        // into the collections branch.
        if (getIntent().getExtras() != null) {
            rubroId = getIntent().getIntExtra("current_category", 0);
            rubro = getIntent().getParcelableExtra("rubro_object");
            isComercioList = getIntent().getBooleanExtra("listado_comercios", false);
            isRubroDetail = getIntent().getBooleanExtra("detalle_rubro", false);
            mTitle = getIntent().getStringExtra("activity_title");
            source = getIntent().getStringExtra("_SOURCE_");
        }

        setContentView(R.layout.activity_beneficios);

        // The preholder drawable covers an empty URI, loading and failure alike; RGB_565 uses two
        // bytes per pixel instead of four, and images fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both bars get the title because the collapsing toolbar shows its own title while
        // expanded.
        if (mTitle != null) {
            toolbar.setTitle(mTitle);
            collapsingToolbar.setTitle(mTitle);
        }

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        // The result comes back under REQUEST_CODE_CANJE.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExplorarActivity.this, CanjeActivity.class);
                intent.putExtra("activity_title", "Seleccioná un local");
                startActivityForResult(intent, REQUEST_CODE_CANJE);
                trackFabPressedEvent();
            }
        });

        // In detail mode the header becomes visible at once; the image loads here only when a
        // rubro object came with the intent, otherwise it loads in RubroDetailRequestListener.
        if (isRubroDetail) {
            headerExplorarRubroDetail = (LinearLayout) findViewById(R.id.header_explorar_container);
            imagenRubro = (ImageView) findViewById(R.id.rubroImage);

            headerExplorarRubroDetail.setVisibility(View.VISIBLE);

            if (rubro != null) {
                getImageLoader().displayImage(ClubUtils.getParsedUrl(rubro.getImagenRubro().getUrl(), this), imagenRubro, options);
            }
        }

        // showError in the request listener reads getCoordinatorView, so this has to be set before
        // any request can finish.
        setCoordinatorView(coordinatorLayout);
        setLoadingView((FrameLayout) findViewById(R.id.loading_layout));


        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores the earlier one, and adding again would stack a second copy. The header lookups
        // repeat here so they are assigned in non-detail mode too.
        if (savedInstanceState == null) {
            headerExplorarRubroDetail = (LinearLayout) findViewById(R.id.header_explorar_container);
            imagenRubro = (ImageView) findViewById(R.id.rubroImage);

            headerExplorarRubroDetail.setVisibility(View.VISIBLE);

            // The Comercios button of ExplorarFragment sets this flag and gets ComerciosFragment;
            // the Colecciones button sets no flag and gets RubroFragment(0, false) with the
            // colecciones image.
            if(isComercioList) {
                imagenRubro.setImageResource(R.drawable.comercios);

                ComerciosFragment fragment = ComerciosFragment.newInstance("COMERCIO");
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            } else {
                // The generic image is skipped only when the rubro image was already requested
                // above; detail mode without an object shows it until the request replaces it.
                if (!isRubroDetail || rubro == null) {
                    imagenRubro.setImageResource(R.drawable.colecciones);
                }

                RubroFragment fragment = RubroFragment.newInstance(rubroId, isRubroDetail);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each non-null location is cached in currentLocation and, if a fragment is waiting,
        // pushed to it; a null emission only logs.
        lastKnownLocationSubscription = lastKnownLocationObservable
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        Log.i(TAG, "lastKnownLocationSuscription callback is running");

                        if(location != null) {
                            currentLocation = location;
                            Log.i(TAG, "Se obtuvo la localización: " + currentLocation.getLatitude() + ";" + currentLocation.getLongitude() + "(" + currentLocation.getAccuracy() + ")");

                            if(currentLocationFragment != null) {
                                currentLocationFragment.performOnLocationUpdatedAction(currentLocation);
                            }
                        } else {
                            Log.i(TAG, "Reactive Location: no se obtuvo la localización");
                        }
                    }
                });

        // startCount <= 1 limits the detail fetch to the first start, and it only runs in detail
        // mode when no rubro object came with the intent.
        if (startCount <= 1) {
            if (isRubroDetail && rubro == null) {
                performRequest();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.beneficios_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Any other item, such as the up arrow, goes to the superclass.
        if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchResultsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A known location is delivered at once; otherwise the fragment is remembered until the
     * subscription emits. Only one waiting fragment is kept, so a later call replaces an earlier
     * one.
     */
    @Override
    public void getLastKnownLocation(BaseLocationFragment fragment) {
        if (currentLocation != null) {
            if(fragment != null) {
                fragment.performOnLocationUpdatedAction(currentLocation);
            }
        } else {
            currentLocationFragment = fragment;
        }
    }

    /**
     * Requests for continuous updates do nothing here; fragments only receive the last known
     * location.
     */
    @Override
    public void getLocationUpdates(BaseLocationFragment fragment) {

    }

    /**
     * The cache key comes from the request itself, and 20000 ms is the RoboSpice cache expiry, so
     * a cached detail younger than 20 seconds is reused instead of fetched again.
     */
    public void performRequest() {

        RubroDetailRequest rubroDetailRequest = new RubroDetailRequest(rubroId);
        String cacheKey = rubroDetailRequest.createCacheKey();

        getSpiceManager().execute(rubroDetailRequest, cacheKey, 20000L, new RubroDetailRequestListener());

    }

    public final class RubroDetailRequestListener implements RequestListener<RespuestaRubroDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The retry button runs clickListener, which calls performRequest again.
            showError(getCoordinatorView(), "Ocurrió un error al consultar el detalle del rubro.\n" + spiceException.getLocalizedMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaRubroDetail respuesta) {
            // A response can arrive successfully yet be flagged failed or error; that case shows
            // the server message, or the fallback text, with the same retry.
            if (!respuesta.esFallido() && !respuesta.esError()) {

                // Storing the rubro lets trackFabPressedEvent report its label instead of the bare
                // id.
                rubro = respuesta.getEntidad();
                headerExplorarRubroDetail.setVisibility(View.VISIBLE);
                getImageLoader().displayImage(ClubUtils.getParsedUrl(rubro.getImagenRubro().getUrl(), ExplorarActivity.this), imagenRubro, options);

            } else {
                String mensajeError = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(getCoordinatorView(), mensajeError, R.string.snackbar_retry, clickListener);
            }
        }
    }

    /**
     * Only CALLBACK_METHOD_CANJE starts the canje request; any other code is ignored.
     */
    @Override
    public void performLoggedInAction(int callbackMethod) {
        if (callbackMethod == CALLBACK_METHOD_CANJE) {
            performCanjeRequest();
        }
    }

    /**
     * Builds the analytics category from the screen mode; for example, detail mode with no rubro
     * loaded and rubroId 7 gives "Detalle rubro 7".
     */
    private void trackFabPressedEvent() {
        String screenCategoryName;

        if (isRubroDetail) {
            screenCategoryName = "Detalle rubro " + ((rubro != null) ? rubro.getLabelValue() : rubroId);
        } else if (isComercioList) {
            screenCategoryName = "Listado comercios";
        } else {
            screenCategoryName = "Listado colecciones";
        }

        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.FAB_CANJE, screenCategoryName);
    }
}
