/*
 * Single-method callback: the caller invokes refreshView and the implementer redraws its view.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

public interface OnLoginStatusUpdated {
    public void refreshView();
}
