/*
 * Holds two integer ids, set from JSON through @Key or through the constructors, and parcelled as
 * two ints in the order idPremio, then idCap.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class DatosPremio implements Parcelable {

    @Key
    private Integer idPremio;
    @Key
    private Integer idCap;

    public DatosPremio() {
    }

    public DatosPremio(DatosPremio datosPremio) {
        idPremio = datosPremio.getIdPremio();
        idCap = datosPremio.getIdCap();
    }

    public DatosPremio(Integer idPremio, Integer idCap) {
        this.idPremio = idPremio;
        this.idCap = idCap;
    }

    /**
     * readInt returns primitives that are autoboxed, so a copy rebuilt from a Parcel always has
     * non-null ids.
     */
    public DatosPremio(Parcel parcel) {
        idPremio = parcel.readInt();
        idCap = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ids are unboxed here, so neither may be null. An object made with the no-argument
        // constructor and never filled in would leave both null.
        dest.writeInt(idPremio);
        dest.writeInt(idCap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator the platform uses to rebuild DatosPremio objects and arrays from a Parcel.
     */
    public static final Creator<DatosPremio> CREATOR = new Creator<DatosPremio>() {
        @Override
        public DatosPremio createFromParcel(Parcel in) {
            return new DatosPremio(in);
        }

        @Override
        public DatosPremio[] newArray(int size) {
            return new DatosPremio[size];
        }
    };

    public Integer getIdPremio() {
        return idPremio;
    }

    public void setIdPremio(Integer idPremio) {
        this.idPremio = idPremio;
    }

    public Integer getIdCap() {
        return idCap;
    }

    public void setIdCap(Integer idCap) {
        this.idCap = idCap;
    }

    @Override
    public String toString() {
        return "DatosPremio{" +
                "idPremio=" + idPremio +
                ", idCap=" + idCap +
                '}';
    }
}
