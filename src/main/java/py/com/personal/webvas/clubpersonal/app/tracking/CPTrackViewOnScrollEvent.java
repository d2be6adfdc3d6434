/*
 * Sends a view event, at most once per list position, for each item that scrolls into sight. Each
 * call receives the visible window and the item list, and positions already sent stay in
 * viewsTracked for the life of the instance.
 */
package py.com.personal.webvas.clubpersonal.app.tracking;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * We want to track each view only once, otherwise it wont be accurate.
 *
 */
public final class CPTrackViewOnScrollEvent {

    private final Application application;
    private final CPGoogleEvent.Type type;
    private List<Integer> viewsTracked = new ArrayList<>();
    private int minVicRefValue;

    public CPTrackViewOnScrollEvent(Application application, CPGoogleEvent.Type type) {
        this.application = application;
        this.type = type;
    }

    public void trackEvent(int firstVisibleItem, int visibleItemCount, List eventLabelsDataSource) {
        if (eventLabelsDataSource == null || eventLabelsDataSource.size() == 0) {
            return;
        }
        // Nothing visible yet
        if (firstVisibleItem == 0 && visibleItemCount == 0) {
            return;
        }

        // Index of the last visible item; with firstVisibleItem 3 and visibleItemCount 4,
        // positions 3 to 6 are covered.
        final int topPlusBottom = firstVisibleItem + visibleItemCount - 1;

        for (int currentVicRefValue = firstVisibleItem; currentVicRefValue <= topPlusBottom; currentVicRefValue++) {
            // Just in case
            if (currentVicRefValue >= eventLabelsDataSource.size()) {
                // Stops at the first position past the end of the list, because every later
                // position in the window is larger still.
                return;
            }
            // Verify it has not been tracked yet
            if (!viewsTracked.contains(currentVicRefValue)) {
                // Items must implement CPGoogleEventLabel, or this cast throws.
                final CPGoogleEventLabel eventLabel = (CPGoogleEventLabel) eventLabelsDataSource.get(currentVicRefValue);

                // The position is recorded before the send, so a repeat call for the same window
                // skips it.
                viewsTracked.add(currentVicRefValue);

                CPGoogleAnalytics.trackEvent(application, type, eventLabel.getLabelValue());
            }
        }
    }
}
