/*
 * Wraps a list of Coleccion items and a Resumen taken from JSON by the @Key field names, and moves
 * them through Android Parcels. Serialization writes the typed list and then the Resumen. The
 * Parcel constructor, called by CREATOR, must read them back in exactly that order or the fields
 * will be misread.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Coleccion;

public class ListadoColeccion implements Parcelable {

    @Key private List<Coleccion> lista;
    @Key private Resumen resumen;

    public ListadoColeccion() {

    }

    /**
     * Shallow copy; the original and the copy point to the same list and the same Resumen.
     */
    public ListadoColeccion(ListadoColeccion listado) {
        this.lista = listado.getLista();
        this.resumen = listado.getResumen();
    }

    public ListadoColeccion(List<Coleccion> lista, Resumen resumen) {
        this.lista = lista;
        this.resumen = resumen;
    }

    public ListadoColeccion(Parcel parcel) {
        // A fresh list receives the unparceled items, so lista is non-null afterwards even if the
        // sender held none.
        this.lista = new ArrayList<>();
        parcel.readTypedList(this.lista, Coleccion.CREATOR);
        this.resumen = parcel.readParcelable(Resumen.class.getClassLoader());
    }

    /**
     * The platform and any enclosing readParcelable or readTypedList call use CREATOR to rebuild
     * instances. newArray returns an array whose slots are all null.
     */
    public static final Creator<ListadoColeccion> CREATOR = new Creator<ListadoColeccion>() {

        @Override
        public ListadoColeccion createFromParcel(Parcel parcel) {
            return new ListadoColeccion(parcel);
        }

        @Override
        public ListadoColeccion[] newArray(int i) {
            return new ListadoColeccion[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each element is written with Coleccion's own writeToParcel, which must match what
        // Coleccion.CREATOR reads.
        parcel.writeTypedList(this.lista);
        parcel.writeParcelable(this.resumen, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public List<Coleccion> getLista() {
        return lista;
    }

    public void setLista(List<Coleccion> lista) {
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
        return "ListadoColeccion{" +
                "lista=" + lista +
                ", resumen=" + resumen +
                '}';
    }
}
