/*
 * An immutable OAuth2 client id and secret. Oauth2Proxy copies both into every token form as
 * client_id and client_secret.
 */
package py.com.personal.webvas.authentication.api.oauth2.model;

/**
 * An OAuth2 client: its id and secret.
 */
public class Client {

    private final String clientId;
    private final String clientSecret;

    public Client(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

}
