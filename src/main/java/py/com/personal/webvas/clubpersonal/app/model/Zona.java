package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * A region the canje form offers; its id filters the caps.
 */
public class Zona implements Parcelable {

    @Key private Integer id;

    @Key private String nombreZona;

    public Zona() {
    }

    public Zona(Integer id, String nombreZona) {
        this.id = id;
        this.nombreZona = nombreZona;
    }

    /**
     * Reads id, then nombreZona, matching writeToParcel.
     */
    public Zona(Parcel in) {
        this.id = in.readInt();
        this.nombreZona = in.readString();
    }

    /**
     * writeInt unboxes id, so it must be non-null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nombreZona);
    }

    @Override public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    /**
     * The name the spinner shows for this item when it is collapsed.
     */
    @Override
    public String toString() {
        return nombreZona;
    }

    public static final Creator<Zona> CREATOR = new Creator<Zona>() {
        @Override
        public Zona createFromParcel(Parcel in) {
            return new Zona(in);
        }

        @Override
        public Zona[] newArray(int size) {
            return new Zona[size];
        }
    };
}
