/*
 * Holds one token per external account type in a static map shared by the whole process, with
 * every access synchronized on the class.
 */
package py.com.personal.webvas.authentication.externalaccounts;

import java.util.HashMap;
import java.util.Map;

import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;

public class ExternalAccountTokenRepository {
    private static Map<ExternalAccount.Type, String> map = new HashMap<>();

    public synchronized static String getToken(ExternalAccount.Type extType) {
        return map.get(extType);
    }

    public synchronized static void setToken(ExternalAccount externalAccount) {
        map.put(externalAccount.getType(), externalAccount.getToken());
    }

    public synchronized static void invalidateToken(ExternalAccount.Type extType) {
        // Keeps the key but maps it to null, so getToken returns null just as for a type never
        // set.
        map.put(extType, null);
    }

}
