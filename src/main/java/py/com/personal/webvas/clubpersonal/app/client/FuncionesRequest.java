/*
 * Fetches one page of showings of a film at one venue from peliculas/{id}/locales/{id}/funciones/
 * and parses the JSON into RespuestaFunciones. The constructor fixes the URL from the two ids, the
 * page start and the page size. loadDataFromNetwork sends a GET with the default headers, and
 * createCacheKey joins the same four numbers.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaFunciones;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class FuncionesRequest extends GoogleHttpClientSpiceRequest<RespuestaFunciones> {

    /**
     * Example: idPelicula 4, idLocal 5, inicio 0 and registros 10 give
     * peliculas/4/locales/5/funciones/?inicio=0&registros=10.
     */
    private static final String RESOURCE_PATH = "peliculas/%d/locales/%d/funciones/";
    /**
     * Appended right after the trailing slash of RESOURCE_PATH.
     */
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d";
    /**
     * Kept only for createCacheKey; the URL does not change after the constructor.
     */
    private int idPelicula;
    private int idLocal;
    private int inicio;
    private int registros;
    private String baseUrl;

    public FuncionesRequest(int idPelicula, int idLocal, int inicio, int registros) {
        super(RespuestaFunciones.class);
        this.idPelicula = idPelicula;
        this.idLocal = idLocal;
        this.inicio = inicio;
        this.registros = registros;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(String.format(RESOURCE_PATH, idPelicula, idLocal))
                .append(String.format(QUERY_PARAMS, inicio, registros))
                .toString();
    }

    @Override
    public RespuestaFunciones loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        JacksonFactory jacksonFactory = new JacksonFactory();
        // The parser must be set before parseAs reads the body into RespuestaFunciones.
        request.setParser(jacksonFactory.createJsonObjectParser());
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // Example: 4, 5, 0 and 10 give funciones.4.5.0.10; having four numbers keeps it apart from
        // the three-number keys of EventoFuncionesRequest.
        return "funciones." + idPelicula + "." + idLocal + "." + inicio + "." + registros;
    }
}
