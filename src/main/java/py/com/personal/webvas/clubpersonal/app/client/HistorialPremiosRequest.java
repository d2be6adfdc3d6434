/*
 * Loads one page of the user's prize history as a RoboSpice request, built like the benefits and
 * points history requests but with its own resource path and result type. The URL is fixed at
 * construction. loadDataFromNetwork adds OAuth2 headers and parses the JSON reply into
 * RespuestaHistorialPremios, and createCacheKey reuses the two page values.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.Date;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialPremios;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class HistorialPremiosRequest extends GoogleHttpClientSpiceRequest<RespuestaHistorialPremios> {

    private static final String RESOURCE_PATH = "usuario/premios/";
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d";

    private int inicio;
    private int registros;
    private String baseUrl;

    public HistorialPremiosRequest(int inicio, int registros) {
        super(RespuestaHistorialPremios.class);
        this.inicio = inicio;
        this.registros = registros;
        // The values are written into the query exactly as given; for example, 0 and 15 give
        // "usuario/premios/?inicio=0&registros=15".
        this.baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH + String.format(QUERY_PARAMS, inicio, registros);
    }

    @Override
    public RespuestaHistorialPremios loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        try {
            // Header lookup can fail with OAuth2Exception, ParseException or RequestException;
            // each is caught, so the request is sent without authentication headers rather than
            // aborted.
            request.setHeaders(ClubUtils.getAuthRequestHeaders());
        } catch (OAuth2Exception | ParseException | RequestException e) {
            // Se continúa sin cabeceras de autenticación
        }
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // parseAs uses getResultType, which is the RespuestaHistorialPremios class passed to
        // super; an unsuccessful status surfaces as an IOException from execute.
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // Because the key ends in new Date().getTime(), two requests for the same page share a key
        // only if they are built in the same millisecond.
        return "historialPremios." + inicio + "." + registros + "." + new Date().getTime();
    }
}
