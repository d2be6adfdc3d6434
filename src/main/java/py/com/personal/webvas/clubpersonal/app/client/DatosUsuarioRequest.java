/*
 * Fetches the current user's data from the usuario endpoint and parses the JSON into
 * RespuestaDatosUsuario. The constructor fixes the URL. loadDataFromNetwork sends a GET and adds
 * authorization headers when ClubUtils can supply them. createCacheKey returns one constant key.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaDatosUsuario;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class DatosUsuarioRequest extends GoogleHttpClientSpiceRequest<RespuestaDatosUsuario> {

    private static final String RESOURCE_PATH = "usuario";

    private String baseUrl;

    public DatosUsuarioRequest() {
        super(RespuestaDatosUsuario.class);
        StringBuilder urlBuilder = new StringBuilder();
        baseUrl = urlBuilder.append(ClubUtils.BASE_URL)
                .append(RESOURCE_PATH)
                .toString();
    }

    @Override
    public RespuestaDatosUsuario loadDataFromNetwork() throws IOException {
        Ln.d("Llamada al web service: " + baseUrl);
        final GenericUrl url = new GenericUrl(baseUrl);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(url);

        // Any of the three exceptions below is swallowed, so the GET still goes out with whatever
        // headers the factory set.
        try {
            request.setHeaders(ClubUtils.getAuthRequestHeaders());
        } catch (OAuth2Exception e) {
            // se continua sin cabeceras de autorizacion
        } catch (ParseException e) {
            // se continua sin cabeceras de autorizacion
        } catch (RequestException e) {
            // se continua sin cabeceras de autorizacion
        }

        JacksonFactory jacksonFactory = new JacksonFactory();
        // The parser has to be set before parseAs reads the JSON into RespuestaDatosUsuario.
        request.setParser(jacksonFactory.createJsonObjectParser());
        HttpResponse response = request.execute();

        return response.parseAs(getResultType());
    }

    public String createCacheKey() {
        // The key takes no parameters, so every instance shares it; DatosUsuarioPrefsRequest keys
        // begin with the same text but always add more after it.
        return "datosUsuario.";
    }

}
