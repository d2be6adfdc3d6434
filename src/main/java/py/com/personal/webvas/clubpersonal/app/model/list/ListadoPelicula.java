/*
 * Pairs a list of Pelicula items with a Resumen of paging counts, filled from JSON through the
 * @Key field names lista and resumen and sent between Android components as a Parcelable. Parcel
 * output holds the typed Pelicula list followed by the Resumen, and the Parcel constructor reads
 * the list with Pelicula.CREATOR before reading the Resumen. Reordering either side breaks the
 * round trip.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Pelicula;

public class ListadoPelicula implements Parcelable {

    @Key
    private List<Pelicula> lista;
    @Key
    private Resumen resumen;


    public ListadoPelicula(){

    }

    /**
     * Copies references only, so the new object and the source share one list and one Resumen.
     */
    public ListadoPelicula(ListadoPelicula listado){
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoPelicula(List<Pelicula> lista, Resumen resumen){
        this.lista = lista;
        this.resumen = resumen;
    }

    public List<Pelicula> getLista() {
        return lista;
    }

    public void setLista(List<Pelicula> lista) {
        this.lista = lista;
    }

    public Resumen getResumen() {
        return resumen;
    }

    public void setResumen(Resumen resumen) {
        this.resumen = resumen;
    }

    public ListadoPelicula(Parcel in) {
        // The list is created empty before filling, so after unparcelling lista is never null even
        // if the sender held none.
        this.lista = new ArrayList<Pelicula>();

        in.readTypedList(lista, Pelicula.CREATOR);
        this.resumen = in.readParcelable(Resumen.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lista);
        // A null resumen is written as null and comes back as null from readParcelable.
        dest.writeParcelable(this.resumen, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Parcelable.Creator<ListadoPelicula> CREATOR = new Parcelable.Creator<ListadoPelicula>() {
        public ListadoPelicula createFromParcel(Parcel in) {
            return new ListadoPelicula(in);
        }

        public ListadoPelicula[] newArray(int size) {
            return new ListadoPelicula[size];
        }
    };


    @Override
    public String toString() {
        return "ListadoPelicula{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
