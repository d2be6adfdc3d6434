/*
 * Holds a list of HistorialBeneficio records and a Resumen, read from JSON through the @Key fields
 * and transported inside Android Parcels. writeToParcel writes the list first, using each record's
 * own writeToParcel, and the Resumen second. The Parcel constructor, reached through CREATOR,
 * reads the data back in that same order, and the JSON parser uses the empty constructor.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.HistorialBeneficio;

public class ListadoHistorialBeneficio implements Parcelable {

    @Key private List<HistorialBeneficio> lista;
    @Key private Resumen resumen;

    public ListadoHistorialBeneficio() {

    }

    /**
     * Shares the list and Resumen with the source rather than duplicating them, so later edits
     * affect both.
     */
    public ListadoHistorialBeneficio(ListadoHistorialBeneficio listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoHistorialBeneficio(List<HistorialBeneficio> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoHistorialBeneficio(Parcel parcel) {
        // Because a new ArrayList is handed to readTypedList, lista always holds a list
        // afterwards, possibly an empty one.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, HistorialBeneficio.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    /**
     * CREATOR rebuilds instances for the platform and for outer parcel reads; newArray only
     * allocates empty slots of the requested size.
     */
    public static final Creator<ListadoHistorialBeneficio> CREATOR = new Creator<ListadoHistorialBeneficio>() {

        @Override
        public ListadoHistorialBeneficio createFromParcel(Parcel parcel) {
            return new ListadoHistorialBeneficio(parcel);
        }

        @Override
        public ListadoHistorialBeneficio[] newArray(int i) {
            return new ListadoHistorialBeneficio[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order list, then Resumen must match the Parcel constructor exactly, or the Resumen
        // would be read from the wrong bytes.
        parcel.writeTypedList(this.lista);
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<HistorialBeneficio> getLista() {
        return lista;
    }

    public void setLista(List<HistorialBeneficio> lista) {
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
        return "ListadoHistorialBeneficio{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
