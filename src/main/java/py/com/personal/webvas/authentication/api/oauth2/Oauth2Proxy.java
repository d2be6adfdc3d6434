/*
 * Sends OAuth2 token requests for the password, external account and client credentials grants as
 * form POSTs to one endpoint. Each public getToken starts from a base form holding grant_type,
 * client_id and client_secret, adds the fields of its own grant, and hands the form to
 * requestToken. requestToken sets the headers, posts, and turns every failure into one of three
 * checked exceptions. getOauth2Proxy lazily creates one shared instance aimed at the default
 * endpoint, and setRestTemplate can replace its HTTP client.
 */
package py.com.personal.webvas.authentication.api.oauth2;

import java.util.Collections;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.authentication.api.oauth2.model.Client;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;
import py.com.personal.webvas.authentication.api.oauth2.model.OAuser;
import py.com.personal.webvas.authentication.api.oauth2.response.AccessTokenResponse;
import py.com.personal.webvas.authentication.api.oauth2.response.ErrorResponse;
import py.com.personal.webvas.authentication.util.CustomSpiceService;

/**
 * OAuth2 token client: POSTs the grant as a form to the token endpoint with its RestTemplate.
 */
public class Oauth2Proxy {

    /**
     * This shared instance is set only by getOauth2Proxy, under the class lock.
     */
    private static Oauth2Proxy oauth2Proxy;

    private String tokenUrl;
    private RestTemplate restTemplate;

    public Oauth2Proxy(String tokenUrl) {
        this.tokenUrl = tokenUrl;
        // Each proxy gets its own RestTemplate from CustomSpiceService and keeps it until
        // setRestTemplate replaces it.
        this.restTemplate = CustomSpiceService.newRestTemplate();
    }

    /**
     * synchronized so that two threads racing on first use cannot build two proxies. Every later
     * call returns the same object.
     */
    public static synchronized Oauth2Proxy getOauth2Proxy() {
        if (oauth2Proxy == null)
            oauth2Proxy = new Oauth2Proxy(OAuth2Constants.OAUTH2_DEFAULT_PARAMS);
        return oauth2Proxy;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Token of a user, by line and password.
     */
    public AccessTokenResponse getToken(Client client, OAuser user) throws OAuth2Exception, ParseException, RequestException {
        MultiValueMap<String, String> form = form(OAuth2Constants.GRANT_TYPE_PASSWORD, client);
        form.add("username", user.getName());
        form.add("password", user.getSecret());
        return requestToken(form);
    }

    /**
     * Token of the user that linked the external account; code 302 when nobody did.
     */
    public AccessTokenResponse getToken(Client client, ExternalAccount externalAccount) throws OAuth2Exception, ParseException, RequestException {
        MultiValueMap<String, String> form = form(OAuth2Constants.GRANT_TYPE_EXTERNAL_ACCOUNT, client);
        // The name of the enum constant, e.g. FACEBOOK, is sent as the type field.
        form.add("type", externalAccount.getType().name());
        form.add("token", externalAccount.getToken());
        return requestToken(form);
    }

    /**
     * Token of the client itself.
     */
    public AccessTokenResponse getToken(Client client) throws OAuth2Exception, ParseException, RequestException {
        return requestToken(form(OAuth2Constants.GRANT_TYPE_CLIENT_CREDENTIALS, client));
    }

    private static MultiValueMap<String, String> form(String grantType, Client client) {
        // LinkedMultiValueMap keeps insertion order, so the fields go out as grant_type,
        // client_id, client_secret and then the fields of the grant.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", grantType);
        form.add("client_id", client.getClientId());
        form.add("client_secret", client.getClientSecret());
        return form;
    }

    /**
     * An error status with an OAuth2 error body becomes an OAuth2Exception, a failed connection a
     * RequestException and a reply that cannot be read a ParseException.
     */
    private AccessTokenResponse requestToken(MultiValueMap<String, String> form) throws OAuth2Exception, ParseException, RequestException {
        HttpHeaders headers = new HttpHeaders();
        // With this content type the map is written as url-encoded name=value pairs. Accept JSON
        // asks for a body that Jackson can read into AccessTokenResponse.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        try {
            return restTemplate.postForObject(tokenUrl, new HttpEntity<>(form, headers), AccessTokenResponse.class);
        } catch (HttpStatusCodeException e) {
            ErrorResponse errorResponse;
            try {
                // A new ObjectMapper reads the raw error body. An empty or non-JSON body fails
                // here and becomes a ParseException whose message still carries the status.
                errorResponse = new ObjectMapper().readValue(e.getResponseBodyAsByteArray(), ErrorResponse.class);
            } catch (Exception parseError) {
                throw new ParseException("No se puede leer el error de autenticacion: " + e.getStatusCode(), parseError);
            }
            // The parsed error body, including its error_description, is handed to the
            // OAuth2Exception.
            throw new OAuth2Exception("Error de autenticacion: " + e.getStatusCode(), errorResponse);
        } catch (ResourceAccessException e) {
            throw new RequestException("No se pudo obtener el token", e);
        } catch (RestClientException | HttpMessageConversionException e) {
            throw new ParseException("No se puede leer el token", e);
        }
    }

}
