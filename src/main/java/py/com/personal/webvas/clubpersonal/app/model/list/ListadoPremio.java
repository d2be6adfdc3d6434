/*
 * Wraps a list of Premio items and a Resumen of paging counts, bound to JSON by the @Key names
 * lista and resumen. As a Parcelable, it writes the typed list and then the Resumen, and the
 * Parcel constructor must read in that order. Pass CREATOR wherever Android asks for a creator to
 * rebuild single objects or arrays of them.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Premio;

public class ListadoPremio implements Parcelable {

    @Key
    private List<Premio> lista;
    @Key
    private Resumen resumen;


    public ListadoPremio(){

    }

    /**
     * Shallow: the copy shares the source's list and Resumen objects, and a null source throws
     * NullPointerException.
     */
    public ListadoPremio(ListadoPremio listado){
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoPremio(List<Premio> lista, Resumen resumen){
        this.lista = lista;
        this.resumen = resumen;
    }

    public List<Premio> getLista() {
        return lista;
    }

    public void setLista(List<Premio> lista) {
        this.lista = lista;
    }

    public Resumen getResumen() {
        return resumen;
    }

    public void setResumen(Resumen resumen) {
        this.resumen = resumen;
    }

    public ListadoPremio(Parcel in) {
        // readTypedList appends into this fresh empty list using Premio.CREATOR for each element,
        // then the Resumen follows in the stream.
        this.lista = new ArrayList<Premio>();

        in.readTypedList(lista, Premio.CREATOR);
        this.resumen = in.readParcelable(Resumen.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lista);
        // Resumen.writeToParcel ignores its flags, so PARCELABLE_WRITE_RETURN_VALUE has no effect
        // on the bytes written.
        dest.writeParcelable(this.resumen, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Parcelable.Creator<ListadoPremio> CREATOR = new Parcelable.Creator<ListadoPremio>() {
        public ListadoPremio createFromParcel(Parcel in) {
            return new ListadoPremio(in);
        }

        public ListadoPremio[] newArray(int size) {
            return new ListadoPremio[size];
        }
    };

    @Override
    public String toString() {
        return "ListadoPremio{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
