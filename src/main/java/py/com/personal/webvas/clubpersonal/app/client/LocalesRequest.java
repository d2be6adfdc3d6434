/*
 * Lists, page by page, the locales of one benefit near a position, as a RoboSpice request. The
 * constructor puts idBeneficio in the path and the paging and coordinates in the query.
 * loadDataFromNetwork sends the request with default headers and parses RespuestaLocales.
 * createCacheKey reuses all five values, so each distinct query has its own key.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaLocales;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class LocalesRequest extends GoogleHttpClientSpiceRequest<RespuestaLocales> {

    private static final String RESOURCE_PATH = "beneficios/%d/locales/";
    /**
     * Coordinates use %s rather than a numeric conversion, so each double is written by its
     * toString and always gets '.' as the decimal separator, whatever the default locale.
     */
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&latitud=%s&longitud=%s";

    private int idBeneficio;
    private int inicio;
    private int registros;
    private double latitud;
    private double longitud;
    private String baseUrl;

    public LocalesRequest(int idBeneficio, int inicio, int registros, double latitud, double longitud) {

        super(RespuestaLocales.class);
        this.idBeneficio = idBeneficio;
        this.inicio = inicio;
        this.registros = registros;
        this.latitud = latitud;
        this.longitud = longitud;
        // The path ends in a slash, so the query string follows it directly, e.g.
        // "beneficios/5/locales/?inicio=0&registros=10&latitud=-25.3&longitud=-57.6".
        this.baseUrl = ClubUtils.BASE_URL + String.format(RESOURCE_PATH, idBeneficio) +
                String.format(QUERY_PARAMS, inicio, registros, latitud, longitud);
    }

    @Override
    public RespuestaLocales loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service" + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        // Plain default headers are used; unlike the history requests, there is no OAuth2 lookup
        // and nothing to catch.
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // The doubles are concatenated with the same toString used in the URL, so key and query
        // show identical coordinates; a position differing in any digit gets its own key, e.g.
        // "locales.5.0.10.-25.3.-57.6".
        return "locales." + idBeneficio + "." + inicio + "." + registros + "." + latitud + "." + longitud;
    }
}
