/*
 * Fetches one page of the user's benefits history through RoboSpice. The constructor fixes the
 * page window and builds the GET URL once. loadDataFromNetwork sends it with OAuth2 headers from
 * ClubUtils and maps the JSON reply onto RespuestaHistorialBeneficios. createCacheKey names the
 * result from the same two ints plus the clock.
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
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialBeneficios;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class HistorialBeneficiosRequest extends GoogleHttpClientSpiceRequest<RespuestaHistorialBeneficios> {

    private static final String RESOURCE_PATH = "usuario/beneficios/";
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d";

    private int inicio;
    private int registros;
    private String baseUrl;

    public HistorialBeneficiosRequest(int inicio, int registros) {
        super(RespuestaHistorialBeneficios.class);
        this.inicio = inicio;
        this.registros = registros;
        // For inicio 20 and registros 10 the URL ends in
        // "usuario/beneficios/?inicio=20&registros=10"; neither value is range-checked before
        // formatting.
        this.baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH + String.format(QUERY_PARAMS, inicio, registros);
    }

    @Override
    public RespuestaHistorialBeneficios loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        try {
            // Any of the three OAuth2 exceptions is swallowed, so the GET still goes out, carrying
            // only the headers the request already had.
            request.setHeaders(ClubUtils.getAuthRequestHeaders());
        } catch (OAuth2Exception | ParseException | RequestException e) {
            // Se continúa sin cabeceras de autenticación
        }
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // execute throws on a non-success status; otherwise the JSON body is mapped onto the class
        // passed to super.
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // Appending the current time in milliseconds gives each call made at a different moment a
        // fresh key, so an earlier fetch of the same page is not matched from cache.
        return "historialBeneficios." + inicio + "." + registros + "." + new Date().getTime();
    }
}
