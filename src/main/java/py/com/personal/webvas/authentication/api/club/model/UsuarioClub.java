/*
 * Jackson fills this holder from a club user reply and drops any keys it does not know. Each flag
 * is a boxed Boolean, so a key the reply leaves out stays null rather than false, and callers have
 * to handle three states.
 */
package py.com.personal.webvas.authentication.api.club.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A line's standing in Mi Mundo and in the club, as the club user calls return it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsuarioClub {

    private String nombre;
    /**
     * Unboxing any of these flags in a plain if throws NullPointerException when the key was
     * absent, so compare with Boolean.TRUE.equals instead.
     */
    private Boolean existeMiMundo;
    private Boolean existeClub;
    private Boolean esSocio;
    private Boolean puedeUsarClub;

    public UsuarioClub() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Boolean getExisteMiMundo() {
        return existeMiMundo;
    }

    public void setExisteMiMundo(Boolean existeMiMundo) {
        this.existeMiMundo = existeMiMundo;
    }

    public Boolean getExisteClub() {
        return existeClub;
    }

    public void setExisteClub(Boolean existeClub) {
        this.existeClub = existeClub;
    }

    public Boolean getEsSocio() {
        return esSocio;
    }

    public void setEsSocio(Boolean esSocio) {
        this.esSocio = esSocio;
    }

    public Boolean getPuedeUsarClub() {
        return puedeUsarClub;
    }

    public void setPuedeUsarClub(Boolean puedeUsarClub) {
        this.puedeUsarClub = puedeUsarClub;
    }

    @Override
    public String toString() {
        // Prints every field, with nombre in quotes. Null values print as the word null, which
        // keeps absent flags visible in logs.
        return "UsuarioClub{" +
                "nombre='" + nombre + '\'' +
                ", existeMiMundo=" + existeMiMundo +
                ", existeClub=" + existeClub +
                ", esSocio=" + esSocio +
                ", puedeUsarClub=" + puedeUsarClub +
                '}';
    }
}
