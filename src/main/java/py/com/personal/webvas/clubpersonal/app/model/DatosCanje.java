/*
 * Holds a benefit id, a local id, a type string, a type id and a latitude/longitude pair, filled
 * from JSON through @Key or built with one of the constructors, and passed as an Android
 * Parcelable. The four-argument constructor sets both coordinates to 0.0. The Parcel constructor
 * reads the six fields back in the order writeToParcel writes them.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class DatosCanje implements Parcelable {

    @Key
    private Integer idBeneficio;
    @Key
    private Integer idLocal;
    @Key
    private String tipoBeneficio;
    @Key
    private Integer idTipo;
    @Key
    private Double latitud;
    @Key
    private Double longitud;

    public DatosCanje() {
    }

    /**
     * Copies every field; all are immutable boxed numbers or a String, so the copy shares nothing
     * mutable with the source.
     */
    public DatosCanje(DatosCanje datosCanje) {
        idBeneficio = datosCanje.getIdBeneficio();
        idLocal = datosCanje.getIdLocal();
        tipoBeneficio = datosCanje.getTipoBeneficio();
        idTipo = datosCanje.getIdTipo();
        latitud = datosCanje.getLatitud();
        longitud = datosCanje.getLongitud();
    }

    /**
     * Sets both coordinates to 0.0 rather than leaving them null, so writeToParcel can unbox them;
     * for example, new DatosCanje(5, 2, tipo, 1) parcels latitud and longitud as 0.0.
     */
    public DatosCanje(Integer idBeneficio, Integer idLocal, String tipoBeneficio, Integer idTipo) {
        this.idBeneficio = idBeneficio;
        this.idLocal = idLocal;
        this.tipoBeneficio = tipoBeneficio;
        this.idTipo = idTipo;
        this.latitud = 0.0;
        this.longitud = 0.0;
    }

    /**
     * Takes the coordinates as given; a null latitud or longitud must be replaced before the
     * object is parcelled.
     */
    public DatosCanje(Integer idBeneficio, Integer idLocal, String tipoBeneficio, Integer idTipo, Double latitud, Double longitud) {
        this.idBeneficio = idBeneficio;
        this.idLocal = idLocal;
        this.tipoBeneficio = tipoBeneficio;
        this.idTipo = idTipo;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    /**
     * Reads two ints, the String, a third int and then the two doubles, mirroring writeToParcel; a
     * change to one order must be made in the other too.
     */
    public DatosCanje(Parcel parcel) {
        idBeneficio = parcel.readInt();
        idLocal = parcel.readInt();
        tipoBeneficio = parcel.readString();
        idTipo = parcel.readInt();

        latitud = parcel.readDouble();
        longitud = parcel.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // idBeneficio, idLocal, idTipo, latitud and longitud are all unboxed here, so each must be
        // non-null. tipoBeneficio may be null, because writeString accepts null.
        dest.writeInt(idBeneficio);
        dest.writeInt(idLocal);
        dest.writeString(tipoBeneficio);
        dest.writeInt(idTipo);

        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator the platform uses to rebuild DatosCanje objects and arrays from a Parcel.
     */
    public static final Creator<DatosCanje> CREATOR = new Creator<DatosCanje>() {
        @Override
        public DatosCanje createFromParcel(Parcel in) {
            return new DatosCanje(in);
        }

        @Override
        public DatosCanje[] newArray(int size) {
            return new DatosCanje[size];
        }
    };

    public Integer getIdBeneficio() {
        return idBeneficio;
    }

    public void setIdBeneficio(Integer idBeneficio) {
        this.idBeneficio = idBeneficio;
    }

    public Integer getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(Integer idLocal) {
        this.idLocal = idLocal;
    }

    public String getTipoBeneficio() {
        return tipoBeneficio;
    }

    public void setTipoBeneficio(String tipoBeneficio) {
        this.tipoBeneficio = tipoBeneficio;
    }

    public Integer getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(Integer idTipo) {
        this.idTipo = idTipo;
    }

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

    @Override
    public String toString() {
        return "DatosCanje{" +
                "idBeneficio=" + idBeneficio +
                ", idLocal=" + idLocal +
                ", tipoBeneficio='" + tipoBeneficio + '\'' +
                ", idTipo=" + idTipo +
                ", latitud=" + latitud +
                ", longitud=" + longitud +
                '}';
    }
}
