/*
 * Hosts the cinema list for a merchant and supplies it with the device location. The merchant id
 * and title come from the launching intent, and the list fragment is added only on first creation.
 * Starting the activity subscribes to the last-known-location stream; each non-null location is
 * stored and pushed to the fragment that asked for it through getLastKnownLocation. A fragment
 * that asks after a location is already known gets it at once instead.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import py.com.personal.webvas.clubpersonal.app.R;
import rx.functions.Action1;

public class PeliculasActivity extends BaseLocationActivity implements BaseLocationFragment.OnLocationUpdatesListener {

	private static final String TAG = "PeliculasActivity";

	private String mTitle;

	private int comercioId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peliculas);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.club_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setLoadingView((FrameLayout) findViewById(R.id.loading_layout));

		if (getIntent().getExtras() != null) {
			// A missing "comercio_id" extra gives 0, which is then passed to CinesFragment.
			comercioId = getIntent().getIntExtra("comercio_id", 0);
			mTitle = getIntent().getStringExtra("activity_title");
			if (mTitle != null) {
				getSupportActionBar().setTitle(mTitle);
			}
		}

		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, CinesFragment.newInstance(0, comercioId))
					.commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
			@Override
			public void call(Location location) {

				Log.i(TAG, "lastKnownLocationSuscription callback is running");

				if (location != null) {
					currentLocation = location;
					Log.i(TAG, "Se obtuvo la localización: " + currentLocation.getLatitude() + ";" +
							currentLocation.getLongitude() + "(" + currentLocation.getAccuracy() + ")");

					// Each non-null emission is re-sent to the remembered fragment, since the
					// reference is never cleared after delivery.
					if (currentLocationFragment != null) {
						currentLocationFragment.performOnLocationUpdatedAction(currentLocation);
					}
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
		if (item.getItemId() == R.id.action_search) {

			final Intent intent = new Intent(this, SearchResultsActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fragment waiting for a location; only the latest caller is kept.
	 */
	private BaseLocationFragment currentLocationFragment;

	@Override
	public void getLastKnownLocation(BaseLocationFragment fragment) {
		// With a known location the fragment is answered immediately and is not remembered, so
		// later emissions do not reach it.
		if (currentLocation != null) {
			if (fragment != null) {
				fragment.performOnLocationUpdatedAction(currentLocation);
			}
		} else {
			currentLocationFragment = fragment;
		}
	}

	@Override
	public void getLocationUpdates(BaseLocationFragment fragment) {
		// not used
	}
}
