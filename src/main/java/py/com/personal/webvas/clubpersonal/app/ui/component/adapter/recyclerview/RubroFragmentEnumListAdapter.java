/*
 * Drives a RecyclerView screen made of two sections, each a header row with a button followed by a
 * list of items. The constructor registers one binder per RubroFragmentViewType constant. Each
 * setter looks up its binder by constant, casts it to its concrete class and hands it either the
 * header text and listener or the item list. Setters depend on the binders the constructor
 * registered, so they work only on a constructed adapter.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BeneficiosDestacadosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;

public class RubroFragmentEnumListAdapter extends EnumListBindAdapter<RubroFragmentEnumListAdapter.RubroFragmentViewType> {

    public RubroFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        // Binders are added in the same order as RubroFragmentViewType, since getDataBinder finds
        // them by ordinal. layouts needs at least four entries, with index i going to the
        // binder of ordinal i.
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layouts.get(0)),
                new BeneficiosDestacadosBinder(this, context, layouts.get(1)),
                new HeaderWithButtonBinder(this, context, layouts.get(2)),
                new ColeccionesBinder(this, context, layouts.get(3))
        );
    }

    /**
     * viewType must be one of the two HEADER_ constants. Passing COLECCIONES, for example,
     * resolves ordinal 3 to a ColeccionesBinder, and the cast to HeaderWithButtonBinder throws
     * ClassCastException.
     */
    public void setHeaderData(String title, View.OnClickListener button, RubroFragmentViewType viewType){
        ((HeaderWithButtonBinder)getDataBinder(viewType)).setData(title, button);
    }

    public void setBeneficiosDestacadosData(List<Beneficio> beneficios){
        ((BeneficiosDestacadosBinder)getDataBinder(RubroFragmentViewType.BENEFICIOS_DESTACADOS)).addItems(beneficios);
    }

    public void setColeccionesData(List<Coleccion> colecciones){
        ((ColeccionesBinder)getDataBinder(RubroFragmentViewType.COLECCIONES)).addItems(colecciones);
    }

    public enum RubroFragmentViewType{
        HEADER_BENEFICIOS_DESTACADOS, BENEFICIOS_DESTACADOS,
        HEADER_COLECCIONES, COLECCIONES
    }
}
