/*
 * Fetches one page of merchants from the comercios/ endpoint of the club web service and parses
 * the JSON reply into RespuestaComercios. Each constructor builds the full URL once, from the page
 * start, the page size, the local type and, in the four-argument form, a search filter.
 * loadDataFromNetwork then sends a GET with the default headers. createCacheKey joins the same
 * parameters, so different pages or filters get different keys.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaComercios;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Request para obtencion de la lista de los comercios
 */
public class ComerciosRequest extends GoogleHttpClientSpiceRequest<RespuestaComercios> {

    /**
     * Relative to ClubUtils.BASE_URL; the trailing slash puts the query string right after
     * comercios/.
     */
    private static final String RESOURCE_PATH = "comercios/";
    /**
     * String.format inserts each value as text, so a null tipoLocal becomes the word "null". With
     * inicio 0, registros 20 and tipoLocal "x" the query reads ?inicio=0&registros=20&tipoLocal=x.
     */
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&tipoLocal=%s";

    /**
     * The request parameters are kept after the URL is built only so createCacheKey can form a key
     * from them; filtro stays null when the three-argument constructor is used.
     */
    private int inicio;
    private int registros;
    private String tipoLocal;
    private String filtro;

    private String baseUrl;

    public ComerciosRequest(int inicio, int registros, String tipoLocal) {
        super(RespuestaComercios.class);
        this.inicio = inicio;
        this.registros = registros;
        this.tipoLocal = tipoLocal;
        StringBuilder urlBuilder = new StringBuilder();
        // tipoLocal goes into the query as given, without the encoding that the four-argument
        // constructor applies to filtro.
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(RESOURCE_PATH)
                .append(String.format(QUERY_PARAMS, inicio, registros, tipoLocal))
                .toString();
    }

    /**
     * Builds the same URL as the three-argument constructor, then appends &filtro= with the filter
     * text URL-encoded.
     */
    public ComerciosRequest(int inicio, int registros, String tipoLocal, String filtro) {
        super(RespuestaComercios.class);
        this.inicio = inicio;
        this.registros = registros;
        this.tipoLocal = tipoLocal;
        this.filtro = filtro;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(RESOURCE_PATH)
                .append(String.format(QUERY_PARAMS, inicio, registros, tipoLocal))
                .append(String.format("&filtro=%s", ClubUtils.encodeQueryValue(filtro)))
                .toString();
    }

    @Override
    public RespuestaComercios loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service" + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        // The URL was completed in the constructor, so this GET needs nothing more than the
        // factory from the RoboSpice base class.
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        JacksonFactory jacksonFactory = new JacksonFactory();
        // The parser has to be set before parseAs, which reads the JSON body into the class passed
        // to super, RespuestaComercios.
        request.setParser(jacksonFactory.createJsonObjectParser());
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // With the three-argument constructor filtro is null, so the key ends in .null, e.g.
        // comercios.0.20.x.null; the four-argument form with filtro "a" gives comercios.0.20.x.a.
        return "comercios." + inicio + "." + registros + "." + tipoLocal + "." + filtro;
    }

}
