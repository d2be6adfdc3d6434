/*
 * Holds a response code and its message text, filled from JSON by the Google parser's @Key mapping
 * or built from arguments. It can also be copied or passed through an Android Parcel. The Parcel
 * layout is an int followed by a string, and writeToParcel and the Parcel constructor must keep
 * that order.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * Modelo para el objeto que incluye codigo y mensaje de respuesta
 */
public class Mensaje implements Parcelable {

    @Key
    private Integer codigo;

    @Key
    private String mensaje;

    public Mensaje() {

    }

    public Mensaje(Integer codigo, String mensaje) {
        this.codigo = codigo;
        this.mensaje = mensaje;
    }

    /**
     * Permite clonar objetos Mensaje
     * @param mensaje
     */
    public Mensaje(Mensaje mensaje) {
        // Both values are immutable, so the copy is independent of the source.
        this.codigo = mensaje.getCodigo();
        this.mensaje = mensaje.getMensaje();
    }

    /**
     * Constructor para interfaz parcelable
     * @param in
     */
    public Mensaje(Parcel in) {
        // readInt boxes a primitive, so codigo is never null after unparceling.
        this.codigo = in.readInt();
        this.mensaje = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // codigo is unboxed to an int, so it must be set before the object is parceled.
        dest.writeInt(this.codigo);
        dest.writeString(this.mensaje);
    }

    /**
     * Creador del Parcelable para el objeto Mensaje
     */
    public static final Parcelable.Creator<Mensaje> CREATOR = new Parcelable.Creator<Mensaje>() {
        @Override
        public Mensaje createFromParcel(Parcel in) {
            return new Mensaje(in);
        }

        @Override
        public Mensaje[] newArray(int size) {
            return new Mensaje[size];
        }
    };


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
        // Debug string in which both codigo and mensaje appear in single quotes.
        return "Mensaje{" +
                "codigo='" + codigo + '\'' +
                ", mensaje='" + mensaje + '\'' +
                '}';
    }


}
