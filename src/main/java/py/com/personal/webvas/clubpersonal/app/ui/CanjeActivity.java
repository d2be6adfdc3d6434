/*
 * Runs the benefit-redemption screen: it puts a CanjeFragment in the container, feeds it
 * locations, shows the user's name and points, and closes with a result. On each start it
 * subscribes to locationUpdatesObservable. A non-null location is stored in the shared static
 * BaseLocationActivity.currentLocation and passed to the target fragment's
 * performOnLocationUpdatedAction. A null one falls back to lastKnownLocationObservable, and a
 * toast appears if that is null too. The fragment reports back through setActivityResult or
 * setActivityCancel, which set RESULT_OK with the chosen Beneficio or RESULT_CANCELED and then
 * finish.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;

import rx.functions.Action1;

public class CanjeActivity extends BaseAuthActivity implements CanjeFragment.OnFragmentInteractionListener,
														               BaseLocationFragment.OnLocationUpdatesListener {
	
	private static final String TAG = CanjeActivity.class.getSimpleName();
	
	public static ViewPager mPager;

	private TextView nombreUsuario, puntosUsuario;
	private LinearLayout userInfo;
	private ProgressBar progressBar;
	private String mTitle;
	
	/**
	 * Fragment that receives location updates. onCreate sets it only on first creation; after
	 * recreation it stays null until getLocationUpdates assigns it.
	 */
	private BaseLocationFragment currentLocationFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canje);
		
		//Configuración de Localización
		setUpLocationUpdatesSettings();
		
		setSupportActionBar((Toolbar) findViewById(R.id.club_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The title comes from the optional "activity_title" extra; without it the action bar
		// keeps its default title.
		if (getIntent().getExtras() != null) {
			mTitle = getIntent().getStringExtra("activity_title");
			if (mTitle != null) {
				getSupportActionBar().setTitle(mTitle);
			}
		}
		
		setCoordinatorView((CoordinatorLayout) findViewById(R.id.main_content));
		setLoadingView((FrameLayout) findViewById(R.id.loading_layout));
		
		userInfo = (LinearLayout) findViewById(R.id.user_info);
		nombreUsuario = (TextView) findViewById(R.id.nombre_usuario_text);
        puntosUsuario = (TextView) findViewById(R.id.puntos_text);
        
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The progress bar is handed to the base class as the loading view for the user-data
        // request.
        setLoadingDatosUsuarioView(progressBar);
        
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second copy in the container.
		if (savedInstanceState == null) {
			currentLocationFragment = CanjeFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, currentLocationFragment)
					.commit();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each onStart creates a new subscription and stores it in the inherited field.
		updatableLocationSubscription = locationUpdatesObservable
			.subscribe(new Action1<Location>() {
				@Override
				public void call(Location currentLocation) {
					if (currentLocation != null) {
						Log.i(TAG, "Location: " + currentLocation.getLatitude() + ";"
								+ currentLocation.getLongitude() + " (" + currentLocation.getAccuracy() + ")");
						
						BaseLocationActivity.currentLocation = currentLocation;
						
						currentLocationFragment.performOnLocationUpdatedAction(BaseLocationActivity.currentLocation);
						
					} else {
						// No current fix was delivered, so the last known location is tried before
						// giving up.
						lastKnownLocationSubscription = lastKnownLocationObservable
							.subscribe(new Action1<Location>() {
								@Override
								public void call(Location currentLocation) {
									if (currentLocation != null) {
										Log.i(TAG, "Se usa la última ubicación conocida");
										
										BaseLocationActivity.currentLocation = currentLocation;
										
										currentLocationFragment.performOnLocationUpdatedAction(BaseLocationActivity.currentLocation);
										
									} else {
										Log.i(TAG, "No se pudo determinar la ubicación");
										
										Toast.makeText(CanjeActivity.this, "No se pudo determinar la ubicación, por favor intente de nuevo",
												Toast.LENGTH_SHORT).show();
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
		getMenuInflater().inflate(R.menu.local_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		if (id == android.R.id.home) {
			onBackPressed();
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Both the back key and the Up button lead here, so either way the caller receives
		// RESULT_CANCELED with an empty intent.
		setResult(RESULT_CANCELED, new Intent());
		super.onBackPressed();
	}

	@Override
	public void getLocationUpdates(BaseLocationFragment currentLocationFragment) {
		// The target fragment is only replaced while no location is known yet or none is set; once a
		// location is stored, the fragment set here or in onCreate stays.
		if (currentLocation == null || this.currentLocationFragment == null) {
			this.currentLocationFragment = currentLocationFragment;
		}
	}

	@Override
	public void getLastKnownLocation(BaseLocationFragment mapLocalesFragment) {
		// No se utiliza en esta actividad
	}

	@Override
	public void setLoggedInView() {
		// The user-info panel is always made visible. With data, the name shows as "Nombre
		// Apellido" and points as, for example, "120 puntos"; the points text is left unchanged
		// when getPuntos is null. Without data, updateUserData is started instead.
		DatosUsuario datosUsuario = CPApplication.datosUsuario;
		
		userInfo.setVisibility(View.VISIBLE);
        if (datosUsuario != null) {
        	nombreUsuario.setText(datosUsuario.getNombre() + " " + datosUsuario.getApellido());
        	
        	if (datosUsuario.getPuntos() != null) {
        		puntosUsuario.setText(datosUsuario.getPuntos().toString() + " puntos");
        	}
        } else {
			updateUserData();
        }
	}
	
	@Override
	public void performLoggedInAction(int callbackMethod) {
		// Only the user-data callback code is handled; any other code is ignored.
		if (callbackMethod == CALLBACK_METHOD_USER_DATA) {
			performUsuarioRequest();
		}
	}
	
	@Override
	protected void updateUserData() {
		// When not logged in, a token is requested with the same CALLBACK_METHOD_USER_DATA code
		// that performLoggedInAction handles.
		if (CPApplication.isLogged) {
			performUsuarioRequest();
		} else {
			mAccountUtils.getTokenForAccountCreateIfNeeded(CALLBACK_METHOD_USER_DATA);
		}
	}
	
	@Override
	protected void updateUserView() {
		super.updateUserView();
		
		setLoggedInView();
	}
	
	
	//Communication with fragments
	
	@Override
	public void setActivityResult(Beneficio selectedBeneficio) {
		// The chosen benefit travels back to the caller in the "beneficio_object" extra. The
		// analytics label joins shop name and benefit type: "Shop" and "2x1" give "Shop - 2x1".
		Intent resultIntent = new Intent();
		resultIntent.putExtra("beneficio_object", selectedBeneficio);
		setResult(RESULT_OK, resultIntent);
		
		trackCanjearPressedEvent(selectedBeneficio.getNombreComercio() + " - " + selectedBeneficio.getTipoBeneficio());
		
		finish();
	}

	@Override
	public void setActivityCancel() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	/**
	 * Sends a CONFIRMAR_CANJE event with the given label.
	 */
	private void trackCanjearPressedEvent(String beneficioCanjeado) {
		CPGoogleAnalytics.trackEvent(getApplication(),
				CPGoogleEvent.Type.CONFIRMAR_CANJE, beneficioCanjeado);
	}
}
