/*
 * Holds the full record behind one item: texts, an icon and an image list, a list of Sector, two
 * parallel seven-field groups (one suffixed Local, one LocalPDV), counts, and the beneficio
 * fields. The Google HTTP client library fills it from JSON through the @Key fields. It travels
 * between Android components as a Parcelable: writeToParcel and the Parcel constructor must keep
 * one shared field order, and CREATOR uses that constructor to rebuild it. It also implements
 * CPGoogleEventLabel, offering nombre as its label value and a fixed track id of 0. Copies made by
 * the copy constructor share the icon and both lists with their source.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class EventoDetail implements Parcelable, CPGoogleEventLabel {
    @Key
    private Integer id;
    @Key
    private String nombre;
    @Key
    private String descripcion;
    @Key
    private String tipoEvento;
    @Key
    private Imagen iconoRubro;
    @Key
    private List<Imagen> imagenes;
    /**
     * Sector must be Parcelable, since this list is written with writeTypedList and read back
     * through Sector.CREATOR.
     */
    @Key
    private List<Sector> sectores;
    /**
     * idLocal through longitudLocal and idLocalPDV through longitudLocalPDV form two parallel
     * groups of seven fields with the same types in the same order: Integer, three String, three
     * Double. The Parcel code handles both groups identically.
     */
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
    private Double latitudLocal;
    @Key
    private Double longitudLocal;
    @Key
    private Integer idLocalPDV;
    @Key
    private String nombreLocalPDV;
    @Key
    private String direccionLocalPDV;
    @Key
    private String telefonoLocalPDV;
    @Key
    private Double distMtsLocalPDV;
    @Key
    private Double latitudLocalPDV;
    @Key
    private Double longitudLocalPDV;
    @Key
    private Integer totalLocales;
    @Key
    private Integer idBeneficio;
    @Key
    private String tipoBeneficio;
    @Key
    private String codigoLocalBeneficioSMS;

    public EventoDetail() {
    }

    /**
     * Takes all 25 values by position. Long runs of adjacent String and Double parameters share a
     * type, so the compiler cannot catch two swapped arguments; callers must follow the declared
     * order exactly.
     */
    public EventoDetail(final Integer id, final String nombre, final String descripcion, final String tipoEvento, final Imagen iconoRubro, final List<Imagen> imagenes, final List<Sector> sectores, final Integer idLocal, final String nombreLocal, final String direccionLocal, final String telefonoLocal, final Double distMtsLocal, final Double latitudLocal, final Double longitudLocal, final Integer idLocalPDV, final String nombreLocalPDV, final String direccionLocalPDV, final String telefonoLocalPDV, final Double distMtsLocalPDV, final Double latitudLocalPDV, final Double longitudLocalPDV, final Integer totalLocales, final Integer idBeneficio, final String tipoBeneficio, String codigoLocalBeneficioSMS) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.tipoEvento = tipoEvento;
        this.iconoRubro = iconoRubro;
        this.imagenes = imagenes;
        this.sectores = sectores;
        this.idLocal = idLocal;
        this.nombreLocal = nombreLocal;
        this.direccionLocal = direccionLocal;
        this.telefonoLocal = telefonoLocal;
        this.distMtsLocal = distMtsLocal;
        this.latitudLocal = latitudLocal;
        this.longitudLocal = longitudLocal;
        this.idLocalPDV = idLocalPDV;
        this.nombreLocalPDV = nombreLocalPDV;
        this.direccionLocalPDV = direccionLocalPDV;
        this.telefonoLocalPDV = telefonoLocalPDV;
        this.distMtsLocalPDV = distMtsLocalPDV;
        this.latitudLocalPDV = latitudLocalPDV;
        this.longitudLocalPDV = longitudLocalPDV;
        this.totalLocales = totalLocales;
        this.idBeneficio = idBeneficio;
        this.tipoBeneficio = tipoBeneficio;
        this.codigoLocalBeneficioSMS = codigoLocalBeneficioSMS;
    }

    /**
     * Shallow copy through the getters: iconoRubro, imagenes and sectores are the same objects as
     * in e, so changing the icon or either list shows in both copies.
     */
    public EventoDetail(EventoDetail e) {
        this.id = e.getId();
        this.nombre = e.getNombre();
        this.descripcion = e.getDescripcion();
        this.tipoEvento = e.getTipoEvento();
        this.iconoRubro = e.getIconoRubro();
        this.imagenes = e.getImagenes();
        this.sectores = e.getSectores();
        this.idLocal = e.getIdLocal();
        this.nombreLocal = e.getNombreLocal();
        this.direccionLocal = e.getDireccionLocal();
        this.telefonoLocal = e.getTelefonoLocal();
        this.distMtsLocal = e.getDistMtsLocal();
        this.latitudLocal = e.getLatitudLocal();
        this.longitudLocal = e.getLongitudLocal();
        this.idLocalPDV = e.getIdLocalPDV();
        this.nombreLocalPDV = e.getNombreLocalPDV();
        this.direccionLocalPDV = e.getDireccionLocalPDV();
        this.telefonoLocalPDV = e.getTelefonoLocalPDV();
        this.distMtsLocalPDV = e.getDistMtsLocalPDV();
        this.latitudLocalPDV = e.getLatitudLocalPDV();
        this.longitudLocalPDV = e.getLongitudLocalPDV();
        this.totalLocales = e.getTotalLocales();
        this.idBeneficio = e.getIdBeneficio();
        this.tipoBeneficio = e.getTipoBeneficio();
        this.codigoLocalBeneficioSMS = e.getCodigoLocalBeneficioSMS();
    }

    /**
     * Must read exactly the sequence writeToParcel writes. One added, dropped or reordered field
     * shifts every later read and corrupts the rest of the object. id comes back from a primitive
     * read; the other boxed numbers come back as written, null included.
     */
    public EventoDetail(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.descripcion = in.readString();
        this.tipoEvento = in.readString();
        // readParcelable needs Imagen's class loader to resolve the class named in the parcel; a
        // null icon written by writeParcelable comes back null.
        this.iconoRubro = in.readParcelable(Imagen.class.getClassLoader());
        // Fresh lists are created before readTypedList fills them, so imagenes and sectores are
        // non-null after unparcelling; imagenes must be read before sectores to match the write
        // order.
        this.imagenes = new ArrayList<>();
        in.readTypedList(this.imagenes, Imagen.CREATOR);
        this.sectores = new ArrayList<>();
        in.readTypedList(this.sectores, Sector.CREATOR);
        // readValue returns Object and this cast fixes the type. If reads and writes fall out of
        // step, for example an Integer read where a Double was written, the cast fails with
        // ClassCastException.
        this.idLocal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nombreLocal = in.readString();
        this.direccionLocal = in.readString();
        this.telefonoLocal = in.readString();
        this.distMtsLocal = (Double) in.readValue(Double.class.getClassLoader());
        this.latitudLocal = (Double) in.readValue(Double.class.getClassLoader());
        this.longitudLocal = (Double) in.readValue(Double.class.getClassLoader());
        this.idLocalPDV = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nombreLocalPDV = in.readString();
        this.direccionLocalPDV = in.readString();
        this.telefonoLocalPDV = in.readString();
        this.distMtsLocalPDV = (Double) in.readValue(Double.class.getClassLoader());
        this.latitudLocalPDV = (Double) in.readValue(Double.class.getClassLoader());
        this.longitudLocalPDV = (Double) in.readValue(Double.class.getClassLoader());
        this.totalLocales = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idBeneficio = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tipoBeneficio = in.readString();
        // This is the last read; any field appended to writeToParcel must be read after this line,
        // in the same position.
        this.codigoLocalBeneficioSMS = in.readString();
    }

    /**
     * writeInt unboxes id, which must be non-null before parcelling, or a NullPointerException is
     * thrown. The other Integer and Double fields are written with writeValue and may be null.
     * String fields may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.nombre);
        dest.writeString(this.descripcion);
        dest.writeString(this.tipoEvento);
        // writeParcelable records the icon's class with its data for readParcelable on the other
        // side; the flag 1 is passed on to Imagen.writeToParcel.
        dest.writeParcelable(this.iconoRubro, 1);
        // imagenes is written before sectores, and the Parcel constructor reads them back in that
        // order with Imagen.CREATOR and then Sector.CREATOR.
        dest.writeTypedList(this.imagenes);
        dest.writeTypedList(this.sectores);
        // writeValue prefixes each boxed number with a type tag, which is how a null Integer or
        // Double round-trips where writeInt or writeDouble would have to unbox it.
        dest.writeValue(this.idLocal);
        dest.writeString(this.nombreLocal);
        dest.writeString(this.direccionLocal);
        dest.writeString(this.telefonoLocal);
        dest.writeValue(this.distMtsLocal);
        dest.writeValue(this.latitudLocal);
        dest.writeValue(this.longitudLocal);
        dest.writeValue(this.idLocalPDV);
        dest.writeString(this.nombreLocalPDV);
        dest.writeString(this.direccionLocalPDV);
        dest.writeString(this.telefonoLocalPDV);
        dest.writeValue(this.distMtsLocalPDV);
        dest.writeValue(this.latitudLocalPDV);
        dest.writeValue(this.longitudLocalPDV);
        dest.writeValue(this.totalLocales);
        dest.writeValue(this.idBeneficio);
        dest.writeString(this.tipoBeneficio);
        dest.writeString(this.codigoLocalBeneficioSMS);
    }

    /**
     * Android finds this static field by name to unparcel an EventoDetail; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<EventoDetail> CREATOR = new Parcelable.Creator<EventoDetail>() {
        public EventoDetail createFromParcel(Parcel in) {
            return new EventoDetail(in);
        }

        public EventoDetail[] newArray(int size) {
            return new EventoDetail[size];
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

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(final String tipoEvento) {
        this.tipoEvento = tipoEvento;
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

    public void setImagenes(final List<Imagen> imagenes) {
        this.imagenes = imagenes;
    }

    public List<Sector> getSectores() {
        return sectores;
    }

    public void setSectores(final List<Sector> sectores) {
        this.sectores = sectores;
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

    public Double getLatitudLocal() {
        return latitudLocal;
    }

    public void setLatitudLocal(final Double latitudLocal) {
        this.latitudLocal = latitudLocal;
    }

    public Double getLongitudLocal() {
        return longitudLocal;
    }

    public void setLongitudLocal(final Double longitudLocal) {
        this.longitudLocal = longitudLocal;
    }

    public Integer getIdLocalPDV() {
        return idLocalPDV;
    }

    public void setIdLocalPDV(final Integer idLocalPDV) {
        this.idLocalPDV = idLocalPDV;
    }

    public String getNombreLocalPDV() {
        return nombreLocalPDV;
    }

    public void setNombreLocalPDV(final String nombreLocalPDV) {
        this.nombreLocalPDV = nombreLocalPDV;
    }

    public String getDireccionLocalPDV() {
        return direccionLocalPDV;
    }

    public void setDireccionLocalPDV(final String direccionLocalPDV) {
        this.direccionLocalPDV = direccionLocalPDV;
    }

    public String getTelefonoLocalPDV() {
        return telefonoLocalPDV;
    }

    public void setTelefonoLocalPDV(final String telefonoLocalPDV) {
        this.telefonoLocalPDV = telefonoLocalPDV;
    }

    public Double getDistMtsLocalPDV() {
        return distMtsLocalPDV;
    }

    public void setDistMtsLocalPDV(final Double distMtsLocalPDV) {
        this.distMtsLocalPDV = distMtsLocalPDV;
    }

    public Double getLatitudLocalPDV() {
        return latitudLocalPDV;
    }

    public void setLatitudLocalPDV(final Double latitudLocalPDV) {
        this.latitudLocalPDV = latitudLocalPDV;
    }

    public Double getLongitudLocalPDV() {
        return longitudLocalPDV;
    }

    public void setLongitudLocalPDV(final Double longitudLocalPDV) {
        this.longitudLocalPDV = longitudLocalPDV;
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
        // Lists all 25 fields. Null fields print as null, and the icon and both lists print
        // through their own toString, so the output depends on how Imagen and Sector render
        // themselves.
        return "EventoDetail{" +
                "id=" + id +
                ", nombre='" + nombre + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", tipoEvento='" + tipoEvento + '\'' +
                ", iconoRubro=" + iconoRubro +
                ", imagenes=" + imagenes +
                ", sectores=" + sectores +
                ", idLocal=" + idLocal +
                ", nombreLocal='" + nombreLocal + '\'' +
                ", direccionLocal='" + direccionLocal + '\'' +
                ", telefonoLocal='" + telefonoLocal + '\'' +
                ", distMtsLocal=" + distMtsLocal +
                ", latitudLocal=" + latitudLocal +
                ", longitudLocal=" + longitudLocal +
                ", idLocalPDV=" + idLocalPDV +
                ", nombreLocalPDV='" + nombreLocalPDV + '\'' +
                ", direccionLocalPDV='" + direccionLocalPDV + '\'' +
                ", telefonoLocalPDV='" + telefonoLocalPDV + '\'' +
                ", distMtsLocalPDV=" + distMtsLocalPDV +
                ", latitudLocalPDV=" + latitudLocalPDV +
                ", longitudLocalPDV=" + longitudLocalPDV +
                ", totalLocales=" + totalLocales +
                ", idBeneficio=" + idBeneficio +
                ", tipoBeneficio='" + tipoBeneficio + '\'' +
                ", codigoLocalBeneficioSMS='" + codigoLocalBeneficioSMS + '\'' +
                '}';
    }

    /**
     * The track id is the constant 0 for every instance, whatever its fields hold.
     */
    @Override
    public int getTrackId() {
        return 0;
    }

    /**
     * The label is the current nombre, read through the getter, so it is null whenever nombre is
     * null and follows any later setNombre call.
     */
    @Override
    public String getLabelValue() {
        return getNombre();
    }

    /**
     * 0 declares that the parcelled contents hold no file descriptors or other special objects;
     * Evento and Funcion return the same value.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
