/*
 * Holds a detailed item with three groups of data: its own data (id, name, description, detail
 * entries, category icon, images and trailer), one local with its address, phone, distance,
 * coordinates and total count of locales, and one beneficio with its type and SMS code. Values
 * arrive through @Key fields, the all-fields constructor, the copy constructor or a Parcel.
 * writeToParcel and the Parcel constructor must list all eighteen fields in the same order and
 * with the same types. The two lists travel as typed lists whose elements are rebuilt by the
 * DatosPelicula and Imagen CREATORs. The nombre and id also feed CPGoogleEventLabel as the label
 * and the track id.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class PeliculaDetail implements Parcelable, CPGoogleEventLabel {

    @Key private Integer id;

    @Key private String nombre;

    @Key private String descripcion;

    /**
     * Entries are parceled through DatosPelicula.CREATOR, so every element must be a DatosPelicula
     * and not a subclass needing its own creator.
     */
    @Key private List<DatosPelicula> datosPelicula;

    @Key private Imagen iconoRubro;

    /**
     * The images are parceled as a typed list through Imagen.CREATOR, while iconoRubro is parceled
     * with its class name through writeParcelable.
     */
    @Key private List<Imagen> imagenes;

    @Key private String trailer;

    // Local
    @Key private Integer idLocal;

    @Key private String nombreLocal;

    @Key private String direccionLocal;

    @Key private String telefonoLocal;

    @Key private Double distMtsLocal;

    @Key private Double latitud;

    @Key private Double longitud;

    /**
     * Parceled with writeInt, so this value must be set before writeToParcel is called.
     */
    @Key private Integer totalLocales;

    // Beneficio
    @Key private Integer idBeneficio;

    @Key private String tipoBeneficio;

    @Key private String codigoLocalBeneficioSMS;

    public PeliculaDetail() {}

    public PeliculaDetail(
            final Integer id,
            final String nombre,
            final String descripcion,
            final List<DatosPelicula> datosPelicula,
            final Imagen iconoRubro,
            final List<Imagen> imagenes,
            final String trailer,
            final Integer idLocal,
            final String nombreLocal,
            final String direccionLocal,
            final String telefonoLocal,
            final Double distMtsLocal,
            final Double latitud,
            final Double longitud,
            final Integer totalLocales,
            final Integer idBeneficio,
            final String tipoBeneficio,
            final String codigoLocalBeneficioSMS) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.datosPelicula = datosPelicula;
        this.iconoRubro = iconoRubro;
        this.imagenes = imagenes;
        this.trailer = trailer;
        this.idLocal = idLocal;
        this.nombreLocal = nombreLocal;
        this.direccionLocal = direccionLocal;
        this.telefonoLocal = telefonoLocal;
        this.distMtsLocal = distMtsLocal;
        this.latitud = latitud;
        this.longitud = longitud;
        this.totalLocales = totalLocales;
        this.idBeneficio = idBeneficio;
        this.tipoBeneficio = tipoBeneficio;
        this.codigoLocalBeneficioSMS = codigoLocalBeneficioSMS;
    }

    /**
     * This is a shallow copy: both lists and the icon Imagen are shared with the source, so adding
     * an image to one object's list changes the other's too.
     */
    public PeliculaDetail(final PeliculaDetail pelicula) {
        this.id = pelicula.getId();
        this.nombre = pelicula.getNombre();
        this.descripcion = pelicula.getDescripcion();
        this.datosPelicula = pelicula.getDatosPelicula();
        this.iconoRubro = pelicula.getIconoRubro();
        this.imagenes = pelicula.getImagenes();
        this.trailer = pelicula.getTrailer();
        this.idLocal = pelicula.getIdLocal();
        this.nombreLocal = pelicula.getNombreLocal();
        this.direccionLocal = pelicula.getDireccionLocal();
        this.telefonoLocal = pelicula.getTelefonoLocal();
        this.distMtsLocal = pelicula.getDistMtsLocal();
        this.latitud = pelicula.getLatitud();
        this.longitud = pelicula.getLongitud();
        this.totalLocales = pelicula.getTotalLocales();
        this.idBeneficio = pelicula.getIdBeneficio();
        this.tipoBeneficio = pelicula.getTipoBeneficio();
        this.codigoLocalBeneficioSMS = pelicula.getCodigoLocalBeneficioSMS();
    }

    /**
     * The read order mirrors writeToParcel exactly: id, nombre, descripcion, datosPelicula,
     * iconoRubro, imagenes, trailer, then the seven local fields, then the three beneficio fields.
     * A change on one side without the same change on the other misreads every later value.
     */
    public PeliculaDetail(final Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.descripcion = in.readString();
        // readTypedList fills a list it is given rather than creating one, so a fresh list is
        // needed first. A list written as null comes back empty, not null.
        this.datosPelicula = new ArrayList<DatosPelicula>();
        in.readTypedList(this.datosPelicula, DatosPelicula.CREATOR);
        // The icon sits between the two typed lists, so its read must stay in this position.
        this.iconoRubro = in.readParcelable(Imagen.class.getClassLoader());
        this.imagenes = new ArrayList<Imagen>();
        in.readTypedList(this.imagenes, Imagen.CREATOR);
        this.trailer = in.readString();
        // readInt always yields a number, so a null idLocal written on the other side could never
        // reach this point, because the write would already have failed.
        this.idLocal = in.readInt();
        this.nombreLocal = in.readString();
        this.direccionLocal = in.readString();
        this.telefonoLocal = in.readString();
        // Three doubles in a row, so swapping any two of them on one side gives wrong coordinates
        // or distance with no error.
        this.distMtsLocal = in.readDouble();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.totalLocales = in.readInt();
        // This is the first of the beneficio group, and it comes right after totalLocales.
        this.idBeneficio = in.readInt();
        this.tipoBeneficio = in.readString();
        this.codigoLocalBeneficioSMS = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id, idLocal, distMtsLocal, latitud, longitud, totalLocales and idBeneficio are unboxed
        // by the primitive writers, so a null in any of them throws NullPointerException partway
        // through writing.
        dest.writeInt(id);
        dest.writeString(nombre);
        dest.writeString(descripcion);
        // writeTypedList writes the size and then each element through its own writeToParcel. A
        // null list writes -1 as the size.
        dest.writeTypedList(datosPelicula);
        // A null icon writes only a null marker, and readParcelable returns null for it.
        dest.writeParcelable(iconoRubro, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeTypedList(imagenes);
        dest.writeString(trailer);
        dest.writeInt(idLocal);
        dest.writeString(nombreLocal);
        dest.writeString(direccionLocal);
        dest.writeString(telefonoLocal);
        dest.writeDouble(distMtsLocal);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeInt(totalLocales);
        dest.writeInt(idBeneficio);
        dest.writeString(tipoBeneficio);
        dest.writeString(codigoLocalBeneficioSMS);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds PeliculaDetail objects and arrays through this field, which must stay
     * public static final and be named CREATOR.
     */
    public static final Parcelable.Creator<PeliculaDetail> CREATOR =
            new Parcelable.Creator<PeliculaDetail>() {
                public PeliculaDetail createFromParcel(final Parcel in) {
                    return new PeliculaDetail(in);
                }

                public PeliculaDetail[] newArray(final int size) {
                    return new PeliculaDetail[size];
                }
            };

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

    public List<DatosPelicula> getDatosPelicula() {
        return datosPelicula;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     */
    public void setDatosPelicula(final List<DatosPelicula> datos) {
        this.datosPelicula = datos;
    }

    public Imagen getIconoRubro() {
        return iconoRubro;
    }

    public void setIconoRubro(final Imagen iconoRubro) {
        this.iconoRubro = iconoRubro;
    }

    public List<Imagen> getImagenes() {
        return imagenes;
    }

    /**
     * Stores the caller's list by reference, as setDatosPelicula does.
     */
    public void setImagenes(final List<Imagen> imagenes) {
        this.imagenes = imagenes;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(final String trailer) {
        this.trailer = trailer;
    }

    public Integer getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(final Integer idLocal) {
        this.idLocal = idLocal;
    }

    public String getNombreLocal() {
        return nombreLocal;
    }

    public void setNombreLocal(final String nombreLocal) {
        this.nombreLocal = nombreLocal;
    }

    public String getDireccionLocal() {
        return direccionLocal;
    }

    public void setDireccionLocal(final String direccionLocal) {
        this.direccionLocal = direccionLocal;
    }

    public String getTelefonoLocal() {
        return telefonoLocal;
    }

    public void setTelefonoLocal(final String telefonoLocal) {
        this.telefonoLocal = telefonoLocal;
    }

    public Double getDistMtsLocal() {
        return distMtsLocal;
    }

    public void setDistMtsLocal(final Double distMtsLocal) {
        this.distMtsLocal = distMtsLocal;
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

    public Integer getTotalLocales() {
        return totalLocales;
    }

    public void setTotalLocales(final Integer totalLocales) {
        this.totalLocales = totalLocales;
    }

    public Integer getIdBeneficio() {
        return idBeneficio;
    }

    public void setIdBeneficio(final Integer idBeneficio) {
        this.idBeneficio = idBeneficio;
    }

    public String getTipoBeneficio() {
        return tipoBeneficio;
    }

    public void setTipoBeneficio(final String tipoBeneficio) {
        this.tipoBeneficio = tipoBeneficio;
    }

    public String getCodigoLocalBeneficioSMS() {
        return codigoLocalBeneficioSMS;
    }

    public void setCodigoLocalBeneficioSMS(final String codigoLocalBeneficioSMS) {
        this.codigoLocalBeneficioSMS = codigoLocalBeneficioSMS;
    }

    @Override
    public String toString() {
        // The lists are printed through their own toString, so each DatosPelicula and Imagen
        // prints in whatever form its class gives.
        return "PeliculaDetail{"
                + "id="
                + id
                + ", nombre='"
                + nombre
                + '\''
                + ", descripcion='"
                + descripcion
                + '\''
                + ", datosPelicula="
                + datosPelicula
                + ", iconoRubro="
                + iconoRubro
                + ", imagenes="
                + imagenes
                + ", trailer='"
                + trailer
                + '\''
                + ", idLocal="
                + idLocal
                + ", nombreLocal='"
                + nombreLocal
                + '\''
                + ", direccionLocal='"
                + direccionLocal
                + '\''
                + ", telefonoLocal='"
                + telefonoLocal
                + '\''
                + ", distMtsLocal="
                + distMtsLocal
                + ", latitud="
                + latitud
                + ", longitud="
                + longitud
                + ", totalLocales="
                + totalLocales
                + ", idBeneficio="
                + idBeneficio
                + ", tipoBeneficio='"
                + tipoBeneficio
                + '\''
                + ", codigoLocalBeneficioSMS='"
                + codigoLocalBeneficioSMS
                + '\''
                + '}';
    }

    @Override
    public String getLabelValue() {
        return getNombre();
    }

    @Override
    public int getTrackId() {
        // The id is unboxed to int, so a null id throws NullPointerException.
        return getId();
    }
}
