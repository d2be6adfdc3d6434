/*
 * Feeds a RecyclerView with two sections, a header with a button and then a list of commerce
 * entries, each drawn by its own binder. The constructor registers the binders in the enum's
 * declaration order, because getDataBinder finds a binder by its enum constant's position. Entry i
 * of layouts is the layout for binder i, so the list needs at least two entries. Callers then push
 * data into each section through the setters.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Comercio;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ComerciosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;

public class ComerciosFragmentEnumListAdapter extends EnumListBindAdapter<ComerciosFragmentEnumListAdapter.ComerciosFragmentViewType>{
    public ComerciosFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layouts.get(0)),
                new ComerciosBinder(this, context, layouts.get(1))
        );
    }

    /**
     * viewType must name a header section, which here is only HEADER. The result is cast to
     * HeaderWithButtonBinder, so passing COMERCIOS throws ClassCastException.
     */
    public void setHeaderData(String headerTitle, View.OnClickListener headerListener,ComerciosFragmentViewType viewType) {
        HeaderWithButtonBinder h = getDataBinder(viewType);
        h.setData(headerTitle, headerListener);
    }

    public enum ComerciosFragmentViewType {
        HEADER,
        COMERCIOS
    }

    public void setComerciosData(List<Comercio> items) {
        ComerciosBinder h = getDataBinder(ComerciosFragmentViewType.COMERCIOS);
        h.addItems(items);
    }
}
