/*
 * Builds a venue-list screen as one RecyclerView with two sections, a header with a button and the
 * venue list. Binders are found by the ordinal of LocalesFragmentViewType, so addAllBinder order
 * and layoutList order must follow the enum. setLocalesData and setBundleData both feed the one
 * LocalesBinder in the LOCALES slot.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.LocalesBinder;

public class LocalesFragmentEnumListAdapter extends EnumListBindAdapter<LocalesFragmentEnumListAdapter.LocalesFragmentViewType> {

    /**
     * View types
     */
    public enum LocalesFragmentViewType {
        HEADER,
        LOCALES;
    }

    public LocalesFragmentEnumListAdapter(Context context, List<Integer> layoutList) {
        // add binders in the order you want them to be displayed
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layoutList.get(0)),
                new LocalesBinder(this, context, layoutList.get(1))
        );
    }

    /**
     * viewType should be HEADER, since the binder found there is cast to HeaderWithButtonBinder.
     */
    public void setHeaderData(String text, View.OnClickListener listener, LocalesFragmentViewType viewType) {
        HeaderWithButtonBinder dataBinder = getDataBinder(viewType);
        dataBinder.setData(text, listener);
    }

    /**
     * Items go to addItems with no removeItems call first.
     */
    public void setLocalesData(List<Local> items) {
        LocalesBinder dataBinder = getDataBinder(LocalesFragmentViewType.LOCALES);
        dataBinder.addItems(items);
    }

    /**
     * Hands the Bundle to the same LocalesBinder that setLocalesData fills.
     */
    public void setBundleData(Bundle extras) {
        LocalesBinder dataBinder = getDataBinder(LocalesFragmentViewType.LOCALES);
        dataBinder.setExtras(extras);
    }

}
