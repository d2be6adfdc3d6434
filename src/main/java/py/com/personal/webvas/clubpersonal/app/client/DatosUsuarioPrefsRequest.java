/*
 * Sends the user's preference data as a JSON POST to usuario/preferencias and reads back a
 * RespuestaMensaje. The constructor keeps the DatosUsuarioPrefs object and fixes the URL.
 * loadDataFromNetwork serializes that object, sets one-minute timeouts, adds authorization headers
 * when available and parses the reply only on HTTP 200. createCacheKey is built from the object's
 * latitude, longitude and action.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuarioPrefs;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaMensaje;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Request para la actualizacion del registro del usuario en el servicio de datos del usuario
 */
public class DatosUsuarioPrefsRequest extends GoogleHttpClientSpiceRequest<RespuestaMensaje> {

    private static final String RESOURCE_PATH = "usuario/preferencias";

    /**
     * Held by reference and written as the body when the request runs, so it must not be null;
     * createCacheKey also calls its getters.
     */
    private DatosUsuarioPrefs datosUsuarioPrefs;
    private String baseUrl;

    public DatosUsuarioPrefsRequest(DatosUsuarioPrefs datosUsuarioPrefs) {
        super(RespuestaMensaje.class);
        this.datosUsuarioPrefs = datosUsuarioPrefs;
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(RESOURCE_PATH)
                .toString();
    }

    @Override
    public RespuestaMensaje loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);

        //  Creando content (parser)
        JacksonFactory jfactory = new JacksonFactory();
        // The JSON body is produced from datosUsuarioPrefs when the request is executed, not at
        // this line.
        JsonHttpContent content = new JsonHttpContent(jfactory, datosUsuarioPrefs);

        final GenericUrl url = new GenericUrl(baseUrl);
        HttpRequest request = getHttpRequestFactory().buildPostRequest(url, content);
        // Both values are in milliseconds, 60 * 1000 = 60000, and apply separately to connecting
        // and to waiting for data.
        request.setConnectTimeout(60 * 1000);  // 1 minuto
        request.setReadTimeout(60 * 1000);  // 1 minuto

        try {
            // A failure to obtain auth headers through any of the three exceptions below still
            // lets the POST go out with the factory's headers.
            request.setHeaders(ClubUtils.getAuthRequestHeaders());
        } catch (OAuth2Exception e) {
            // se continua sin cabeceras de autorizacion
        } catch (ParseException e) {
            // se continua sin cabeceras de autorizacion
        } catch (RequestException e) {
            // se continua sin cabeceras de autorizacion
        }

        HttpResponse response = request.execute();
        // With the library's default settings execute throws for error statuses, so the else
        // branch handles other non-error codes such as 204: it discards the body with ignore and
        // returns null, which callers must handle.
        if (response.getStatusCode() == HttpStatusCodes.STATUS_CODE_OK) {
            JacksonFactory jacksonFactory = new JacksonFactory();
            request.setParser(jacksonFactory.createJsonObjectParser());
            return response.parseAs(getResultType());
        } else {
            response.ignore();
            return null;
        }
    }

    public String createCacheKey() {
        // Doubles print through Double.toString, e.g. latitude -25.3, longitude -57.6 and an
        // action printing as A give datosUsuario.-25.3.-57.6.A; two updates with the same values
        // share a key.
        return "datosUsuario." + datosUsuarioPrefs.getLatitud() + "." + datosUsuarioPrefs.getLongitud() + "." + datosUsuarioPrefs.getAccion();
    }

}
