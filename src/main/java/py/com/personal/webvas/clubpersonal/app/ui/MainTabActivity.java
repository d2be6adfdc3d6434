/*
 * Hosts the home tabs in a ViewPager, with a button that opens CanjeActivity for a result and a
 * search field that opens SearchResultsActivity. onStart subscribes to the last known location,
 * stores it in BaseLocationActivity.currentLocation and forwards it to a fragment that asked
 * through getLastKnownLocation before any location was known. Prize redemption starts in
 * performCanje with a confirmation dialog. Tangible prizes pass through a zone dialog. When the
 * user is not logged in, a token is requested with a callback id, and performLoggedInAction
 * resumes the matching step with selectedPremio still set.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab.MainTabAdapter;

import rx.functions.Action1;

public class MainTabActivity extends BaseCanjeActivity implements BaseLocationFragment.OnLocationUpdatesListener, PremiosHomeFragment.OnFragmentInteractionListener {

    private static final String TAG = MainTabActivity.class.getSimpleName();

    public static ViewPager mPager;
    private MainTabAdapter mAdapter;

    private LinearLayout logIn;
    private LinearLayout userInfo;
    private TextView nombreUsuario;
    private TextView puntosUsuario;

    private CoordinatorLayout coordinatorLayout;

    private int currentPagerPos = 0;
    private BaseLocationFragment currentLocationFragment;
    private ProgressBar progressBar;

    private EditText searchView;

    private Integer retryNo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        mPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new MainTabAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            // Keeps the selected tab index for refreshView.
            @Override
            public void onPageSelected(int position) {
                currentPagerPos = position;
            }
        });
        // currentPagerPos is still 0 at this point, so the first tab is shown.
        mPager.setCurrentItem(currentPagerPos);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MainTabActivity.this, CanjeActivity.class);
                mIntent.putExtra("activity_title", "Seleccioná un local");
                // REQUEST_CODE_CANJE identifies this result to the inherited result handling.
                startActivityForResult(mIntent, REQUEST_CODE_CANJE);
                trackFabPressedEvent();
            }
        });

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mPager);

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.main_content);

        searchView = (EditText) findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(MainTabActivity.this, SearchResultsActivity.class);
                startActivity(mIntent);
            }
        });

        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.loading_layout);

        // One loading layout serves general, redemption and user-data loading.
        setLoadingView(mFrameLayout);
        setCoordinatorView(coordinatorLayout);
        setLoadingCanjeView(mFrameLayout);
        setLoadingDatosUsuarioView(mFrameLayout);
    }

    @Override
    public void onStart() {
        super.onStart();

        //Single location subscription
        lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                Log.i(TAG, "lastKnownLocationSuscription callback is running");
                // A null location is only logged, and a fragment waiting for one stays pending.
                if(location != null) {
                    BaseLocationActivity.currentLocation = location;
                    Log.i(TAG, "Se obtuvo la localización: " + BaseLocationActivity.currentLocation.getLatitude() + ";" + BaseLocationActivity.currentLocation.getLongitude() + "(" + BaseLocationActivity.currentLocation.getAccuracy() + ")");
                    // Obtener los resultados por localización
                    if(currentLocationFragment != null) {
                        // Delivers the location to the fragment stored by getLastKnownLocation
                        // while no location was known.
                        currentLocationFragment.performOnLocationUpdatedAction(BaseLocationActivity.currentLocation);
                    }
                } else {
                    Log.i(TAG,"Reactive Location: no se obtuvo la localización");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final DialogInterface.OnClickListener canjePremioClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // Logged-in users redeem immediately. Otherwise the token callback re-enters through
            // performLoggedInAction with CALLBACK_METHOD_CANJE_PREMIO.
            if (CPApplication.isLogged) {
                Log.d(TAG, "Se realiza el canje de premio id: " + selectedPremio.getIdPremio());
                performCanjePremioRequest();
            } else {
                mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_CANJE_PREMIO);
            }
        }
    };

    final DialogInterface.OnClickListener elegirZonaClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            if (CPApplication.isLogged) {
                View dialogView = getCanjePremioZonasDialogView(selectedPremio);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this)
                        .setView(dialogView)
                        .setTitle(R.string.dialog_canje_premios_zona_title)
                        .setPositiveButton(R.string.dialog_canje_positive, canjePremioClickListener)
                        .setNegativeButton(R.string.dialog_canje_negative, null);

                currentDialog = builder.create();
                // getButton returns the button only once the dialog is shown, so the positive
                // button is disabled after show().
                currentDialog.show();
                // Disable the button
                currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                // No local is chosen yet, so performLoggedInAction(3) shows this zone dialog.
                selectedCap = null;
                mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_CANJE_PREMIO);
            }
        }
    };

    @Override
    public void performCanje(final Premio premio) {
        selectedPremio = premio;
        nombreProducto = selectedPremio.getDescripcion();
        View dialogView = getCanjePremioDialogView(premio, R.string.dialog_canje_premios_message, null);
        // The type comparison ignores case. Tangible prizes confirm through the zone dialog first,
        // and all others redeem directly.
        if(premio.getTipo().equalsIgnoreCase("tangible")) {
            currentDialog = new AlertDialog.Builder(MainTabActivity.this)
                    .setView(dialogView)
                    .setTitle(R.string.dialog_canje_premios_title)
                    .setPositiveButton(R.string.dialog_canje_positive, elegirZonaClickListener)
                    .setNegativeButton(R.string.dialog_canje_negative, null)
                    .create();
        } else {
            currentDialog = new AlertDialog.Builder(MainTabActivity.this)
                    .setView(dialogView)
                    .setTitle(R.string.dialog_canje_premios_title)
                    .setPositiveButton(R.string.dialog_canje_positive, canjePremioClickListener)
                    .setNegativeButton(R.string.dialog_canje_negative, null)
                    .create();
        }
        currentDialog.show();
    }

    @Override
    public void setLoggedInView() {

    }

    @Override
    public void performLoggedInAction(int callbackMethod) {
        // Identifiers must match those passed to mAccountUtils: 1 user data (updateUserData), 2
        // canje, 3 premio canje (dialog listeners), or the zone dialog first for a tangible premio
        // with no local chosen. Any other value is ignored.
        switch (callbackMethod) {
            case CALLBACK_METHOD_USER_DATA:
                performUsuarioRequest();
                break;
            case CALLBACK_METHOD_CANJE:
                performCanjeRequest();
                break;
            case CALLBACK_METHOD_CANJE_PREMIO:
                // premioSinLocal decides whether a zone still has to be chosen before redeeming.
                if (premioSinLocal()) {
                    // The zone listener does not read its dialog or id arguments, so passing null
                    // and 0 is enough to open the zone dialog.
                    elegirZonaClickListener.onClick(null, 0);
                } else {
                    performCanjePremioRequest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implementation of BaseLocationFragment.OnLocationUpdatesListener; no action is taken here.
     * @param fragment the fragment where location is needed for retrieving content
     */
    @Override
    public void getLocationUpdates(BaseLocationFragment fragment) {

    }

    /**
     * Implementation of BaseLocationFragment.OnLocationUpdatesListener for the purpose of
     * performing actions with last known location
     * @param fragment the fragment where current location is needed for retrieving content
     */
    @Override
    public void getLastKnownLocation(BaseLocationFragment fragment) {
        // With a location already known, the fragment is served at once. Otherwise only the latest
        // caller is kept, and the onStart subscription serves it later.
        if(currentLocation != null) {
            if(fragment != null) {
                fragment.performOnLocationUpdatedAction(currentLocation);
            }
        } else {
            currentLocationFragment = fragment;
        }
    }

    @Override
    protected void updateUserData(){
        if (CPApplication.isLogged) {
            // Logged-in users refresh through the existing token with callback id 1. Others go
            // through account creation with CALLBACK_METHOD_USER_DATA, which ends in
            // performUsuarioRequest.
            mAccountUtils.getExistingAccountAuthToken(1);
        }else{
            mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_USER_DATA);
        }
    }

    @Override
    protected void updateUserView(){
        super.updateUserView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if(currentPagerPos > 0 || currentPagerPos < 4) {
            mAdapter.replaceFragment();
        }
    }

    /**
     * Reports the redemption button press under the Home label.
     */
    private void trackFabPressedEvent() {
        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.FAB_CANJE, "Home");
    }
}
