/*
 * Lays out a screen of three header-plus-list pairs of Premio items, one RecyclerView section per
 * enum constant, each drawn by its own binder. Headers are filled through setHeaderData.
 * setPremiosData replaces a section's items instead of appending, so repeated calls do not
 * duplicate rows.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PremiosBinder;

public class PremioHomeFragmentEnumListAdapter extends EnumListBindAdapter<PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType> {
    /**
     * Constants alternate header and list in the same order as the binders passed to addAllBinder,
     * so every HEADER_ constant maps to a HeaderWithButtonBinder and every PREMIOS_ constant to a
     * PremiosBinder.
     */
    public enum PremioHomeFragmentViewType {
        HEADER_DISPONIBLE,
        PREMIOS_DISPONIBLE,
        HEADER_PREMIOS,
        PREMIOS_TANGIBLES,
        HEADER_PACKS,
        PREMIOS_PACKS
    }

    /**
     * All three headers share layoutIdList.get(0) and all three lists share layoutIdList.get(1),
     * so only two entries are needed. Each section still gets its own binder instance and
     * therefore its own data.
     */
    public PremioHomeFragmentEnumListAdapter(final Context context, final List<Integer> layoutIdList) {
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layoutIdList.get(0)),//DISPONIBLE
                new PremiosBinder(this, context, layoutIdList.get(1)),
                new HeaderWithButtonBinder(this, context, layoutIdList.get(0)), //PREMIOS
                new PremiosBinder(this, context, layoutIdList.get(1)),
                new HeaderWithButtonBinder(this, context, layoutIdList.get(0)), //PACKS
                new PremiosBinder(this, context, layoutIdList.get(1))
        );
    }

    /**
     * viewType must be a HEADER_ constant; a PREMIOS_ constant makes the cast throw
     * ClassCastException.
     */
    public void setHeaderData(final String headerTitle, final View.OnClickListener listener,
                              final PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType viewType) {
        ((HeaderWithButtonBinder)getDataBinder(viewType)).setData(headerTitle, listener);
    }

    /**
     * viewType must be one of the PREMIOS_ constants. Items replace that section's items only.
     */
    public void setPremiosData(final List<Premio> premios, final PremioHomeFragmentViewType viewType) {
        ((PremiosBinder)getDataBinder(viewType)).removeItems();
        ((PremiosBinder)getDataBinder(viewType)).addItems(premios);
    }
}
