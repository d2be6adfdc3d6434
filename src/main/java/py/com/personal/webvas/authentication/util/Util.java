package py.com.personal.webvas.authentication.util;

import android.util.Patterns;

/**
 * Checks on what the user types in the account screens.
 */
public class Util {

    /**
     * A line is a mobile number as dialled after +595: a 9 and eight more digits, e.g. 981123456
     * (no leading 0, since the screens show it as "+595" followed by the line).
     */
    public static boolean numeroLineaValido(String numeroLinea) {
        return numeroLinea != null && numeroLinea.matches("9\\d{8}");
    }

    public static boolean isValidMail(String mail) {
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }
}
