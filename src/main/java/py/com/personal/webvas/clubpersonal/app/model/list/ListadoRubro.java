/*
 * Carries a list of Rubro items plus a Resumen of paging counts, mapped from JSON through the @Key
 * fields lista and resumen. Parcelling writes the typed Rubro list first and the Resumen second.
 * The Parcel constructor reads back in that same order, with Rubro.CREATOR rebuilding each
 * element, and CREATOR lets Android recreate the whole object.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Rubro;

public class ListadoRubro implements Parcelable {

    @Key
    private List<Rubro> lista;
    @Key
    private Resumen resumen;


    public ListadoRubro(){

    }

    /**
     * Copies references, not contents: both objects share the same list and Resumen afterwards.
     */
    public ListadoRubro(ListadoRubro listado){
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoRubro(List<Rubro> lista, Resumen resumen){
        this.lista = lista;
        this.resumen = resumen;
    }

    public List<Rubro> getLista() {
        return lista;
    }

    public void setLista(List<Rubro> lista) {
        this.lista = lista;
    }

    public Resumen getResumen() {
        return resumen;
    }

    public void setResumen(Resumen resumen) {
        this.resumen = resumen;
    }

    public ListadoRubro(Parcel in) {
        // Starting from an empty list means an unparcelled object always has a non-null lista for
        // callers to iterate.
        this.lista = new ArrayList<Rubro>();

        in.readTypedList(lista, Rubro.CREATOR);
        this.resumen = in.readParcelable(Resumen.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lista);
        // The list must be written before the Resumen, because the Parcel constructor reads them
        // in that order.
        dest.writeParcelable(this.resumen, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Parcelable.Creator<ListadoRubro> CREATOR = new Parcelable.Creator<ListadoRubro>() {
        public ListadoRubro createFromParcel(Parcel in) {
            return new ListadoRubro(in);
        }

        public ListadoRubro[] newArray(int size) {
            return new ListadoRubro[size];
        }
    };


    @Override
    public String toString() {
        return "ListadoRubro{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
