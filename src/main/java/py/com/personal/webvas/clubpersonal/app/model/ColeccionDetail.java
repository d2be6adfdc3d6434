/*
 * Holds a collection's full detail (id, name, description, image) for JSON parsing through the
 * @Key fields and for passing between Android components as a Parcelable. Unlike Coleccion it
 * carries a description and does not implement the analytics label interface. writeToParcel and
 * the Parcel constructor must handle the four fields in the same order, id, name, description,
 * then image, and CREATOR delegates to that constructor.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class ColeccionDetail implements Parcelable {

    @Key
    private Integer id;
    @Key
    private String nombreColeccion;
    @Key
    private String descripcionColeccion;
    @Key
    private Imagen imagenColeccion;

    public ColeccionDetail() {

    }

    public ColeccionDetail(Integer id, String nombreColeccion, String descripcionColeccion, Imagen imagenColeccion) {
        this.id = id;
        this.nombreColeccion = nombreColeccion;
        this.descripcionColeccion = descripcionColeccion;
        this.imagenColeccion = imagenColeccion;
    }

    /**
     * Shallow copy; the Imagen reference is shared with the source object.
     */
    public ColeccionDetail(ColeccionDetail coleccionDetail) {
        this.id = coleccionDetail.getId();
        this.nombreColeccion = coleccionDetail.getNombreColeccion();
        this.descripcionColeccion = coleccionDetail.getDescripcionColeccion();
        this.imagenColeccion = coleccionDetail.getImagenColeccion();
    }

    /**
     * The reads mirror writeToParcel field for field; swapping the two readString calls would
     * silently exchange name and description.
     */
    public ColeccionDetail(Parcel in) {
        this.id = in.readInt();
        this.nombreColeccion = in.readString();
        this.descripcionColeccion = in.readString();
        // Imagen's class loader lets the nested Parcelable be rebuilt; an image written as null
        // returns null.
        this.imagenColeccion = in.readParcelable(Imagen.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is unboxed, so a null id throws a NullPointerException; the strings and image may
        // be null.
        dest.writeInt(this.id);
        dest.writeString(this.nombreColeccion);
        dest.writeString(this.descripcionColeccion);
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

    public String getDescripcionColeccion() {
        return descripcionColeccion;
    }

    public void setDescripcionColeccion(String descripcionColeccion) {
        this.descripcionColeccion = descripcionColeccion;
    }

    public Imagen getImagenColeccion() {
        return imagenColeccion;
    }

    public void setImagenColeccion(Imagen imagenColeccion) {
        this.imagenColeccion = imagenColeccion;
    }

    @Override
    public String toString() {
        return "ColeccionDetail{" +
                "id=" + id +
                ", nombreColeccion='" + nombreColeccion + '\'' +
                ", descripcionColeccion='" + descripcionColeccion + '\'' +
                ", imagenColeccion=" + imagenColeccion +
                '}';
    }

    /**
     * Android reads this static field to rebuild instances; both methods only delegate or
     * allocate.
     */
    public static final Parcelable.Creator<ColeccionDetail> CREATOR = new Parcelable.Creator<ColeccionDetail>() {

        @Override
        public ColeccionDetail createFromParcel(Parcel source) {
            return new ColeccionDetail(source);
        }

        @Override
        public ColeccionDetail[] newArray(int size) {
            return new ColeccionDetail[size];
        }
    };
}
