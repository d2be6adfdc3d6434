/*
 * Holds a category, a rubro, with an id, a name and two images: an icon and a picture. It is
 * filled through @Key fields or its constructors and passed as a Parcelable. Both images are
 * written with writeParcelable and read back with Imagen's class loader, in the order id,
 * nombreRubro, iconoRubro, imagenRubro. It gives nombreRubro as the CPGoogleEventLabel label and
 * its id as the track id.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class Rubro implements Parcelable, CPGoogleEventLabel {

    @Key private Integer id;

    @Key private String nombreRubro;

    @Key private Imagen iconoRubro;

    @Key private Imagen imagenRubro;

    public Rubro() {}

    /**
     * This is a shallow copy, so both Imagen objects are shared with the source rubro.
     */
    public Rubro(final Rubro rubro) {
        this.id = rubro.getId();
        this.nombreRubro = rubro.getNombreRubro();
        this.iconoRubro = rubro.getIconoRubro();
        this.imagenRubro = rubro.getImagenRubro();
    }

    public Rubro(
            final Integer id,
            final String nombreRubro,
            final Imagen iconoRubro,
            final Imagen imagenRubro) {
        super();
        this.id = id;
        this.nombreRubro = nombreRubro;
        this.iconoRubro = iconoRubro;
        this.imagenRubro = imagenRubro;
    }

    public Rubro(final Parcel in) {
        this.id = in.readInt();
        this.nombreRubro = in.readString();
        // iconoRubro and imagenRubro have the same type, so swapping their order on only one side
        // quietly swaps the icon and the picture with no error. A null written for either one
        // reads back as null.
        this.iconoRubro = in.readParcelable(Imagen.class.getClassLoader());
        this.imagenRubro = in.readParcelable(Imagen.class.getClassLoader());
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes id, so a null id throws NullPointerException, while the name and both
        // images may be null.
        dest.writeInt(id);
        dest.writeString(nombreRubro);
        dest.writeParcelable(iconoRubro, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(imagenRubro, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    @Override public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getNombreRubro() {
        return nombreRubro;
    }

    public void setNombreRubro(final String nombreRubro) {
        this.nombreRubro = nombreRubro;
    }

    public Imagen getIconoRubro() {
        return iconoRubro;
    }

    public void setIconoRubro(final Imagen iconoRubro) {
        this.iconoRubro = iconoRubro;
    }

    public Imagen getImagenRubro() {
        return imagenRubro;
    }

    public void setImagenRubro(final Imagen imagenRubro) {
        this.imagenRubro = imagenRubro;
    }

    @Override
    public String toString() {
        return "Rubro{"
                + "id="
                + id
                + ", nombreRubro='"
                + nombreRubro
                + '\''
                + ", iconoRubro="
                + iconoRubro
                + ", imagenRubro="
                + imagenRubro
                + '}';
    }

    /**
     * Android rebuilds Rubro objects and arrays through this field, which must stay public static
     * final and be named CREATOR.
     */
    public static final Parcelable.Creator<Rubro>CREATOR
            = new Parcelable.Creator<Rubro>() {
        public Rubro createFromParcel(final Parcel in) {
            return new Rubro(in);
        }

        public Rubro[] newArray(final int size) {
            return new Rubro[size];
        }
    };

    @Override public String getLabelValue() {
        return getNombreRubro();
    }

    @Override public int getTrackId() {
        // The id is unboxed to int, so a null id throws NullPointerException.
        return getId();
    }
}
