/*
 * Holds a list of HistorialPuntos entries and a Resumen, mapped from JSON through the @Key fields
 * and sent across Android Parcels. writeToParcel writes the entries and then the Resumen. The
 * Parcel constructor, called through CREATOR, reads them in the same sequence, so any added field
 * needs the same slot in both methods.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.HistorialPuntos;

public class ListadoHistorialPuntos implements Parcelable {

    @Key private List<HistorialPuntos> lista;
    @Key private Resumen resumen;

    public ListadoHistorialPuntos() {

    }

    /**
     * Shallow copy: the two objects share one list and one Resumen, so a change made through
     * either is seen by both.
     */
    public ListadoHistorialPuntos(ListadoHistorialPuntos listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoHistorialPuntos(List<HistorialPuntos> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoHistorialPuntos(Parcel parcel) {
        // Filling a freshly made ArrayList keeps lista non-null after unparceling; the read order
        // follows writeToParcel.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, HistorialPuntos.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    public static final Creator<ListadoHistorialPuntos> CREATOR = new Creator<ListadoHistorialPuntos>() {

        @Override
        public ListadoHistorialPuntos createFromParcel(Parcel parcel) {
            return new ListadoHistorialPuntos(parcel);
        }

        @Override
        public ListadoHistorialPuntos[] newArray(int i) {
            return new ListadoHistorialPuntos[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.lista);
        // The flag reaches Resumen.writeToParcel. A null Resumen survives the round trip as null.
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<HistorialPuntos> getLista() {
        return lista;
    }

    public void setLista(List<HistorialPuntos> lista) {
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
        return "ListadoHistorialPuntos{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
