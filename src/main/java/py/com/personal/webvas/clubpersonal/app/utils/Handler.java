/*
 * Single-method callback that receives a map of named values; TIMING is a shared string constant.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

import java.util.Map;

public interface Handler {
	public static final String TIMING = "_ESTIMATED_TIMING_";

	public void dispatch(Map<String, Object> payload);
}
