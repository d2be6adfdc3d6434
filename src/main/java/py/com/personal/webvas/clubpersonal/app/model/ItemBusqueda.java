package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * One search hit: tipo says which kind of item it is (rubro, beneficio, comercio, coleccion,
 * pelicula or evento, the kinds a search can ask for) and id which one.
 */
public class ItemBusqueda implements Parcelable {

    @Key private Integer id;

    @Key private String tipo;

    @Key private String nombre;

    public ItemBusqueda() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public ItemBusqueda(Parcel in) {
        this.id = in.readInt();
        this.tipo = in.readString();
        this.nombre = in.readString();
    }

    /**
     * writeInt unboxes id, so it must be non-null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tipo);
        dest.writeString(nombre);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ItemBusqueda{" +
                "id=" + id +
                ", tipo='" + tipo + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }

    public static final Creator<ItemBusqueda> CREATOR = new Creator<ItemBusqueda>() {
        @Override
        public ItemBusqueda createFromParcel(Parcel in) {
            return new ItemBusqueda(in);
        }

        @Override
        public ItemBusqueda[] newArray(int size) {
            return new ItemBusqueda[size];
        }
    };
}
