/*
 * Requests a page of the user's points history via RoboSpice, with the same flow as the other
 * history requests. The constructor formats the URL once. loadDataFromNetwork attaches OAuth2
 * headers, runs the GET and parses the JSON into RespuestaHistorialPuntos. createCacheKey derives
 * a time-stamped key, and only inicio and registros vary the request.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.Date;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Pages the user's points history. For inicio 0 and registros 20 the URL ends in
 * "usuario/puntos/?inicio=0&registros=20".
 */
public class HistorialPuntosRequest extends GoogleHttpClientSpiceRequest<RespuestaHistorialPuntos> {

    private static final String RESOURCE_PATH = "usuario/puntos/";
    private static final String QUERY_PARAMS = "?inicio=%d&registros=%d";

    private int inicio;
    private int registros;
    private String baseUrl;

    public HistorialPuntosRequest(int inicio, int registros) {
        super(RespuestaHistorialPuntos.class);
        this.inicio = inicio;
        this.registros = registros;
        // The URL is frozen here, so the fields cannot later change the request that is sent; they
        // are kept only for the cache key.
        this.baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH + String.format(QUERY_PARAMS, inicio, registros);
    }

    @Override
    public RespuestaHistorialPuntos loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(baseUrl));
        try {
            // Headers come from getAuthRequestHeaders, unlike the locale and film requests, which
            // use getDefaultRequestHeaders; the three OAuth2 exception types are caught so that a
            // token problem does not abort the call.
            request.setHeaders(ClubUtils.getAuthRequestHeaders());
        } catch (OAuth2Exception | ParseException | RequestException e) {
            // Se continúa sin cabeceras de autenticación
        }
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }

    public String createCacheKey() {
        // The millisecond timestamp makes each key specific to the moment it is built, e.g.
        // "historialPuntos.0.20." followed by the millis, so cached points pages are not reused.
        return "historialPuntos." + inicio + "." + registros + "." + new Date().getTime();
    }
}
