/*
 * Signs users in against the OAuth2 server through the shared Oauth2Proxy, always as the club
 * mobile client. It sends either a name and secret or an external account, and returns the access
 * token read from the response. Sign-up is not supported.
 */
package py.com.personal.webvas.authentication.proxy;

import android.util.Log;

import py.com.personal.webvas.authentication.api.oauth2.OAuth2Constants;
import py.com.personal.webvas.authentication.api.oauth2.Oauth2Proxy;
import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;
import py.com.personal.webvas.authentication.api.oauth2.model.OAuser;
import py.com.personal.webvas.authentication.api.oauth2.response.AccessTokenResponse;

public class ClubServerAuthenticatorProxy implements ServerAuthenticateProxy {

    private static final String TAG = "ClubServerAuthenticatorProxy";

    public ClubServerAuthenticatorProxy() {

    }


    @Override
    public String userSignUp(String username, String password, String email, String authType)
            throws OAuth2Exception, ParseException, RequestException {

        Log.d(TAG, "Método userSignUp");
        // Logs first, then throws an unchecked exception, so a caller gets no token and none of
        // the declared checked exceptions from this method.
        throw new UnsupportedOperationException("Metodo no implementado: userSignUp");
    }

    @Override
    public String userSignIn(String username, String password, String authType)
            throws OAuth2Exception, ParseException, RequestException {
        Log.d(TAG, "Preparando petición para el inicio de sesión");
        // The username and password travel as the OAuser's name and secret; authType is not used
        // by this overload.
        OAuser auser = new OAuser();
        auser.setName(username);
        auser.setSecret(password);
        AccessTokenResponse atr = Oauth2Proxy.getOauth2Proxy()
                .getToken(OAuth2Constants.CLUB_MOBILE_CLIENT, auser);

        String token = atr.getAccessToken();
        Log.d(TAG, "AccessTokenResponse: " + atr.toString());

        return token;
    }

    @Override
    public String userSignIn(String username, String password, String authType, ExternalAccount externalAccount)
            throws OAuth2Exception, ParseException, RequestException {
        Log.d(TAG, "Preparando petición para el inicio de sesión con facebook");

        // Only the external account is passed to getToken; username, password and authType are not
        // used by this overload.
        AccessTokenResponse atr = Oauth2Proxy.getOauth2Proxy()
                .getToken(OAuth2Constants.CLUB_MOBILE_CLIENT, externalAccount);

        String token = atr.getAccessToken();
        Log.d(TAG, "AccessTokenResponse: " + atr.toString());

        return token;
    }

}
