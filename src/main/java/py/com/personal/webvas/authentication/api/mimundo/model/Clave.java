/*
 * Plain data holder that Jackson maps to and from JSON, carrying the respuesta, pinId and clave
 * values.
 */
package py.com.personal.webvas.authentication.api.mimundo.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON fields are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Clave {

    private Integer respuesta;
    private Integer pinId;
    private String clave;

    /**
     * Jackson needs this no-argument constructor to create the object before calling the setters.
     */
    public Clave() {
    }

    public Clave(Integer respuesta, Integer pinId, String clave) {
        this.respuesta = respuesta;
        this.pinId = pinId;
        this.clave = clave;
    }

    public Integer getPinId() {
        return pinId;
    }

    public void setPinId(Integer pinId) {
        this.pinId = pinId;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public Integer getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(Integer respuesta) {
        this.respuesta = respuesta;
    }

    @Override
    public String toString() {
        return "Clave{" +
                "respuesta=" + respuesta +
                ", pinId=" + pinId +
                ", clave='" + clave + '\'' +
                '}';
    }

}
