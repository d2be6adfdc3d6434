/*
 * Holds one commerce detail record, filled from JSON through its @Key fields by the Google HTTP
 * client parser and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel stores no field
 * names. CREATOR is the static hook the platform calls to rebuild instances. The copy constructor
 * and the setters store references, so the icon and both lists are shared rather than copied.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class ComercioDetail implements Parcelable {
    @Key
    private Integer id;
    @Key
    private String nombreComercio;
    @Key
    private String sitioWeb;
    @Key
    private String email;
    @Key
    private boolean destacado;
    @Key
    private Imagen iconoRubro;
    @Key
    private List<Imagen> imagenes;
    @Key
    private List<RedSocial> redesSociales;

    public ComercioDetail() {
    }

    /**
     * Shallow copy: iconoRubro and both lists become the same object references as in the source,
     * so a change made to a list through either object shows in both.
     */
    public ComercioDetail(ComercioDetail comercioDetail) {
        id = comercioDetail.getId();
        nombreComercio = comercioDetail.getNombreComercio();
        sitioWeb = comercioDetail.getSitioWeb();
        email = comercioDetail.getEmail();
        destacado = comercioDetail.isDestacado();
        iconoRubro = comercioDetail.getIconoRubro();
        imagenes = comercioDetail.getImagenes();
        redesSociales = comercioDetail.getRedesSociales();
    }

    public ComercioDetail(Integer id, String nombreComercio, String sitioWeb, String email, boolean destacado, Imagen iconoRubro, List<Imagen> imagenes, List<RedSocial> redesSociales) {
        this.id = id;
        this.nombreComercio = nombreComercio;
        this.sitioWeb = sitioWeb;
        this.email = email;
        this.destacado = destacado;
        this.iconoRubro = iconoRubro;
        this.imagenes = imagenes;
        this.redesSociales = redesSociales;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other makes every later field read the wrong data.
     */
    public ComercioDetail(Parcel parcel) {
        id = parcel.readInt();
        nombreComercio = parcel.readString();
        sitioWeb = parcel.readString();
        email = parcel.readString();
        destacado = (parcel.readByte() != 0);
        // Passes Imagen's class loader so the nested parcelable's class can be resolved while
        // unmarshalling.
        iconoRubro = parcel.readParcelable(Imagen.class.getClassLoader());
        // readTypedList fills a list it is given, so an empty ArrayList is created before each
        // list is read.
        imagenes = new ArrayList<>();
        parcel.readTypedList(imagenes, Imagen.CREATOR);
        redesSociales = new ArrayList<>();
        parcel.readTypedList(redesSociales, RedSocial.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes id, so id must be non-null when the object is parcelled.
        dest.writeInt(id);
        dest.writeString(nombreComercio);
        dest.writeString(sitioWeb);
        dest.writeString(email);
        // The flag goes out as byte 1 or 0, and the Parcel constructor reads any non-zero byte
        // back as true.
        dest.writeByte((byte) (destacado ? 1 : 0));
        dest.writeParcelable(iconoRubro, 1);
        // Each element is written through its own writeToParcel and rebuilt in the Parcel
        // constructor with Imagen.CREATOR or RedSocial.CREATOR, in the same list order.
        dest.writeTypedList(imagenes);
        dest.writeTypedList(redesSociales);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Required static field that the platform uses to rebuild ComercioDetail objects and arrays
     * from a Parcel.
     */
    public static final Creator<ComercioDetail> CREATOR = new Creator<ComercioDetail>() {
        @Override
        public ComercioDetail createFromParcel(Parcel in) {
            return new ComercioDetail(in);
        }

        @Override
        public ComercioDetail[] newArray(int size) {
            return new ComercioDetail[size];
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

    public String getSitioWeb() {
        return sitioWeb;
    }

    public void setSitioWeb(String sitioWeb) {
        this.sitioWeb = sitioWeb;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isDestacado() {
        return destacado;
    }

    public void setDestacado(boolean destacado) {
        this.destacado = destacado;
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

    public List<RedSocial> getRedesSociales() {
        return redesSociales;
    }

    public void setRedesSociales(List<RedSocial> redesSociales) {
        this.redesSociales = redesSociales;
    }

    @Override
    public String toString() {
        return "ComercioDetail{" +
                "id=" + id +
                ", nombreComercio='" + nombreComercio + '\'' +
                ", sitioWeb='" + sitioWeb + '\'' +
                ", email='" + email + '\'' +
                ", destacado=" + destacado +
                ", iconoRubro=" + iconoRubro +
                ", imagenes=" + imagenes +
                ", redesSociales=" + redesSociales +
                '}';
    }
}
