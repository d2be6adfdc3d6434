/*
 * Shows a list of benefits in a BeneficiosFragment, optionally topped by a header for a commerce
 * (image pager) or a collection (single image), depending on the intent extras. onCreate reads the
 * extras, builds one set of image options for every image in the header, wires up the toolbar and
 * the redeem button, and adds the fragment only on first creation. onStart subscribes to the last
 * known location and passes it to a fragment that asked for it before any location existed.
 * performRequest fetches collection or commerce detail through the spice manager, and the nested
 * listeners fill the header from the response.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.ComercioDetailRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.ColeccionDetail;
import py.com.personal.webvas.clubpersonal.app.model.Comercio;
import py.com.personal.webvas.clubpersonal.app.model.ComercioDetail;
import py.com.personal.webvas.clubpersonal.app.model.RedSocial;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColeccionDetail;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaComercioDetail;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated.RedesAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager.ImagePagerAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import rx.functions.Action1;

public class BeneficiosActivity extends BaseCanjeActivity implements BaseLocationFragment.OnLocationUpdatesListener {
    private static final String TAG = BeneficiosActivity.class.getSimpleName();

    /**
     * Category, commerce and collection ids default to 0 when the extras are absent; they are
     * forwarded unchanged to the fragment and the detail requests.
     */
    private int rubroId;
    private int comercioId;
    private boolean upcoming;
    private int coleccionId;
    private boolean esDestacado;
    private boolean isComercioDetail;
    private boolean isColeccionDetail;
    private Comercio comercio;
    private Coleccion coleccion;

    private DisplayImageOptions options;
    private String source;
    //ColeccionDetail header
    private LinearLayout headerColeccionDetail;
    private LinearLayout headerComercioDetail;
    private LinearLayout redesSocialesDetail;
    private ViewPager imagenesComercio;
    private TextView nombreComercio;
    private CirclePageIndicator mIndicator;
    private ImageView iconoRubro;
    private TextView nombreColeccion;
    private TextView descripcionColeccion;
    private ImageView imagenColeccion;

    //Reactive Location Arquitecture
    private BaseLocationFragment currentLocationFragment;

    /**
     * Stays null when the intent carries no benefit list or an empty one; the fragment receives it
     * as given.
     */
    private Beneficio[] beneficios;

    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without extras every flag stays false and mTitle stays null, so the plain list is shown
        // with no header and no title.
        if(getIntent().getExtras() != null){
            this.rubroId = getIntent().getIntExtra("current_category",0);
            this.comercioId = getIntent().getIntExtra("comercio_id",0);
            this.coleccionId = getIntent().getIntExtra("coleccion_id",0);
            this.source = getIntent().getStringExtra("_SOURCE_");
            this.esDestacado = getIntent().getBooleanExtra("beneficios_destacados", false);
            this.upcoming = getIntent().getBooleanExtra("beneficios_proximos", false);

            this.isComercioDetail = getIntent().getBooleanExtra("detalle_comercio", false);
            this.comercio = getIntent().getParcelableExtra("comercio_object");

            this.isColeccionDetail = getIntent().getBooleanExtra("detalle_coleccion", false);
            this.coleccion = getIntent().getParcelableExtra("coleccion_object");

            this.mTitle = getIntent().getStringExtra("activity_title");

            // A Parcelable[] cannot be cast to Beneficio[], so the elements are copied one by one
            // into a typed array; an element that is not a Beneficio would raise
            // ArrayStoreException.
            Parcelable[] parcelables = getIntent().getParcelableArrayExtra("listado_beneficios");
            if(parcelables != null && parcelables.length > 0) {
                this.beneficios = new Beneficio[parcelables.length];
                System.arraycopy(parcelables, 0, beneficios, 0, parcelables.length);
            }
        }

        setContentView(R.layout.activity_beneficios);

        // The placeholder covers empty URLs, loading and failure alike; RGB_565 stores two bytes
        // per pixel with no alpha; the fade lasts 300 ms and runs for images from network and disk
        // but not from the memory cache.
        this.options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Title
        if(mTitle != null){
            // The expanded title is transparent, so the text appears only once the toolbar
            // collapses.
            collapsingToolbarLayout.setTitle(mTitle);
            collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
            collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        }

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeneficiosActivity.this, CanjeActivity.class);
                intent.putExtra("activity_title","Seleccioná un local");
                // The result comes back under REQUEST_CODE_CANJE, which the caller side handles.
                BeneficiosActivity.this.startActivityForResult(intent, REQUEST_CODE_CANJE);

                trackFabPressedEvent();
            }
        });

        // In detail mode the content overlaps the bottom of the app bar by 104 pixels. The casts
        // require the layout to give the container a ScrollingViewBehavior.
        if(isColeccionDetail || isComercioDetail){
            FrameLayout container = (FrameLayout) findViewById(R.id.container);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) container.getLayoutParams();
            AppBarLayout.ScrollingViewBehavior behavior = (AppBarLayout.ScrollingViewBehavior) lp.getBehavior();
            behavior.setOverlayTop(104);
        }

        // If both detail flags are set, the header shown is the commerce one.
        if(isComercioDetail){
            //Descripcion, redes sociales y telefono
            headerComercioDetail = (LinearLayout) findViewById(R.id.header_comercio_container);
            imagenesComercio = (ViewPager) findViewById(R.id.pager);
            mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

            headerComercioDetail.setVisibility(View.VISIBLE);
            // Without a commerce object the header is still made visible but its pager stays
            // empty.
            if(comercio != null) {
                ImagePagerAdapter adapter = new ImagePagerAdapter(this, options, getImageLoader(), comercio.getImagenes());
                imagenesComercio.setAdapter(adapter);

                //Bind the indicator to the pager
                mIndicator.setViewPager(imagenesComercio);
            }
        } else if (isColeccionDetail){
            headerColeccionDetail = (LinearLayout) findViewById(R.id.header_coleccion_container);

            imagenColeccion = (ImageView) findViewById(R.id.coleccionImage);

            headerColeccionDetail.setVisibility(View.VISIBLE);
            if(coleccion != null){
                // The URL passes through ClubUtils.getParsedUrl before loading; the collection's
                // image object must be non-null here.
                getImageLoader().displayImage(ClubUtils.getParsedUrl(coleccion.getImagenColeccion().getUrl(), this), imagenColeccion, options);
            }
        }

        setCoordinatorView(coordinatorLayout);
        setLoadingView((FrameLayout) findViewById(R.id.loading_layout));

        // After recreation the fragment manager restores the existing fragment, so adding a new
        // one would stack a duplicate in the container.
        if (savedInstanceState == null) {

            BeneficiosFragment fragment = BeneficiosFragment.newInstance(rubroId, comercioId, coleccionId,
                    esDestacado, upcoming, isComercioDetail, isColeccionDetail, beneficios);
            fragment.setSource(source);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // The location goes into the static BaseLocationActivity.currentLocation, shared with
        // anything reading that field. Then the fragment that asked for it earlier, if any, is
        // notified. A null location is only logged.
        lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                Log.i(TAG, "lastKnownLocationSuscription callback is running");
                if (location != null) {
                    BaseLocationActivity.currentLocation = location;
                    Log.i(TAG, "Se obtuvo la localización: "+BaseLocationActivity.currentLocation.getLatitude() + ";"
                            +BaseLocationActivity.currentLocation.getLongitude() + "("+BaseLocationActivity.currentLocation.getAccuracy()+")");

                    if(currentLocationFragment != null)
                        currentLocationFragment.performOnLocationUpdatedAction(BaseLocationActivity.currentLocation);
                } else {
                    Log.i(TAG, "Reactive Location: no se obtuvo la localización");
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.beneficios_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search: {
                // Search opens a separate activity and passes no query or context from this
                // screen.
                Intent intent = new Intent(this, SearchResultsActivity.class);
                startActivity(intent);

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Collection detail is checked first, so it wins when both flags are set; with neither flag no
     * request is made. The 20000 ms argument is the cache expiry, so a cached response under 20
     * seconds old for the same key is reused rather than fetched again.
     */
    public void performRequest() {
        if(isColeccionDetail){
            ColeccionDetailRequest request = new ColeccionDetailRequest(coleccionId);
            String cacheKey = request.createCacheKey();

            getSpiceManager().execute(request, cacheKey, 20000L, new ColeccionDetailRequestListener());
        }
        else if(isComercioDetail){
            ComercioDetailRequest request = new ComercioDetailRequest(comercioId);

            String cacheKey = request.createCacheKey();

            getSpiceManager().execute(request, cacheKey, 20000L, new ComercioDetailRequestListener());
        }
    }

    /* RequestListeners */
    public final class ColeccionDetailRequestListener implements RequestListener<RespuestaColeccionDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The user sees the fixed message followed by the exception's localized message on a
            // new line; the two trailing nulls are passed straight to showError.
            showError(getCoordinatorView(), "Ocurrió un error al consultar el detalle de la colección."+ "\n"
                    + spiceException.getLocalizedMessage(), null, null);

        }

        @Override
        public void onRequestSuccess(RespuestaColeccionDetail response) {
            // Only the collection description is taken from the response; the rest of the entity
            // is ignored.
            ColeccionDetail coleccionDetail = response.getEntidad();

            descripcionColeccion.setText(coleccionDetail.getDescripcionColeccion());
            descripcionColeccion.setVisibility(View.VISIBLE);
        }
    }

    public final class ComercioDetailRequestListener implements RequestListener<RespuestaComercioDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            showError(getCoordinatorView(), "Ocurrió un error al consultar el detalle del comercio."+ "\n"
                    + spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaComercioDetail response) {
            ComercioDetail comercioDetail = response.getEntidad();

            // The website goes first under the key "SITIOWEB", so its icon always leads, followed
            // by the social networks in the order the response lists them.
            List<RedSocial> redesSociales = new ArrayList<>();
            RedSocial sitioWeb = new RedSocial("SITIOWEB", comercioDetail.getSitioWeb());
            redesSociales.add(sitioWeb);
            redesSociales.addAll(comercioDetail.getRedesSociales());

            RedesAdapter adapter = new RedesAdapter(BeneficiosActivity.this, redesSociales, comercioDetail.getNombreComercio());

            // Each adapter view is built without a recycled view or a parent, cast to ImageView,
            // and added to the row in adapter order; for a site and two networks, three icons are
            // added.
            for(int i = 0; i < adapter.getCount(); i++){
                ImageView iconoRedSocial = (ImageView) adapter.getView(i,null, null);
                redesSocialesDetail.addView(iconoRedSocial);
            }
        }
    }

    @Override
    public void performLoggedInAction(int callbackMethod) {
        // Any other callback code is ignored here.
        if(callbackMethod == CALLBACK_METHOD_CANJE)
            performCanjeRequest();
    }

    @Override
    public void getLocationUpdates(BaseLocationFragment fragment) {
        //Beneficios fragment is not really interested in updates, only last known location
    }

    @Override
    public void getLastKnownLocation(BaseLocationFragment fragment) {
        // If a location is already known, the fragment is answered at once. Otherwise only the
        // latest requesting fragment is kept, and the onStart subscription answers it when a
        // location arrives.
        if(currentLocation != null){
            if(fragment != null){
                fragment.performOnLocationUpdatedAction(currentLocation);
            }
        }
        else{
            this.currentLocationFragment = fragment;
        }
    }

    /**
     * The tag names the screen mode, checking collection first. It uses the object's label when
     * available and otherwise the numeric id; for example, collection id 7 with no object gives
     * "Detalle coleccion 7". The plain list gets a fixed tag.
     */
    private void trackFabPressedEvent() {

        String eventTag;
        if(isColeccionDetail)
            eventTag = "Detalle coleccion " + ((coleccion != null)?coleccion.getLabelValue():String.valueOf(coleccionId));
        else
        if(isComercioDetail)
            eventTag = "Detalle comercio " + ((comercio != null)?comercio.getLabelValue():String.valueOf(comercioId));
        else
            eventTag = "Listado benficios";

        // The event is sent with the application context under the FAB_CANJE type, so every
        // redeem-button press from this screen is counted under one type and told apart by the
        // tag.
        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.FAB_CANJE, eventTag);
    }
}
