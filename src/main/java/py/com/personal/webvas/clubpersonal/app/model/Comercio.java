/*
 * Holds a business with its icon, image list and count of available benefits: the JSON parser
 * fills it through the @Key fields, it travels between Android components as a Parcelable, and it
 * supplies its name and id to analytics through CPGoogleEventLabel. Unlike the other models, the
 * list sits in the middle of the parcel layout, between the icon and the count. writeToParcel and
 * the Parcel constructor therefore have to keep the same five-step order, or the count would be
 * read from list bytes. CREATOR hands each incoming Parcel to that constructor.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEventLabel;

public class Comercio implements Parcelable, CPGoogleEventLabel {

    @Key
    private Integer id;
    @Key
    private String nombreComercio;
    @Key
    private Imagen iconoRubro;
    @Key
    private List<Imagen> imagenes;
    @Key
    private Integer cantBeneficiosDisponibles;

    public Comercio() {

    }

    /**
     * Shallow copy: the icon and the imagenes list are the same instances as in the source, so
     * adding an image through one object affects both.
     */
    public Comercio(Comercio comercio) {
        this.id = comercio.getId();
        this.nombreComercio = comercio.getNombreComercio();
        this.iconoRubro = comercio.getIconoRubro();
        this.imagenes = comercio.getImagenes();
        this.cantBeneficiosDisponibles = comercio.getCantBeneficiosDisponibles();
    }

    public Comercio(Integer id, String nombreComercio, Imagen iconoRubro,
                    List<Imagen> imagenes, Integer cantBeneficiosDisponibles) {
        this.id = id;
        this.nombreComercio = nombreComercio;
        this.iconoRubro = iconoRubro;
        this.imagenes = imagenes;
        this.cantBeneficiosDisponibles = cantBeneficiosDisponibles;
    }

    /**
     * Reads id, name, icon, list, then count, exactly as writeToParcel writes them; the numeric
     * fields come back autoboxed and never null.
     */
    public Comercio(Parcel in) {
        this.id = in.readInt();
        this.nombreComercio = in.readString();
        this.iconoRubro = in.readParcelable(Imagen.class.getClassLoader());
        // The list must exist before readTypedList fills it; a list written as null is read back
        // as an empty list.
        this.imagenes = new ArrayList<>();
        in.readTypedList(this.imagenes, Imagen.CREATOR);
        this.cantBeneficiosDisponibles = in.readInt();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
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
        // Both id and cantBeneficiosDisponibles are unboxed, so either being null throws a
        // NullPointerException; the name, icon and list may be null.
        dest.writeInt(this.id);
        dest.writeString(this.nombreComercio);
        dest.writeParcelable(this.iconoRubro, PARCELABLE_WRITE_RETURN_VALUE);
        // The list is written before the count, matching the read order in the Parcel constructor.
        dest.writeTypedList(this.imagenes);
        dest.writeInt(this.cantBeneficiosDisponibles);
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

    public Imagen getIconoRubro() {
        return iconoRubro;
    }

    public void setIconoRubro(Imagen iconoRubro) {
        this.iconoRubro = iconoRubro;
    }

    public List<Imagen> getImagenes() {
        return imagenes;
    }

    public void setImagenes(List<Imagen> imagenes) {
        this.imagenes = imagenes;
    }

    public Integer getCantBeneficiosDisponibles() {
        return cantBeneficiosDisponibles;
    }

    public void setCantBeneficiosDisponibles(Integer cantBeneficiosDisponibles) {
        this.cantBeneficiosDisponibles = cantBeneficiosDisponibles;
    }

    @Override
    public String toString() {
        return "Comercio{" +
                "id=" + id +
                ", nombreComercio='" + nombreComercio + '\'' +
                ", iconoRubro=" + iconoRubro +
                ", imagenes=" + imagenes +
                ", cantBeneficiosDisponibles=" + cantBeneficiosDisponibles +
                '}';
    }

    /**
     * Obtener el valor de la etiqueta
     *
     * @return Valor de la etiqueta
     */
    @Override
    public String getLabelValue() {
        // The analytics label is the business name alone, unlike the detail record, which also
        // appends the local's name.
        return getNombreComercio();
    }

    /**
     * Obtener el id a buscar en Google Analytics
     *
     * @return ID para tracking
     */
    @Override
    public int getTrackId() {
        // Unboxes the id to int; a null id throws a NullPointerException.
        return getId();
    }

    /**
     * Public static CREATOR required by Android to rebuild Comercio objects; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Comercio> CREATOR = new Parcelable.Creator<Comercio>() {

        @Override
        public Comercio createFromParcel(Parcel source) {
            return new Comercio(source);
        }

        @Override
        public Comercio[] newArray(int size) {
            // Allocates an array of nulls that the platform fills when reading a parceled array of
            // this type.
            return new Comercio[size];
        }
    };
}
