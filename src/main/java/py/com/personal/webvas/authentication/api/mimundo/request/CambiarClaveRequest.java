/*
 * A RoboSpice request that changes a Mi Mundo password. The constructor fixes the body and the
 * final URL, and the spice service later calls loadDataFromNetwork, which returns the club
 * Respuesta envelope read from the reply body.
 */
package py.com.personal.webvas.authentication.api.mimundo.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.mimundo.MiMundoConstants;
import py.com.personal.webvas.authentication.api.mimundo.MiMundoUtils;
import py.com.personal.webvas.authentication.api.mimundo.model.Clave;

/**
 * PUTs the new password, with the PIN typed and its id, to MIMUNDO_URL/usuarios/{username}/clave.
 */
public class CambiarClaveRequest extends SpringAndroidSpiceRequest<Respuesta> {

    private Clave clave;
    private String url;

    public CambiarClaveRequest(Clave clave, String username) {
        super(Respuesta.class);
        this.clave = clave;
        // The username is put into the CAMBIO_CLAVE_URL format pattern, and the result is joined
        // to MIMUNDO_URL with a slash. A pattern that already began with a slash would give a
        // double slash.
        this.url = MiMundoConstants.MIMUNDO_URL + "/" + String.format(MiMundoConstants.CAMBIO_CLAVE_URL, username);
    }

    @Override
    public Respuesta loadDataFromNetwork() throws Exception {
        HttpEntity<Clave> requestEntity = new HttpEntity<>(clave, MiMundoUtils.getRequestHeaders());
        ResponseEntity<Respuesta> responseEntity = getRestTemplate().exchange(
                url, HttpMethod.PUT, requestEntity, Respuesta.class);
        // Only the body is returned and the status and headers are dropped, so the caller judges
        // the outcome by the envelope's codigo.
        return responseEntity.getBody();
    }

}
