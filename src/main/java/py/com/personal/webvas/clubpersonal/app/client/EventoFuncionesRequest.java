/*
 * Fetches one page of an event's showings from eventos/{id}/funciones/ and parses the JSON into
 * RespuestaEventoFunciones. The constructor fixes the URL from the event id, the page start and
 * the page size. loadDataFromNetwork sends a GET with the default headers, and createCacheKey
 * joins the same three numbers.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventoFunciones;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class EventoFuncionesRequest extends GoogleHttpClientSpiceRequest<RespuestaEventoFunciones> {

    /**
     * The trailing slash puts QUERY_PARAMS right after funciones/.
     */
    private static final String RESOURCE_PATH = "eventos/%d/funciones/";
    /**
     * Example: idEvento 3, inicio 0 and registros 10 give
     * eventos/3/funciones/?inicio=0&registros=10.
     */
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d";
    /**
     * Kept only so createCacheKey can build its key; the URL does not change after the
     * constructor.
     */
    private int idEvento;
    private int inicio;
    private int registros;
    private String baseUrl;

    public EventoFuncionesRequest(int idEvento, int inicio, int registros) {
        super(RespuestaEventoFunciones.class);
        this.idEvento = idEvento;
        this.inicio = inicio;
        this.registros = registros;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(String.format(RESOURCE_PATH, idEvento))
                .append(String.format(QUERY_PARAMS, inicio, registros))
                .toString();
    }

    @Override
    public RespuestaEventoFunciones loadDataFromNetwork() throws IOException {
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
        // Shares the funciones. prefix with FuncionesRequest but holds three numbers instead of
        // four, e.g. funciones.3.0.10 here against funciones.4.5.0.10 there.
        return "funciones." + idEvento + "." + inicio + "." + registros;
    }
}
