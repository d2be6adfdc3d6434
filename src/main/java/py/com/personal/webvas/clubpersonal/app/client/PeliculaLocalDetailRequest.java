/*
 * Retrieves one local of one film via RoboSpice, using RespuestaLocalDetail, the same result type
 * as LocalDetailRequest. The constructor formats both ids into the path. loadDataFromNetwork
 * issues a GET with default headers and parses the JSON, and createCacheKey gives a stable key
 * from the two ids.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaLocalDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class PeliculaLocalDetailRequest extends GoogleHttpClientSpiceRequest<RespuestaLocalDetail> {

    private static final String RESOURCE_PATH = "peliculas/%d/locales/%d";
    private static final String QUERY_PARAMS = "?";

    private int idPelicula;
    private int idLocal;
    private String baseUrl;

    public PeliculaLocalDetailRequest(int idPelicula, int idLocal) {

        super(RespuestaLocalDetail.class);
        this.idPelicula = idPelicula;
        this.idLocal = idLocal;
        // No query string is added; idPelicula 7 and idLocal 12 give "peliculas/7/locales/12".
        this.baseUrl = ClubUtils.BASE_URL + String.format(RESOURCE_PATH, idPelicula, idLocal);
    }

    @Override
    public RespuestaLocalDetail loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // Any IOException from execute or parsing goes straight to the caller, since nothing here
        // catches it.
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // The distinct prefix keeps this key from matching a LocalDetailRequest with the same ids,
        // even though both yield RespuestaLocalDetail.
        return "peliculaLocalDetail." + idPelicula + "." + idLocal;
    }
}
