package py.com.personal.webvas.authentication.api.oauth2;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;

/**
 * Process-wide holder of the app's own client token, which authorizes the club user calls. It is
 * fetched on first use and again after invalidarToken.
 */
public class TokenRepository {

    private static String token;

    /**
     * The Authorization header value: "Bearer " and the client token.
     */
    public synchronized static String getToken() throws OAuth2Exception, ParseException, RequestException {
        if (token == null) {
            token = "Bearer " + Oauth2Proxy.getOauth2Proxy()
                    .getToken(OAuth2Constants.CLUB_MOBILE_CLIENT).getAccessToken();
        }
        return token;
    }

    public synchronized static void invalidarToken() {
        token = null;
    }

}
