/*
 * Fetches the detail of one point of sale of an event from eventos/{idEvento}/puntosdeventa/{id}
 * and parses it into RespuestaLocalDetail, the same reply type used for venues. The constructor
 * fixes the URL. loadDataFromNetwork sends a GET with the default headers, and createCacheKey
 * joins the two ids.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaLocalDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Request para obtencion de un punto de venta.
 */
public class EventoPDVDetailRequest extends GoogleHttpClientSpiceRequest<RespuestaLocalDetail> {

    /**
     * Example: idEvento 3 and idLocal 8 give eventos/3/puntosdeventa/8; the second id fills the
     * point-of-sale slot.
     */
    private static final String RESOURCE_PATH = "eventos/%d/puntosdeventa/%d";
    private static final String QUERY_PARAMS = "?";
    /**
     * Both ids are kept only for createCacheKey.
     */
    private int idEvento;
    private int idLocal;
    private String baseUrl;

    public EventoPDVDetailRequest(int idEvento, int idLocal) {
        super(RespuestaLocalDetail.class);
        this.idEvento = idEvento;
        this.idLocal = idLocal;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(String.format(RESOURCE_PATH, idEvento, idLocal))
                .toString();
    }

    @Override
    public RespuestaLocalDetail loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service" + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        JacksonFactory jacksonFactory = new JacksonFactory();
        request.setParser(jacksonFactory.createJsonObjectParser());
        // execute throws IOException on network failure, and it propagates to the caller.
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // Example: ids 3 and 8 give localDetail.3.8.
        return "localDetail." + idEvento + "." + idLocal;
    }

}
