/*
 * Holds one entry of the points-accumulation history for a line: concept, generation time, expiry
 * time and points. The Google JSON parser fills the @Key fields by name. Instances can also be
 * built from arguments, copied, or restored from an Android Parcel through CREATOR. The Parcel
 * constructor must read the five values in the same order and types that writeToParcel writes
 * them.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * Modelo de clase para el historial de acumulación de puntos
 */
public class HistorialPuntos implements Parcelable {

    @Key
    private String nroLinea;

    @Key
    private String concepto;

    @Key
    private Long fechaGeneracion;

    @Key
    private Long fechaVencimiento;

    @Key
    private Integer puntos;

    /**
     * Empty instance for the JSON parser. Every field starts as null.
     */
    public HistorialPuntos() {

    }

    public HistorialPuntos(String nroLinea, String concepto, Long fechaGeneracion, Long fechaVencimiento, Integer puntos) {
        this.nroLinea = nroLinea;
        this.concepto = concepto;
        this.fechaGeneracion = fechaGeneracion;
        this.fechaVencimiento = fechaVencimiento;
        this.puntos = puntos;
    }

    /**
     * Permite clonar objetos HistorialPuntos
     * @param historialPuntos
     */
    public HistorialPuntos(HistorialPuntos historialPuntos) {
        // Copies the five fields through their getters. Because all of them are immutable types,
        // the copy is fully independent of the source.
        this.nroLinea = historialPuntos.getNroLinea();
        this.concepto = historialPuntos.getConcepto();
        this.fechaGeneracion = historialPuntos.getFechaGeneracion();
        this.fechaVencimiento = historialPuntos.getFechaVencimiento();
        this.puntos = historialPuntos.getPuntos();
    }

    /**
     * Constructor para interfaz parcelable
     * @param in
     */
    public HistorialPuntos(Parcel in) {
        // Reads two strings, two longs, then an int, mirroring writeToParcel. The primitive reads
        // mean the dates and points come back non-null.
        this.nroLinea = in.readString();
        this.concepto = in.readString();
        this.fechaGeneracion = in.readLong();
        this.fechaVencimiento = in.readLong();
        this.puntos = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two dates and the points are unboxed, so they must be set before parceling. Changing
        // this order requires the same change in the Parcel constructor.
        dest.writeString(this.nroLinea);
        dest.writeString(this.concepto);
        dest.writeLong(this.fechaGeneracion);
        dest.writeLong(this.fechaVencimiento);
        dest.writeInt(this.puntos);
    }

    /**
     * Creador del Parcelable para el objeto HistorialPuntos
     */
    public static final Parcelable.Creator<HistorialPuntos> CREATOR = new Parcelable.Creator<HistorialPuntos>() {
        // Android calls this to rebuild an instance. It simply delegates to the Parcel
        // constructor.
        @Override
        public HistorialPuntos createFromParcel(Parcel in) {
            return new HistorialPuntos(in);
        }

        @Override
        public HistorialPuntos[] newArray(int size) {
            return new HistorialPuntos[size];
        }
    };

    public String getNroLinea() {
        return nroLinea;
    }

    public void setNroLinea(String nroLinea) {
        this.nroLinea = nroLinea;
    }

    public String getConcepto() {
        return concepto;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public Long getFechaGeneracion() {
        return fechaGeneracion;
    }

    public void setFechaGeneracion(Long fechaGeneracion) {
        this.fechaGeneracion = fechaGeneracion;
    }

    public Long getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(Long fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public Integer getPuntos() {
        return puntos;
    }

    public void setPuntos(Integer puntos) {
        this.puntos = puntos;
    }

    @Override
    public String toString() {
        // Debug string of the five fields. Only concepto is wrapped in quotes.
        return "HistorialPuntos{" +
                "nroLinea=" + nroLinea +
                ", concepto='" + concepto + '\'' +
                ", fechaGeneracion=" + fechaGeneracion +
                ", fechaVencimiento=" + fechaVencimiento +
                ", puntos=" + puntos +
                '}';
    }
}
