/*
 * Bundles a list of Evento items with a Resumen that arrive from JSON through the @Key fields, and
 * carries them across Android Parcels. Writing stores the list and then the Resumen. The Parcel
 * constructor, used by CREATOR, reads them back in that order, so the two methods must change
 * together.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Evento;

public class ListadoEvento implements Parcelable {

    @Key private List<Evento> lista;
    @Key private Resumen resumen;

    public ListadoEvento() {

    }

    /**
     * Shallow: no new list or Resumen is made, so both instances share them.
     */
    public ListadoEvento(ListadoEvento listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoEvento(List<Evento> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoEvento(Parcel parcel) {
        // Creates the target list before the typed read, so the result is never a null list.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, Evento.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    public static final Creator<ListadoEvento> CREATOR = new Creator<ListadoEvento>() {

        @Override
        public ListadoEvento createFromParcel(Parcel parcel) {
            return new ListadoEvento(parcel);
        }

        @Override
        public ListadoEvento[] newArray(int i) {
            return new ListadoEvento[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each Evento is flattened by its own writeToParcel, which Evento.CREATOR must mirror; the
        // Resumen follows it.
        parcel.writeTypedList(this.lista);
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<Evento> getLista() {
        return lista;
    }

    public void setLista(List<Evento> lista) {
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
        return "ListadoEvento{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
