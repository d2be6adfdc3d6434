/*
 * Shows one beneficio: a header image pager with a page indicator, a BeneficioDetailFragment with
 * the details, and a button that starts the canje. The beneficio either arrives whole as the
 * "beneficio_object" extra or is rebuilt in setDatosCanjeBeneficio once the fragment reports the
 * loaded detail. Until then the canje button is disabled and no header images are set. In onStart
 * it subscribes to continuous location updates and falls back to the last known location when an
 * update is null. Each fix is stored in the static BaseLocationActivity.currentLocation, which the
 * canje data also uses. A logged-out canje goes through login and resumes in
 * performLoggedInAction.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.BeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.model.DatosCanje;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager.ImagePagerAdapter;

import rx.functions.Action1;

public class BeneficioDetailActivity extends BaseCanjeActivity
        implements BaseLocationFragment.OnLocationUpdatesListener, BeneficioDetailFragment.OnBeneficioLoadedListener {

    private static final String TAG = BeneficioDetailActivity.class.getSimpleName();
    private CirclePageIndicator mIndicator;
    private ViewPager mPager;
    /**
     * Receives location fixes. It is set to the detail fragment on first creation, and by
     * getLocationUpdates when no fix is stored yet.
     */
    private BaseLocationFragment currentLocationFragment;
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton floatingActionButton;
    private Toolbar toolbar;
    /**
     * Title from the intent. If absent, setBackdrop falls back to the commerce name.
     */
    private String mTitle;
    /**
     * Passed to BeneficioDetailFragment.newInstance, and 0 when the extra is missing.
     */
    private int idBeneficio;
    private int idLocal;
    /**
     * Built once in onCreate and shared by every pager page. The fade lasts 300 ms and runs for
     * images from network and disk but not from memory. RGB_565 stores 2 bytes per pixel instead
     * of 4.
     */
    private DisplayImageOptions options;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficio_detail);

        // Called before onStart subscribes to locationUpdatesObservable.
        setUpLocationUpdatesSettings();
        // Image Loader
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();

        if (getIntent().getExtras() != null) {
            mTitle = getIntent().getStringExtra("activity_title");
            idBeneficio = getIntent().getIntExtra("beneficio_id", 0);
            idLocal = getIntent().getIntExtra("local_id", 0);
            // May be null. In that case the button stays disabled and the header stays empty until
            // setDatosCanjeBeneficio supplies the beneficio.
            selectedBeneficio = getIntent().getParcelableExtra("beneficio_object");
        }
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CoordinatorLayout main_content = (CoordinatorLayout) findViewById(R.id.main_content);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        // Asks for confirmation first, and builds the canje data only on "Canjear".
        // selectedBeneficio is non-null by then, because the button stays disabled until it is
        // known.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BeneficioDetailActivity.this);

                alertDialogBuilder.setMessage("Recordá que sólo podés canjear UN beneficio al día por local.")
                        .setPositiveButton("Canjear", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // With a stored fix, the canje carries latitude and longitude;
                                // without one, the four-argument constructor leaves them out.
                                if (BaseLocationActivity.currentLocation != null) {
                                    datosCanje =  new DatosCanje(
                                            selectedBeneficio.getId(),
                                            selectedBeneficio.getIdLocal(),
                                            TIPO_BENEFICIO,
                                            0,
                                            BaseLocationActivity.currentLocation.getLatitude(),
                                            BaseLocationActivity.currentLocation.getLongitude());
                                }else{
                                    datosCanje = new DatosCanje(
                                            selectedBeneficio.getId(),
                                            selectedBeneficio.getIdLocal(),
                                            TIPO_BENEFICIO,
                                            0);
                                }

                                // Marks the pending request as a beneficio canje for the shared
                                // canje code in the base class.
                                tipoCanje = TIPO_CANJE_BENEFICIO;

                                // A logged-out user goes through login, and performLoggedInAction
                                // then sends the request with the datosCanje already set above.
                                if (CPApplication.isLogged) {
                                    performCanjeRequest();
                                } else {
                                    mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_CANJE);
                                }
                                // Tracked on every confirmation, whether the request was sent or a
                                // login was started.
                                trackFabPressedEvent();
                            }
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();


            }
        });
        // Canje stays disabled until the beneficio is known
        if (selectedBeneficio == null) {
            floatingActionButton.setEnabled(false);
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // Does nothing while selectedBeneficio is null; setDatosCanjeBeneficio calls it again
        // later.
        setBackdrop();

        FrameLayout loading_layout = (FrameLayout) findViewById(R.id.loading_layout);

        setLoadingView(loading_layout);
        setLoadingCanjeView(loading_layout);
        setCoordinatorView(main_content);

        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment itself. currentLocationFragment then stays null until getLocationUpdates sets
        // it.
        if (savedInstanceState == null) {
            currentLocationFragment = BeneficioDetailFragment.newInstance(idBeneficio);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, currentLocationFragment)
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listens for continuous updates. Each non-null fix replaces the shared location and is
        // pushed to the waiting fragment.
        updatableLocationSubscription = locationUpdatesObservable.subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                if (location != null) {
                    Log.i(TAG, "Location: " + location.getLatitude() + ";" + location.getLongitude() + " (" + location.getAccuracy() + ")");
                    BaseLocationActivity.currentLocation = location;
                    if (currentLocationFragment != null) {
                        currentLocationFragment.performOnLocationUpdatedAction(location);
                    }
                } else {
                    // A null update opens a separate last-known subscription, stored in
                    // lastKnownLocationSubscription, and each further null update opens another
                    // one.
                    lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
                        @Override
                        public void call(Location lastLocation) {
                            if (lastLocation != null) {
                                Log.i(TAG, "Se usa la última ubicación conocida");
                                BaseLocationActivity.currentLocation = lastLocation;
                                if (currentLocationFragment != null) {
                                    currentLocationFragment.performOnLocationUpdatedAction(lastLocation);
                                }
                            } else {
                                Log.i(TAG, "No se pudo determinar la ubicación");
                                // Shown only when both the update and the last known location are
                                // null; the user is asked to try again.
                                Toast.makeText(BeneficioDetailActivity.this, "No se pudo determinar la ubicación, por favor intente de nuevo", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.beneficio_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up goes to the parent activity declared for this one and finishes this activity,
            // instead of going back.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the titles and the image pager from selectedBeneficio. It returns without changes when
     * the beneficio or its image list is null, so it can run before the beneficio is known.
     */
    private void setBackdrop() {

        if (selectedBeneficio != null) {
            if (selectedBeneficio.getImagenesBeneficio() != null) {

                if (mTitle == null) {
                    mTitle = selectedBeneficio.getNombreComercio();
                }

                toolbar.setTitle(mTitle);
                collapsingToolbar.setTitle(mTitle);
                collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
                // With a transparent expanded title, the text is hidden over the images and shown
                // in white only once the toolbar collapses.
                collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

                List<Imagen> images = selectedBeneficio.getImagenesBeneficio();
                List<Imagen> imagenes;
                // An empty list is replaced by a single placeholder Imagen so the pager and
                // indicator still have one page; a list of three images gives three pages.
                if (images == null || images.size() <= 0) {
                    imagenes = new ArrayList<>();
                    imagenes.add(new Imagen("", ""));
                } else {
                    imagenes = images;
                }

                ImagePagerAdapter adapter = new ImagePagerAdapter(this, options, getImageLoader(), imagenes);
                mPager.setAdapter(adapter);

                // The indicator is bound after the adapter is set so it can count the pages.
                mIndicator.setViewPager(mPager);
            }
        }
    }


    /**
     * Answers at once from the stored fix. Otherwise it keeps the fragment so the onStart
     * subscription can deliver the next fix; a second waiting caller replaces the first.
     */
    @Override
    public void getLocationUpdates(BaseLocationFragment fragment) {
        if (BaseLocationActivity.currentLocation != null) {
            if (fragment != null) {
                fragment.performOnLocationUpdatedAction(BaseLocationActivity.currentLocation);
            }
        } else {
            currentLocationFragment = fragment;
        }
    }

    @Override
    public void getLastKnownLocation(BaseLocationFragment fragment) {

    }

    /**
     * CALLBACK_METHOD_CANJE is the only code handled, and it reuses the datosCanje built before
     * the login started.
     */
    @Override
    public void performLoggedInAction(int callbackMethod) {

        if (callbackMethod == CALLBACK_METHOD_CANJE) {
            performCanjeRequest();
        }
    }

    private void trackFabPressedEvent() {
        // The event text is "Detalle beneficio " followed by getLabelValue, so selectedBeneficio
        // must be non-null here.
        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.CONFIRMAR_CANJE, "Detalle beneficio " + selectedBeneficio.getLabelValue());
    }

    /**
     * Fills in the beneficio only when none came from the intent and the detail is non-null. It
     * copies the fields the canje and header use, then enables the button and draws the header.
     * Once selectedBeneficio is set, later calls change nothing.
     */
    @Override
    public void setDatosCanjeBeneficio(BeneficioDetail beneficio) {
        if (selectedBeneficio == null && beneficio != null) {
            selectedBeneficio = new Beneficio();
            selectedBeneficio.setId(beneficio.getId());
            selectedBeneficio.setIdLocal(beneficio.getIdLocal());
            selectedBeneficio.setNombreComercio(beneficio.getNombreComercio());
            selectedBeneficio.setTipoBeneficio(beneficio.getTipoBeneficio());
            selectedBeneficio.setIconoRubro(beneficio.getIconoRubroComercio());
            selectedBeneficio.setDistMts(beneficio.getDistMtsLocal());
            selectedBeneficio.setImagenesBeneficio(beneficio.getImagenesBeneficio());
            floatingActionButton.setEnabled(true);
            setBackdrop();
        }
    }

    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    };
}
