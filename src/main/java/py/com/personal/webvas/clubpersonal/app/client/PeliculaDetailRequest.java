/*
 * Fetches the detail of one film for a given position through RoboSpice. The film id goes in the
 * path and the coordinates in the query. loadDataFromNetwork sends a GET with default headers and
 * parses RespuestaPeliculaDetail, and createCacheKey repeats all three values.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class PeliculaDetailRequest extends GoogleHttpClientSpiceRequest<RespuestaPeliculaDetail> {

    private static final String RESOURCE_PATH = "peliculas/%d";
    private static final String QUERY_PARAMS = "?latitud=%s&longitud=%s";

    private int idPelicula;
    private double latitud;
    private double longitud;
    private String baseUrl;

    public PeliculaDetailRequest(int idPelicula, double latitud, double longitud) {
        super(RespuestaPeliculaDetail.class);
        this.idPelicula = idPelicula;
        this.latitud = latitud;
        this.longitud = longitud;
        // For idPelicula 7 at -25.3, -57.6 the URL ends in
        // "peliculas/7?latitud=-25.3&longitud=-57.6"; the path has no trailing slash, so the '?'
        // follows the id directly.
        this.baseUrl = ClubUtils.BASE_URL + String.format(RESOURCE_PATH, idPelicula) +
                String.format(QUERY_PARAMS, latitud, longitud);
    }

    @Override
    public RespuestaPeliculaDetail loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: "+ baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // The reply is mapped onto the class passed to super; a non-success status throws from
        // execute instead.
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // Because the key includes the coordinates, the same film queried from a different
        // position is cached separately.
        return "peliculaDetail." + idPelicula + "." + latitud + "." + longitud;
    }
}
