package py.com.personal.webvas.clubpersonal.app.model.response;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

/**
 * Envelope of every club reply: {"codigo": int, "mensaje": string, "entidad": T}. Codigo 200 is
 * success, a 4xx codigo is fallido and a 5xx codigo, or none, is error. Each Respuesta* subclass
 * fixes T, so the parser builds entidad as that type. A subclass may declare its own codigo and
 * mensaje keys: the parser then fills the subclass fields, and its accessors override these.
 */
public class Respuesta<T> {

    @Key
    private Integer codigo;
    @Key
    private String mensaje;
    @Key
    private T entidad;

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

    /**
     * A JSON null is kept by the parser as a placeholder object; it is returned as null.
     */
    public T getEntidad() {
        return Data.isNull(entidad) ? null : entidad;
    }

    public boolean esFallido() {
        return getCodigo() != null && getCodigo() / 100 == 4;
    }

    public boolean esError() {
        return getCodigo() == null || getCodigo() / 100 == 5;
    }

    @Override
    public String toString() {
        return "Respuesta{" +
                "codigo=" + getCodigo() +
                ", mensaje='" + getMensaje() + '\'' +
                ", entidad=" + entidad +
                '}';
    }
}
