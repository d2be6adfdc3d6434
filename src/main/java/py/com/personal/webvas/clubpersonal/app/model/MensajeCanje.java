/*
 * Holds a status code and a message text, filled through the google-api-client @Key field mapping
 * and passed between Android components as a Parcelable. The Parcel constructor reads status and
 * then mensaje, the same order in which writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class MensajeCanje implements Parcelable {

    @Key private Integer status;

    @Key private String mensaje;

    public MensajeCanje() {}

    /**
     * Copies both fields through the getters, so the source must not be null.
     */
    public MensajeCanje(final MensajeCanje mensajeCanje) {
        this.status = mensajeCanje.getStatus();
        this.mensaje = mensajeCanje.getMensaje();
    }

    public MensajeCanje(final Integer status, final String mensaje) {
        this.status = status;
        this.mensaje = mensaje;
    }

    public MensajeCanje(final Parcel in) {
        // readInt always yields a number, so an unparceled object never has a null status.
        this.status = in.readInt();
        this.mensaje = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes status, so a null status throws NullPointerException before anything is
        // written.
        dest.writeInt(status);
        dest.writeString(mensaje);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MensajeCanje>CREATOR
            = new Parcelable.Creator<MensajeCanje>() {
        public MensajeCanje createFromParcel(Parcel in) {
            return new MensajeCanje(in);
        }

        public MensajeCanje[] newArray(int size) {
            return new MensajeCanje[size];
        }
    };

    public Integer getStatus() {
        return status;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(final String mensaje) {
        this.mensaje = mensaje;
    }

    @Override
    public String toString() {
        return "MensajeCanje{" + "status='" + status + '\'' + ", mensaje='" + mensaje + '\'' + '}';
    }
}
