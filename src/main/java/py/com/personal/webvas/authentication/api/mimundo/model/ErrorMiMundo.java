/*
 * Jackson reads a Mi Mundo error body into this holder and skips any other keys. A codigo or
 * mensaje missing from the body stays null.
 */
package py.com.personal.webvas.authentication.api.mimundo.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of a Mi Mundo error reply: {"codigo": int, "mensaje": string}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorMiMundo {

    /**
     * This is boxed, so a body without codigo leaves it null instead of 0.
     */
    private Integer codigo;
    private String mensaje;

    public ErrorMiMundo() {
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    @Override
    public String toString() {
        return "ErrorMiMundo{" +
                "codigo=" + codigo +
                ", mensaje='" + mensaje + '\'' +
                '}';
    }
}
