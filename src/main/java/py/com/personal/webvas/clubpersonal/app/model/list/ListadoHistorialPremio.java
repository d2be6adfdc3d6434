/*
 * Combines a list of HistorialPremio records with a Resumen, both filled from JSON through the
 * @Key fields, and moves them through Android Parcels. writeToParcel stores the records and then
 * the Resumen. The Parcel constructor, used by CREATOR, reads them back in that order, and
 * HistorialPremio.CREATOR must stay in step with each record's own writeToParcel.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.HistorialPremio;

public class ListadoHistorialPremio implements Parcelable {

    @Key private List<HistorialPremio> lista;
    @Key private Resumen resumen;

    public ListadoHistorialPremio() {

    }

    /**
     * Both objects end up holding the same list and Resumen instances, because only the references
     * are copied.
     */
    public ListadoHistorialPremio(ListadoHistorialPremio listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoHistorialPremio(List<HistorialPremio> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoHistorialPremio(Parcel parcel) {
        // The list is created before it is filled, so lista is not null after unparceling, even
        // when no items were sent.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, HistorialPremio.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    public static final Creator<ListadoHistorialPremio> CREATOR = new Creator<ListadoHistorialPremio>() {

        @Override
        public ListadoHistorialPremio createFromParcel(Parcel parcel) {
            return new ListadoHistorialPremio(parcel);
        }

        @Override
        public ListadoHistorialPremio[] newArray(int i) {
            return new ListadoHistorialPremio[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the item count and then each record, ahead of the Resumen. A null resumen is
        // written as null and comes back as null.
        parcel.writeTypedList(this.lista);
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<HistorialPremio> getLista() {
        return lista;
    }

    public void setLista(List<HistorialPremio> lista) {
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
        return "ListadoHistorialPremio{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
