/*
 * Holds an Integer id and a Long horario, filled from JSON through @Key fields and passed between
 * Android components as a Parcelable.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Funcion implements Parcelable {
    @Key
    private Integer id;
    @Key
    private Long horario;

    public Funcion() {
    }

    public Funcion(final Integer id, final Long horario) {
        this.id = id;
        this.horario = horario;
    }

    /**
     * Copies both values; Integer and Long are immutable, so the copy is independent of f.
     */
    public Funcion(Funcion f) {
        this.id = f.getId();
        this.horario = f.getHorario();
    }

    /**
     * Reads id and then horario, the order writeToParcel writes them; the primitive reads mean
     * both come back non-null.
     */
    public Funcion(Parcel in) {
        this.id = in.readInt();
        this.horario = in.readLong();
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public Long getHorario() {
        return horario;
    }

    public void setHorario(final Long horario) {
        this.horario = horario;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeInt and writeLong unbox id and horario, so both must be non-null before parcelling
        // or a NullPointerException is thrown.
        dest.writeInt(this.id);
        dest.writeLong(this.horario);
    }

    @Override
    public String toString() {
        return "Funcion{" +
                "id=" + id +
                ", horario=" + horario +
                '}';
    }

    public static final Parcelable.Creator<Funcion> CREATOR = new Parcelable.Creator<Funcion>() {
        public Funcion createFromParcel(Parcel in) {
            return new Funcion(in);
        }

        public Funcion[] newArray(int size) {
            return new Funcion[size];
        }
    };
}
