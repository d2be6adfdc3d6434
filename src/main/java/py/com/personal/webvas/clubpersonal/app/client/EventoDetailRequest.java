/*
 * Fetches the detail of one event from eventos/{id}, passing the caller's coordinates as query
 * parameters, and parses the JSON into RespuestaEventoDetail. The constructor fixes the URL.
 * loadDataFromNetwork sends a GET with the default headers. createCacheKey repeats the id and the
 * coordinates.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventoDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Request para obtencion del detalle de un evento
 */
public class EventoDetailRequest extends GoogleHttpClientSpiceRequest<RespuestaEventoDetail> {

    /**
     * There is no trailing slash, so the query string follows the id directly: idEvento 7, latitud
     * -25.3 and longitud -57.6 give eventos/7?latitud=-25.3&longitud=-57.6.
     */
    private static final String RESOURCE_PATH = "eventos/%d";
    /**
     * %s turns each double into text with Double.toString, so a dot is always used, while very
     * small or very large values come out in E notation, such as 1.0E-4.
     */
    private static final String QUERY_PARAMS = "?latitud=%s&longitud=%s";
    private double latitud;
    private double longitud;
    private int idEvento;
    private String baseUrl;

    public EventoDetailRequest(int idEvento, double latitud, double longitud) {
        super(RespuestaEventoDetail.class);
        this.idEvento = idEvento;
        this.latitud = latitud;
        this.longitud = longitud;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(String.format(RESOURCE_PATH, idEvento))
                .append(String.format(QUERY_PARAMS, latitud, longitud))
                .toString();
    }

    @Override
    public RespuestaEventoDetail loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        JacksonFactory jacksonFactory = new JacksonFactory();
        request.setParser(jacksonFactory.createJsonObjectParser());
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // The same id and coordinates give the same key, e.g. eventoDetail.7.-25.3.-57.6.
        return "eventoDetail." + idEvento + "." + latitud + "." + longitud;
    }

}
