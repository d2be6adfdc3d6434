/*
 * Groups a list of Cap items with a Resumen, filled from JSON through the @Key fields and sent
 * between Android components as a Parcel. The list is written first and the Resumen second, and
 * the Parcel constructor, reached through CREATOR, reads them in that order.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Cap;

public class ListadoCap implements Parcelable {

    @Key private List<Cap> lista;
    @Key private Resumen resumen;

    public ListadoCap() {

    }

    /**
     * Shares the same list and Resumen objects instead of copying them, so an edit to the list is
     * visible from both holders.
     */
    public ListadoCap(ListadoCap listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoCap(List<Cap> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoCap(Parcel parcel) {
        // The ArrayList is created here before readTypedList fills it, which guarantees a non-null
        // lista after unparceling.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, Cap.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    public static final Creator<ListadoCap> CREATOR = new Creator<ListadoCap>() {

        @Override
        public ListadoCap createFromParcel(Parcel parcel) {
            return new ListadoCap(parcel);
        }

        @Override
        public ListadoCap[] newArray(int i) {
            return new ListadoCap[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.lista);
        // The flag is passed on to Resumen.writeToParcel. Swapping this line with the list write
        // would break the order that the Parcel constructor expects.
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<Cap> getLista() {
        return lista;
    }

    public void setLista(List<Cap> lista) {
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
        return "ListadoCap{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
