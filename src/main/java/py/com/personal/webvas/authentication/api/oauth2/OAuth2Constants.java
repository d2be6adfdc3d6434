package py.com.personal.webvas.authentication.api.oauth2;

import py.com.personal.webvas.authentication.api.oauth2.model.Client;

public final class OAuth2Constants {

    /**
     * Token endpoint. The system property club.server (e.g. "http://127.0.0.1:8080") replaces
     * scheme and host.
     */
    public static final String TOKEN_URL = System.getProperty("club.server", "https://www.operador.example") + "/oauth2/token";

    /**
     * What an Oauth2Proxy is built with: the token endpoint.
     */
    public static final String OAUTH2_DEFAULT_PARAMS = TOKEN_URL;

    public static final Client CLUB_MOBILE_CLIENT = new Client("club-mobile", "club-mobile-secret");

    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String GRANT_TYPE_CLIENT_CREDENTIALS = "client_credentials";
    public static final String GRANT_TYPE_EXTERNAL_ACCOUNT = "external_account";

}
