/*
 * A Parcelable image reference. The google-http-client parser fills it through its @Key fields,
 * and it travels between Android components in a Parcel.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * An image: nombre names a ClubIcons entry (icons), url is the image path (photos).
 */
public class Imagen implements Parcelable {

    /**
     * Either field may be null, and writeString and readString carry a null through a Parcel
     * unchanged.
     */
    @Key private String nombre;

    @Key private String url;

    public Imagen() {
    }

    public Imagen(final String nombre, final String url) {
        this.nombre = nombre;
        this.url = url;
    }

    /**
     * Reads nombre, then url, matching writeToParcel.
     */
    public Imagen(final Parcel in) {
        this.nombre = in.readString();
        this.url = in.readString();
    }

    /**
     * This write order must stay in step with the Parcel constructor, which reads the values back
     * by position and not by name.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nombre);
        dest.writeString(url);
    }

    @Override public int describeContents() {
        return 0;
    }

    public String getNombre() {
        return nombre;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Imagen{" +
                "nombre='" + nombre + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Android finds this by the field name CREATOR to rebuild Imagen objects from a Parcel.
     * newArray returns a typed array of nulls.
     */
    public static final Parcelable.Creator<Imagen> CREATOR
            = new Parcelable.Creator<Imagen>() {
        public Imagen createFromParcel(Parcel in) {
            return new Imagen(in);
        }

        public Imagen[] newArray(int size) {
            return new Imagen[size];
        }
    };
}
