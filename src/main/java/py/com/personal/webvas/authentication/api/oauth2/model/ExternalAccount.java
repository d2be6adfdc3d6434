package py.com.personal.webvas.authentication.api.oauth2.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An account of another service (its type and token) that a club user can sign in with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalAccount {

    public static enum Type {
        FACEBOOK
    }

    private Type type;
    private String token;

    public ExternalAccount(Type type, String token) {
        this.type = type;
        this.token = token;
    }

    public Type getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

}
