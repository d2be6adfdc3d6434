/*
 * Fragment base that requires its host activity to implement OnLocationUpdatesListener, through
 * which it asks for location updates or the last known location. Locations passed to
 * performOnLocationUpdatedAction are kept, when not null, in a static field shared by all
 * instances.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.location.Location;
import android.widget.Toast;

public class BaseLocationFragment extends BaseFragment {

    /**
     * Static, so a location stored by one instance is seen by every instance and outlives detach.
     */
    protected static Location currentLocation;
    protected OnLocationUpdatesListener mLocationListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mLocationListener = (OnLocationUpdatesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLocationUpdatesListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer refers to its activity.
        mLocationListener = null;
    }

    public void performOnLocationUpdatedAction(Location location) {
        if(location != null) {
            currentLocation = location;
        } else {
            Toast.makeText(getActivity(), "No se pudo obtener la ubicación", Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnLocationUpdatesListener {

        void getLocationUpdates(BaseLocationFragment fragment);
        void getLastKnownLocation(BaseLocationFragment fragment);

    }

}
