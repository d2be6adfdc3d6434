/*
 * Lists the places for a benefit, event, point-of-sale event or film. It reads the same Intent
 * extras as the detail screen, sets the toolbar title and adds a LocalesFragment on first
 * creation. It also supplies the device location to its fragments: onStart subscribes to the
 * inherited last-known-location observable and stores the result in currentLocation. A fragment
 * asking through getLastKnownLocation gets that location at once if it is known. Otherwise it is
 * kept in currentLocationFragment and served when the subscription delivers a location.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;

import rx.functions.Action1;

public class LocalesActivity extends BaseLocationActivity implements BaseLocationFragment.OnLocationUpdatesListener {

	private static final String TAG = LocalesActivity.class.getSimpleName();
    private int idPelicula;
    private int idEvento;
    private int idBeneficio;
    private boolean isPelicula;
    private boolean isEvento;
    private boolean isPDV;
    private String mTitle;
    private PeliculaDetail peliculaDetail;
    private BaseLocationFragment currentLocationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locales);
        Toolbar toolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setLoadingView((FrameLayout)findViewById(R.id.loading_layout));

        if(getIntent().getExtras() != null){
            isPelicula = getIntent().getBooleanExtra("is_pelicula", false);
            isEvento = getIntent().getBooleanExtra("is_evento", false);
            isPDV = getIntent().getBooleanExtra("is_evento_pdv", false);
            idEvento = getIntent().getIntExtra("evento_id", 0);
            idPelicula = getIntent().getIntExtra("pelicula_id", 0);
            idBeneficio = getIntent().getIntExtra("beneficio_id", 0);
            peliculaDetail = getIntent().getParcelableExtra("detalle_pelicula");
            mTitle = getIntent().getStringExtra("activity_title");
            // Without the extra, the toolbar keeps whatever title the activity already has.
            if (mTitle != null)
                getSupportActionBar().setTitle(mTitle);
        }
        // Added only on first creation; on recreation the fragment manager restores the existing
        // fragment instead of stacking a second one.
        if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, LocalesFragment.newInstance(
                                idBeneficio, idPelicula, idEvento, mTitle,
                                isPelicula, isEvento, isPDV, peliculaDetail))
                        .commit();
        }
	}

	@Override
    public void onStart() {
        super.onStart();
        // Nos suscribimos para obtener la última localización conocida
        lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                Log.i(TAG, "lastKnownLocationSuscription callback is running");
                if (location != null) {
                    currentLocation = location;
                    Log.i(TAG, "Se obtuvo la localización: " + currentLocation.getLatitude() + ";" + currentLocation.getLongitude() + "(" + currentLocation.getAccuracy() + ")");
                    // Serves a fragment that asked before any location was known. The reference is
                    // not cleared, so later emissions reach it as well.
                    if (currentLocationFragment != null)
                        currentLocationFragment.performOnLocationUpdatedAction(currentLocation);
                }
                else
                    Log.i(TAG, "Reactive Location: no se obtuvo la localización");
            }
        });
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home){
			this.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    @Override
    public void getLocationUpdates(BaseLocationFragment fragment) {

    }

    @Override
    public void getLastKnownLocation(BaseLocationFragment fragment) {
        // A null fragment with a known location is ignored. Only one waiting fragment is kept, so
        // a second call before a location arrives replaces the first.
        if (currentLocation != null){
            if (fragment != null)
                fragment.performOnLocationUpdatedAction(currentLocation);
        }else{
            this.currentLocationFragment = fragment;
        }
    }
}
