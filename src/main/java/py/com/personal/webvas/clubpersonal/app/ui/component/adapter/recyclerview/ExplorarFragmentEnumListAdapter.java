/*
 * Builds the explore screen's RecyclerView from three sections: a row of home buttons, a header
 * with a button, and a list of categories, each drawn by its own binder. The constructor registers
 * binders in the same order as the enum constants, because getDataBinder finds a binder by its
 * constant's position. Entry i of layouts gives binder i's layout, so three entries are needed.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Rubro;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BotonesHomeBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ExplorarBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;

public class ExplorarFragmentEnumListAdapter extends EnumListBindAdapter<ExplorarFragmentEnumListAdapter.ExplorarFragmentViewType>{
    public ExplorarFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        addAllBinder(
                new BotonesHomeBinder(this, context, layouts.get(0)),
                new HeaderWithButtonBinder(this, context, layouts.get(1)),
                new ExplorarBinder(this, context, layouts.get(2))
        );
    }

    /**
     * HEADER_RUBROS is the only header here. Any other constant fails the cast to
     * HeaderWithButtonBinder with ClassCastException.
     */
    public void setHeaderData(String headerTitle, View.OnClickListener headerListener,ExplorarFragmentViewType viewType) {
        HeaderWithButtonBinder h = getDataBinder(viewType);
        h.setData(headerTitle, headerListener);
    }

    public enum ExplorarFragmentViewType {
        BOTONES_HOME,
        HEADER_RUBROS,
        RUBROS
    }

    /**
     * Items are handed to the button binder's addItems. They are appended through that binder
     * rather than replacing what it holds.
     */
    public void setHomeButtonsData(List<HomeButton> items) {
        BotonesHomeBinder h = getDataBinder(ExplorarFragmentViewType.BOTONES_HOME);
        h.addItems(items);
    }

    public void setRubrosData(List<Rubro> items) {
        ExplorarBinder h = getDataBinder(ExplorarFragmentViewType.RUBROS);
        h.addItems(items);
    }
}
