/*
 * Builds the detail screen for one PeliculaDetail as a RecyclerView with eight sections, each
 * drawn by its own binder. The sections are a detail card, home buttons, and three
 * header-plus-content pairs for Funcion items, data entries and Local items. The constructor
 * registers the binders in the order of the enum constants. Each setter looks up the binder for a
 * view type with getDataBinder and casts it to the binder class registered at that position.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Funcion;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BotonesHomeBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DatosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DetalleCardBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.FuncionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.LocalesBinder;

public class PeliculaDetailFragmentEnumListAdapter extends EnumListBindAdapter<PeliculaDetailFragmentEnumListAdapter.PeliculaDetailFragmentViewType> {

    /**
     * These constants must stay in the same order as the binders passed to addAllBinder. If one
     * order changes without the other, getDataBinder returns the wrong binder and the casts in the
     * setters throw ClassCastException.
     */
    public enum PeliculaDetailFragmentViewType {
        DETALLE_CARD,
        BOTONES,
        HEADER_FUNCIONES,
        FUNCIONES,
        HEADER_DATOS,
        DATOS_PELICULA,
        HEADER_LOCALES,
        LOCALES,
    }

    /**
     * resources holds one layout id per section in enum order. It needs at least eight entries, or
     * get throws IndexOutOfBoundsException. For example, resources.get(4) is the layout for
     * HEADER_DATOS.
     */
    public PeliculaDetailFragmentEnumListAdapter(final Context context, List<Integer> resources) {
        addAllBinder(
                new DetalleCardBinder(this, context, resources.get(0)),
                new BotonesHomeBinder(this, context, resources.get(1)),
                new HeaderWithButtonBinder(this, context, resources.get(2)),
                new FuncionesBinder(this, context, resources.get(3)),
                new HeaderWithButtonBinder(this, context, resources.get(4)),
                new DatosBinder(this, context, resources.get(5)),
                new HeaderWithButtonBinder(this, context, resources.get(6)),
                new LocalesBinder(this, context, resources.get(7))
        );
    }

    /**
     * viewType must be HEADER_FUNCIONES, HEADER_DATOS or HEADER_LOCALES, since only those
     * positions hold a HeaderWithButtonBinder. Any other value makes the cast fail.
     */
    public void setHeaderData(String headerTitle, View.OnClickListener listener, PeliculaDetailFragmentViewType viewType) {
        ((HeaderWithButtonBinder) getDataBinder(viewType)).setData(headerTitle, listener);
    }

    public void setHomeButtonsData(List<HomeButton> botonesHome) {
        ((BotonesHomeBinder) getDataBinder(PeliculaDetailFragmentViewType.BOTONES)).addItems(botonesHome);
    }

    public void setPeliculaDetail(PeliculaDetail peliculaDetail){
        ((DetalleCardBinder) getDataBinder(PeliculaDetailFragmentViewType.DETALLE_CARD)).setPeliculaDetail(peliculaDetail);
    }


    /**
     * Both the Funcion list and the PeliculaDetail go to the same FUNCIONES binder.
     */
    public void setFuncionesData(List<Funcion> funciones, PeliculaDetail peliculaDetail){
        ((FuncionesBinder) getDataBinder(PeliculaDetailFragmentViewType.FUNCIONES)).addItems(funciones);
        ((FuncionesBinder) getDataBinder(PeliculaDetailFragmentViewType.FUNCIONES)).setPeliculaDetail(peliculaDetail);
    }

    public void setDatosPeliculaData(List<Object> datos){
        ((DatosBinder) getDataBinder(PeliculaDetailFragmentViewType.DATOS_PELICULA)).addItems(datos);
    }

    public void setLocalesData(List<Local> locales){
        ((LocalesBinder) getDataBinder(PeliculaDetailFragmentViewType.LOCALES)).addItems(locales);
    }


    /**
     * The Bundle goes only to the LOCALES binder, as its extras.
     */
    public void setBundleData(Bundle data){
        ((LocalesBinder) getDataBinder(PeliculaDetailFragmentViewType.LOCALES)).setExtras(data);
    }
}
