/*
 * Hosts a tabbed listing screen whose pager adapter and header image are chosen from the "tab_id"
 * intent extra, and drives the canje flow inherited from BaseCanjeActivity. In onStart it
 * subscribes to the last-known-location observable, stores any fix in the static
 * BaseLocationActivity.currentLocation, and hands it to a fragment that asked through
 * getLastKnownLocation before a fix existed. Premio canjes start in performCanje, whose
 * confirmation dialog leads either to a zone dialog for tangible premios or straight to the
 * request listener. Either path detours through account login when CPApplication.isLogged is
 * false, and resumes in performLoggedInAction.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab.BeneficioTabAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab.CineTabAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab.EventoTabAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab.PremioTabAdapter;

import rx.functions.Action1;

/**
 * Serves as the location listener for the tab fragments and as the premio fragment's listener, so
 * fragments get their location and start canjes through this activity.
 */
public class BaseTabActivity extends BaseCanjeActivity implements BaseLocationFragment.OnLocationUpdatesListener, PremiosFragment.OnFragmentInteractionListener {

    private static final String TAG = BaseTabActivity.class.getSimpleName();
    /**
     * Fragment still waiting for a location. Only getLastKnownLocation sets it, and only when no
     * fix is stored yet; the onStart subscription feeds it on the next non-null emission.
     */
    private BaseLocationFragment currentLocationFragment;
    /**
     * Section name used as the analytics label. It stays null when tab_id is outside 0..3, because
     * no switch case assigns it.
     */
    private String label;
    /**
     * Defaults to 0 (beneficios) when the intent has no extras at all or lacks "tab_id".
     */
    private int tabId;
    /**
     * Index of the page to open first. For the premios listing it is adjusted below before use.
     */
    private int selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_tab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);

        // Bundle
        if (getIntent().getExtras() != null) {
            tabId = getIntent().getIntExtra("tab_id", 0);
            selectedTab = getIntent().getIntExtra("tab_selected", 0);
            String title = getIntent().getStringExtra("activity_title");
            // The toolbar title is replaced only when a title was passed; otherwise the toolbar
            // keeps its current title.
            if(title!=null){
                toolbar.setTitle(title);
            }
            collapsingToolbarLayout.setTitle(title);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
        // Tabs: 0 beneficios, 1 cines, 2 eventos, 3 premios
        switch (tabId) {
            case 0:
                pager.setAdapter(new BeneficioTabAdapter(getSupportFragmentManager()));
                backdrop.setImageResource(R.drawable.beneficios);
                label = "Beneficios";
                break;
            case 1:
                pager.setAdapter(new CineTabAdapter(getSupportFragmentManager()));
                backdrop.setImageResource(R.drawable.peliculas);
                label = "Peliculas";
                break;
            case 2:
                pager.setAdapter(new EventoTabAdapter(getSupportFragmentManager()));
                backdrop.setImageResource(R.drawable.eventos);
                label = "Eventos";
                break;
            // The premios case sets no image, so the backdrop ImageView keeps whatever the layout
            // gives it.
            case 3:
                pager.setAdapter(new PremioTabAdapter(getSupportFragmentManager()));
                label = "Premios";
                break;

        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Builds one tab per adapter page from the adapter's page titles, so it must run after
        // setAdapter above.
        tabLayout.setupWithViewPager(pager);

        // For premios the caller's index is used as-is when logged in and shifted down by one
        // otherwise; for example, tab_selected 2 opens page 1 for a logged-out user.
        if(tabId == 3){
            selectedTab = CPApplication.isLogged ? selectedTab : selectedTab -1;
        }

        pager.setCurrentItem(selectedTab);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The button opens CanjeActivity so the user can pick a local. Its result comes back under
        // REQUEST_CODE_CANJE.
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseTabActivity.this, CanjeActivity.class);
                intent.putExtra("activity_title", "Seleccioná un local");
                startActivityForResult(intent, REQUEST_CODE_CANJE);
                // Tracked after the activity is launched, using the section label, e.g. "Listado
                // Eventos" for tab_id 2.
                trackFabPressedEvent();
            }
        });

        CoordinatorLayout main_content = (CoordinatorLayout) findViewById(R.id.main_content);
        FrameLayout loading_layout = (FrameLayout) findViewById(R.id.loading_layout);

        // The same loading_layout is passed as both the general and the canje loading view, so
        // both loading states use one overlay.
        setLoadingView(loading_layout);
        setCoordinatorView(main_content);
        setLoadingCanjeView(loading_layout);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscription is kept in the inherited field lastKnownLocationSubscription, and each
        // onStart replaces it with a new one.
        lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
            @Override
            public void call(Location currentLocation) {
                Log.i(TAG, "lastKnownLocationSuscription callback is running");
                if (currentLocation != null) {
                    // Stored in a static field of BaseLocationActivity, so the fix is shared with
                    // other activities and answers later getLastKnownLocation calls at once.
                    BaseLocationActivity.currentLocation = currentLocation;
                    Log.i(TAG, "Se obtuvo la localización: " + BaseLocationActivity.currentLocation.getLatitude() + ";" + BaseLocationActivity.currentLocation.getLongitude() + "(" + BaseLocationActivity.currentLocation.getAccuracy() + ")");

                    // Only a fragment parked by getLastKnownLocation is notified here; fragments
                    // that were answered immediately are not called again.
                    if (currentLocationFragment != null) {
                        currentLocationFragment.performOnLocationUpdatedAction(BaseLocationActivity.currentLocation);
                    }
                }else{
                    Log.i(TAG, "Reactive Location: no se obtuvo la localización");
                }
            }
        });
    }

    @Override
    public void getLocationUpdates(BaseLocationFragment fragment) {

    }

    @Override
    public void getLastKnownLocation(BaseLocationFragment fragment) {
        // Answers at once from the stored fix. Otherwise it parks the fragment for the onStart
        // subscription. Only one fragment is remembered, so a second waiting caller replaces the
        // first.
        if (BaseLocationActivity.currentLocation != null) {
            if (fragment != null) {
                fragment.performOnLocationUpdatedAction(BaseLocationActivity.currentLocation);
            }
        } else {
            currentLocationFragment = fragment;
        }
    }


    @Override
    public void performLoggedInAction(int callbackMethod) {

        // Resumes the action that needed a login. callbackMethod is the code given to
        // getTokenForAccountCreateIfNeeded, and any code other than the two below is ignored.
        switch (callbackMethod) {

            case CALLBACK_METHOD_CANJE:
                performCanjeRequest();
                break;

            case CALLBACK_METHOD_CANJE_PREMIO:
                // When no local has been chosen for the premio, this calls the zone listener
                // directly to reopen the zone picker. A null dialog is passed because that handler
                // never reads it.
                if (premioSinLocal()) {
                    elegirZonaClickListener.onClick(null, 0);
                } else {
                    performCanjePremioRequest();
                }
                break;

        }
    }

    @Override
    public void performCanje(Premio premio) {
        // Stored in fields because the dialog listeners below read selectedPremio after this
        // method has returned.
        selectedPremio = premio;
        nombreProducto = premio.getDescripcion();

        View view = getCanjePremioDialogView(premio, R.string.dialog_canje_premios_message, null);

        String tipo = premio.getTipo();
        AlertDialog.Builder alertDialogBuilder = null;
        // Tangible premios need a pick-up zone, so their confirm button opens the zone dialog
        // first, while other types go straight to the request listener. getTipo must not return
        // null here.
        if (tipo.equalsIgnoreCase("tangible")) {
            alertDialogBuilder = new AlertDialog.Builder(this)
                    .setView(view)
                    .setTitle(R.string.dialog_canje_premios_title)
                    .setPositiveButton(R.string.dialog_canje_positive, elegirZonaClickListener)
                    .setNegativeButton(R.string.dialog_canje_negative, null);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this)
                    .setView(view)
                    .setTitle(R.string.dialog_canje_premios_title)
                    .setPositiveButton(R.string.dialog_canje_positive, canjePremioClickListener)
                    .setNegativeButton(R.string.dialog_canje_negative, null);
        }

        // Kept in currentDialog, replacing any earlier reference.
        currentDialog = alertDialogBuilder.create();
        currentDialog.show();

    }

    /**
     * When logged in, shows the zone dialog for selectedPremio, and its confirm button leads to
     * canjePremioClickListener. When logged out, it clears any earlier selectedCap before starting
     * the login.
     */
    final DialogInterface.OnClickListener elegirZonaClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (CPApplication.isLogged) {
                View dialogView = getCanjePremioZonasDialogView(selectedPremio);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseTabActivity.this)
                        .setView(dialogView)
                        .setTitle(R.string.dialog_canje_premios_zona_title)
                        .setPositiveButton(R.string.dialog_canje_positive, canjePremioClickListener)
                        .setNegativeButton(R.string.dialog_canje_negative, null);

                currentDialog = alertDialogBuilder.create();
                currentDialog.show();
            } else {
                // Login starts with request code 3; once logged in, performLoggedInAction(3) shows
                // this zone dialog when no local has been selected yet.
                selectedCap = null;
                mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_CANJE_PREMIO);
            }
        }
    };


    /**
     * Confirms the premio canje. It shows a toast and sends nothing while premioSinLocal is true;
     * otherwise it sends the request, logging in first if needed.
     */
    final DialogInterface.OnClickListener canjePremioClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (premioSinLocal()) {
                Toast.makeText(BaseTabActivity.this, "Seleccione un local para retirar su premio", Toast.LENGTH_SHORT).show();
            } else {
                if (CPApplication.isLogged) {
                    performCanjePremioRequest();
                } else {
                    mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_CANJE_PREMIO);
                }
            }
        }
    };

    /**
     * Uses the section label set in onCreate; the event text is "Listado null" when tab_id matched
     * no case.
     */
    private void trackFabPressedEvent() {
        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.FAB_CANJE, "Listado " + label);
    }
}
