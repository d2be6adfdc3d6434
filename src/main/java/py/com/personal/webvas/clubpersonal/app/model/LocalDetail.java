/*
 * Holds the full detail of a store location: merchant name and category, category icon, location
 * name, address, phone, the merchant's social networks and coordinates. The Google JSON parser
 * fills the @Key fields by name, including the list of RedSocial objects. The class also supports
 * an argument constructor, a copy constructor and Android parceling. The Parcel constructor
 * mirrors writeToParcel, with the nested Imagen and the typed RedSocial list in the middle of the
 * layout, so the reads after them depend on both being consumed in full. RedSocial must expose its
 * own CREATOR for the list to be rebuilt.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class LocalDetail implements Parcelable{

    @Key
    private Integer id;

    @Key
    private String nombreComercio;

    @Key
    private String rubroComercio;

    @Key
    private Imagen iconoRubro;

    @Key
    private String nombreLocal;

    @Key
    private String direccionLocal;

    @Key
    private String telefonoLocal;

    /**
     * JSON array mapped to a List of RedSocial. It is parceled as a typed list, so each element is
     * written through RedSocial's own writeToParcel.
     */
    @Key
    private List<RedSocial> redesSocialesComercio;

    @Key
    private Double latitudLocal;

    @Key
    private Double longitudLocal;

    /**
     * Empty instance for the JSON parser. Every field, including the list, starts as null.
     */
    public LocalDetail() {

    }

    /**
     * Permite clonar objetos LocalDetail
     * @param localDetail
     */
    public LocalDetail(LocalDetail localDetail) {
        // Copies fields through the getters. iconoRubro and redesSocialesComercio are the same
        // objects as in the source, so adding to or changing that list or icon shows up in both
        // instances.
        this.id = localDetail.getId();
        this.nombreComercio = localDetail.getNombreComercio();
        this.rubroComercio = localDetail.getRubroComercio();
        this.iconoRubro = localDetail.getIconoRubro();
        this.nombreLocal = localDetail.getNombreLocal();
        this.direccionLocal = localDetail.getDireccionLocal();
        this.telefonoLocal = localDetail.getTelefonoLocal();
        this.redesSocialesComercio = localDetail.getRedesSocialesComercio();
        this.latitudLocal = localDetail.getLatitudLocal();
        this.longitudLocal = localDetail.getLongitudLocal();
    }

    public LocalDetail(Integer id, String nombreComercio, String rubroComercio, Imagen iconoRubro, String nombreLocal, String direccionLocal, String telefonoLocal, List<RedSocial> redesSocialesComercio, Double latitudLocal, Double longitudLocal) {
        this.id = id;
        this.nombreComercio = nombreComercio;
        this.rubroComercio = rubroComercio;
        this.iconoRubro = iconoRubro;
        this.nombreLocal = nombreLocal;
        this.direccionLocal = direccionLocal;
        this.telefonoLocal = telefonoLocal;
        this.redesSocialesComercio = redesSocialesComercio;
        this.latitudLocal = latitudLocal;
        this.longitudLocal = longitudLocal;
    }

    /**
     * Constructor para interfaz parcelable
     * @param in
     */
    public LocalDetail(Parcel in) {
        // Order must mirror writeToParcel: int, two strings, Imagen, three strings, the RedSocial
        // list, then two doubles. If any step is moved out of order, every later read lands on the
        // wrong bytes.
        this.id = in.readInt();
        this.nombreComercio = in.readString();
        this.rubroComercio = in.readString();
        // Imagen's class loader lets readParcelable resolve the class name that writeParcelable
        // stored ahead of the icon data.
        this.iconoRubro = in.readParcelable(Imagen.class.getClassLoader());
        this.nombreLocal = in.readString();
        this.direccionLocal = in.readString();
        this.telefonoLocal = in.readString();

        // readTypedList fills an existing list and does not create one, so an empty ArrayList is
        // created first. As a result, an unparceled instance has a non-null list.
        this.redesSocialesComercio = new ArrayList<>();
        // RedSocial.CREATOR rebuilds each element, consuming exactly what writeTypedList wrote for
        // it.
        in.readTypedList(this.redesSocialesComercio,RedSocial.CREATOR);

        this.latitudLocal = in.readDouble();
        this.longitudLocal = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the layout the Parcel constructor reads. id and both coordinates
        // are unboxed, so they must be non-null when parceling.
        dest.writeInt(this.id);
        dest.writeString(this.nombreComercio);
        dest.writeString(this.rubroComercio);
        // Writes the Imagen's class name and then its data, passing the flag through to Imagen's
        // writeToParcel.
        dest.writeParcelable(this.iconoRubro,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(this.nombreLocal);
        dest.writeString(this.direccionLocal);
        dest.writeString(this.telefonoLocal);

        // writeTypedList writes the element count and then each RedSocial in turn. For example, a
        // list of two networks becomes a count of 2 followed by two element records.
        dest.writeTypedList(this.redesSocialesComercio);

        dest.writeDouble(this.latitudLocal);
        dest.writeDouble(this.longitudLocal);
    }

    /**
     * Creador del Parcelable para el objeto LocalDetail
     */
    public static final Parcelable.Creator<LocalDetail> CREATOR = new Parcelable.Creator<LocalDetail>() {
        // Delegates to the Parcel constructor.
        @Override
        public LocalDetail createFromParcel(Parcel in) {
            return new LocalDetail(in);
        }

        @Override
        public LocalDetail[] newArray(int size) {
            return new LocalDetail[size];
        }
    };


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

    public Imagen getIconoRubro() {
        return iconoRubro;
    }

    public void setIconoRubro(Imagen iconoRubro) {
        this.iconoRubro = iconoRubro;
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

    public List<RedSocial> getRedesSocialesComercio() {
        return redesSocialesComercio;
    }

    public void setRedesSocialesComercio(List<RedSocial> redesSocialesComercio) {
        this.redesSocialesComercio = redesSocialesComercio;
    }

    public Double getLatitudLocal() {
        return latitudLocal;
    }

    public void setLatitudLocal(Double latitudLocal) {
        this.latitudLocal = latitudLocal;
    }

    public Double getLongitudLocal() {
        return longitudLocal;
    }

    public void setLongitudLocal(Double longitudLocal) {
        this.longitudLocal = longitudLocal;
    }

    @Override
    public String toString() {
        // Debug string that embeds the Imagen and the list through their own toString output.
        return "LocalDetail{" +
                "id=" + id +
                ", nombreComercio='" + nombreComercio + '\'' +
                ", rubroComercio='" + rubroComercio + '\'' +
                ", iconoRubro=" + iconoRubro +
                ", nombreLocal='" + nombreLocal + '\'' +
                ", direccionLocal='" + direccionLocal + '\'' +
                ", telefonoLocal='" + telefonoLocal + '\'' +
                ", redesSocialesComercio=" + redesSocialesComercio +
                ", latitudLocal=" + latitudLocal +
                ", longitudLocal=" + longitudLocal +
                '}';
    }
}
