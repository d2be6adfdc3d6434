/*
 * Pairs a list of Comercio items with a Resumen, both bound to JSON through the @Key fields, and
 * sends them through Android Parcels. writeToParcel stores the list and then the Resumen, and the
 * Parcel constructor reached through CREATOR reads them back in the same sequence. The empty
 * constructor serves the JSON parser.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Comercio;

public class ListadoComercio implements Parcelable {

    @Key private List<Comercio> lista;
    @Key private Resumen resumen;

    public ListadoComercio() {

    }

    /**
     * The copy refers to the same list and Resumen, so changes to either show up in both objects.
     */
    public ListadoComercio(ListadoComercio listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoComercio(List<Comercio> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoComercio(Parcel parcel) {
        // Starting from an empty ArrayList means lista is always set after unparceling; reading
        // must follow the write order.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, Comercio.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    public static final Creator<ListadoComercio> CREATOR = new Creator<ListadoComercio>() {

        @Override
        public ListadoComercio createFromParcel(Parcel parcel) {
            return new ListadoComercio(parcel);
        }

        @Override
        public ListadoComercio[] newArray(int i) {
            return new ListadoComercio[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The items go first, each through Comercio's writeToParcel. A null resumen on the next
        // line is written as null and comes back as null.
        parcel.writeTypedList(this.lista);
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<Comercio> getLista() {
        return lista;
    }

    public void setLista(List<Comercio> lista) {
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
        return "ListadoComercio{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
