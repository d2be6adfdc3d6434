/*
 * Splash screen that checks location permission in doGooglePlayServicesRequiredAction, then either
 * opens the main tab screen after a fixed delay or asks for permission. On start it may subscribe
 * to the inherited last-known-location stream. Each location it receives is stored in the shared
 * static location and sent to the server as an entry-tracking record. The tracking result is only
 * logged, except that an expired access token invalidates the stored token.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.TimerTask;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.DatosUsuarioPrefsRequest;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuarioPrefs;
import py.com.personal.webvas.clubpersonal.app.model.Mensaje;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaMensaje;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

import rx.functions.Action1;

public class SplashActivity extends BaseAuthActivity {

	private static final String TAG = SplashActivity.class.getSimpleName();
	
	/**
	 * Delay in milliseconds, so the splash stays visible for 1.5 seconds before MainTabActivity
	 * opens.
	 */
	private static final long SPLASH_SCREEN_DELAY = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lock in portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Set the content
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The subscription is made only when the shared static location is already set.
		if (currentLocation != null) {
			lastKnownLocationSubscription = lastKnownLocationObservable.subscribe(new Action1<Location>() {
				@Override public void call(Location currentLocation) {
					Log.i(TAG, "lastKnownLocationSuscription callback is running");
					if(currentLocation != null) {
						// The callback parameter shadows the field, so the value is written to the
						// static BaseLocationActivity field by name. performUsuarioTrackingRequest
						// reads that field.
						BaseLocationActivity.currentLocation =  currentLocation;
						Log.i(TAG, "Se obtuvo la localización: " + BaseLocationActivity.currentLocation.getLatitude() + ";" + BaseLocationActivity.currentLocation.getLongitude()
										+ "(" + BaseLocationActivity.currentLocation.getAccuracy() + ")");
						performUsuarioTrackingRequest("INGRESO");
					} else {
						Log.i(TAG, "Reactive Location: no se obtuvo la localización");
					}
				}
			});
		}
	}

	/**
	 * Schedules the switch on a one-shot java.util.Timer, so the task runs on the timer's own
	 * background thread after SPLASH_SCREEN_DELAY ms, not on the caller's thread.
	 */
	void startApp() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent().setClass(
						SplashActivity.this, MainTabActivity.class);
				// Finishing right after the launch removes the splash from the back stack, so Back
				// from the main screen does not come back here.
				startActivity(intent);

				// Close and kill the splash activity
				SplashActivity.this.finish();
			}
		};

		// Keep the splash visible for a fixed delay before opening the main screen.
		java.util.Timer timer = new java.util.Timer();
		timer.schedule(task, SPLASH_SCREEN_DELAY);
	}

	/**
	 * Only the tipo "INGRESO" sends anything; any other value is ignored. Latitude and longitude
	 * come from the static currentLocation, which must be non-null at this point.
	 */
	private void performUsuarioTrackingRequest(String tipo) {
		if (tipo.equals("INGRESO")) {
			DatosUsuarioPrefs datosUsuarioPrefs = new DatosUsuarioPrefs(Double.valueOf(currentLocation.getLatitude()),
					Double.valueOf(currentLocation.getLongitude()), tipo);
			DatosUsuarioPrefsRequest request = new DatosUsuarioPrefsRequest(datosUsuarioPrefs);

			String cacheKey = request.createCacheKey();
			long cacheExpiry = 20000; // 20 seconds

			// With a 20000 ms expiry, the spice manager can return a cached result under the same
			// key that is younger than 20 seconds, instead of making a new network call.
			getSpiceManager().execute(request, cacheKey, cacheExpiry, new DatosUsuarioPrefsRequestListener());
		}
	}

	/**
	 * Handles the tracking reply by logging only; nothing is shown to the user.
	 */
	public final class DatosUsuarioPrefsRequestListener implements RequestListener<RespuestaMensaje> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			String errorMsg = "Ocurrió un error al registrar el tracking de usuario: " + spiceException.getLocalizedMessage();
			Log.e(TAG, errorMsg);
		}

		@Override
		public void onRequestSuccess(RespuestaMensaje respuesta) {
			// An expired access token invalidates the stored token and skips every remaining
			// check.
			if( ExceptionUtils.accessTokenHaExpirado(respuesta) ) {
				mAccountUtils.invalidateAuthToken(0);
				return;
			}

			if (respuesta.esFallido() || respuesta.esError()) {
				String errorMsg = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
				String errorMsgToShow = "No se pudo registrar la localización del usuario: " + errorMsg;
				Log.e(TAG, errorMsgToShow);
			} else {
				Mensaje mensaje = respuesta.getEntidad();

				// Success needs both code 0 and the message "ok" in any letter case. Code 0 with
				// "OK" logs success. Code 0 with "done", or code 1 with "ok", logs the error line.
				if (mensaje.getCodigo().intValue() == 0 && mensaje.getMensaje().equalsIgnoreCase("ok")) {
					Log.i(TAG, "Se registró la localización del usuario exitosamente");
				} else {
					String errorMsgToShow = "No se pudo registrar la localización del usuario: Código = "
											+ mensaje.getCodigo() + " Mensaje = " + mensaje.getMensaje();
					Log.e(TAG, errorMsgToShow);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void doGooglePlayServicesRequiredAction() {
		// Check for location permission
		int coarsePermissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Both coarse and fine location must be granted for the app to start. If either one is
		// missing, requestLocationPermission is called instead of startApp.
		int finePermissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		// Check if we have location permission
		if ( coarsePermissionCheck == PackageManager.PERMISSION_GRANTED
				&& finePermissionCheck == PackageManager.PERMISSION_GRANTED) {
			startApp();
		} else {
			requestLocationPermission();
		}
	}

	@Override
	public void performLoggedInAction(int callbackMethod) {
		// Only CALLBACK_METHOD_USER_DATA triggers an action, performUsuarioRequest; every other
		// callback code is ignored.
		switch (callbackMethod) {
			case CALLBACK_METHOD_USER_DATA:
				performUsuarioRequest();
				break;

			default:
				break;
		}
	}
}
