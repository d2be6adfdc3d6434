/*
 * Holds one benefit's detail record: the JSON parser fills it through the @Key fields, Android
 * passes it between components through the Parcelable methods, and analytics labels it through
 * CPGoogleEventLabel. A Parcel stores no field names, so writeToParcel and the Parcel constructor
 * must visit all seventeen fields in the same order and with matching read and write types. The
 * platform rebuilds instances through the static CREATOR field, which hands the Parcel to that
 * constructor. The copy constructor, the all-fields constructor and the setters store the
 * references they are given, so images and lists are shared rather than duplicated.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class BeneficioDetail implements Parcelable, CPGoogleEventLabel {

    @Key
    private Integer id;
    @Key
    private String nombreComercio;
    @Key
    private String rubroComercio;
    @Key
    private Imagen iconoRubroComercio;
    @Key
    private String descripcionBeneficio;
    @Key
    private String tipoBeneficio;
    @Key
    private String codigoLocalBeneficio;
    @Key
    private Integer idLocal;
    @Key
    private String nombreLocal;
    @Key
    private String direccionLocal;
    @Key
    private String telefonoLocal;
    @Key
    private Double distMtsLocal;
    @Key
    private Double latitud;
    @Key
    private Double longitud;
    @Key
    private Integer totalLocales;
    /**
     * After a Parcel round trip this list and imagenesProductos are never null, because the Parcel
     * constructor always creates them.
     */
    @Key
    private List<Imagen> imagenesBeneficio;
    @Key
    private List<Imagen> imagenesProductos;

    public BeneficioDetail() {

    }

    /**
     * Shallow copy: the new object points at the same Imagen and List instances as the source, so
     * changing a list through one object shows in the other.
     */
    public BeneficioDetail(BeneficioDetail beneficioDetail) {
        this.id = beneficioDetail.getId();
        this.nombreComercio = beneficioDetail.getNombreComercio();
        this.rubroComercio = beneficioDetail.getRubroComercio();
        this.iconoRubroComercio = beneficioDetail.getIconoRubroComercio();
        this.descripcionBeneficio = beneficioDetail.getDescripcionBeneficio();
        this.tipoBeneficio = beneficioDetail.getTipoBeneficio();
        this.codigoLocalBeneficio = beneficioDetail.getCodigoLocalBeneficio();
        this.idLocal = beneficioDetail.getIdLocal();
        this.nombreLocal = beneficioDetail.getNombreLocal();
        this.direccionLocal = beneficioDetail.getDireccionLocal();
        this.telefonoLocal = beneficioDetail.getTelefonoLocal();
        this.distMtsLocal = beneficioDetail.getDistMtsLocal();
        this.latitud = beneficioDetail.getLatitud();
        this.longitud = beneficioDetail.getLongitud();
        this.totalLocales = beneficioDetail.getTotalLocales();
        this.imagenesBeneficio = beneficioDetail.getImagenesBeneficio();
        this.imagenesProductos = beneficioDetail.getImagenesProductos();
    }

    public BeneficioDetail(Integer id, String nombreComercio, String rubroComercio,
                           Imagen iconoRubroComercio, String descripcionBeneficio,
                           String tipoBeneficio, String codigoLocalBeneficio, Integer idLocal,
                           String nombreLocal, String direccionLocal, String telefonoLocal,
                           Double distMtsLocal, Double latitud, Double longitud,
                           Integer totalLocales, List<Imagen> imagenesBeneficio,
                           List<Imagen> imagenesProductos) {
        this.id = id;
        this.nombreComercio = nombreComercio;
        this.rubroComercio = rubroComercio;
        this.iconoRubroComercio = iconoRubroComercio;
        this.descripcionBeneficio = descripcionBeneficio;
        this.tipoBeneficio = tipoBeneficio;
        this.codigoLocalBeneficio = codigoLocalBeneficio;
        this.idLocal = idLocal;
        this.nombreLocal = nombreLocal;
        this.direccionLocal = direccionLocal;
        this.telefonoLocal = telefonoLocal;
        this.distMtsLocal = distMtsLocal;
        this.latitud = latitud;
        this.longitud = longitud;
        this.totalLocales = totalLocales;
        this.imagenesBeneficio = imagenesBeneficio;
        this.imagenesProductos = imagenesProductos;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on one side only
     * shifts every later read onto the wrong bytes. The readInt and readDouble results are
     * autoboxed, so the numeric fields are never null after this constructor.
     */
    public BeneficioDetail(Parcel in) {
        this.id = in.readInt();
        this.nombreComercio = in.readString();
        this.rubroComercio = in.readString();
        // Imagen's class loader is passed so the nested Parcelable's class can be resolved; an
        // icon written as null reads back as null.
        this.iconoRubroComercio = in.readParcelable(Imagen.class.getClassLoader());
        this.descripcionBeneficio = in.readString();
        this.tipoBeneficio = in.readString();
        this.codigoLocalBeneficio = in.readString();
        this.idLocal = in.readInt();
        this.nombreLocal = in.readString();
        this.direccionLocal = in.readString();
        this.telefonoLocal = in.readString();
        this.distMtsLocal = in.readDouble();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.totalLocales = in.readInt();
        // readTypedList only fills an existing list, so the list is created first; a list written
        // as null comes back empty rather than null.
        this.imagenesBeneficio = new ArrayList<>();
        in.readTypedList(this.imagenesBeneficio, Imagen.CREATOR);
        this.imagenesProductos = new ArrayList<>();
        in.readTypedList(this.imagenesProductos, Imagen.CREATOR);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Integer and Double fields are unboxed on write, so id, idLocal, distMtsLocal,
        // latitud, longitud and totalLocales must be non-null here or a NullPointerException is
        // thrown. The String, Imagen and List fields may be null.
        dest.writeInt(this.id);
        dest.writeString(this.nombreComercio);
        dest.writeString(this.rubroComercio);
        dest.writeParcelable(this.iconoRubroComercio, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.descripcionBeneficio);
        dest.writeString(this.tipoBeneficio);
        dest.writeString(this.codigoLocalBeneficio);
        dest.writeInt(this.idLocal);
        dest.writeString(this.nombreLocal);
        dest.writeString(this.direccionLocal);
        dest.writeString(this.telefonoLocal);
        dest.writeDouble(this.distMtsLocal);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeInt(this.totalLocales);
        // The two lists are written last, beneficio images before product images, matching the
        // order the constructor reads them.
        dest.writeTypedList(this.imagenesBeneficio);
        dest.writeTypedList(this.imagenesProductos);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNombreComercio() {
        return nombreComercio;
    }

    public void setNombreComercio(String nombreComercio) {
        this.nombreComercio = nombreComercio;
    }
    
    public String getRubroComercio() {
        return rubroComercio;
    }

    public void setRubroComercio(String rubroComercio) {
        this.rubroComercio = rubroComercio;
    }

    public Imagen getIconoRubroComercio() {
        return iconoRubroComercio;
    }

    public void setIconoRubroComercio(Imagen iconoRubroComercio) {
        this.iconoRubroComercio = iconoRubroComercio;
    }

    public String getDescripcionBeneficio() {
        return descripcionBeneficio;
    }

    public void setDescripcionBeneficio(String descripcionBeneficio) {
        this.descripcionBeneficio = descripcionBeneficio;
    }

    public String getTipoBeneficio() {
        return tipoBeneficio;
    }

    public void setTipoBeneficio(String tipoBeneficio) {
        this.tipoBeneficio = tipoBeneficio;
    }

    public String getCodigoLocalBeneficio() {
        return codigoLocalBeneficio;
    }

    public void setCodigoLocalBeneficio(String codigoLocalBeneficio) {
        this.codigoLocalBeneficio = codigoLocalBeneficio;
    }

    public Integer getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(Integer idLocal) {
        this.idLocal = idLocal;
    }

    public String getNombreLocal() {
        return nombreLocal;
    }

    public void setNombreLocal(String nombreLocal) {
        this.nombreLocal = nombreLocal;
    }

    public String getDireccionLocal() {
        return direccionLocal;
    }

    public void setDireccionLocal(String direccionLocal) {
        this.direccionLocal = direccionLocal;
    }

    public String getTelefonoLocal() {
        return telefonoLocal;
    }

    public void setTelefonoLocal(String telefonoLocal) {
        this.telefonoLocal = telefonoLocal;
    }

    public Double getDistMtsLocal() {
        return distMtsLocal;
    }

    public void setDistMtsLocal(Double distMtsLocal) {
        this.distMtsLocal = distMtsLocal;
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public Integer getTotalLocales() {
        return totalLocales;
    }

    public void setTotalLocales(Integer totalLocales) {
        this.totalLocales = totalLocales;
    }

    public List<Imagen> getImagenesBeneficio() {
        return imagenesBeneficio;
    }

    public void setImagenesBeneficio(List<Imagen> imagenesBeneficio) {
        this.imagenesBeneficio = imagenesBeneficio;
    }

    public List<Imagen> getImagenesProductos() {
        return imagenesProductos;
    }

    public void setImagenesProductos(List<Imagen> imagenesProductos) {
        this.imagenesProductos = imagenesProductos;
    }

    @Override
    public String toString() {
        return "BeneficioDetail{" +
                "id=" + id +
                ", nombreComercio='" + nombreComercio + '\'' +
                ", rubroComercio='" + rubroComercio + '\'' +
                ", iconoRubroComercio=" + iconoRubroComercio +
                ", descripcionBeneficio='" + descripcionBeneficio + '\'' +
                ", tipoBeneficio='" + tipoBeneficio + '\'' +
                ", codigoLocalBeneficio='" + codigoLocalBeneficio + '\'' +
                ", idLocal=" + idLocal +
                ", nombreLocal='" + nombreLocal + '\'' +
                ", direccionLocal='" + direccionLocal + '\'' +
                ", telefonoLocal='" + telefonoLocal + '\'' +
                ", distMtsLocal=" + distMtsLocal +
                ", latitud=" + latitud +
                ", longitud=" + longitud +
                ", totalLocales=" + totalLocales +
                ", imagenesBeneficio=" + imagenesBeneficio +
                ", imagenesProductos=" + imagenesProductos +
                '}';
    }

    /**
     * Obtener el valor de la etiqueta
     *
     * @return Valor de la etiqueta
     */
    @Override
    public String getLabelValue() {
        // Joins the business name and the local's name, e.g. "Tienda" and "Centro" give "Tienda -
        // Centro"; a null part appears as the text "null".
        return getNombreComercio() + " - " + getNombreLocal();
    }

    /**
     * Obtener el id a buscar en Google Analytics
     *
     * @return ID para tracking
     */
    @Override
    public int getTrackId() {
        // getId() is unboxed to int, so a null id throws a NullPointerException here.
        return getId();
    }
    
    /**
     * Android looks up this public static field by name to rebuild objects from a Parcel;
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<BeneficioDetail> CREATOR = new Parcelable.Creator<BeneficioDetail>() {

        @Override
        public BeneficioDetail createFromParcel(Parcel source) {
            return new BeneficioDetail(source);
        }

        @Override
        public BeneficioDetail[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the platform to fill when
            // reading arrays of this type.
            return new BeneficioDetail[size];
        }
    };
}
