/*
 * Pages through the locales of one film near a position as a RoboSpice request, shaped like
 * LocalesRequest but under "peliculas/". The constructor builds the URL from all five values.
 * loadDataFromNetwork sends it with default headers and parses RespuestaLocales, and
 * createCacheKey lists the same values.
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

public class PeliculaLocalesRequest extends GoogleHttpClientSpiceRequest<RespuestaLocales> {

    private static final String RESOURCE_PATH = "peliculas/%d/locales/";
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&latitud=%s&longitud=%s";

    private int idPelicula;
    private int inicio;
    private int registros;
    private double latitud;
    private double longitud;
    private String baseUrl;

    public PeliculaLocalesRequest(int idPelicula, int inicio, int registros, double latitud, double longitud) {

        super(RespuestaLocales.class);
        this.idPelicula = idPelicula;
        this.inicio = inicio;
        this.registros = registros;
        this.latitud = latitud;
        this.longitud = longitud;
        // With idPelicula 7, inicio 10 and registros 10 at -25.3, -57.6, the URL ends in
        // "peliculas/7/locales/?inicio=10&registros=10&latitud=-25.3&longitud=-57.6".
        this.baseUrl = ClubUtils.BASE_URL + String.format(RESOURCE_PATH, idPelicula) +
                String.format(QUERY_PARAMS, inicio, registros, latitud, longitud);
    }

    @Override
    public RespuestaLocales loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service" + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        // Default headers are set without any try/catch, unlike the history requests, which call
        // getAuthRequestHeaders.
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // Two requests get different keys if any of the five values differ, e.g.
        // "peliculasLocales.7.10.10.-25.3.-57.6".
        return "peliculasLocales." + idPelicula + "." + inicio + "." + registros + "." + latitud + "." + longitud;
    }
}
