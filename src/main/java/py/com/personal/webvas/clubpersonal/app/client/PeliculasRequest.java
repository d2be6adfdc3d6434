/*
 * Lists films near a position, page by page and for one idComercio, with an optional text filter.
 * Two constructors build the URL once: the first from paging, coordinates and idComercio, the
 * second also appending an encoded filtro. loadDataFromNetwork sends the GET with default headers
 * and parses RespuestaPeliculas. createCacheKey combines every value, including filtro.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculas;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class PeliculasRequest extends GoogleHttpClientSpiceRequest<RespuestaPeliculas> {

    private static final String RESOURCE_PATH = "peliculas/";
    /**
     * idComercio is formatted with %d while the coordinates use %s, so the doubles come out
     * through toString; for example, 0, 20, -25.3, -57.6, 4 yields
     * "?inicio=0&registros=20&latitud=-25.3&longitud=-57.6&idComercio=4".
     */
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&latitud=%s&longitud=%s&idComercio=%d";

    private int inicio;
    private int registros;
    private double latitud;
    private double longitud;
    private int idComercio;
    private String baseUrl;
    /**
     * Stays null when the five-argument constructor is used; besides the constructor that sets it,
     * only createCacheKey reads it.
     */
    private String filtro;

    public PeliculasRequest(int inicio, int registros, double latitud, double longitud, int idComercio) {
        super(RespuestaPeliculas.class);
        this.inicio = inicio;
        this.registros = registros;
        this.latitud = latitud;
        this.longitud = longitud;
        this.idComercio = idComercio;
        // No filtro parameter is added here, so this query carries no filter at all.
        this.baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH +
                String.format(QUERY_PARAMS, inicio, registros, latitud, longitud, idComercio);
    }

    public PeliculasRequest(int inicio, int registros, double latitud, double longitud, int idComercio, String filtro) {
        super(RespuestaPeliculas.class);
        this.inicio = inicio;
        this.registros = registros;
        this.latitud = latitud;
        this.longitud = longitud;
        this.idComercio = idComercio;
        this.filtro = filtro;
        // filtro is appended after idComercio, URL-encoded. A null value would add the literal text
        // "null", because that is what String.valueOf writes for null.
        this.baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH +
                String.format(QUERY_PARAMS, inicio, registros, latitud, longitud, idComercio) +
                String.format("&filtro=%s", ClubUtils.encodeQueryValue(filtro));
    }

    @Override
    public RespuestaPeliculas loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // Parsing targets RespuestaPeliculas via getResultType; a non-success status makes execute
        // throw instead.
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // With the five-argument constructor filtro is null, which concatenation writes as "null",
        // so such keys end in ".null"; a given filter yields a key ending in its raw, unencoded
        // text.
        return "peliculas." + inicio + "." + registros + "." + latitud + "." + longitud + "." + idComercio + "." + filtro;
    }

}
