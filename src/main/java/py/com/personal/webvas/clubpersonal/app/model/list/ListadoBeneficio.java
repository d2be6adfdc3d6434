/*
 * Holds a list of Beneficio entries together with a Resumen, as read from JSON through the @Key
 * fields, and carries both across Android Parcels. writeToParcel writes the list and then the
 * Resumen. The Parcel constructor reads them back in that same order, and CREATOR calls it when
 * the platform unparcels an instance.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Beneficio;

public class ListadoBeneficio implements Parcelable {

    @Key private List<Beneficio> lista;
    @Key private Resumen resumen;

    public ListadoBeneficio() {

    }

    /**
     * Shallow copy: both objects share one list and one Resumen, so changing the list through one
     * changes it in the other.
     */
    public ListadoBeneficio(ListadoBeneficio listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoBeneficio(List<Beneficio> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoBeneficio(Parcel parcel) {
        // Fills a new ArrayList, so lista is never null after unparceling; the read order must
        // match writeToParcel.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, Beneficio.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    public static final Creator<ListadoBeneficio> CREATOR = new Creator<ListadoBeneficio>() {

        @Override
        public ListadoBeneficio createFromParcel(Parcel parcel) {
            return new ListadoBeneficio(parcel);
        }

        @Override
        public ListadoBeneficio[] newArray(int i) {
            return new ListadoBeneficio[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each Beneficio is written by its own writeToParcel, which must stay in step with
        // Beneficio.CREATOR. A null resumen is written as null and is read back as null.
        parcel.writeTypedList(this.lista);
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<Beneficio> getLista() {
        return lista;
    }

    public void setLista(List<Beneficio> lista) {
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
        return "ListadoBeneficio{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
