package py.com.personal.webvas.clubpersonal.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.Callable;

import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.PermissionUtil;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * Base for screens that use the device location. Both Observables read the platform
 * LocationManager and deliver on the main thread. Either may emit null: the last known one when
 * no provider holds a fix or the fine location permission is missing, the updates one when
 * updates cannot be requested or their provider is switched off. Subclasses store what they get
 * in currentLocation and keep their subscriptions in the two Subscription fields, which are
 * ended in onStop.
 */
public class BaseLocationActivity extends BaseActivity {

    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /**
     * Shared by every screen, so a fix stored by one is seen by the next one opened.
     */
    protected static Location currentLocation;

    protected Observable<Location> lastKnownLocationObservable;
    /**
     * Null until setUpLocationUpdatesSettings runs.
     */
    protected Observable<Location> locationUpdatesObservable;
    protected Subscription lastKnownLocationSubscription;
    protected Subscription updatableLocationSubscription;

    private LocationManager locationManager;
    private LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The newest fix any enabled provider holds, read again on every subscription.
        lastKnownLocationObservable = Observable.fromCallable(new Callable<Location>() {
            @Override
            public Location call() {
                Location lastKnownLocation = null;
                if (hasLocationPermission()) {
                    for (String provider : locationManager.getProviders(true)) {
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location != null && (lastKnownLocation == null || location.getTime() > lastKnownLocation.getTime())) {
                            lastKnownLocation = location;
                        }
                    }
                }
                return lastKnownLocation;
            }
        });

        // Locations come from LocationManager, so nothing waits for the Play services app.
        doGooglePlayServicesRequiredAction();
    }

    @Override
    protected void onStop() {
        if (lastKnownLocationSubscription != null) {
            lastKnownLocationSubscription.unsubscribe();
        }
        if (updatableLocationSubscription != null) {
            updatableLocationSubscription.unsubscribe();
        }
        super.onStop();
    }

    /**
     * Runs at the end of onCreate, once the Observables are built. Does nothing here.
     */
    protected void doGooglePlayServicesRequiredAction() {
    }

    /**
     * Builds locationUpdatesObservable; call it before subscribing. High accuracy is served by the
     * GPS provider, any other priority by the network provider. The interval and the smallest
     * displacement become the minimum time and distance between updates.
     */
    protected void setUpLocationUpdatesSettings() {
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(ClubUtils.UPDATE_INTERVAL_IN_MILLISECONDS)
                .setSmallestDisplacement(ClubUtils.SMALLEST_DISPLACEMENT_IN_METERS);

        locationUpdatesObservable = Observable.create(new Action1<Emitter<Location>>() {
            @Override
            public void call(final Emitter<Location> emitter) {
                String provider = locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;

                if (!hasLocationPermission() || !locationManager.isProviderEnabled(provider)) {
                    emitter.onNext(null);
                    emitter.onCompleted();
                    return;
                }

                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        emitter.onNext(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        emitter.onNext(null);
                    }
                };
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        locationManager.removeUpdates(listener);
                    }
                });
                locationManager.requestLocationUpdates(provider, locationRequest.getInterval(),
                        locationRequest.getSmallestDisplacement(), listener, Looper.getMainLooper());
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Asks for fine and coarse location. The answer arrives in onRequestPermissionsResult.
     */
    protected void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    /**
     * Once both are granted the hook runs again. A refusal closes the screen, since the screens
     * that ask cannot go on without a location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (PermissionUtil.verifyPermissions(grantResults)) {
            doGooglePlayServicesRequiredAction();
        } else {
            Toast.makeText(this, "Se necesita el permiso de ubicación para continuar", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
