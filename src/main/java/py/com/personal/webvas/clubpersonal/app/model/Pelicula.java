/*
 * Represents an item with a name, a description, coordinates, a distance, a funcion value, a main
 * image and a featured flag, filled from @Key fields, copied from another Pelicula, built from a
 * Beneficio or rebuilt from a Parcel. writeToParcel and the Parcel constructor share one fixed
 * field order, and CREATOR rebuilds instances through that constructor. The item also serves as a
 * CPGoogleEventLabel, giving its nombre as the label and its id as the track id. Instances built
 * from a Beneficio never set destacado, and the parcel format encodes that null as its own byte
 * value.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.api.client.util.Key;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class Pelicula implements Parcelable, CPGoogleEventLabel {

    @Key private Integer id;

    @Key private String nombre;

    @Key private String descripcion;

    @Key private Double distMts;

    @Key private Double latitud;

    @Key private Double longitud;

    @Key private Long funcion;

    @Key private Imagen imagenPrincipal;

    @Key private Boolean destacado;

    public Pelicula() {}

    public Pelicula(final Integer id, final String nombre, final String descripcion,
            final Double distMts, final Double latitud, final Double longitud, final Long funcion,
            final Imagen imagenPrincipal, final Boolean destacado) {
        super();
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.distMts = distMts;
        this.latitud = latitud;
        this.longitud = longitud;
        this.funcion = funcion;
        this.imagenPrincipal = imagenPrincipal;
        this.destacado = destacado;
    }

    /**
     * This is a shallow copy: the new object and the source share the same Imagen instance, so a
     * change to that image shows through both.
     */
    public Pelicula(final Pelicula pelicula) {
        this.id = pelicula.getId();
        this.nombre = pelicula.getNombre();
        this.descripcion = pelicula.getDescripcion();
        this.distMts = pelicula.getDistMts();
        this.latitud = pelicula.getLatitud();
        this.longitud = pelicula.getLongitud();
        this.funcion = pelicula.getFuncion();
        this.imagenPrincipal = pelicula.getImagenPrincipal();
        this.destacado = pelicula.getDestacado();
    }

    /**
     * Reads in the order writeToParcel writes: id, nombre, descripcion, distMts, latitud,
     * longitud, funcion, imagenPrincipal, then destacado. A null destacado comes back as null.
     */
    public Pelicula(final Parcel in) {
        // Each read must match the type and position of the matching write in writeToParcel.
        // Reordering either side shifts every later field, for example putting latitud into
        // distMts.
        this.id = in.readInt();
        this.nombre = in.readString();
        this.descripcion = in.readString();
        this.distMts = in.readDouble();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.funcion = in.readLong();
        // Uses Imagen's class loader to resolve the class name stored by writeParcelable, and
        // yields null when null was written.
        this.imagenPrincipal = in.readParcelable(Imagen.class.getClassLoader());
        final byte destacadoByte = in.readByte();
        // Any byte other than -1 or 1 reads as false, so 0 maps to false.
        this.destacado = destacadoByte == -1 ? null : destacadoByte == 1;
    }

    public Pelicula(final Beneficio beneficio) {
        // Logs the whole beneficio at debug level through its toString, so beneficio must not be
        // null.
        Log.d("Pelicula de beneficio: ", beneficio.toString());
        // The id comes from the Beneficio's clasificacion id, so getTrackId reports that value for
        // items built this way.
        this.id = beneficio.getIdClasificacion();
        this.nombre = beneficio.getNombreComercio();
        this.descripcion = beneficio.getTipoBeneficio();
        this.distMts = beneficio.getDistMts();
        this.latitud = beneficio.getLatitud();
        this.longitud = beneficio.getLongitud();
        // Keeps only the first image. For a list of three images, index 0 becomes imagenPrincipal,
        // while a null or empty list leaves it null.
        if (beneficio.getImagenesBeneficio() != null && beneficio.getImagenesBeneficio().size() > 0) {
            this.imagenPrincipal = beneficio.getImagenesBeneficio().get(0);
        }
        // destacado is not assigned in this constructor and stays null, which writeToParcel
        // encodes as -1.
        this.funcion = beneficio.getFuncion();
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        // id, distMts, latitud, longitud and funcion are unboxed by the primitive writers, so a
        // null in any of them throws NullPointerException. A Pelicula built from a Beneficio needs
        // all of them set before it is parceled.
        dest.writeInt(id);
        dest.writeString(nombre);
        dest.writeString(descripcion);
        dest.writeDouble(distMts);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeLong(funcion);
        // Writes the Imagen's class name followed by its contents. A null image writes only a null
        // marker, which the Parcel constructor turns back into null.
        dest.writeParcelable(imagenPrincipal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // Written last: 1 for true, 0 for false, -1 when not set.
        dest.writeByte((byte) (destacado == null ? -1 : (destacado ? 1 : 0)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(final String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(final String descripcion) {
        this.descripcion = descripcion;
    }

    public Double getDistMts() {
        return distMts;
    }

    public void setDistMts(final Double distMts) {
        this.distMts = distMts;
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(final Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(final Double longitud) {
        this.longitud = longitud;
    }

    public Long getFuncion() {
        return funcion;
    }

    public void setFuncion(final Long funcion) {
        this.funcion = funcion;
    }

    public Imagen getImagenPrincipal() {
        return imagenPrincipal;
    }

    public void setImagenPrincipal(final Imagen imagenPrincipal) {
        this.imagenPrincipal = imagenPrincipal;
    }

    public Boolean getDestacado() {
        return destacado;
    }

    public void setDestacado(Boolean destacado) {
        this.destacado = destacado;
    }

    @Override
    public String toString() {
        return "Pelicula{"
                + "id="
                + id
                + ", nombre='"
                + nombre
                + '\''
                + ", descripcion='"
                + descripcion
                + '\''
                + ", distMts="
                + distMts
                + ", latitud="
                + latitud
                + ", longitud="
                + longitud
                + ", funcion="
                + funcion
                + ", imagenPrincipal="
                + imagenPrincipal
                + ", destacado="
                + destacado
                + '}';
    }

    @Override
    public String getLabelValue() {
        // Uses nombre as the tracking label, so a null nombre gives a null label.
        return getNombre();
    }

    @Override
    public int getTrackId() {
        // getId is unboxed to int, so a null id throws NullPointerException here.
        return getId();
    }

    /**
     * Android uses this field to rebuild Pelicula objects and arrays from a Parcel, and it must
     * stay public static final and be named CREATOR.
     */
    public static final Parcelable.Creator<Pelicula> CREATOR = new Parcelable.Creator<Pelicula>() {
        public Pelicula createFromParcel(final Parcel in) {
            return new Pelicula(in);
        }

        public Pelicula[] newArray(final int size) {
            return new Pelicula[size];
        }
    };
}
