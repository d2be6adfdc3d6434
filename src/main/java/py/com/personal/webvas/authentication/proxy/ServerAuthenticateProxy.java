package py.com.personal.webvas.authentication.proxy;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;

/**
 * Clase de intercambio con el servidor de autenticacion.
 */
public interface ServerAuthenticateProxy {

    /**
     * Registra un usuario del APP.
     */
    public String userSignUp(String name, String email, String pass, String authType)
            throws RequestException, OAuth2Exception, ParseException;

    /**
     * Obtiene el token de un usuario del APP.
     */
    public String userSignIn(String user, String pass, String authType) throws RequestException, OAuth2Exception, ParseException;

    /**
     * Signs in through an external account instead of the app's own credentials and returns the
     * server token. ClubServerAuthenticatorProxy ignores user, pass and authType here.
     */
    public String userSignIn(String user, String pass, String authType, ExternalAccount extAccount) throws RequestException, OAuth2Exception, ParseException;



}
