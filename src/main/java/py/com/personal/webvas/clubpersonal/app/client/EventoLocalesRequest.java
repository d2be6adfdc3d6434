/*
 * Fetches one page of an event's venues from eventos/{id}/locales/, sending the caller's
 * coordinates, and parses the JSON into RespuestaEventoLocales. The constructor fixes the URL from
 * the id, the page start, the page size and the coordinates. loadDataFromNetwork sends a GET with
 * the default headers, and createCacheKey joins all five values.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventoLocales;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class EventoLocalesRequest extends GoogleHttpClientSpiceRequest<RespuestaEventoLocales> {

    /**
     * The trailing slash places the query string right after locales/.
     */
    private static final String RESOURCE_PATH = "eventos/%d/locales/";
    /**
     * Coordinates use %s, so Double.toString prints them with a dot in any locale. For example, 3,
     * 0, 10, -25.3, -57.6 give
     * eventos/3/locales/?inicio=0&registros=10&latitud=-25.3&longitud=-57.6.
     */
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&latitud=%s&longitud=%s";
    /**
     * Kept only for createCacheKey, since the URL already contains every value.
     */
    private int idEvento;
    private int inicio;
    private int registros;
    private double latitud;
    private double longitud;
    private String baseUrl;

    public EventoLocalesRequest(int idEvento, int inicio, int registros, double latitud, double longitud) {
        super(RespuestaEventoLocales.class);
        this.idEvento = idEvento;
        this.inicio = inicio;
        this.registros = registros;
        this.latitud = latitud;
        this.longitud = longitud;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(String.format(RESOURCE_PATH, idEvento))
                .append(String.format(QUERY_PARAMS, inicio, registros, latitud, longitud))
                .toString();
    }

    @Override
    public RespuestaEventoLocales loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service" + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        JacksonFactory jacksonFactory = new JacksonFactory();
        // The parser has to be set before parseAs reads the body into RespuestaEventoLocales.
        request.setParser(jacksonFactory.createJsonObjectParser());
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // Example: 3, 0, 10, -25.3 and -57.6 give locales.3.0.10.-25.3.-57.6, so a change in
        // position alone produces a new key.
        return "locales." + idEvento + "." + inicio + "." + registros + "." + latitud + "." + longitud;
    }
}
