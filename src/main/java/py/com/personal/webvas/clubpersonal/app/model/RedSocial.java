/*
 * Holds a social network entry with a name and a URL, filled through @Key fields or its
 * constructors and passed as a Parcelable. Both fields are strings, written and read in the order
 * nombre then url, so either one may be null across a parcel. It gives its nombre as the
 * CPGoogleEventLabel label but no per-instance track id.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class RedSocial implements Parcelable, CPGoogleEventLabel {

    @Key private String nombre;

    @Key private String url;

    public RedSocial() {
    }

    public RedSocial(final RedSocial red) {
        this.nombre = red.getNombre();
        this.url = red.getUrl();
    }

    public RedSocial( final String nombre, final String url) {
        super();
        this.nombre = nombre;
        this.url = url;
    }

    /**
     * readString returns null wherever writeString wrote null, so null fields survive the round
     * trip.
     */
    public RedSocial(final Parcel in) {
        this.nombre = in.readString();
        this.url = in.readString();
    }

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

    public void setNombre( final String nombre) {
        this.nombre = nombre;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl( final String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "RedSocial{" +
                "nombre='" + nombre + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Android rebuilds RedSocial objects and arrays through this field, which must stay public
     * static final and be named CREATOR.
     */
    public static final Parcelable.Creator<RedSocial>CREATOR
            = new Parcelable.Creator<RedSocial>() {
        public RedSocial createFromParcel(Parcel in) {
            return new RedSocial(in);
        }

        public RedSocial[] newArray(int size) {
            return new RedSocial[size];
        }
    };

    @Override public String getLabelValue() {
        return getNombre();
    }

    @Override public int getTrackId() {
        // Returns 0 for every instance, so tracking cannot tell two networks apart by this value,
        // only by their label.
        return 0;
    }
}
