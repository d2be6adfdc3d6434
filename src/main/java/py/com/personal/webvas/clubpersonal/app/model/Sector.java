/*
 * Models a sector with a name and a price. The JSON parser fills the sector by field name through
 * the @Key fields, and Android components pass it to each other as a Parcel. writeToParcel and the
 * Parcel constructor must agree on order: the name first, then the price as a long.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.math.BigDecimal;

public class Sector implements Parcelable {

    @Key private String nombre;
    @Key private BigDecimal precio;

    public Sector() {

    }

    public Sector(String nombre, BigDecimal precio) {
        this.nombre = nombre;
        this.precio = precio;
    }

    /**
     * Copies the references only; String and BigDecimal cannot change, so the two sectors stay
     * independent. A null argument throws NullPointerException.
     */
    public Sector(Sector sector) {
        this.nombre = sector.getNombre();
        this.precio = sector.getPrecio();
    }

    public Sector(Parcel parcel) {
        this.nombre = parcel.readString();
        // Rebuilds the price from the whole number that writeToParcel stored, so a price of 12.75
        // that was written as 12 comes back as BigDecimal 12.
        this.precio = new BigDecimal(parcel.readLong());
    }

    public static final Creator<Sector> CREATOR = new Creator<Sector>() {

        @Override
        public Sector createFromParcel(Parcel parcel) {
            return new Sector(parcel);
        }

        @Override
        public Sector[] newArray(int i) {
            return new Sector[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nombre);
        // longValue() drops any fractional part. precio must be non-null here or this call throws
        // NullPointerException.
        parcel.writeLong(precio.longValue());
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    @Override
    public String toString() {
        return "Sector{" +
                "nombre='" + nombre + '\'' +
                ", precio=" + precio +
                '}';
    }
}
