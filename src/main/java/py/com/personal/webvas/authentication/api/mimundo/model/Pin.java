package py.com.personal.webvas.authentication.api.mimundo.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Request for a PIN sent to numeroLinea. mensaje holds one %s that the server fills with the PIN.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pin {

    public static final String CANAL_ENVIO_SMS = "SMS";

    private String numeroLinea;
    private String mensaje;
    private String canalEnvio;

    public Pin() {
    }

    public String getNumeroLinea() {
        return numeroLinea;
    }

    public void setNumeroLinea(String numeroLinea) {
        this.numeroLinea = numeroLinea;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getCanalEnvio() {
        return canalEnvio;
    }

    public void setCanalEnvio(String canalEnvio) {
        this.canalEnvio = canalEnvio;
    }
}
