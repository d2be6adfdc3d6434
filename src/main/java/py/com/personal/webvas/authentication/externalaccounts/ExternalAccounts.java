/*
 * Holds at most one ExternalAccount per type in a static map, with every access synchronized on
 * the class; saving an account of a type already stored replaces the earlier one.
 */
package py.com.personal.webvas.authentication.externalaccounts;

import java.util.HashMap;
import java.util.Map;

import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;

public class ExternalAccounts {
    private static Map<ExternalAccount.Type, ExternalAccount> accounts = new HashMap<>();

    public synchronized static void save(ExternalAccount account) {
        accounts.put(account.getType(), account);
    }

    public synchronized static void delete(ExternalAccount.Type extType) {
        accounts.remove(extType);
    }

    public synchronized static ExternalAccount get(ExternalAccount.Type extType) {
        return accounts.get(extType);
    }

    public synchronized static boolean hasAccount(ExternalAccount.Type extType) {
        // False both for a type never saved and after delete has removed it.
        return accounts.get(extType) != null;
    }

}
