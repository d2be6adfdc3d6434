package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * A customer service point where a tangible premio is picked up, in the zona idZona.
 */
public class Cap implements Parcelable {

    @Key private Integer id;

    @Key private Integer idZona;

    @Key private String descripcion;

    @Key private Double latitud;

    @Key private Double longitud;

    public Cap() {
    }

    public Cap(Integer id, Integer idZona, String descripcion, Double latitud, Double longitud) {
        this.id = id;
        this.idZona = idZona;
        this.descripcion = descripcion;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public Cap(Parcel in) {
        this.id = in.readInt();
        this.idZona = in.readInt();
        this.descripcion = in.readString();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
    }

    /**
     * writeInt and writeDouble unbox, so the ids and coordinates must be non-null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(idZona);
        dest.writeString(descripcion);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
    }

    @Override public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * The name the spinner shows for this item when it is collapsed.
     */
    @Override
    public String toString() {
        return descripcion;
    }

    public static final Creator<Cap> CREATOR = new Creator<Cap>() {
        @Override
        public Cap createFromParcel(Parcel in) {
            return new Cap(in);
        }

        @Override
        public Cap[] newArray(int size) {
            return new Cap[size];
        }
    };
}
