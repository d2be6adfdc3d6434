/*
 * Pairs a list of ItemBusqueda results with a Resumen, bound to JSON through the @Key fields and
 * passed between Android components as a Parcel. writeToParcel emits the list, with each element
 * written by its own writeToParcel, and then the Resumen. The Parcel constructor, reached through
 * CREATOR, reads them back in that order.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.ItemBusqueda;

public class ListadoItemBusqueda implements Parcelable {

    @Key private List<ItemBusqueda> lista;
    @Key private Resumen resumen;

    public ListadoItemBusqueda() {

    }

    /**
     * No new collections are made; the copy and the source share one list and one Resumen.
     */
    public ListadoItemBusqueda(ListadoItemBusqueda listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoItemBusqueda(List<ItemBusqueda> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoItemBusqueda(Parcel parcel) {
        // A new ArrayList is filled here, so lista is always present after unparceling, even as an
        // empty list.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, ItemBusqueda.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    /**
     * The platform and outer parcel reads use CREATOR to rebuild instances; newArray returns an
     * array of null slots.
     */
    public static final Creator<ListadoItemBusqueda> CREATOR = new Creator<ListadoItemBusqueda>() {

        @Override
        public ListadoItemBusqueda createFromParcel(Parcel parcel) {
            return new ListadoItemBusqueda(parcel);
        }

        @Override
        public ListadoItemBusqueda[] newArray(int i) {
            return new ListadoItemBusqueda[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.lista);
        // Writing the Resumen after the list matches the read order in the Parcel constructor;
        // swapping the two would corrupt both fields.
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<ItemBusqueda> getLista() {
        return lista;
    }

    public void setLista(List<ItemBusqueda> lista) {
        this.lista = lista;
    }

    public Resumen getResumen() {
        return resumen;
    }

    public void setResumen(Resumen resumen) {
        this.resumen = resumen;
    }

    @Override
    public String toString() {
        return "ListadoItemBusqueda{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
