/*
 * Holds one entry of the benefit-redemption history. Its nine @Key fields are filled from JSON by
 * the Google HTTP client's field mapping, set through the full constructor, copied from another
 * instance, or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor form a
 * matched pair. A Parcel carries no field names, so both must handle the fields in exactly the
 * same order and with the same primitive types. Android finds the static CREATOR by name and uses
 * it to rebuild instances from that byte layout.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * Modelo de clase para el historial de canje de beneficios
 */
public class HistorialBeneficio implements Parcelable{

    @Key
    private Integer idBeneficio;

    @Key
    private String descripcion;

    @Key
    private String tipoBeneficio;

    @Key
    private String urlImagen;

    /**
     * Stored as a Long and parceled as a 64-bit value. No date conversion happens anywhere in this
     * class.
     */
    @Key
    private Long fechaCanje;

    @Key
    private String nombreComercio;

    @Key
    private Integer idLocal;

    @Key
    private String nombreLocal;

    @Key
    private String direccionLocal;

    /**
     * Gives the JSON parser an empty instance to populate. Every field starts as null until the
     * parser or a setter assigns it.
     */
    public HistorialBeneficio() {

    }

    /**
     * Assigns the arguments unchanged, with no validation. Null arguments are accepted here.
     */
    public HistorialBeneficio(Integer idBeneficio, String descripcion, String tipoBeneficio, String urlImagen, Long fechaCanje, String nombreComercio, Integer idLocal, String nombreLocal, String direccionLocal) {
        this.idBeneficio = idBeneficio;
        this.descripcion = descripcion;
        this.tipoBeneficio = tipoBeneficio;
        this.urlImagen = urlImagen;
        this.fechaCanje = fechaCanje;
        this.nombreComercio = nombreComercio;
        this.idLocal = idLocal;
        this.nombreLocal = nombreLocal;
        this.direccionLocal = direccionLocal;
    }

    /**
     * Permite clonar objetos HistorialBeneficio
     * @param historialBeneficio
     */
    public HistorialBeneficio(HistorialBeneficio historialBeneficio) {
        // Copies each field through its getter. The fields are Integer, Long or String, which are
        // all immutable, so the copy shares no mutable state with the source.
        this.idBeneficio = historialBeneficio.getIdBeneficio();
        this.descripcion = historialBeneficio.getDescripcion();
        this.tipoBeneficio = historialBeneficio.getTipoBeneficio();
        this.urlImagen = historialBeneficio.getUrlImagen();
        this.fechaCanje = historialBeneficio.getFechaCanje();
        this.nombreComercio = historialBeneficio.getNombreComercio();
        this.idLocal = historialBeneficio.getIdLocal();
        this.nombreLocal = historialBeneficio.getNombreLocal();
        this.direccionLocal = historialBeneficio.getDireccionLocal();
    }

    /**
     * Constructor para interfaz parcelable
     * @param in
     */
    public HistorialBeneficio(Parcel in) {
       // Reads must mirror writeToParcel: the int, then three strings, the long, a string, the int
       // and two strings. readInt and readLong return primitives that are boxed on assignment, so
       // after a round trip the two ids and fechaCanje are never null.
       this.idBeneficio = in.readInt();
       this.descripcion = in.readString();
       this.tipoBeneficio = in.readString();
       this.urlImagen = in.readString();
       this.fechaCanje = in.readLong();
       this.nombreComercio = in.readString();
       this.idLocal = in.readInt();
       this.nombreLocal = in.readString();
       this.direccionLocal = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the byte layout that the Parcel constructor reads back, so
        // adding or moving a field means changing both places. The Integer and Long fields are
        // unboxed to int and long, so each of them must be set before the object is parceled.
        dest.writeInt(this.idBeneficio);
        dest.writeString(this.descripcion);
        dest.writeString(this.tipoBeneficio);
        dest.writeString(this.urlImagen);
        dest.writeLong(this.fechaCanje);
        dest.writeString(this.nombreComercio);
        dest.writeInt(this.idLocal);
        dest.writeString(this.nombreLocal);
        dest.writeString(this.direccionLocal);
    }

    /**
     * Creador del Parcelable para el objeto HistorialBeneficio
     */
    public static final Parcelable.Creator<HistorialBeneficio> CREATOR = new Parcelable.Creator<HistorialBeneficio>() {
        // Delegates to the Parcel constructor, which keeps the read layout in a single place.
        @Override
        public HistorialBeneficio createFromParcel(Parcel in) {
            return new HistorialBeneficio(in);
        }

        // Lets Android allocate a typed array when it unparcels an array of these objects. The
        // elements start as null.
        @Override
        public HistorialBeneficio[] newArray(int size) {
            return new HistorialBeneficio[size];
        }
    };


    public Integer getIdBeneficio() {
        return idBeneficio;
    }

    public void setIdBeneficio(Integer idBeneficio) {
        this.idBeneficio = idBeneficio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getTipoBeneficio() {
        return tipoBeneficio;
    }

    public void setTipoBeneficio(String tipoBeneficio) {
        this.tipoBeneficio = tipoBeneficio;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public Long getFechaCanje() {
        return fechaCanje;
    }

    public void setFechaCanje(Long fechaCanje) {
        this.fechaCanje = fechaCanje;
    }

    public String getNombreComercio() {
        return nombreComercio;
    }

    public void setNombreComercio(String nombreComercio) {
        this.nombreComercio = nombreComercio;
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

    @Override
    public String toString() {
        // Builds a debug string of all nine fields. Text fields are wrapped in single quotes, and
        // null fields print as null.
        return "HistorialBeneficio{" +
                "idBeneficio=" + idBeneficio +
                ", descripcion='" + descripcion + '\'' +
                ", tipoBeneficio='" + tipoBeneficio + '\'' +
                ", urlImagen='" + urlImagen + '\'' +
                ", fechaCanje=" + fechaCanje +
                ", nombreComercio='" + nombreComercio + '\'' +
                ", idLocal=" + idLocal +
                ", nombreLocal='" + nombreLocal + '\'' +
                ", direccionLocal='" + direccionLocal + '\'' +
                '}';
    }
}
