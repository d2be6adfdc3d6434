/*
 * Holds a user's client code, first and last name, points, two flags and a message/code pair,
 * filled from JSON through @Key and usable wherever a Respuesta is expected. It overrides
 * Respuesta's getMensaje, getCodigo and their setters so that they read and write the mensaje and
 * codigo fields declared here. As a Parcelable it writes its eight fields in one fixed order, and
 * the Parcel constructor reads them back in that same order. Only the fields declared in this
 * class go into the Parcel.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import py.com.personal.webvas.clubpersonal.app.model.response.Respuesta;

public class DatosUsuario extends Respuesta implements Parcelable {
    @Key
    private String codigoCliente;
    @Key
    private String nombre;
    @Key
    private String apellido;
    @Key
    private Integer puntos;
    @Key
    private boolean socio;
    /**
     * The overridden accessors below route getMensaje and getCodigo to this field and to codigo.
     */
    @Key
    private String mensaje;
    @Key
    private Integer codigo;
    @Key
    private boolean corporativo;

    public DatosUsuario() {
    }

    /**
     * Copies all eight fields; Strings and boxed Integers are immutable, so the copy shares no
     * mutable state with the source.
     */
    public DatosUsuario(DatosUsuario datosUsuario) {
        codigoCliente = datosUsuario.getCodigoCliente();
        nombre = datosUsuario.getNombre();
        apellido = datosUsuario.getApellido();
        puntos = datosUsuario.getPuntos();
        socio = datosUsuario.isSocio();
        mensaje = datosUsuario.getMensaje();
        codigo = datosUsuario.getCodigo();
        corporativo = datosUsuario.isCorporativo();
    }

    public DatosUsuario(String codigoCliente, String nombre, String apellido, Integer puntos, boolean socio, String mensaje, Integer codigo, boolean corporativo) {
        this.codigoCliente = codigoCliente;
        this.nombre = nombre;
        this.apellido = apellido;
        this.puntos = puntos;
        this.socio = socio;
        this.mensaje = mensaje;
        this.codigo = codigo;
        this.corporativo = corporativo;
    }

    /**
     * Reads in writeToParcel's order: three Strings, puntos, the socio byte, mensaje, codigo and
     * the corporativo byte. Any mismatch would shift every later read.
     */
    public DatosUsuario(Parcel parcel) {
        codigoCliente = parcel.readString();
        nombre = parcel.readString();
        apellido = parcel.readString();
        puntos = parcel.readInt();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        socio = (parcel.readByte() != 0);
        mensaje = parcel.readString();
        codigo = parcel.readInt();
        corporativo = (parcel.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoCliente);
        dest.writeString(nombre);
        dest.writeString(apellido);
        // writeInt unboxes puntos and codigo, so both must be non-null; a parsed response with no
        // points value would need puntos set before parcelling.
        dest.writeInt(puntos);
        dest.writeByte((byte) (socio ? 1 : 0));
        dest.writeString(mensaje);
        dest.writeInt(codigo);
        dest.writeByte((byte) (corporativo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator the platform uses to rebuild DatosUsuario objects and arrays from a Parcel.
     */
    public static final Creator<DatosUsuario> CREATOR = new Creator<DatosUsuario>() {
        @Override
        public DatosUsuario createFromParcel(Parcel in) {
            return new DatosUsuario(in);
        }

        @Override
        public DatosUsuario[] newArray(int size) {
            return new DatosUsuario[size];
        }
    };

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public boolean isSocio() {
        return socio;
    }

    public void setSocio(boolean socio) {
        this.socio = socio;
    }

    /**
     * Overrides Respuesta's accessor, so a caller holding this object as a Respuesta gets this
     * class's mensaje field.
     */
    @Override
    public String getMensaje() {
        return mensaje;
    }

    @Override
    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public Integer getPuntos() {
        return puntos;
    }

    public void setPuntos(Integer puntos) {
        this.puntos = puntos;
    }

    /**
     * Overrides Respuesta's accessor, so a caller holding this object as a Respuesta gets this
     * class's codigo field.
     */
    @Override
    public Integer getCodigo() {
        return codigo;
    }

    @Override
    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public boolean isCorporativo() {
        return corporativo;
    }

    public void setCorporativo(boolean corporativo) {
        this.corporativo = corporativo;
    }

    @Override
    public String toString() {
        return "DatosUsuario{" +
                "codigoCliente='" + codigoCliente + '\'' +
                ", nombre='" + nombre + '\'' +
                ", apellido='" + apellido + '\'' +
                ", puntos=" + puntos +
                ", socio=" + socio +
                ", mensaje='" + mensaje + '\'' +
                ", codigo=" + codigo +
                ", corporativo=" + corporativo +
                '}';
    }
}
