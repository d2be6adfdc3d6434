package py.com.personal.webvas.clubpersonal.app.utils;

import android.content.pm.PackageManager;

/**
 * Abstract, so it cannot be instantiated directly; it is used through its static method.
 */
public abstract class PermissionUtil{
    /**
     * For example, {GRANTED, DENIED} returns false, and {} returns false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
