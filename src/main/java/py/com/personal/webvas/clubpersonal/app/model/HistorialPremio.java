/*
 * Holds one entry of the prize-redemption history: id, description, type, image URL, pickup place,
 * redemption time, points and status. The Google JSON parser fills the @Key fields by name. The
 * class can also be built from arguments, copied, or restored from an Android Parcel.
 * writeToParcel and the Parcel constructor must agree field by field on order and type, because
 * the Parcel stores only raw values in sequence. Android uses CREATOR to reconstruct instances.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * Modelo de clase para el historial de canje de premios
 */
public class HistorialPremio implements Parcelable{

    @Key
    private Integer idPremio;

    @Key
    private String descripcion;

    @Key
    private String tipo;

    @Key
    private String urlImagen;

    @Key
    private String localRetiro;

    @Key
    private Long fechaCanje;

    /**
     * Parceled as a plain int, so a null here cannot travel through a Parcel.
     */
    @Key
    private Integer puntos;

    @Key
    private String estado;

    /**
     * Empty instance for the JSON parser to populate. Every field begins as null.
     */
    public HistorialPremio() {

    }

    public HistorialPremio(Integer idPremio, String descripcion, String tipo, String urlImagen, String localRetiro, Long fechaCanje, Integer puntos, String estado) {
        this.idPremio = idPremio;
        this.descripcion = descripcion;
        this.tipo = tipo;
        this.urlImagen = urlImagen;
        this.localRetiro = localRetiro;
        this.fechaCanje = fechaCanje;
        this.puntos = puntos;
        this.estado = estado;
    }

    /**
     * Permite clonar objetos HistorialPremio
     * @param historialPremio
     */
    public HistorialPremio(HistorialPremio historialPremio) {
        // Getter-based field copy. All the fields are immutable wrapper or String values, so the
        // two objects stay independent.
        this.idPremio = historialPremio.getIdPremio();
        this.descripcion = historialPremio.getDescripcion();
        this.tipo = historialPremio.getTipo();
        this.urlImagen = historialPremio.getUrlImagen();
        this.localRetiro = historialPremio.getLocalRetiro();
        this.fechaCanje = historialPremio.getFechaCanje();
        this.puntos = historialPremio.getPuntos();
        this.estado = historialPremio.getEstado();
    }

    /**
     * Constructor para interfaz parcelable
     * @param in
     */
    public HistorialPremio(Parcel in) {
        // Order must match writeToParcel exactly: int, three strings, then localRetiro, the long,
        // the int and the final string. Swapping two string reads would not fail, but it would
        // silently put values into the wrong fields.
        this.idPremio = in.readInt();
        this.descripcion = in.readString();
        this.tipo = in.readString();
        this.urlImagen = in.readString();
        this.localRetiro = in.readString();
        this.fechaCanje = in.readLong();
        this.puntos = in.readInt();
        this.estado = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout written here is read back by the Parcel constructor. idPremio, fechaCanje and
        // puntos are unboxed, so all three must be non-null when this runs.
        dest.writeInt(this.idPremio);
        dest.writeString(this.descripcion);
        dest.writeString(this.tipo);
        dest.writeString(this.urlImagen);
        dest.writeString(this.localRetiro);
        dest.writeLong(this.fechaCanje);
        dest.writeInt(this.puntos);
        dest.writeString(this.estado);
    }

    /**
     * Creador del Parcelable para el objeto HistorialPremio
     */
    public static final Parcelable.Creator<HistorialPremio> CREATOR = new Parcelable.Creator<HistorialPremio>() {
        // Delegates to the Parcel constructor, so the layout is defined in one place.
        @Override
        public HistorialPremio createFromParcel(Parcel in) {
            return new HistorialPremio(in);
        }

        @Override
        public HistorialPremio[] newArray(int size) {
            return new HistorialPremio[size];
        }
    };


    public Integer getIdPremio() {
        return idPremio;
    }

    public void setIdPremio(Integer idPremio) {
        this.idPremio = idPremio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public String getLocalRetiro() {
        return localRetiro;
    }

    public void setLocalRetiro(String localRetiro) {
        this.localRetiro = localRetiro;
    }

    public Long getFechaCanje() {
        return fechaCanje;
    }

    public void setFechaCanje(Long fechaCanje) {
        this.fechaCanje = fechaCanje;
    }

    public Integer getPuntos() {
        return puntos;
    }

    public void setPuntos(Integer puntos) {
        this.puntos = puntos;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    @Override
    public String toString() {
        // Debug string of all eight fields, with the text fields in single quotes.
        return "HistorialPremio{" +
                "idPremio=" + idPremio +
                ", descripcion='" + descripcion + '\'' +
                ", tipo='" + tipo + '\'' +
                ", urlImagen='" + urlImagen + '\'' +
                ", localRetiro='" + localRetiro + '\'' +
                ", fechaCanje=" + fechaCanje +
                ", puntos=" + puntos +
                ", estado='" + estado + '\'' +
                '}';
    }
}
