/*
 * Lays out the benefit-history screen as a RecyclerView with a header-with-button section followed
 * by the list of redeemed benefits, each section drawn by its own binder. The constructor must
 * register binders in the enum's declaration order, since getDataBinder picks one by its
 * constant's position. Entry i of layouts is binder i's layout, so layouts needs at least two
 * entries.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.HistorialBeneficio;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HistorialBeneficiosBinder;

public class HistorialBeneficiosFragmentEnumListAdapter extends EnumListBindAdapter<HistorialBeneficiosFragmentEnumListAdapter.HistorialBeneficiosFragmentViewType>{
    public HistorialBeneficiosFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layouts.get(0)),
                new HistorialBeneficiosBinder(this, context, layouts.get(1))
        );
    }

    /**
     * viewType must be HEADER. The binder is cast to HeaderWithButtonBinder, and
     * HISTORIAL_BENEFICIOS would throw ClassCastException.
     */
    public void setHeaderData(String headerTitle, View.OnClickListener headerListener,HistorialBeneficiosFragmentViewType viewType) {
        HeaderWithButtonBinder h = getDataBinder(viewType);
        h.setData(headerTitle, headerListener);
    }

    public enum HistorialBeneficiosFragmentViewType {
        HEADER,
        HISTORIAL_BENEFICIOS
    }

    /**
     * Adds the entries through the history binder's addItems rather than replacing what it already
     * holds.
     */
    public void setHistorialBeneficiosData(List<HistorialBeneficio> items) {
        HistorialBeneficiosBinder h = getDataBinder(HistorialBeneficiosFragmentViewType.HISTORIAL_BENEFICIOS);
        h.addItems(items);
    }
}
