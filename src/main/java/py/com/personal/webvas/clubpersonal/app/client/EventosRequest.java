/*
 * Fetches one page of events from the eventos/ endpoint and parses the JSON into RespuestaEventos.
 * Each constructor builds the URL once from the page start, the page size, the fetch value and the
 * featured flag; the five-argument form also appends a URL-encoded filter. loadDataFromNetwork
 * sends a GET with the default headers. createCacheKey joins the same five values, so pages, flags
 * and filters get distinct keys.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventos;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Request para obtencion de la lista de eventos
 */
public class EventosRequest extends GoogleHttpClientSpiceRequest<RespuestaEventos> {

    private static final String RESOURCE_PATH = "eventos/";
    /**
     * The boolean goes through %s and prints as true or false; fetch is inserted as given, and a
     * null fetch becomes the word null.
     */
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&fetch=%s&esDestacado=%s";

    private int inicio;
    private int registros;
    private String fetch;
    /**
     * Set from either constructor's flag, and used in both the URL and the cache key.
     */
    private boolean destacado;
    /**
     * Null unless the five-argument constructor is used.
     */
    private String filtro;

    private String baseUrl;

    /**
     * Example: 0, 10, "x" and true give eventos/?inicio=0&registros=10&fetch=x&esDestacado=true.
     * The URL does not change after construction.
     */
    public EventosRequest(int inicio, int registros, String fetch, boolean destacado) {
        super(RespuestaEventos.class);
        this.inicio = inicio;
        this.registros = registros;
        this.fetch = fetch;
        this.destacado = destacado;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(RESOURCE_PATH)
                .append(String.format(QUERY_PARAMS, inicio, registros, fetch, destacado))
                .toString();
    }

    /**
     * Builds the same URL as the four-argument constructor, then appends &filtro= with the filter
     * text URL-encoded.
     */
    public EventosRequest(int inicio, int registros, String fetch, boolean esDestacado, String filtro) {
        super(RespuestaEventos.class);
        this.inicio = inicio;
        this.registros = registros;
        this.fetch = fetch;
        this.destacado = esDestacado;
        this.filtro = filtro;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(RESOURCE_PATH)
                .append(String.format(QUERY_PARAMS, inicio, registros, fetch, esDestacado))
                .append(String.format("&filtro=%s", ClubUtils.encodeQueryValue(filtro)))
                .toString();
    }

    @Override
    public RespuestaEventos loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        // The URL was complete at construction, so this method only builds the GET, sends it and
        // parses the reply.
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        JacksonFactory jacksonFactory = new JacksonFactory();
        request.setParser(jacksonFactory.createJsonObjectParser());
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // Example: the four-argument form with 0, 10, x and true gives eventos.0.10.x.true.null;
        // adding filtro a gives eventos.0.10.x.true.a.
        return "eventos." + inicio + "." + registros + "." + fetch + "." + destacado + "." + filtro;
    }

}
