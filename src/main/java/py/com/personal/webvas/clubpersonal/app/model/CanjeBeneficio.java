package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class CanjeBeneficio implements Parcelable {

    @Key
    private Integer idBeneficioCanje;
    @Key
    private Long fechaSolicitud;

    public CanjeBeneficio() {

    }

    public CanjeBeneficio(CanjeBeneficio datosCanje) {
        this.idBeneficioCanje = datosCanje.getIdBeneficioCanje();
        this.fechaSolicitud = datosCanje.getFechaSolicitud();
    }

    public CanjeBeneficio(Integer idBeneficioCanje, Long fechaSolicitud) {
        this.idBeneficioCanje = idBeneficioCanje;
        this.fechaSolicitud = fechaSolicitud;
    }

    /**
     * Reads in the same order writeToParcel writes: the int id first, then the long.
     */
    public CanjeBeneficio(Parcel in) {
        this.idBeneficioCanje = in.readInt();
        this.fechaSolicitud = in.readLong();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are unboxed, so neither may be null when parceling. After unparceling, both
        // are always non-null.
        dest.writeInt(this.idBeneficioCanje);
        dest.writeLong(this.fechaSolicitud);
    }

    public Integer getIdBeneficioCanje() {
        return idBeneficioCanje;
    }

    public void setIdBeneficioCanje(Integer idBeneficioCanje) {
        this.idBeneficioCanje = idBeneficioCanje;
    }

    public Long getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(Long fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    @Override
    public String toString() {
        return "DatosCanje{" +
                "idBeneficioCanje=" + idBeneficioCanje +
                ", fechaSolicitud=" + fechaSolicitud +
                '}';
    }

    public static final Creator<CanjeBeneficio> CREATOR = new Creator<CanjeBeneficio>() {

        @Override
        public CanjeBeneficio createFromParcel(Parcel source) {
            return new CanjeBeneficio(source);
        }

        @Override
        public CanjeBeneficio[] newArray(int size) {
            return new CanjeBeneficio[size];
        }
    };
}
