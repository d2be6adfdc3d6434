/*
 * Builds a venue-detail screen as one RecyclerView with six sections: a detail card, a header and
 * the venue list, a button row, and a header and the list of showtimes. Binders are found by the
 * ordinal of LocalDetailFragmentViewType, so addAllBinder order and layoutList order must both
 * follow the enum. The list setters pass items to their binders' addItems without removeItems.
 * setLocalesData and setDetalle both reach the same LocalesBinder.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Funcion;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.model.LocalDetail;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BotonesHomeBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DetalleCardBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.FuncionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.LocalesBinder;

public class LocalDetailFragmentEnumListAdapter extends EnumListBindAdapter<LocalDetailFragmentEnumListAdapter.LocalDetailFragmentViewType> {

    /**
     * View types
     */
    public enum LocalDetailFragmentViewType {
        DETALLE_CARD,
        HEADER_LOCALES,
        LOCALES,
        BOTONES,
        HEADER_FUNCIONES,
        FUNCIONES;
    }

    /**
     * layoutList needs six ids, in this order: card, venues header, venues, buttons, showtimes
     * header, showtimes.
     */
    public LocalDetailFragmentEnumListAdapter(Context context, List<Integer> layoutList) {
        // add binders in the order you want them to be displayed
        addAllBinder(
                new DetalleCardBinder(this, context, layoutList.get(0)),
                new HeaderWithButtonBinder(this, context, layoutList.get(1)),
                new LocalesBinder(this, context, layoutList.get(2)),
                new BotonesHomeBinder(this, context, layoutList.get(3)),
                new HeaderWithButtonBinder(this, context, layoutList.get(4)),
                new FuncionesBinder(this, context, layoutList.get(5))
        );
    }

    /**
     * viewType should be HEADER_LOCALES or HEADER_FUNCIONES, the two slots holding a
     * HeaderWithButtonBinder.
     */
    public void setHeaderData(String text, View.OnClickListener listener, LocalDetailFragmentViewType viewType) {
        HeaderWithButtonBinder dataBinder = getDataBinder(viewType);
        dataBinder.setData(text, listener);
    }

    /**
     * The BOTONES slot, ordinal 3, reuses the BotonesHomeBinder that the home screen also uses.
     */
    public void setHomeButtonsData(List<HomeButton> items) {
        BotonesHomeBinder dataBinder = getDataBinder(LocalDetailFragmentViewType.BOTONES);
        dataBinder.addItems(items);
    }

    public void setLocalDetail(LocalDetail localDetail) {
        DetalleCardBinder dataBinder = getDataBinder(LocalDetailFragmentViewType.DETALLE_CARD);
        dataBinder.setLocalDetail(localDetail);
    }

    /**
     * Items are handed over before the PeliculaDetail; both go to the one FuncionesBinder.
     */
    public void setFuncionesData(List<Funcion> items, PeliculaDetail peliculaDetail) {
        FuncionesBinder dataBinder = getDataBinder(LocalDetailFragmentViewType.FUNCIONES);
        dataBinder.addItems(items);
        dataBinder.setPeliculaDetail(peliculaDetail);
    }

    public void setLocalesData(List<Local> items) {
        LocalesBinder dataBinder = getDataBinder(LocalDetailFragmentViewType.LOCALES);
        dataBinder.addItems(items);
    }

    /**
     * Sets a flag on the same LocalesBinder that setLocalesData fills.
     */
    public void setDetalle(boolean detalle) {
        LocalesBinder dataBinder = getDataBinder(LocalDetailFragmentViewType.LOCALES);
        dataBinder.setDetalle(detalle);
    }

}
