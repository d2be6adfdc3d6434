package py.com.personal.webvas.authentication.api.club.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Envelope of every club reply: {"codigo": int, "mensaje": string, "entidad": ...}. Codigo 200 is
 * success, a 4xx codigo is fallido and a 5xx codigo, or none, is error. entidad stays untyped;
 * ClubUtils.getEntity converts it to the class the caller expects.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Respuesta {

    private Integer codigo;
    private String mensaje;
    private Object entidad;

    public Respuesta() {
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

    public Object getEntidad() {
        return entidad;
    }

    public void setEntidad(Object entidad) {
        this.entidad = entidad;
    }

    public boolean esFallido() {
        return codigo != null && codigo / 100 == 4;
    }

    public boolean esError() {
        return codigo == null || codigo / 100 == 5;
    }

    @Override
    public String toString() {
        return "Respuesta{" +
                "codigo=" + codigo +
                ", mensaje='" + mensaje + '\'' +
                ", entidad=" + entidad +
                '}';
    }
}
