/*
 * Fetches a club user with an authenticated GET, looked up either by access token or by user name.
 * setToken or setNombre must run before execution because url starts null; the last one called
 * wins and also sets urlEncoded, which decides how the URL is handed to RestTemplate.
 */
package py.com.personal.webvas.authentication.api.club.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import py.com.personal.webvas.authentication.api.club.ClubConstants;
import py.com.personal.webvas.authentication.api.club.ClubUtils;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;

public class ObtenerUsuarioRequest extends SpringAndroidSpiceRequest<Respuesta> {

    private static String TAG = ObtenerUsuarioRequest.class.getSimpleName();

    private String url;

    private boolean urlEncoded;

    public ObtenerUsuarioRequest() {
        super(Respuesta.class);
    }

    /**
     * RestTemplate treats a String URL as a template and encodes it, so the already
     * percent-encoded token URL is passed as a URI to avoid encoding it twice.
     */
    @Override
    public Respuesta loadDataFromNetwork() throws Exception {
        // construimos la entidad
        HttpEntity<Object> requestEntity = new HttpEntity<>(ClubUtils.getRequestHeaders());
        // respuesta
        ResponseEntity<Respuesta> responseEntity = urlEncoded
                ? getRestTemplate().exchange(URI.create(getUrl()), HttpMethod.GET, requestEntity, Respuesta.class)
                : getRestTemplate().exchange(getUrl(), HttpMethod.GET, requestEntity, Respuesta.class);
        // usuario
        return responseEntity.getBody();
    }

    public String getUrl() {
        return url;
    }

    /**
     * For example, token "a b+c" gives .../club/v2/usuarios?accessToken=a+b%2Bc. If encoding
     * throws, url and urlEncoded keep their previous values.
     */
    public void setToken(String accesToken) {
        try {
            url = ClubConstants.CLUB_URL + "/" + ClubConstants.USUARIOS_URL + "?accessToken=" + URLEncoder.encode(accesToken, "UTF-8");
            urlEncoded = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is appended raw, e.g. "juan" gives .../club/v2/usuarios/juan, and RestTemplate
     * encodes it.
     */
    public void setNombre(String nombre) {
        url = ClubConstants.CLUB_URL + "/" + ClubConstants.USUARIOS_URL + "/" + nombre;
        urlEncoded = false;
    }

}
