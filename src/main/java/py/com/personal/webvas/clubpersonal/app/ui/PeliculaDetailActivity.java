/*
 * Shows a movie's detail screen and lets the user redeem its benefit. onCreate reads the launch
 * extras, sets up the toolbar and a confirm button, and adds a PeliculaDetailFragment that is kept
 * as the pending receiver of the first location fix. onStart subscribes to location updates and
 * hands that fix to the pending fragment once. setDatosCanjePelicula receives the loaded detail,
 * stores it, enables the button and paints the backdrop. Confirming the button's dialog builds the
 * redemption data from that detail and the current location, then sends it at once when logged in,
 * or after login through performLoggedInAction.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.DatosCanje;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import rx.functions.Action1;

public class PeliculaDetailActivity extends BaseCanjeActivity implements BaseLocationFragment.OnLocationUpdatesListener, PeliculaDetailFragment.OnPeliculaLoadedListener {

    private static final String TAG = "PeliculaDetailActivity";

    private String mTitle;
    private int idPelicula;
    private Pelicula pelicula;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView afichePelicula;
    private FloatingActionButton floatingActionButton;
    /**
     * Fragment waiting for a location. It is set when the fragment is first added, or when
     * getLocationUpdates arrives before any fix. It is cleared after it receives one, so it is
     * served only once.
     */
    private BaseLocationFragment currentLocationFragment;

    /**
     * Backdrop options: the placeholder shows for an empty URI, while loading and on failure, and
     * results are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for
     * ARGB_8888. The 300 ms fade runs for network and disk loads but not for memory hits.
     */
    private DisplayImageOptions options;
    private int posicion;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read only when the intent carries any. Otherwise mTitle stays null, so
        // setBackdrop falls back to the movie name.
        if (getIntent().getExtras() != null) {
            mTitle = getIntent().getStringExtra("activity_title");
            // 0 is the fallback when the extra is missing, and it is still passed to the fragment
            // below.
            idPelicula = getIntent().getIntExtra("pelicula_id", 0);
            pelicula = getIntent().getParcelableExtra("pelicula_object");
        }

        setContentView(R.layout.activity_pelicula_detail);

        setUpLocationUpdatesSettings();

        // Custom display options
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.preholder)
                                                   .showImageOnLoading(R.drawable.preholder)
                                                   .showImageOnFail(R.drawable.preholder)
                                                   .cacheInMemory(true)
                                                   .cacheOnDisk(true)
                                                   .imageScaleType(ImageScaleType.EXACTLY)
                                                   .bitmapConfig(Bitmap.Config.RGB_565)
                                                   .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                                                   .build();

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        toolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout)findViewById (R.id.main_content);


        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only "Canjear" proceeds; "Cancelar" has no listener and just dismisses the
                // dialog.
                new AlertDialog.Builder(PeliculaDetailActivity.this)
                        .setMessage("Record\u00e1 que s\u00f3lo pod\u00e9s canjear UN beneficio al d\u00eda por local.")
                        .setPositiveButton("Canjear", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Coordinates are sent only when a fix exists. Without one, the
                                // shorter constructor omits them. selectedPelicula is non-null
                                // here because the button is enabled only after
                                // setDatosCanjePelicula stores a non-null detail.
                                if (currentLocation != null) {

                                    datosCanje = new DatosCanje(selectedPelicula.getIdBeneficio(),
                                                                selectedPelicula.getIdLocal(),
                                                                TIPO_PELICULA,
                                                                selectedPelicula.getId(),
                                                                currentLocation.getLatitude(),
                                                                currentLocation.getLongitude());

                                } else {

                                    datosCanje = new DatosCanje(selectedPelicula.getIdBeneficio(),
                                                                selectedPelicula.getIdLocal(),
                                                                TIPO_PELICULA,
                                                                selectedPelicula.getId());
                                }

                                // Set before both branches, so a request deferred until after
                                // login still carries the movie redemption type.
                                tipoCanje = TIPO_CANJE_PELICULA;

                                // When not logged in, the token request carries
                                // CALLBACK_METHOD_CANJE, which performLoggedInAction maps back to
                                // performCanjeRequest.
                                if (CPApplication.isLogged) {

                                    performCanjeRequest();
                                } else {

                                    mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_CANJE);
                                }

                                // Tracked whether the request was sent now or deferred until
                                // login.
                                trackFabPressedEvent();
                            }
                        }).setNegativeButton("Cancelar", null)
                          .show();
            }
        });

        // Se deshabilita el fab hasta que se carguen los datos
        floatingActionButton.setEnabled(false);

        // Does nothing unless selectedPelicula already holds images. Otherwise the backdrop is
        // painted later from setDatosCanjePelicula.
        setBackdrop();

        FrameLayout layoutProgress = (FrameLayout) findViewById(R.id.loading_layout);
        // The same frame serves as both the data loading view and the redemption loading view.
        setLoadingView(layoutProgress);
        setLoadingCanjeView(layoutProgress);
        setCoordinatorView(coordinatorLayout);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and currentLocationFragment stays null until getLocationUpdates stores one.
        if (savedInstanceState == null) {

            currentLocationFragment = PeliculaDetailFragment.newInstance(idPelicula);
            getSupportFragmentManager().beginTransaction()
                                       .add(R.id.container, currentLocationFragment)
                                       .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        updatableLocationSubscription = locationUpdatesObservable.subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {

                // A null update triggers a one-time fallback to the last known location instead of
                // waiting for the next update.
                if (location != null) {

                    Log.i(TAG, "Location: " + location.getLatitude() + ";" + location.getLongitude() + " (" + location.getAccuracy() + ")");

                    currentLocation = location;

                    if (currentLocationFragment != null) {
                        currentLocationFragment.performOnLocationUpdatedAction(location);
                        // Clearing the field means the fragment gets at most one location from
                        // this subscriber. Later updates only refresh currentLocation.
                        currentLocationFragment = null;
                    }

                } else {     // Si el servicio de location updates retorna null, se intenta con la última conocida

                    // A new fallback subscription is made for each null update, replacing the
                    // stored reference.
                    lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
                        @Override
                        public void call(Location location) {

                            if (location != null) {

                                Log.i(TAG, "Se usa la última ubicación conocida");
                                currentLocation = location;

                                if (currentLocationFragment != null) {
                                    currentLocationFragment.performOnLocationUpdatedAction(location);
                                    currentLocationFragment = null;
                                }

                            } else {     // Si tampoco se pudo determinar la ubicación, se muestra un error

                                Log.i(TAG, "No se pudo determinar la ubicación");
                                // The pending fragment is kept, so a later valid fix from the
                                // update stream still reaches it.
                                Toast.makeText(PeliculaDetailActivity.this, "No se pudo determinar la ubicación, por favor intente de nuevo", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.beneficio_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button navigates to the parent activity.
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // Goes to the parent activity declared for this one instead of simply finishing.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setBackdrop() {

        // Both the detail and its image list must exist. Otherwise neither the title nor the
        // backdrop is touched.
        if (selectedPelicula != null && selectedPelicula.getImagenes() != null) {

                // A title passed in the intent wins; the movie name is used only when no extra was
                // given.
                if (mTitle == null) {
                    mTitle = selectedPelicula.getNombre();
                }

                toolbar.setTitle(mTitle);
                collapsingToolbar.setTitle(mTitle);
                collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
                // The expanded title is transparent, so the title only shows once the toolbar
                // collapses over the backdrop.
                collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

                afichePelicula = (ImageView) findViewById(R.id.backdrop);

                // Only the first image is used as the backdrop. An empty list is treated like a
                // missing image.
                final Imagen backdrop = selectedPelicula.getImagenes().isEmpty() ? null : selectedPelicula.getImagenes().get(0);

                // A missing first image or a null URL falls back to the same placeholder the
                // loader uses.
                if (backdrop != null && backdrop.getUrl() != null) {
                    ImageLoader imageLoader = getImageLoader();

                    imageLoader.displayImage(ClubUtils.getParsedUrl(backdrop.getUrl(), PeliculaDetailActivity.this), afichePelicula, options);
                } else {
                    afichePelicula.setImageResource(R.drawable.preholder);
                }

        }
    }

    @Override
    public void getLastKnownLocation(BaseLocationFragment currentLocationFragment) {
        // No usado en esta actividad
    }

    @Override
    public void getLocationUpdates(final BaseLocationFragment currentLocationFragment) {

        // If a fix already arrived, the fragment is served immediately. Otherwise it is parked,
        // and the onStart subscriber delivers the first fix and clears it. A fragment passed while
        // another is parked replaces it.
        if (currentLocation != null) {

            if (currentLocationFragment != null) {

                currentLocationFragment.performOnLocationUpdatedAction(currentLocation);
            }

        } else {        // Se está poniendo en espera la tarea que quiere usar la ubicación hasta que se pueda establecer correctamente

            this.currentLocationFragment = currentLocationFragment;
        }
    }

    @Override
    public void performLoggedInAction(int callbackMethod) {

        // Aquí va la lógica para realizar una acción luego del login

        switch (callbackMethod) {

            // This is the only callback handled; any other value passed after login is ignored.
            case CALLBACK_METHOD_CANJE:

                performCanjeRequest();
                break;

        }
    }


    @Override
    public void setDatosCanjePelicula(final PeliculaDetail pelicula) {

        // A null detail is ignored, so the button stays disabled and the backdrop keeps its
        // current state.
        if (pelicula != null) {

            selectedPelicula = pelicula;

            floatingActionButton.setEnabled(true);

            setBackdrop();

        }
    }

    /**
     * Sends an event to Google Analytics when the dialog is confirmed
     */
    private void trackFabPressedEvent() {

        // The label is appended to "Detalle pelicula " so events can be told apart by movie.
        // selectedPelicula is non-null here because this runs only from the enabled button's
        // dialog.
        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.CONFIRMAR_CANJE, "Detalle pelicula " + selectedPelicula.getLabelValue());
    }

}
