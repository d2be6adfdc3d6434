/*
 * Holds one record of an Integer id, four strings, a Long, an icon Imagen and a list of Imagen.
 * The Google HTTP client library can fill it from JSON through the @Key fields, and Android can
 * pass it between components as a Parcelable. Objects are built empty and then filled by setters
 * or the parser, built from all values at once, copied shallowly from another instance, or rebuilt
 * by CREATOR from a Parcel. writeToParcel and the Parcel constructor must agree on one field
 * order, because a Parcel carries no field names.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class Evento implements Parcelable {
    @Key
    private Integer id;
    @Key
    private String nombre;
    @Key
    private String tipoEvento;
    @Key
    private String tipoBeneficio;
    @Key
    private String nombreLocal;
    @Key
    private Long funcion;
    @Key
    private Imagen iconoRubro;
    @Key
    private List<Imagen> imagenes;

    public Evento() {
    }

    public Evento(final Integer id, final String nombre, final String tipoEvento, final String tipoBeneficio, final String nombreLocal, final Long funcion, final Imagen iconoRubro, final List<Imagen> imagenes) {
        this.id = id;
        this.nombre = nombre;
        this.tipoEvento = tipoEvento;
        this.tipoBeneficio = tipoBeneficio;
        this.nombreLocal = nombreLocal;
        this.funcion = funcion;
        this.iconoRubro = iconoRubro;
        this.imagenes = imagenes;
    }

    /**
     * Shallow copy: iconoRubro and the imagenes list are the same objects as in e, so a change to
     * either one shows in both instances.
     */
    public Evento(Evento e) {
        this.id = e.getId();
        this.nombre = e.getNombre();
        this.tipoEvento = e.getTipoEvento();
        this.tipoBeneficio = e.getTipoBeneficio();
        this.nombreLocal = e.getNombreLocal();
        this.funcion = e.getFuncion();
        this.iconoRubro = e.getIconoRubro();
        this.imagenes = e.getImagenes();
    }

    /**
     * Reads in exactly the order writeToParcel writes. id and funcion come from primitive reads,
     * so they are never null here. imagenes is created empty before readTypedList fills it, so it
     * is non-null afterwards.
     */
    public Evento(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.tipoEvento = in.readString();
        this.tipoBeneficio = in.readString();
        this.nombreLocal = in.readString();
        this.funcion = in.readLong();
        this.iconoRubro = in.readParcelable(Imagen.class.getClassLoader());
        this.imagenes = new ArrayList<>();
        in.readTypedList(this.imagenes, Imagen.CREATOR);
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

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(final String tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public String getTipoBeneficio() {
        return tipoBeneficio;
    }

    public void setTipoBeneficio(final String tipoBeneficio) {
        this.tipoBeneficio = tipoBeneficio;
    }

    public String getNombreLocal() {
        return nombreLocal;
    }

    public void setNombreLocal(final String nombreLocal) {
        this.nombreLocal = nombreLocal;
    }

    public Long getFuncion() {
        return funcion;
    }

    public void setFuncion(final Long funcion) {
        this.funcion = funcion;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeInt and writeLong unbox id and funcion, so both must be non-null before parcelling
        // or a NullPointerException is thrown; the strings may be null.
        dest.writeInt(this.id);
        dest.writeString(this.nombre);
        dest.writeString(this.tipoEvento);
        dest.writeString(this.tipoBeneficio);
        dest.writeString(this.nombreLocal);
        dest.writeLong(this.funcion);
        // writeParcelable records the icon's class along with its data so readParcelable can
        // rebuild it; the flag 1 is handed on to Imagen.writeToParcel.
        dest.writeParcelable(this.iconoRubro, 1);
        dest.writeTypedList(this.imagenes);
    }

    @Override
    public String toString() {
        return "Evento{" +
                "id=" + id +
                ", nombre='" + nombre + '\'' +
                ", tipoEvento='" + tipoEvento + '\'' +
                ", tipoBeneficio='" + tipoBeneficio + '\'' +
                ", nombreLocal='" + nombreLocal + '\'' +
                ", funcion=" + funcion +
                ", iconoRubro=" + iconoRubro +
                ", imagenes=" + imagenes +
                '}';
    }

    /**
     * Android finds this static field by name to unparcel an Evento; newArray only allocates and
     * leaves every slot null.
     */
    public static final Parcelable.Creator<Evento> CREATOR = new Parcelable.Creator<Evento>() {
        public Evento createFromParcel(Parcel in) {
            return new Evento(in);
        }

        public Evento[] newArray(int size) {
            return new Evento[size];
        }
    };
}
