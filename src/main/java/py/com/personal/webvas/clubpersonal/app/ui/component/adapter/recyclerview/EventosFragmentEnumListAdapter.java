/*
 * Drives a RecyclerView with a header-with-button section above a list of events, each section
 * handled by its own binder. Binders are registered in the enum's declaration order, because
 * getDataBinder finds one by its constant's position. Entry i of layouts is binder i's layout, so
 * at least two entries are required.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.EventosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;

public class EventosFragmentEnumListAdapter extends EnumListBindAdapter<EventosFragmentEnumListAdapter.EventosFragmentViewType>{
    public EventosFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layouts.get(0)),
                new EventosBinder(this, context, layouts.get(1))
        );
    }

    /**
     * Only HEADER is valid here, because the binder is cast to HeaderWithButtonBinder.
     */
    public void setHeaderData(String headerTitle, View.OnClickListener headerListener,EventosFragmentViewType viewType) {
        HeaderWithButtonBinder h = getDataBinder(viewType);
        h.setData(headerTitle, headerListener);
    }

    public enum EventosFragmentViewType {
        HEADER,
        EVENTOS
    }

    public void setEventosData(List<Evento> items) {
        EventosBinder h = getDataBinder(EventosFragmentViewType.EVENTOS);
        h.addItems(items);
    }
}
