package py.com.personal.webvas.authentication.api.club;

import android.util.Log;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.oauth2.TokenRepository;
import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;
import py.com.personal.webvas.authentication.externalaccounts.ExternalAccountTokenRepository;
import py.com.personal.webvas.authentication.ui.AuthenticatorActivity;

/**
 * Static helpers shared by all club requests. The ObjectMapper is created lazily and reused by
 * every call.
 */
public class ClubUtils {

    private static String TAG = ClubUtils.class.getSimpleName();

    private static ObjectMapper objectMapper;

    /**
     * Obtener los header para autenticar la llamada al api
     *
     * @param type
     * @return headers
     */
    public static HttpHeaders getRequestHeaders(ExternalAccount.Type type) throws OAuth2Exception, ParseException, RequestException {
        // headers
        HttpHeaders requestHeaders = new HttpHeaders();
        // clave de cliente
        requestHeaders.add("Client_Id", "YOUR_CLIENT_ID");
        // Authorization comes from TokenRepository on every call, so its exceptions propagate to
        // the request that builds these headers.
        requestHeaders.add("Authorization", TokenRepository.getToken());
        // A null type, or a type with no stored token, sends only the client and authorization
        // headers. Only FACEBOOK adds an extra header.
        if (type != null) {
            String token = ExternalAccountTokenRepository.getToken(type);
            if (token != null) {
                if (type == ExternalAccount.Type.FACEBOOK) {
                    Log.d(AuthenticatorActivity.class.getSimpleName(), "X-FacebookToken agregado");
                    requestHeaders.add(ClubConstants.FACEBOOK_TOKEN_HEADER, token);
                }
            }
        }
        return requestHeaders;
    }

    /**
     * Obtener los header para autenticar la llamada al api
     *
     * @return headers
     */
    public static HttpHeaders getRequestHeaders() throws OAuth2Exception, ParseException, RequestException {
        return getRequestHeaders(null);
    }

    /**
     * Obtener el location header como string
     *
     * @param response
     * @return location header
     */
    public static String getIdFromLocationHeader(ResponseEntity<? extends Object> response) {
        // Expects a Location header and returns its last path segment, e.g.
        // "/club/v2/usuarios/abc" gives "abc". A trailing slash yields an empty string.
        String location = response.getHeaders().getLocation().getPath();
        return location.substring(location.lastIndexOf("/") + 1);
    }

    /**
     * Obtener una entidad desde la respuesta a una llamada al backend
     * Para esto se vale del ObjectMapper de Jackson
     *
     * @param response
     * @param entityClass
     * @param <T>
     * @return entidad
     */
    public static <T> T getEntity(Respuesta response, Class<T> entityClass) {
        return getObjectMapper().convertValue(response.getEntidad(), entityClass);
    }

    /**
     * One mapper instance is built on first use and kept for every later conversion.
     */
    private static ObjectMapper getObjectMapper() {
        if (objectMapper == null)
            objectMapper = new ObjectMapper();
        return objectMapper;
    }

}
