/*
 * Receives ScreenEventProcessor's parameter map, with the measured timing stored under TIMING.
 */
package py.com.personal.webvas.analytics.helper;

import java.util.Map;

public interface Handler {
    String TIMING = "_ESTIMATED_TIMING_";
    void dispatch(Map<String,Object> params);
}
