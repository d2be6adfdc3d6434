/*
 * Constants for recognizing the PIN text message and its sender.
 */
package py.com.personal.webvas.authentication.sms;

import java.util.regex.Pattern;

public class SmsConstants {
    
    public static final String REMITENTE_SMS = "999";
    
    public static final String MENSAJE_SMS_PIN = "Tu pin de Club Personal es %s";
    
    /**
     * Swaps %s for a digit group and anchors both ends, so "Tu pin de Club Personal es 4821"
     * matches with group 1 "4821".
     */
    public static final String MENSAJE_SMS_REGEX = "^"
            + MENSAJE_SMS_PIN.replace("%s", "(\\d+)") + "$";
    
    // Pattern compilado una sola vez
    public static final Pattern MENSAJE_SMS_PATTERN = Pattern
            .compile(MENSAJE_SMS_REGEX);

}
