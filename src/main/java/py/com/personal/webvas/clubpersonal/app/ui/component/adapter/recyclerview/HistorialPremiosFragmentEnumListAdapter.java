/*
 * Builds the prize-history screen as one RecyclerView with two sections, a header with a button
 * and the prize list, each drawn by its own binder. EnumListBindAdapter finds a binder by the
 * ordinal of the view-type enum. So the binders passed to addAllBinder must follow the enum's
 * declaration order, and layoutList index i must hold the layout for ordinal i.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.HistorialPremio;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HistorialPremiosBinder;

public class HistorialPremiosFragmentEnumListAdapter extends EnumListBindAdapter<HistorialPremiosFragmentEnumListAdapter.HistorialPremiosFragmentViewType> {

    /**
     * View types
     */
    public enum HistorialPremiosFragmentViewType {
        HEADER,
        HISTORIAL_PREMIOS;
    }

    public HistorialPremiosFragmentEnumListAdapter(Context context, List<Integer> layoutList) {
        // add binders in the order you want them to be displayed
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layoutList.get(0)),
                new HistorialPremiosBinder(this, context, layoutList.get(1))
        );
    }

    /**
     * viewType should name the HEADER slot, since the binder found there is cast to
     * HeaderWithButtonBinder.
     */
    public void setHeaderData(String text, View.OnClickListener listener, HistorialPremiosFragmentViewType viewType) {
        HeaderWithButtonBinder dataBinder = getDataBinder(viewType);
        dataBinder.setData(text, listener);
    }

    /**
     * Hands the items to the list binder's addItems; no removeItems call comes before it.
     */
    public void setHistorialPremiosData(List<HistorialPremio> items) {
        HistorialPremiosBinder dataBinder = getDataBinder(HistorialPremiosFragmentViewType.HISTORIAL_PREMIOS);
        dataBinder.addItems(items);
    }

}
