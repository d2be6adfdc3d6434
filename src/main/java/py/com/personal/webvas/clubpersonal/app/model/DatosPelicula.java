/*
 * Holds a single name/value pair of Strings, parsed from JSON through @Key and passed as a
 * Parcelable. writeToParcel and the Parcel constructor both handle nombre before valor, and that
 * shared order is what lets the pair survive a round trip.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class DatosPelicula implements Parcelable{

    @Key
    private String nombre;
    @Key
    private String valor;

    public DatosPelicula() {
    }

    public DatosPelicula(String nombre, String valor) {
        this.nombre = nombre;
        this.valor = valor;
    }

    /**
     * Copy constructor; both fields are immutable Strings, so nothing is shared that could later
     * change.
     */
    public DatosPelicula(DatosPelicula datosPelicula) {
        nombre = datosPelicula.getNombre();
        valor = datosPelicula.getValor();
    }

    /**
     * nombre must be read first because writeToParcel writes it first; swapping the reads would
     * exchange the two values.
     */
    public DatosPelicula(Parcel parcel) {
        nombre = parcel.readString();
        valor = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nombre);
        dest.writeString(valor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator the platform uses to rebuild DatosPelicula objects and arrays from a Parcel.
     */
    public static final Creator<DatosPelicula> CREATOR = new Creator<DatosPelicula>() {
        @Override
        public DatosPelicula createFromParcel(Parcel in) {
            return new DatosPelicula(in);
        }

        @Override
        public DatosPelicula[] newArray(int size) {
            return new DatosPelicula[size];
        }
    };

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        return "DatosPelicula{" +
                "nombre='" + nombre + '\'' +
                ", valor='" + valor + '\'' +
                '}';
    }
}
