/*
 * Builds the home screen as one RecyclerView of nine sections: a row of buttons, then four
 * header-and-content pairs for featured benefits, cinemas, events and collections. Binders are
 * found by the ordinal of HomeFragmentViewType, so addAllBinder order and layoutList order must
 * both follow the enum. Each header pair has its own HeaderWithButtonBinder instance, so each
 * keeps its own text and listener. Every content setter calls removeItems on its binder before
 * addItems, unlike the other screens' adapters, which only add.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BeneficiosDestacadosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BotonesHomeBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.EventosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PeliculasBinder;

public class HomeFragmentEnumListAdapter extends EnumListBindAdapter<HomeFragmentEnumListAdapter.HomeFragmentViewType> {

    /**
     * View types
     */
    public enum HomeFragmentViewType {
        BOTONES_HOME,
        HEADER_BENEFICIOS_DESTACADOS,
        BENEFICIOS_DESTACADOS,
        HEADER_CINES,
        CINES,
        HEADER_EVENTOS,
        EVENTOS,
        HEADER_COLECCIONES,
        COLECCIONES
    }

    /**
     * layoutList must hold nine ids. Indexes 1, 3, 5 and 7 are the header layouts, and each is
     * followed by the layout of the content section it introduces.
     */
    public HomeFragmentEnumListAdapter(Context context, List<Integer> layoutList) {
        // add binders in the order you want them to be displayed
        addAllBinder(
                new BotonesHomeBinder(this, context, layoutList.get(0)),
                new HeaderWithButtonBinder(this, context, layoutList.get(1)),
                new BeneficiosDestacadosBinder(this, context, layoutList.get(2)),
                new HeaderWithButtonBinder(this, context, layoutList.get(3)),
                new PeliculasBinder(this, context, layoutList.get(4)),
                new HeaderWithButtonBinder(this, context, layoutList.get(5)),
                new EventosBinder(this, context, layoutList.get(6)),
                new HeaderWithButtonBinder(this, context, layoutList.get(7)),
                new ColeccionesBinder(this, context, layoutList.get(8))
        );
    }

    /**
     * Pass one of the HEADER_* values. For example, HEADER_CINES has ordinal 3, so this sets the
     * text and listener of the fourth binder; a content value would fail the cast to
     * HeaderWithButtonBinder.
     */
    public void setHeaderData(String text, View.OnClickListener listener, HomeFragmentViewType viewType) {
        HeaderWithButtonBinder dataBinder = getDataBinder(viewType);
        dataBinder.setData(text, listener);
    }

    /**
     * The binder's old items are removed before the new list is handed over.
     */
    public void setHomeButtonsData(List<HomeButton> items) {
        BotonesHomeBinder dataBinder = getDataBinder(HomeFragmentViewType.BOTONES_HOME);
        dataBinder.removeItems();
        dataBinder.addItems(items);
    }

    public void setBeneficiosDestacadosData(List<Beneficio> items) {
        BeneficiosDestacadosBinder dataBinder = getDataBinder(HomeFragmentViewType.BENEFICIOS_DESTACADOS);
        dataBinder.removeItems();
        dataBinder.addItems(items);
    }

    /**
     * The cinema section is keyed by CINES and holds Pelicula items.
     */
    public void setPeliculasData(List<Pelicula> items) {
        PeliculasBinder dataBinder = getDataBinder(HomeFragmentViewType.CINES);
        dataBinder.removeItems();
        dataBinder.addItems(items);
    }

    /**
     * Same remove-then-add order as the other content setters.
     */
    public void setEventosData(List<Evento> items) {
        EventosBinder dataBinder = getDataBinder(HomeFragmentViewType.EVENTOS);
        dataBinder.removeItems();
        dataBinder.addItems(items);
    }

    public void setColeccionesData(List<Coleccion> items) {
        ColeccionesBinder dataBinder = getDataBinder(HomeFragmentViewType.COLECCIONES);
        dataBinder.removeItems();
        dataBinder.addItems(items);
    }

}
