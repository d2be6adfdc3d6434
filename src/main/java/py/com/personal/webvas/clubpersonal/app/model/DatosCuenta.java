/*
 * Pairs a type string with a token, filled from JSON through @Key and carried across Android
 * components as a Parcelable. Both fields are Strings, so either may be null when written and read
 * back.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class DatosCuenta implements Parcelable {
    @Key
    private String tipo;
    @Key
    private String token;

    public DatosCuenta() {
    }

    /**
     * Copies both references; String is immutable, so the copy does not depend on the source.
     */
    public DatosCuenta(DatosCuenta datosCuenta) {
        tipo = datosCuenta.getTipo();
        token = datosCuenta.getToken();
    }

    public DatosCuenta(String tipo, String token) {
        this.tipo = tipo;
        this.token = token;
    }

    /**
     * Reads tipo and then token, matching the order used by writeToParcel.
     */
    public DatosCuenta(Parcel parcel) {
        tipo = parcel.readString();
        token = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tipo);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator the platform uses to rebuild DatosCuenta objects and arrays from a Parcel.
     */
    public static final Creator<DatosCuenta> CREATOR = new Creator<DatosCuenta>() {
        @Override
        public DatosCuenta createFromParcel(Parcel in) {
            return new DatosCuenta(in);
        }

        @Override
        public DatosCuenta[] newArray(int size) {
            return new DatosCuenta[size];
        }
    };

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DatosCuenta{" +
                "tipo='" + tipo + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
