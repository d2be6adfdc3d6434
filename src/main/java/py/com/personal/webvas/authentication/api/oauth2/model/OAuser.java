package py.com.personal.webvas.authentication.api.oauth2.model;

/**
 * A user's credentials for the password grant: name is the line, secret the password.
 */
public class OAuser {

    private String name;
    private String secret;

    public OAuser() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

}
