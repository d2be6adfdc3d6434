/*
 * Lays out a screen as two RecyclerView sections, a header with a button followed by a list of
 * Pelicula items. Each section is drawn by its own binder, registered in the order of the view
 * type constants, and the setters reach them through getDataBinder.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PeliculasBinder;

public class PeliculasFragmentEnumListAdapter extends EnumListBindAdapter<PeliculasFragmentEnumListAdapter.PeliculasFragmentViewType> {
    public enum PeliculasFragmentViewType {
        HEADER,
        PELICULAS
    }

    /**
     * layoutIdList needs at least two entries: index 0 is the header layout and index 1 the
     * Pelicula list layout.
     */
    public PeliculasFragmentEnumListAdapter(final Context context, final List<Integer> layoutIdList) {
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layoutIdList.get(0)),
                new PeliculasBinder(this, context, layoutIdList.get(1))
        );
    }

    /**
     * Only HEADER maps to a HeaderWithButtonBinder, so passing PELICULAS makes the cast fail.
     */
    public void setHeaderData(final String headerTitle, final View.OnClickListener listener,
                                    final PeliculasFragmentEnumListAdapter.PeliculasFragmentViewType viewType) {
        ((HeaderWithButtonBinder)getDataBinder(viewType)).setData(headerTitle, listener);
    }

    public void setPeliculasData(final List<Pelicula> peliculas) {
        ((PeliculasBinder)getDataBinder(PeliculasFragmentViewType.PELICULAS)).addItems(peliculas);
    }
}
