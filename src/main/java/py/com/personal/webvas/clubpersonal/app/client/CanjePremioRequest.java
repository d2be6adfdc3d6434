/*
 * Redeems a prize by POSTing a DatosPremio object as JSON to the user's prizes resource and parses
 * RespuestaCanjePremio from the reply. The request carries the auth headers and waits up to sixty
 * seconds both to connect and to read. A 200 status yields a parsed object; any other status that
 * reaches the check returns null.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.Date;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.DatosPremio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCanjePremio;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase CanjePremioRequest.java.
 * <p>
 * Se encarga de llamar al web service de canje de premios.
 * </p>
 */
public class CanjePremioRequest extends GoogleHttpClientSpiceRequest<RespuestaCanjePremio> {

    private String baseUrl;
    private DatosPremio datosPremio;

    private static final String RESOURCE_PATH = "usuario/premios";

    /**
     * Constructor de CanjePremioRequest.java.
     *
     * @param datosPremio Datos a enviar al web service.
     */
    public CanjePremioRequest(final DatosPremio datosPremio) {
        super(RespuestaCanjePremio.class);
        this.datosPremio = datosPremio;
        baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH;
    }

    @Override
    public RespuestaCanjePremio loadDataFromNetwork() throws IOException {
        Ln.d("Llamada a la URL: " + baseUrl);
        final JsonFactory jsonFactory = new JacksonFactory();
        final JsonHttpContent jsonHttpContent = new JsonHttpContent(
                jsonFactory, datosPremio);
        final GenericUrl url = new GenericUrl(baseUrl);
        final HttpRequest request = getHttpRequestFactory().buildPostRequest(
                url, jsonHttpContent);
        // 60000 ms is 60 seconds, applied both to opening the connection and to reading the reply.
        request.setConnectTimeout(60000);
        request.setReadTimeout(60000);
        // If getAuthRequestHeaders throws one of the three caught exceptions, no headers are set.
        // The POST still goes out with whatever headers the request already had.
        try {
            request.setHeaders(ClubUtils.getAuthRequestHeaders());
        } catch (OAuth2Exception | ParseException | RequestException e) {
            // We do nothing here
        }
        final HttpResponse response = request.execute();
        RespuestaCanjePremio respuesta = null;
        final int status = response.getStatusCode();
        // A status other than 200 that gets this far returns null instead of a parsed object.
        if (status == 200) {
            // The parser must be set on the request before response.parseAs runs, because parseAs
            // takes its parser from the request.
            request.setParser(new JacksonFactory().createJsonObjectParser());
            respuesta = response.parseAs(getResultType());
        }
        return respuesta;
    }

    public String createCacheKey() {
        final StringBuilder key = new StringBuilder();
        // Only the prize id and the current time in milliseconds go into the key, e.g. id 7 at
        // time 1000 gives "canjePremio.7.1000". No other field of DatosPremio affects it.
        key.append("canjePremio.").append(datosPremio.getIdPremio()).append(".")
                .append(new Date().getTime());
        return key.toString();
    }
}
