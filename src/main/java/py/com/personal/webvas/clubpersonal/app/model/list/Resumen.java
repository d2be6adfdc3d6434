/*
 * Holds three nullable Integer values, inicio, registros and total, which the Listado classes
 * carry as their resumen field. The @Key fields map them from JSON members of the same names. For
 * Parcelable use, each value is written with writeValue and read with readValue in one fixed
 * order, so a null value survives the round trip instead of failing. CREATOR rebuilds instances,
 * and both single objects and arrays can be recreated through it.
 */
package py.com.personal.webvas.clubpersonal.app.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class Resumen implements Parcelable {

    @Key
    private Integer inicio;
    @Key
    private Integer registros;
    @Key
    private Integer total;


    public Resumen(){

    }

    /**
     * Integer is immutable, so copying the three references gives a copy independent of the
     * source; a null source throws NullPointerException.
     */
    public Resumen(Resumen resumen){
        this.inicio = resumen.getInicio();
        this.registros = resumen.getRegistros();
        this.total = resumen.getTotal();
    }

    /**
     * Any argument may be null, and nothing checks the values' ranges or how the three relate to
     * one another.
     */
    public Resumen(Integer inicio, Integer registros, Integer total){
        this.inicio = inicio;
        this.registros = registros;
        this.total = total;
    }

    public Integer getInicio() {
        return inicio;
    }

    public void setInicio(Integer inicio) {
        this.inicio = inicio;
    }

    public Integer getRegistros() {
        return registros;
    }

    public void setRegistros(Integer registros) {
        this.registros = registros;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Resumen(Parcel in) {
        // Must match the write order inicio, registros, total; values read back may be null.
        this.inicio = (Integer) in.readValue(Integer.class.getClassLoader());
        this.registros = (Integer) in.readValue(Integer.class.getClassLoader());
        this.total = (Integer) in.readValue(Integer.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null fields, so any of the three may be unset when parcelling.
        dest.writeValue(inicio);
        dest.writeValue(registros);
        dest.writeValue(total);
    }

    public static final Parcelable.Creator<Resumen> CREATOR = new Parcelable.Creator<Resumen>() {
        public Resumen createFromParcel(Parcel in) {
            return new Resumen(in);
        }

        public Resumen[] newArray(int size) {
            return new Resumen[size];
        }
    };


    @Override
    public String toString() {
        // Unset values print as "null" because of string concatenation.
        return "Resumen{" +
                "inicio=" + inicio +
                ", registros=" + registros +
                ", total=" + total +
                '}';
    }
}
