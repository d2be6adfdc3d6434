/*
 * Builds the points-history screen as one RecyclerView with three sections: a header with a
 * button, the points list and a loading row. Binders are found by the ordinal of
 * HistorialPuntosFragmentViewType, so the order passed to addAllBinder and the order of layoutList
 * must both match the enum. Each setter only forwards data or a flag to the binder in its slot.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.HistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HistorialPuntosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.LoadingBinder;

public class HistorialPuntosFragmentEnumListAdapter extends EnumListBindAdapter<HistorialPuntosFragmentEnumListAdapter.HistorialPuntosFragmentViewType> {

    /**
     * View types
     */
    public enum HistorialPuntosFragmentViewType {
        HEADER,
        HISTORIAL_PUNTOS,
        LOADING;
    }

    /**
     * layoutList needs at least three ids, in this order: header, points list, loading row.
     */
    public HistorialPuntosFragmentEnumListAdapter(Context context, List<Integer> layoutList) {
        // add binders in the order you want them to be displayed
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layoutList.get(0)),
                new HistorialPuntosBinder(this, context, layoutList.get(1)),
                new LoadingBinder(this, context, layoutList.get(2))
        );
    }

    /**
     * viewType should be HEADER, because the binder found there is cast to HeaderWithButtonBinder.
     */
    public void setHeaderData(String text, View.OnClickListener listener, HistorialPuntosFragmentViewType viewType) {
        HeaderWithButtonBinder dataBinder = getDataBinder(viewType);
        dataBinder.setData(text, listener);
    }

    /**
     * Items go to the binder's addItems with no removeItems call first.
     */
    public void setHistorialPuntosData(List<HistorialPuntos> items) {
        HistorialPuntosBinder dataBinder = getDataBinder(HistorialPuntosFragmentViewType.HISTORIAL_PUNTOS);
        dataBinder.addItems(items);
    }

    /**
     * Forwards the flag to the binder in the LOADING slot, the last section of the list.
     */
    public void isLoadingData(boolean isLoading) {
        LoadingBinder dataBinder = getDataBinder(HistorialPuntosFragmentViewType.LOADING);
        dataBinder.isLoading(isLoading);
    }
}
