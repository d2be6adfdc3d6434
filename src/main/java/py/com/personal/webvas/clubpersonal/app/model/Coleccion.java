/*
 * Holds a collection's id, name and image: the JSON parser fills it through the @Key fields, it is
 * passed between Android components as a Parcelable, and it supplies its name and id to analytics
 * through CPGoogleEventLabel. The Parcel constructor reads id, name and image in the same order
 * that writeToParcel writes them, and CREATOR wraps that constructor for the platform.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class Coleccion implements Parcelable, CPGoogleEventLabel {

    @Key
    private Integer id;
    @Key
    private String nombreColeccion;
    @Key
    private Imagen imagenColeccion;

    public Coleccion() {

    }

    public Coleccion(Integer id, String nombreColeccion, Imagen imagenColeccion) {
        this.id = id;
        this.nombreColeccion = nombreColeccion;
        this.imagenColeccion = imagenColeccion;
    }

    /**
     * Shallow copy; both objects share the same Imagen instance.
     */
    public Coleccion(Coleccion coleccion) {
        this.id = coleccion.getId();
        this.nombreColeccion = coleccion.getNombreColeccion();
        this.imagenColeccion = coleccion.getImagenColeccion();
    }

    /**
     * The read order must match writeToParcel; the id is autoboxed from readInt, so it is never
     * null after this constructor.
     */
    public Coleccion(Parcel in) {
        this.id = in.readInt();
        this.nombreColeccion = in.readString();
        this.imagenColeccion = in.readParcelable(Imagen.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxing the id throws a NullPointerException when it is null, so id must be set before
        // parceling.
        dest.writeInt(this.id);
        dest.writeString(this.nombreColeccion);
        dest.writeParcelable(this.imagenColeccion, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNombreColeccion() {
        return nombreColeccion;
    }

    public void setNombreColeccion(String nombreColeccion) {
        this.nombreColeccion = nombreColeccion;
    }

    public Imagen getImagenColeccion() {
        return imagenColeccion;
    }

    public void setImagenColeccion(Imagen imagenColeccion) {
        this.imagenColeccion = imagenColeccion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Coleccion{" +
                "id=" + id +
                ", nombreColeccion='" + nombreColeccion + '\'' +
                ", imagenColeccion=" + imagenColeccion +
                '}';
    }

    /**
     * Obtener el valor de la etiqueta
     *
     * @return Valor de la etiqueta
     */
    @Override
    public String getLabelValue() {
        // The label is just the collection name, and is null when no name was set.
        return getNombreColeccion();
    }

    /**
     * Obtener el id a buscar en Google Analytics
     *
     * @return ID para tracking
     */
    @Override
    public int getTrackId() {
        // A null id throws a NullPointerException when unboxed to int here.
        return getId();
    }

    public static final Parcelable.Creator<Coleccion> CREATOR = new Parcelable.Creator<Coleccion>() {

        @Override
        public Coleccion createFromParcel(Parcel source) {
            return new Coleccion(source);
        }

        @Override
        public Coleccion[] newArray(int size) {
            return new Coleccion[size];
        }
    };
}
