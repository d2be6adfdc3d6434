/*
 * Keeps a list of Funcion items plus a Resumen, populated from JSON by the @Key names and passed
 * between components as a Parcel. writeToParcel emits the typed list and then the Resumen. The
 * Parcel constructor, invoked through CREATOR, consumes them in that order, and any new field must
 * be added at the same position in both.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Funcion;

public class ListadoFuncion implements Parcelable {

    @Key private List<Funcion> lista;
    @Key private Resumen resumen;

    public ListadoFuncion() {

    }

    /**
     * Copies references only; adding a Funcion through one object also adds it for the other.
     */
    public ListadoFuncion(ListadoFuncion listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoFuncion(List<Funcion> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoFuncion(Parcel parcel) {
        // readTypedList fills this newly created list, so lista is non-null after unparceling
        // whatever the sender held.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, Funcion.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    public static final Creator<ListadoFuncion> CREATOR = new Creator<ListadoFuncion>() {

        @Override
        public ListadoFuncion createFromParcel(Parcel parcel) {
            return new ListadoFuncion(parcel);
        }

        @Override
        public ListadoFuncion[] newArray(int i) {
            return new ListadoFuncion[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.lista);
        // The flag is forwarded to Resumen's writeToParcel. A null resumen is stored as null and
        // comes back null.
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<Funcion> getLista() {
        return lista;
    }

    public void setLista(List<Funcion> lista) {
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
        return "ListadoFuncion{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
