/*
 * Holds a latitude, a longitude and an action string, filled from JSON through @Key, parcelled for
 * Android and also typed as a Respuesta. The Parcel constructor reads the two doubles and then the
 * string, which is the order writeToParcel writes them in.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import py.com.personal.webvas.clubpersonal.app.model.response.Respuesta;

public class DatosUsuarioPrefs extends Respuesta implements Parcelable{
    @Key
    private Double latitud;
    @Key
    private Double longitud;
    @Key
    private String accion;

    public DatosUsuarioPrefs() {
    }

    public DatosUsuarioPrefs(Double latitud, Double longitud, String accion) {
        this.latitud = latitud;
        this.longitud = longitud;
        this.accion = accion;
    }

    /**
     * Copies only the three fields declared in this class.
     */
    public DatosUsuarioPrefs(DatosUsuarioPrefs datosUsuarioPrefs) {
        latitud = datosUsuarioPrefs.getLatitud();
        longitud = datosUsuarioPrefs.getLongitud();
        accion = datosUsuarioPrefs.getAccion();
    }

    /**
     * Runs Respuesta's no-argument constructor before reading. After the reads both coordinates
     * are non-null, because readDouble returns primitives.
     */
    public DatosUsuarioPrefs(Parcel parcel) {
        super();
        latitud = parcel.readDouble();
        longitud = parcel.readDouble();

        accion = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeDouble unboxes latitud and longitud, so both must be set; the no-argument
        // constructor leaves them null.
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);

        dest.writeString(accion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator the platform uses to rebuild DatosUsuarioPrefs objects and arrays from a
     * Parcel.
     */
    public static final Creator<DatosUsuarioPrefs> CREATOR = new Creator<DatosUsuarioPrefs>() {
        @Override
        public DatosUsuarioPrefs createFromParcel(Parcel in) {
            return new DatosUsuarioPrefs(in);
        }

        @Override
        public DatosUsuarioPrefs[] newArray(int size) {
            return new DatosUsuarioPrefs[size];
        }
    };

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    @Override
    public String toString() {
        return "DatosUsuarioPrefs{" +
                "latitud=" + latitud +
                ", longitud=" + longitud +
                ", accion='" + accion + '\'' +
                '}';
    }
}
