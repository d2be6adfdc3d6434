/*
 * Jackson maps the snake_case keys of the token endpoint onto these fields through @JsonProperty
 * and skips any other keys. Only the access token, the code and the scope list are exposed.
 */
package py.com.personal.webvas.authentication.api.oauth2.response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Token endpoint reply: {"access_token", "token_type", "expires_in", "scope"}, or {"code": 302}
 * when an external account is linked to no user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessTokenResponse {

    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("token_type")
    private String tokenType;
    @JsonProperty("expires_in")
    private Long expiresIn;
    @JsonProperty("scope")
    private String scope;
    /**
     * This is null in a normal token reply and is set only when the body carries a code key.
     */
    @JsonProperty("code")
    private Integer code;

    public AccessTokenResponse() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * The scopes, which the reply separates with spaces.
     */
    @JsonIgnore
    public List<String> getScopesAsList() {
        // Trims, then splits on runs of spaces, so " read  write " gives [read, write]. A null
        // scope gives a new empty list, but a blank one gives a list holding one empty string. The
        // Arrays.asList result is fixed-size.
        return scope == null ? new ArrayList<String>() : Arrays.asList(scope.trim().split(" +"));
    }

    @Override
    public String toString() {
        // accessToken is left out, so logging this object does not print the token.
        return "AccessTokenResponse{" +
                "tokenType='" + tokenType + '\'' +
                ", expiresIn=" + expiresIn +
                ", scope='" + scope + '\'' +
                ", code=" + code +
                '}';
    }

}
