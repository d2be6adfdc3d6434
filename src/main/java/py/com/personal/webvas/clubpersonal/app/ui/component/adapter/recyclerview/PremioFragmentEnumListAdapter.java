/*
 * Lays out a screen as two RecyclerView sections, a header with a button followed by a list of
 * Premio items. The binders are registered in the order of the view type constants, which is how
 * getDataBinder finds them.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PremiosBinder;

public class PremioFragmentEnumListAdapter extends EnumListBindAdapter<PremioFragmentEnumListAdapter.PremioFragmentViewType> {
    public enum PremioFragmentViewType {
        HEADER,
        PREMIOS
    }

    /**
     * layoutIdList needs at least two entries: index 0 for the header layout and index 1 for the
     * Premio list layout.
     */
    public PremioFragmentEnumListAdapter(final Context context, final List<Integer> layoutIdList) {
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layoutIdList.get(0)),
                new PremiosBinder(this, context, layoutIdList.get(1))
        );
    }

    /**
     * Only HEADER holds a HeaderWithButtonBinder, so passing PREMIOS makes the cast fail.
     */
    public void setHeaderData(final String headerTitle, final View.OnClickListener listener,
                              final PremioFragmentEnumListAdapter.PremioFragmentViewType viewType) {
        ((HeaderWithButtonBinder)getDataBinder(viewType)).setData(headerTitle, listener);
    }

    public void setPremiosData(final List<Premio> premios) {
        ((PremiosBinder)getDataBinder(PremioFragmentViewType.PREMIOS)).addItems(premios);
    }
}
