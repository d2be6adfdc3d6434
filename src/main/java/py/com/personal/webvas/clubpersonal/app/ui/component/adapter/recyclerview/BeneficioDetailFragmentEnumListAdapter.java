/*
 * Builds a detail screen as a RecyclerView with five sections in a fixed order: a detail card, a
 * header and list of locales, and a header and list of collections. Each section is drawn by its
 * own binder. Each setter finds a binder through its view-type constant and casts it back to the
 * class it was created as. Section data is therefore pushed into the binders and never held here.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.BeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DetalleCardBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.LocalesBinder;

public class BeneficioDetailFragmentEnumListAdapter extends EnumListBindAdapter<BeneficioDetailFragmentEnumListAdapter.BeneficioDetailFragmentViewType>{

    public BeneficioDetailFragmentEnumListAdapter(Context context, List<Integer> layouts) {

        // Binders are added in the same order as the view-type constants and take layouts by index
        // 0 to 4, so the list must hold at least five layout ids in that order. Two separate
        // HeaderWithButtonBinder instances let each header keep its own text and listener.
        addAllBinder(
                new DetalleCardBinder(this, context, layouts.get(0)),
                new HeaderWithButtonBinder(this, context, layouts.get(1)),
                new LocalesBinder(this, context, layouts.get(2)),
                new HeaderWithButtonBinder(this, context, layouts.get(3)),
                new ColeccionesBinder(this, context, layouts.get(4))
        );

    }

    /**
     * type must be HEADER_LOCALES or HEADER_COLECCIONES, since only those map to
     * HeaderWithButtonBinder and any other constant fails the cast.
     */
    public void setHeaderData(String data, View.OnClickListener onClickListener, BeneficioDetailFragmentViewType type) {
        ((HeaderWithButtonBinder)getDataBinder(type)).setData(data, onClickListener);
    }

    public void setBeneficioDetail(BeneficioDetail beneficioDetail) {
        ((DetalleCardBinder)getDataBinder(BeneficioDetailFragmentViewType.DETALLE_CARD)).setBeneficioDetail(beneficioDetail);
    }

    public void setLocalesData(List<Local> locales) {
        ((LocalesBinder)getDataBinder(BeneficioDetailFragmentViewType.LOCALES)).addItems(locales);
    }

    /**
     * The bundle goes to the locales binder, the same one that receives setLocalesData.
     */
    public void setBundleData(Bundle bundleData) {
        ((LocalesBinder)getDataBinder(BeneficioDetailFragmentViewType.LOCALES)).setExtras(bundleData);
    }

    public void setColeccionData(List<Coleccion> colecciones) {
        ((ColeccionesBinder)getDataBinder(BeneficioDetailFragmentViewType.COLECCIONES)).addItems(colecciones);
    }

    public enum BeneficioDetailFragmentViewType {
        DETALLE_CARD, HEADER_LOCALES, LOCALES, HEADER_COLECCIONES, COLECCIONES
    }
}
