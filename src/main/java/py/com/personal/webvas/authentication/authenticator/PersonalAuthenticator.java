/*
 * Account authenticator that the Android AccountManager calls to add accounts and hand out auth
 * tokens. Adding an account, and any token request it cannot satisfy, returns an intent that opens
 * AuthenticatorActivity. That intent carries the account type, the token type and the framework's
 * response object. getAuthToken first checks the token type, then reads a cached token. It then
 * tries a new sign-in through the shared AccountGeneral.serverProxy, using the stored password or,
 * when no password is stored, a stored Facebook token. Credential confirmation, property editing
 * and credential updates return null, and hasFeatures always reports false.
 */
package py.com.personal.webvas.authentication.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import py.com.personal.webvas.authentication.AccountGeneral;
import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.ui.AuthenticatorActivity;

public class PersonalAuthenticator extends AbstractAccountAuthenticator {
  
  private final static String TAG = "PersonalAuthenticator";
  
	/**
	 * Used to build intents, read string resources and obtain the AccountManager.
	 */
	private final Context mContext;

	public PersonalAuthenticator(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options)
			throws NetworkErrorException {
		
	  Log.d(TAG, "Método addAccount");
	  
		// IS_ADDING_ACCOUNT tells the activity it is creating a new account, and the response
		// object lets it report the result back to the waiting caller.
		final Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		intent.putExtra("ACCOUNT_TYPE", accountType);
		intent.putExtra("AUTH_TYPE", authTokenType);
		intent.putExtra("IS_ADDING_ACCOUNT", true);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,	response);
		// Caller options are copied after the fixed extras, so an option with the same key
		// replaces them.
		intent.putExtras(options);
		
		final Bundle resultBundle = new Bundle();
		// Returning KEY_INTENT instead of account data makes the AccountManager launch the login
		// screen for the user.
		resultBundle.putParcelable(AccountManager.KEY_INTENT, intent);	
		
		return resultBundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
			throws NetworkErrorException {

	  Log.d(TAG, "Método getAuthToken");
	  
		String authToken = null;
		
		Bundle extraData = new Bundle();
		// A null token type is let through; any value other than the club access type gets only an
		// error message back.
		if (authTokenType != null && !authTokenType.equals("Acceso completo club")) {
		  Log.d(TAG, "AuthTokenType no válido: "+authTokenType);
			extraData.putString(AccountManager.KEY_ERROR_MESSAGE,
					mContext.getString(R.string.auth_token_type_invalido));
			return extraData;
		}

		// Extraer authToken del AccountManager, si puede
		final AccountManager am = AccountManager.get(mContext);
		// peekAuthToken returns only what the AccountManager has cached and does not call back
		// into this authenticator.
		authToken = am.peekAuthToken(account, authTokenType);
		Log.d(TAG, "Retorno desde peekAuthToken, authToken: " + authToken);

		// Si no hay authToken, intentamos hacer un login para ver si se obtiene
		if (TextUtils.isEmpty(authToken)) {
		  // A stored password means the account was made with username and password; accounts
		  // without one are retried with the Facebook token instead.
		  String password = am.getPassword(account);
			if (password != null) {
			  Log.d(TAG, "Reautenticando usando la misma contraseña");
				try {
					authToken = AccountGeneral.serverProxy.userSignIn(account.name, password, authTokenType);
				} catch (Exception e) {
				  Log.e(TAG, "Error en la petición de reautenticación", e);
					py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(mContext, e);
					String msgError = mContext.getString(R.string.error_proceso_reautenticacion);
					// determinarError leaves the message null for root causes it does not
					// recognise, so a generic try-later text is used.
					if(error.getMessage() == null){
					  error.setMessage(mContext.getString(R.string.intentar_mas_tarde));
					}
					// The method does not return here; with no token it goes on to add the login
					// intent, so the bundle then carries both the error and the intent.
					extraData.putString(AccountManager.KEY_ERROR_MESSAGE, msgError + ": " + error.getMessage());
				}
			} else {
			  String facebookToken = am.getUserData(account, "FACEBOOK_TOKEN");
			  
			  Log.d(TAG, "Relogin con facebook");
			  // With neither a password nor a Facebook token, no sign-in is tried and the login
			  // intent is returned.
			  if(facebookToken != null){
			    ExternalAccount externalAccount = new ExternalAccount(
			        ExternalAccount.Type.FACEBOOK, facebookToken);
		      try {
            // password is always null in this branch, so the external account is the only
            // credential sent.
            authToken = AccountGeneral.serverProxy.userSignIn(account.name, password, authTokenType, externalAccount);
		        Log.d(TAG, "Login con facebook exitoso");
          } catch (Exception e) {
            Log.e(TAG, "Error en la petición de reautenticación", e);
            py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(mContext, e);
            String msgError = mContext.getString(R.string.error_proceso_reautenticacion);
            if(error.getMessage() == null){
              error.setMessage(mContext.getString(R.string.intentar_mas_tarde));
            }
            extraData.putString(AccountManager.KEY_ERROR_MESSAGE, msgError + ": " + error.getMessage());
          }
			  }
			}
		} 

		// Si operación de reautenticación exitosa
		if (!TextUtils.isEmpty(authToken)) {
			// Name, type and token together form the success result the AccountManager hands back
			// to the caller.
			extraData.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			extraData.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			extraData.putString(AccountManager.KEY_AUTHTOKEN, authToken);
			return extraData;
		}

		// De otra manera no se pudo obtener el authTooken
		// Se redirige al usuario a la ventana de inicio de sesión
		final Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		intent.putExtra("ACCOUNT_TYPE", account.type);
		intent.putExtra("AUTH_TYPE", authTokenType);
		// Unlike addAccount, the intent names the existing account whose token is being requested.
		intent.putExtra("ACCOUNT_NAME", account.name);
		intent.putExtras(options);
		extraData.putParcelable(AccountManager.KEY_INTENT, intent);

		return extraData;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		// Any other type gets a generic label; for example "basic" becomes "basic (Label)".
		if ("Acceso completo club".equals(authTokenType))
			return "Acceso a la cuenta de Club Personal";
		else
			return authTokenType + " (Label)";
	}

	
	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
			throws NetworkErrorException {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) throws NetworkErrorException {
		final Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

}
