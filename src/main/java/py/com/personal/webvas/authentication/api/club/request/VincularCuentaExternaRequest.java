/*
 * Links an external account to an existing club user by POSTing the ExternalAccount to that user's
 * cuentas-externas collection and returning the server's Respuesta. The URL is built once in the
 * constructor, and loadDataFromNetwork, run by RoboSpice, adds the body and headers.
 */
package py.com.personal.webvas.authentication.api.club.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import py.com.personal.webvas.authentication.api.club.ClubConstants;
import py.com.personal.webvas.authentication.api.club.ClubUtils;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;

public class VincularCuentaExternaRequest extends SpringAndroidSpiceRequest<Respuesta> {

    private static String TAG = VincularCuentaExternaRequest.class.getSimpleName();

    private String nombre;
    private ExternalAccount externalAccount;
    private String url;

    /**
     * The name is concatenated without encoding, e.g. "juan" gives
     * .../club/v2/usuarios/juan/cuentas-externas.
     */
    public VincularCuentaExternaRequest(String nombre, ExternalAccount externalAccount) {
        super(Respuesta.class);
        this.nombre = nombre;
        this.externalAccount = externalAccount;
        this.url = ClubConstants.CLUB_URL + "/" + ClubConstants.USUARIOS_URL + "/" + this.nombre + "/" + ClubConstants.CUENTA_EXTERNA_URL;
    }

    /**
     * Headers are requested without a type, so only Client_Id and Authorization are sent and no
     * X-FacebookToken is added, even when the linked account is a Facebook one.
     */
    @Override
    public Respuesta loadDataFromNetwork() throws Exception {
        // construimos la entidad
        HttpEntity<ExternalAccount> requestEntity = new HttpEntity<>(getExternalAccount(),
                ClubUtils.getRequestHeaders());
        // respuesta
        ResponseEntity<Respuesta> responseEntity = getRestTemplate().exchange(
                getUrl(), HttpMethod.POST, requestEntity, Respuesta.class);
        // usuario
        return responseEntity.getBody();
    }

    public String getUrl() {
        return url;
    }

    public ExternalAccount getExternalAccount() {
        return externalAccount;
    }

}
