/*
 * Carries a coupon count and a promo name, parsed from JSON through @Key and passed between
 * Android components as a Parcelable. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Cupon implements Parcelable{

    @Key
    private Integer cantidadCupones;
    @Key
    private String nombrePromo;

    public Cupon() {
    }

    public Cupon(Integer cantidadCupones, String nombrePromo) {
        this.cantidadCupones = cantidadCupones;
        this.nombrePromo = nombrePromo;
    }

    public Cupon (Cupon cupon) {
        this.cantidadCupones = cupon.getCantidadCupones();
        this.nombrePromo = cupon.getNombrePromo();
    }

    /**
     * Reads the count first and the name second, the same order writeToParcel uses.
     */
    public Cupon(Parcel parcel) {
        cantidadCupones = parcel.readInt();
        nombrePromo = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes cantidadCupones, so it must be set before parcelling; the value read
        // back is boxed again into an Integer.
        dest.writeInt(cantidadCupones);
        dest.writeString(nombrePromo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator the platform uses to rebuild Cupon objects and arrays from a Parcel.
     */
    public static final Creator<Cupon> CREATOR = new Creator<Cupon>() {
        @Override
        public Cupon createFromParcel(Parcel in) {
            return new Cupon(in);
        }

        @Override
        public Cupon[] newArray(int size) {
            return new Cupon[size];
        }
    };

    public Integer getCantidadCupones() {
        return cantidadCupones;
    }

    public void setCantidadCupones(Integer cantidadCupones) {
        this.cantidadCupones = cantidadCupones;
    }

    public String getNombrePromo() {
        return nombrePromo;
    }

    public void setNombrePromo(String nombrePromo) {
        this.nombrePromo = nombrePromo;
    }

    @Override
    public String toString() {
        return "Cupon{" +
                "cantidadCupones=" + cantidadCupones +
                ", nombrePromo='" + nombrePromo + '\'' +
                '}';
    }
}
