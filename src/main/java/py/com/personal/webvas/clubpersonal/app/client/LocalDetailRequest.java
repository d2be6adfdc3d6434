/*
 * Fetches the detail of one local belonging to one benefit via RoboSpice. Both ids go into the
 * path. loadDataFromNetwork sends a GET with the default ClubUtils headers and parses the JSON
 * into RespuestaLocalDetail. createCacheKey builds a stable key from the same two ids.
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

public class LocalDetailRequest extends GoogleHttpClientSpiceRequest<RespuestaLocalDetail> {

    private static final String RESOURCE_PATH = "beneficios/%d/locales/%d";
    private static final String QUERY_PARAMS = "?";

    private int idBeneficio;
    private int idLocal;
    private String baseUrl;

    public LocalDetailRequest(int idBeneficio, int idLocal) {

        super(RespuestaLocalDetail.class);
        this.idBeneficio = idBeneficio;
        this.idLocal = idLocal;
        // Only the path is formatted; for idBeneficio 5 and idLocal 12 the URL ends in
        // "beneficios/5/locales/12", with no query string.
        this.baseUrl = ClubUtils.BASE_URL + String.format(RESOURCE_PATH, idBeneficio, idLocal);
    }

    @Override
    public RespuestaLocalDetail loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service" + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        // Default headers are set with no try/catch; IOExceptions from execute or from parsing
        // propagate to the caller.
        request.setHeaders(ClubUtils.getDefaultRequestHeaders());
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // With no timestamp, the key is the same for every request with these two ids, e.g.
        // "localDetail.5.12", so a cached result can be reused.
        return "localDetail." + idBeneficio + "." + idLocal;
    }
}
