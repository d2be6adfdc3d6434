/*
 * Describes a store location returned as JSON: name, address, phone, coordinates, a distance value
 * and a nested category icon. The @Key fields are filled by the Google JSON parser, which maps
 * iconoRubro as a nested Imagen object. The class supports an argument constructor, a copy
 * constructor and Android parceling. The nested Imagen is written with writeParcelable and read
 * with readParcelable, so Imagen must itself be Parcelable. Its data sits last in the layout that
 * the Parcel constructor mirrors.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Local implements Parcelable{

    @Key
    private Integer id;

    @Key
    private String nombreLocal;

    @Key
    private String direccionLocal;

    @Key
    private String telefonoLocal;

    /**
     * Double is parceled as a primitive, so this field needs a value before the object is written
     * to a Parcel.
     */
    @Key
    private Double distMts;

    @Key
    private Double latitud;

    @Key
    private Double longitud;

    /**
     * Nested JSON object mapped to Imagen, and parceled as a whole nested Parcelable rather than
     * field by field.
     */
    @Key
    private Imagen iconoRubro;

    /**
     * Empty instance for the JSON parser. Every field starts as null.
     */
    public Local() {

    }

    /**
     * Permite clonar objetos Local
     * @param local
     */
    public Local(Local local) {
        // Copies fields through the getters. The number and string values are immutable, but
        // iconoRubro is the same Imagen object as the source's, so changing that icon affects
        // both.
        this.id = local.getId();
        this.nombreLocal = local.getNombreLocal();
        this.direccionLocal = local.getDireccionLocal();
        this.telefonoLocal = local.getTelefonoLocal();
        this.distMts = local.getDistMts();
        this.latitud = local.getLatitud();
        this.longitud = local.getLongitud();
        this.iconoRubro = local.getIconoRubro();
    }

    public Local(Integer id, String nombreLocal, String direccionLocal, String telefonoLocal, Double distMts, Double latitud, Double longitud, Imagen iconoRubro) {
        this.id = id;
        this.nombreLocal = nombreLocal;
        this.direccionLocal = direccionLocal;
        this.telefonoLocal = telefonoLocal;
        this.distMts = distMts;
        this.latitud = latitud;
        this.longitud = longitud;
        this.iconoRubro = iconoRubro;
    }

    /**
     * Constructor para interfaz parcelable
     * @param in
     */
    public Local(Parcel in) {
        // Reads must mirror writeToParcel: int, three strings, three doubles, then the Imagen.
        // Imagen's class loader is passed so that readParcelable can resolve the class name it
        // finds in the stream.
        this.id = in.readInt();
        this.nombreLocal = in.readString();
        this.direccionLocal = in.readString();
        this.telefonoLocal = in.readString();
        this.distMts = in.readDouble();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.iconoRubro = in.readParcelable(Imagen.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout read back by the Parcel constructor. id and the three doubles are unboxed, so
        // each must be non-null here.
        dest.writeInt(this.id);
        dest.writeString(this.nombreLocal);
        dest.writeString(this.direccionLocal);
        dest.writeString(this.telefonoLocal);
        dest.writeDouble(this.distMts);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        // writeParcelable records the Imagen's class name before its data, and the given flag is
        // passed on to Imagen's own writeToParcel.
        dest.writeParcelable(this.iconoRubro,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    /**
     * Creador del Parcelable para el objeto Local
     */
    public static final Parcelable.Creator<Local> CREATOR = new Parcelable.Creator<Local>() {
        // Delegates to the Parcel constructor.
        @Override
        public Local createFromParcel(Parcel in) {
            return new Local(in);
        }

        @Override
        public Local[] newArray(int size) {
            return new Local[size];
        }
    };


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Double getDistMts() {
        return distMts;
    }

    public void setDistMts(Double distMts) {
        this.distMts = distMts;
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

    public Imagen getIconoRubro() {
        return iconoRubro;
    }

    public void setIconoRubro(Imagen iconoRubro) {
        this.iconoRubro = iconoRubro;
    }

    @Override
    public String toString() {
        // Debug string that includes the nested Imagen through its own toString.
        return "Local{" +
                "id=" + id +
                ", nombreLocal='" + nombreLocal + '\'' +
                ", direccionLocal='" + direccionLocal + '\'' +
                ", telefonoLocal='" + telefonoLocal + '\'' +
                ", distMts=" + distMts +
                ", latitud=" + latitud +
                ", longitud=" + longitud +
                ", iconoRubro=" + iconoRubro +
                '}';
    }
}
