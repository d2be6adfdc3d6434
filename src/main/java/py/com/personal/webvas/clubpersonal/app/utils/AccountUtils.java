/*
 * Wraps the platform AccountManager for accounts of type "py.com.personal" and the "Acceso
 * completo club" token type: it picks an account, fetches or renews its auth token, and removes
 * it. Every AccountManager call returns through an asynchronous callback. On success the token
 * goes into static CPApplication fields, the listener receives the caller's callback id, and the
 * login flag is stored in shared preferences. The no-account overloads act on the selected
 * account, so checkAccounts, checkAccountExists or setSelectedAccount must pick one first.
 * Failures show the exception message as a toast.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import py.com.personal.webvas.clubpersonal.app.CPApplication;

public class AccountUtils {
  private Account mAccount = null;
  private AccountManager mAccountManager;
  private Context mContext;
  /**
   * One empty Bundle is shared as the options argument of every getAuthToken call, and as both
   * option bundles of getAuthTokenByFeatures.
   */
  private final Bundle options = new Bundle();
  private OnAccountAuthTokenRetrieved mListener;

  public AccountUtils(Context ctx) {
    mContext = ctx;
    // The context must implement OnAccountAuthTokenRetrieved, or this cast throws
    // ClassCastException. Later code also casts it to Activity.
    mListener = (OnAccountAuthTokenRetrieved)ctx;
    mAccountManager = AccountManager.get(mContext);
  }

  public Account getSelectedAccount() {
    return mAccount;
  }

  public void setSelectedAccount(Account account) {
    this.mAccount = account;
  }
  /**
   * Returns true as soon as a dialog is shown for several accounts, before the user picks one, so
   * the selection may still be null when this returns. With no accounts it returns false and
   * leaves the selection unchanged.
   */
  public boolean checkAccountExists() {
    final Account[] accounts = mAccountManager.getAccountsByType("py.com.personal");
    if (accounts.length == 1) {
      setSelectedAccount(accounts[0]);
      return true;
    }else {
      if(accounts.length > 1) {
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
          names[i] = accounts[i].name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Seleccioná la cuenta que querés utilizar")
                .setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row index, and names was filled in the same order as
                    // accounts, so it indexes the matching account.
                    setSelectedAccount(accounts[which]);
                  }
                }).create().show();

        return true;
      }
    }
    return false;
  }

  /**
   * With no matching account nothing happens and the listener is never called. With several, the
   * token request waits until the user taps a name.
   */
  public void checkAccounts(final int callbackMethodId) {
    final Account[] accounts = mAccountManager.getAccountsByType("py.com.personal");
    if (accounts.length == 1) {
      setSelectedAccount(accounts[0]);
      getExistingAccountAuthToken(callbackMethodId);
    }else {
      if(accounts.length > 1){
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
          names[i] = accounts[i].name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Seleccioná la cuenta que querés utilizar")
           .setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                setSelectedAccount(accounts[which]);
                getExistingAccountAuthToken(callbackMethodId);
              }
           }).create().show();

      }
    }
  }

  public void addNewAccount() {
    String accountType = "py.com.personal";
    String authTokenType = "Acceso completo club";
    addNewAccount(accountType, authTokenType);
  }

  public void getExistingAccountAuthToken(final int callbackMethodId) {
    String authTokenType = "Acceso completo club";
    getExistingAccountAuthToken(getSelectedAccount(), authTokenType, callbackMethodId);
  }

  public void invalidateAuthToken(final int callbackMethodId) {
    String authTokenType = "Acceso completo club";
    invalidateAuthToken(getSelectedAccount(), authTokenType, callbackMethodId);
  }

  public void getTokenForAccountCreateIfNeeded(final int callbackMethodId) {
    String accountType = "py.com.personal";
    String authTokenType = "Acceso completo club";
    getTokenForAccountCreateIfNeeded(accountType, authTokenType, callbackMethodId);
  }

  /**
   * API 22 and later use the overload that takes an Activity and reports through a Bundle. Older
   * versions use the Boolean overload.
   */
  public void removeAccount() {
    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP_MR1) // Build.VERSION_CODES.LOLLIPOP_MR1 is corresponding to API 22
      removeAccount(getSelectedAccount());
    else
      removeAccountOld(getSelectedAccount());
  }

  private void addNewAccount(String accountType, String authTokenType) {
    mAccountManager.addAccount(accountType, authTokenType, null, null, (Activity)mContext, new AccountManagerCallback<Bundle>() {
      @Override
      public void run(AccountManagerFuture<Bundle> future) {
        Bundle bnd = null;
        try {
          bnd = future.getResult();
          Log.d("Club Personal", "AddNewAccount Bundle is " + bnd);
        } catch (Exception e) {
          e.printStackTrace();
          showMessage(e.getMessage());
        }
      }
    }
    , null);
  }

  private void getExistingAccountAuthToken(Account account, String authTokenType, final int callbackMethodId) {
    // Passing the Activity lets AccountManager start the authenticator's own screen when it needs
    // credentials, instead of returning an intent.
    mAccountManager.getAuthToken(account, authTokenType, options, (Activity)mContext, new AccountManagerCallback<Bundle>() {
      @Override
      public void run(AccountManagerFuture<Bundle> future) {
        Bundle bnd = null;
        try {
          bnd = future.getResult();
          final String authtoken = bnd.getString(AccountManager.KEY_AUTHTOKEN);
          CPApplication.OAUTH_TOKEN = authtoken;
          CPApplication.isLogged = true;
          // Only the keys are logged so the token never reaches the log
          Log.d("Club Personal", "GetTokenForAccount Bundle keys are " + bnd.keySet());

            // The listener runs before saveLoginStatus, so any LOGIN_STATE_CHANGED broadcast comes
            // after the caller's action.
            mListener.performLoggedInAction(callbackMethodId);
            saveLoginStatus(true);

        } catch (Exception e) {
          e.printStackTrace();
          showMessage(e.getMessage());
        }
      }
    }
    , null);
  }

  /**
   * Fetches the current token only so that it can be removed from the cache. It then clears the
   * static login state and requests a fresh token, so the flow still ends in performLoggedInAction
   * with the same id.
   */
  private void invalidateAuthToken(final Account fAccount, final String authTokenType, final int callbackMethodId) {
    mAccountManager.getAuthToken(fAccount, authTokenType, options, (Activity)mContext, new AccountManagerCallback<Bundle>() {
      @Override
      public void run(AccountManagerFuture<Bundle> future) {
        Bundle bnd = null;
        try {
          bnd = future.getResult();
          final String authtoken = bnd.getString(AccountManager.KEY_AUTHTOKEN);
          mAccountManager.invalidateAuthToken(fAccount.type, authtoken);
          CPApplication.OAUTH_TOKEN = null;
          CPApplication.isLogged = false;
          getExistingAccountAuthToken(fAccount, authTokenType, callbackMethodId);
        } catch (Exception e) {
          e.printStackTrace();
          showMessage(e.getMessage());
        }
      }
    }
    , null);
  }

  private void getTokenForAccountCreateIfNeeded(String accountType, String authTokenType, final int callbackMethodId) {
    // With null features, any account of the type qualifies. If there is none, the authenticator's
    // add-account flow runs through the Activity; if there are several, the user chooses one.
    mAccountManager.getAuthTokenByFeatures(accountType, authTokenType, null, (Activity)mContext, options, options, new AccountManagerCallback<Bundle>() {
      @Override
      public void run(AccountManagerFuture<Bundle> future) {
        Bundle bnd = null;
        try {
          bnd = future.getResult();
          final String authtoken = bnd.getString(AccountManager.KEY_AUTHTOKEN);
          CPApplication.OAUTH_TOKEN = authtoken;
          CPApplication.isLogged = true;
          // Only the keys are logged so the token never reaches the log
          Log.d("Club Personal", "GetTokenForAccount Bundle keys are " + bnd.keySet());

          mListener.performLoggedInAction(callbackMethodId);
          saveLoginStatus(true);

        } catch (Exception e) {
          e.printStackTrace();
          showMessage(e.getMessage());
        }
      }
    }
    , null);
  }

  @SuppressWarnings("deprecated")
  private void removeAccountOld(Account account) {
   // This older overload delivers a Boolean directly, without a confirmation screen.
   mAccountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
      @Override
      public void run(AccountManagerFuture<Boolean> future) {
        try {
          Boolean bool = future.getResult();
          CPApplication.OAUTH_TOKEN = null;
          CPApplication.isLogged = false;
          CPApplication.datosUsuario = null;
          // The static session is cleared even when removal reports false. Only a successful
          // removal finishes the Activity and stores the logged-out state.
          if (bool) {
            ((Activity)mContext).finish();
            saveLoginStatus(false);
          }

        } catch (Exception e) {
          e.printStackTrace();
          showMessage(e.getMessage());
        }
      }
    }
    , null);
  }

  private void removeAccount(Account account) {
    mAccountManager.removeAccount(account, (Activity)mContext, new AccountManagerCallback<Bundle>() {
      @Override
      public void run(AccountManagerFuture<Bundle> future) {
        try {
          Bundle bundle = future.getResult();
          // A missing result key reads as false, which counts as not removed.
          boolean removed = bundle.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
          CPApplication.OAUTH_TOKEN = null;
          CPApplication.isLogged = false;
          CPApplication.datosUsuario = null;
          if (removed) {
            showMessage("Se eliminó la cuenta del usuario");
            ((Activity)mContext).finish();
            saveLoginStatus(false);
          }

        } catch (Exception e) {
          e.printStackTrace();
          showMessage(e.getMessage());
        }
      }
    }
    , null);
  }

  private void showMessage(final String msg) {
    // Null or empty messages are dropped. The toast is posted to the UI thread, so this may be
    // called from any thread.
    if (TextUtils.isEmpty(msg))
      return;
    ((Activity)mContext).runOnUiThread(new Runnable() {
      public void run() {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void updateLoginStatus() {
    Intent aIntent = new Intent("py.com.personal.webvas.clubpersonal.app.LOGIN_STATE_CHANGED");
    // Only receivers registered with this app's LocalBroadcastManager get the intent.
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(aIntent);
  }

  // Save login state on shared preferences
  private void saveLoginStatus(boolean isLogged) {
    SharedPreferences preferences = mContext.getSharedPreferences(
            "ClubPreferencesFile", Context.MODE_PRIVATE);
    // A missing key reads as false. For example, stored false and isLogged true writes true and
    // broadcasts once. A later token fetch that also passes true writes nothing and sends no
    // broadcast.
    boolean wasLogged = preferences.getBoolean("login_status", false);
    if (wasLogged != isLogged) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("login_status", isLogged);
      editor.apply();
      updateLoginStatus();
    }
  }
  /**
   * Implemented by the context given to the constructor. performLoggedInAction gets back,
   * unchanged, the id that was passed to the token methods, so the caller can tell which pending
   * action to resume.
   */
  public interface OnAccountAuthTokenRetrieved {
    public void performLoggedInAction(int callbackMethod);
    public void setLoggedInView();
  }
}
