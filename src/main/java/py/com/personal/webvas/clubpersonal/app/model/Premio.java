/*
 * Holds a prize, a premio, with its id, description, type, image URL and a points value. It is
 * filled from JSON through the google-api-client @Key fields or through its constructors, and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor both
 * use the order idPremio, descripcion, tipo, urlImagen, puntos, and CREATOR rebuilds instances
 * through that constructor.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Premio implements Parcelable {

    @Key private Integer idPremio;

    @Key private String descripcion;

    @Key private String tipo;

    @Key private String urlImagen;

    @Key private Integer puntos;

    public Premio() {}

    /**
     * Copies all five fields through the getters. Every field is an Integer or a String, which
     * cannot be changed in place, so the copy shares no state that can change.
     */
    public Premio(final Premio premio) {
        this.idPremio = premio.getIdPremio();
        this.descripcion = premio.getDescripcion();
        this.tipo = premio.getTipo();
        this.urlImagen = premio.getUrlImagen();
        this.puntos = premio.getPuntos();
    }

    public Premio(
            final Integer idPremio,
            final String descripcion,
            final String tipo,
            final String urlImagen,
            final Integer puntos) {
        super();
        this.idPremio = idPremio;
        this.descripcion = descripcion;
        this.tipo = tipo;
        this.urlImagen = urlImagen;
        this.puntos = puntos;
    }

    /**
     * The two ints sit at the two ends with three strings between them, so reordering any of the
     * strings on one side swaps text values with no error.
     */
    public Premio(final Parcel in) {
        this.idPremio = in.readInt();
        this.descripcion = in.readString();
        this.tipo = in.readString();
        this.urlImagen = in.readString();
        this.puntos = in.readInt();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // idPremio and puntos are unboxed by writeInt, so either one being null throws
        // NullPointerException, while null strings are allowed.
        dest.writeInt(idPremio);
        dest.writeString(descripcion);
        dest.writeString(tipo);
        dest.writeString(urlImagen);
        dest.writeInt(puntos);
    }

    @Override public int describeContents() {
        return 0;
    }

    public Integer getIdPremio() {
        return idPremio;
    }

    public void setIdPremio(final Integer idPremio) {
        this.idPremio = idPremio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(final String descripcion) {
        this.descripcion = descripcion;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(final String tipo) {
        this.tipo = tipo;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(final String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public Integer getPuntos() {
        return puntos;
    }

    public void setPuntos(final Integer puntos) {
        this.puntos = puntos;
    }

    @Override
    public String toString() {
        return "Premio{"
                + "idPremio="
                + idPremio
                + ", descripcion='"
                + descripcion
                + '\''
                + ", tipo='"
                + tipo
                + '\''
                + ", urlImagen='"
                + urlImagen
                + '\''
                + ", puntos="
                + puntos
                + '}';
    }

    /**
     * Android rebuilds Premio objects and arrays through this field, which must stay public static
     * final and be named CREATOR.
     */
    public static final Parcelable.Creator<Premio>CREATOR
            = new Parcelable.Creator<Premio>() {
        public Premio createFromParcel(Parcel in) {
            return new Premio(in);
        }

        public Premio[] newArray(int size) {
            return new Premio[size];
        }
    };
}
