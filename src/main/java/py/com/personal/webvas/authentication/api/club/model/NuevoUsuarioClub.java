package py.com.personal.webvas.authentication.api.club.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of the club user creation. crearMiMundo true creates the Mi Mundo user too (email,
 * password and the PIN sent to the line are then needed); false only joins an existing one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NuevoUsuarioClub {

    private String nombre;
    private String email;
    private String password;
    private String pin;
    private Integer pinId;
    private boolean crearMiMundo;

    public NuevoUsuarioClub() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Integer getPinId() {
        return pinId;
    }

    public void setPinId(Integer pinId) {
        this.pinId = pinId;
    }

    public boolean isCrearMiMundo() {
        return crearMiMundo;
    }

    public void setCrearMiMundo(boolean crearMiMundo) {
        this.crearMiMundo = crearMiMundo;
    }
}
