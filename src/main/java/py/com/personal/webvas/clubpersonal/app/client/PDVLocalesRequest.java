/*
 * Pages through the points of sale of one event near a given position, returning RespuestaLocales,
 * the same result type as the benefit and film locale lists. The event id fills the path and the
 * paging and coordinates fill the query. loadDataFromNetwork sends the GET with default headers
 * and parses the JSON reply, and createCacheKey combines every constructor argument.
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

public class PDVLocalesRequest extends GoogleHttpClientSpiceRequest<RespuestaLocales> {

    private static final String RESOURCE_PATH = "eventos/%d/puntosdeventa/";
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&latitud=%s&longitud=%s";

    private int idEvento;
    private int inicio;
    private int registros;
    private double latitud;
    private double longitud;
    private String baseUrl;

    public PDVLocalesRequest(int idEvento, int inicio, int registros, double latitud, double longitud) {

        super(RespuestaLocales.class);
        this.idEvento = idEvento;
        this.inicio = inicio;
        this.registros = registros;
        this.latitud = latitud;
        this.longitud = longitud;
        // For idEvento 3, inicio 0 and registros 10 at -25.3, -57.6, the URL ends in
        // "eventos/3/puntosdeventa/?inicio=0&registros=10&latitud=-25.3&longitud=-57.6".
        this.baseUrl = ClubUtils.BASE_URL + String.format(RESOURCE_PATH, idEvento) +
                String.format(QUERY_PARAMS, inicio, registros, latitud, longitud);
    }

    @Override
    public RespuestaLocales loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // An unsuccessful status makes execute throw, and that IOException leaves this method as
        // is.
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // The "puntosDeVenta" prefix keeps these keys apart from LocalesRequest keys, which hold
        // the same result type and the same shape of numbers.
        return "puntosDeVenta." + idEvento + "." + inicio + "." + registros + "." + latitud + "." + longitud;
    }
}
