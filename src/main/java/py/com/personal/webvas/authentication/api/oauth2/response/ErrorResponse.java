/*
 * Jackson reads an OAuth2 error body into this holder through its snake_case keys and ignores any
 * others. Oauth2Proxy builds one from an error status reply and passes it into OAuth2Exception.
 */
package py.com.personal.webvas.authentication.api.oauth2.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * OAuth2 error body: {"error", "error_description"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse {

    @JsonProperty("error")
    private String error;
    /**
     * Only this field has a getter; error shows up only through toString.
     */
    @JsonProperty("error_description")
    private String errorDescription;

    public ErrorResponse() {
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "error='" + error + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                '}';
    }

}
