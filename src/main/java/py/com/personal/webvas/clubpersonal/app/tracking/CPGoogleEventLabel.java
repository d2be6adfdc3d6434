/*
 * Gives an analytics event its label text and a numeric track id.
 */
package py.com.personal.webvas.clubpersonal.app.tracking;

public interface CPGoogleEventLabel {

    int getTrackId();
    String getLabelValue();
}
