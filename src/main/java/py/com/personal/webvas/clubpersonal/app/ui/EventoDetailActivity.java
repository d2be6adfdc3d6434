/*
 * Shows an event detail screen. It reads a title, an id and a parcelable event from the intent,
 * sets up the toolbar, the image pager and a disabled floating button, and adds
 * EventoDetailFragment for that id on first creation. When the fragment reports loaded detail
 * through setDatosCanjeEvento, the button is enabled and the backdrop is rebuilt from the event's
 * images. Pressing the button asks for confirmation, builds DatosCanje, with coordinates when a
 * shared location exists, and redeems either directly or through the account token flow that
 * returns via performLoggedInAction. Location updates fill the shared static location and are
 * handed once to any fragment waiting for them.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.DatosCanje;
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager.ImagePagerAdapter;

import rx.functions.Action1;

public class EventoDetailActivity extends BaseCanjeActivity implements BaseLocationFragment.OnLocationUpdatesListener, EventoDetailFragment.OnEventoLoadedListener{

  private static final String TAG = EventoDetailActivity.class.getSimpleName();

  private DisplayImageOptions options;

  private ViewPager mPager;
  private CirclePageIndicator mIndicator;

  private int idEvento;
  private int idLocal;
  private Toolbar toolbar;
  private CollapsingToolbarLayout collapsingToolbar;
  private String mTitle;

  private BaseLocationFragment currentLocationFragment;
  private Evento evento;

  private FloatingActionButton floatingActionButton;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Extras are read only when they exist. Otherwise idEvento stays 0 and mTitle stays null, so
    // the fragment is created for id 0.
    Bundle bundle = getIntent().getExtras();

    if (bundle != null) {
      mTitle = getIntent().getStringExtra("activity_title");
      idEvento = getIntent().getIntExtra("evento_id", 0);
      evento = getIntent().getParcelableExtra("evento_object");
    }

    setContentView(R.layout.activity_evento_detail);
    setUpLocationUpdatesSettings();

    // Empty, loading and failed images all show the same placeholder. Images are cached in memory
    // and on disk, decoded as RGB_565, and faded in over 300 ms.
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

    collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

    toolbar = (Toolbar) findViewById(R.id.club_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

    floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);

    floatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new AlertDialog.Builder(EventoDetailActivity.this)
            .setMessage("Recordá que sólo podés canjear UN beneficio al día por local.")
            .setPositiveButton("Canjear", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // With a known location, the redemption carries latitude and longitude; without
                // one, the shorter constructor leaves them out.
                if (BaseLocationActivity.currentLocation != null) {
                  datosCanje = new DatosCanje(selectedEvento.getIdBeneficio(), selectedEvento.getIdLocalPDV(),
                      TIPO_EVENTO, selectedEvento.getId(),
                      BaseLocationActivity.currentLocation.getLatitude(), BaseLocationActivity.currentLocation.getLongitude());
                } else {
                  datosCanje = new DatosCanje(selectedEvento.getIdBeneficio(), selectedEvento.getIdLocalPDV(),
                      TIPO_EVENTO, selectedEvento.getId());
                }

                // This is set before either path below starts, so the type is in place whichever
                // one performs the request.
                tipoCanje = TIPO_CANJE_EVENTO;

                // Logged-in users redeem at once. Otherwise the callback code passed here is the
                // one performLoggedInAction matches to resume the same request.
                if (CPApplication.isLogged) {
                  performCanjeRequest();
                } else {
                  mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_CANJE);
                }

                trackFabPressedEvent();
              }
            })
            .setNegativeButton("Cancelar", null)
            .show();
      }
    });

    // The button stays disabled until setDatosCanjeEvento supplies the detail, because the dialog
    // handler dereferences selectedEvento.
    floatingActionButton.setEnabled(false);

    mPager = (ViewPager) findViewById(R.id.pager);
    mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

    // This does nothing while selectedEvento is null, and it runs again once the detail loads.
    setBackdrop();

    FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
    setLoadingView(loadingLayout);
    setLoadingCanjeView(loadingLayout);

    setCoordinatorView(coordinatorLayout);

    // On recreation, the fragment manager restores the existing fragment, so a new one is added
    // only on first creation.
    if (savedInstanceState == null) {
      // The new fragment is also stored as the waiting receiver, so the first location update
      // reaches it even before it asks.
      currentLocationFragment = EventoDetailFragment.newInstance(idEvento);
      getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.container, currentLocationFragment)
          .commit();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each non-null location updates the shared static location and goes to the waiting fragment.
    // A null emission falls back to the last known location, and a null there is ignored as well.
    updatableLocationSubscription = locationUpdatesObservable.subscribe(new Action1<Location>() {
      @Override
      public void call(Location location) {
        if (location != null) {
          BaseLocationActivity.currentLocation = location;
          deliverToWaitingFragment(location);
        } else {
          lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
              if (location != null) {
                BaseLocationActivity.currentLocation = location;
                deliverToWaitingFragment(location);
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
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // Up navigation goes to the parent activity declared for this one instead of just finishing.
      NavUtils.navigateUpFromSameTask(this);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * The pager is built only when the detail and its image list are both non-null. The title falls
   * back to the event name when no title extra was given, and the expanded title is transparent,
   * so the text shows only in the collapsed toolbar.
   */
  private void setBackdrop() {
    if (selectedEvento != null) {
      List<Imagen> imageList = selectedEvento.getImagenes();
      if (imageList != null) {
        if (mTitle == null) {
          mTitle = selectedEvento.getNombre();
        }

        toolbar.setTitle(mTitle);
        collapsingToolbar.setTitle(mTitle);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        if (imageList != null && imageList.size() > 0) {

        } else {
          // An empty list is replaced with a single Imagen, so the pager and its indicator still
          // have one page.
          imageList = new ArrayList<>();
          imageList.add(new Imagen("", ""));
        }
        ImagePagerAdapter adapterProds = new ImagePagerAdapter(EventoDetailActivity.this, options, getImageLoader(), imageList);
        mPager.setAdapter(adapterProds);
        mIndicator.setViewPager(mPager);

      }
    }
  }

  /**
   * A known location is delivered at once. Otherwise the fragment is kept in
   * currentLocationFragment until the next update arrives.
   */
  @Override
  public void getLocationUpdates(BaseLocationFragment fragment) {
    if(currentLocation != null) {
      if(fragment != null) {
        fragment.performOnLocationUpdatedAction(currentLocation);
      }
    } else {
      currentLocationFragment = fragment;
    }
  }

  /**
   * The reference is cleared before calling out, so each waiting fragment receives at most one
   * location, and a re-registration made during the callback is not wiped.
   */
  private void deliverToWaitingFragment(Location location) {
    if (currentLocationFragment != null) {
      BaseLocationFragment fragment = currentLocationFragment;
      currentLocationFragment = null;
      fragment.performOnLocationUpdatedAction(location);
    }
  }

  @Override
  public void getLastKnownLocation(BaseLocationFragment fragment) {
    // Not in use
  }

  /**
   * Only CALLBACK_METHOD_CANJE is handled, and other codes are ignored.
   */
  @Override
  public void performLoggedInAction(int callbackMethod) {
    switch (callbackMethod) {
      case CALLBACK_METHOD_CANJE:
        performCanjeRequest();
        break;
    }
  }

  @Override
  public void setDatosCanjeEvento(EventoDetail evento) {
    // Null detail is ignored, which leaves the button disabled and the backdrop unchanged.
    if (evento != null) {
      selectedEvento = evento;
      floatingActionButton.setEnabled(true);
      setBackdrop();
    }
  }

  private void trackFabPressedEvent() {
    // The label joins the event name and benefit type; for example, name X and type Y give
    // "Detalle evento X - Y".
    CPGoogleAnalytics.trackEvent(this.getApplication(), CPGoogleEvent.Type.CONFIRMAR_CANJE, "Detalle evento " + selectedEvento.getNombre() + " - " + selectedEvento.getTipoBeneficio());
  }

}
