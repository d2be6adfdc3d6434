/*
 * Fetches the user's coupon list from usuario/cupones and parses the JSON into RespuestaCupon. The
 * constructor fixes the URL. loadDataFromNetwork sends a GET and adds authorization headers when
 * ClubUtils can supply them. createCacheKey stamps the key with the current time.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.Date;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCupon;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Request para obtencion de la lista de los cupones del usuario.
 */
public class CuponRequest extends GoogleHttpClientSpiceRequest<RespuestaCupon> {

    /**
     * No trailing slash and no query string, so the URL is exactly BASE_URL followed by
     * usuario/cupones.
     */
    private static final String RESOURCE_PATH = "usuario/cupones";

    private String baseUrl;

    public CuponRequest() {
        super(RespuestaCupon.class);
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(RESOURCE_PATH)
                .toString();
    }

    @Override
    public RespuestaCupon loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);
        // If getting the auth headers fails with any of the three exceptions below, the request
        // keeps the headers the factory gave it and is still executed.
        try {
            request.setHeaders(ClubUtils.getAuthRequestHeaders());
        } catch (OAuth2Exception e) {
            // se continua sin cabeceras de autorizacion
        } catch (ParseException e) {
            // se continua sin cabeceras de autorizacion
        } catch (RequestException e) {
            // se continua sin cabeceras de autorizacion
        }

        JacksonFactory jacksonFactory = new JacksonFactory();
        request.setParser(jacksonFactory.createJsonObjectParser());
        // execute throws IOException on network failure; it propagates out of loadDataFromNetwork,
        // as the method signature allows.
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // Date.toString has one-second resolution, so requests built in the same second share a
        // key, while any built in a later second get a new one.
        return "cupones." + new Date().toString();
    }

}
