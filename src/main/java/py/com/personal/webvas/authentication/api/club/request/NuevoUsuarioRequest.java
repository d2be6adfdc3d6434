/*
 * Sends a new club user to the club server as a POST and returns the server's Respuesta. The
 * constructor fixes the target URL and an optional external-account type, and RoboSpice later
 * calls loadDataFromNetwork, which builds the headers and wraps the stored user object as the
 * body.
 */
package py.com.personal.webvas.authentication.api.club.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import py.com.personal.webvas.authentication.api.club.ClubConstants;
import py.com.personal.webvas.authentication.api.club.ClubUtils;
import py.com.personal.webvas.authentication.api.club.model.NuevoUsuarioClub;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;

public class NuevoUsuarioRequest extends SpringAndroidSpiceRequest<Respuesta> {

    private static String TAG = NuevoUsuarioRequest.class.getSimpleName();

    private String url;
    private NuevoUsuarioClub nuevoUsuarioClub;
    private ExternalAccount.Type type;

    /**
     * Passes a null type, so the headers carry only Client_Id and Authorization, never an external
     * token.
     */
    public NuevoUsuarioRequest(NuevoUsuarioClub nuevoUsuarioClub) {
        this(nuevoUsuarioClub, null);
    }

    public NuevoUsuarioRequest(NuevoUsuarioClub nuevoUsuarioClub, ExternalAccount.Type type) {
        super(Respuesta.class);
        this.nuevoUsuarioClub = nuevoUsuarioClub;
        this.url = ClubConstants.CLUB_URL + "/" + ClubConstants.USUARIOS_URL;
        this.type = type;
    }

    /**
     * Headers are built here at execution time, so the current token is read; a FACEBOOK type
     * whose stored token is non-null also adds X-FacebookToken.
     */
    @Override
    public Respuesta loadDataFromNetwork() throws Exception {
        // construimos la entidad
        HttpEntity<NuevoUsuarioClub> requestEntity = new HttpEntity<>(getNuevoUsuarioClub(),
                ClubUtils.getRequestHeaders(type));
        // respuesta
        ResponseEntity<Respuesta> responseEntity = getRestTemplate().exchange(
                getUrl(), HttpMethod.POST, requestEntity, Respuesta.class);
        // usuario
        return responseEntity.getBody();
    }

    public String getUrl() {
        return url;
    }

    public NuevoUsuarioClub getNuevoUsuarioClub() {
        return nuevoUsuarioClub;
    }

}
