/*
 * Builds a three-section RecyclerView: a detail card, a header and a list of benefits, each drawn
 * by its own binder. The one detail card serves either a commerce or a collection, depending on
 * which setter the caller uses. The other setters push header text, a click listener and benefit
 * items into their binders, each found by view-type constant and cast to its concrete class.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.ColeccionDetail;
import py.com.personal.webvas.clubpersonal.app.model.ComercioDetail;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BeneficiosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DetalleCardBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;

public class BeneficiosFragmentEnumListAdapter extends EnumListBindAdapter<BeneficiosFragmentEnumListAdapter.BeneficiosFragmentViewType>{

    public BeneficiosFragmentEnumListAdapter(Context context, List<Integer> layouts) {

        // Binder order follows the enum order and layouts are read by index 0 to 2, so the list
        // must supply at least three layout ids in that order.
        addAllBinder(
                new DetalleCardBinder(this, context, layouts.get(0)),
                new HeaderWithButtonBinder(this, context, layouts.get(1)),
                new BeneficiosBinder(this, context, layouts.get(2))
        );

    }

    /**
     * Only HEADER_BENEFICIOS maps to HeaderWithButtonBinder; passing any other constant fails the
     * cast.
     */
    public void setHeaderData(String data, View.OnClickListener onClickListener, BeneficiosFragmentViewType type) {
        ((HeaderWithButtonBinder)getDataBinder(type)).setData(data, onClickListener);
    }

    public void setComercioDetail(ComercioDetail comercioDetail) {
        ((DetalleCardBinder)getDataBinder(BeneficiosFragmentViewType.DETALLE_CARD)).setComercioDetail(comercioDetail);
    }

    /**
     * Shares the detail card binder with setComercioDetail, so both target the same card.
     */
    public void setColeccionDetail(ColeccionDetail coleccionDetail) {
        ((DetalleCardBinder)getDataBinder(BeneficiosFragmentViewType.DETALLE_CARD)).setColeccionDetail(coleccionDetail);
    }

    public void setBeneficiosData(List<Beneficio> beneficios) {
        ((BeneficiosBinder)getDataBinder(BeneficiosFragmentViewType.BENEFICIOS)).addItems(beneficios);
    }


    public enum BeneficiosFragmentViewType {
        DETALLE_CARD, HEADER_BENEFICIOS, BENEFICIOS
    }
}
