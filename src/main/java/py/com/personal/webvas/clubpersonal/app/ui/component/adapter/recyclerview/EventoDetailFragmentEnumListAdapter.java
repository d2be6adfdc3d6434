/*
 * Builds an event's detail screen as one RecyclerView with ten sections: a detail card, a row of
 * buttons, and then four header-plus-content pairs for sectors, showtimes, venues and points of
 * sale. The constructor registers binders in exactly the enum's declaration order, with layouts
 * entry i used for binder i, so layouts needs ten entries. The setters fetch a section's binder by
 * enum constant and hand it data.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.Funcion;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BotonesHomeBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DatosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DetalleCardBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.FuncionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.LocalesBinder;

public class EventoDetailFragmentEnumListAdapter extends EnumListBindAdapter<EventoDetailFragmentEnumListAdapter.EventoDetailFragmentViewType>{
    public EventoDetailFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        // Four HeaderWithButtonBinder instances and two LocalesBinder instances are separate
        // objects. Each enum constant reaches only the one at its own position, for example
        // LOCALES is position 7 and PUNTOS_DE_VENTA is position 9.
        addAllBinder(
                new DetalleCardBinder(this, context, layouts.get(0)),
                new BotonesHomeBinder(this, context, layouts.get(1)),

                new HeaderWithButtonBinder(this, context, layouts.get(2)),
                new DatosBinder(this, context, layouts.get(3)),

                new HeaderWithButtonBinder(this, context, layouts.get(4)),
                new FuncionesBinder(this, context, layouts.get(5)),

                new HeaderWithButtonBinder(this, context, layouts.get(6)),
                new LocalesBinder(this, context, layouts.get(7)),

                new HeaderWithButtonBinder(this, context, layouts.get(8)),
                new LocalesBinder(this, context, layouts.get(9))
        );
    }

    /**
     * viewType must be one of the four HEADER_ constants, since the binder is cast to
     * HeaderWithButtonBinder. Any other constant throws ClassCastException.
     */
    public void setHeaderData(String headerTitle, View.OnClickListener headerListener,EventoDetailFragmentViewType viewType) {
        HeaderWithButtonBinder h = getDataBinder(viewType);
        h.setData(headerTitle, headerListener);
    }

    public void setEventoDetail(EventoDetail eventoDetail) {
        DetalleCardBinder h = getDataBinder(EventoDetailFragmentViewType.DETALLE_CARD);
        h.setEventoDetail(eventoDetail);
    }

    public void setHomeButtonsData(List<HomeButton> items) {
        BotonesHomeBinder h = getDataBinder(EventoDetailFragmentViewType.BOTONES);
        h.addItems(items);
    }

    /**
     * The showtimes binder gets both the list and the event detail it belongs to.
     */
    public void setFuncionesData(List<Funcion> items, EventoDetail eventoDetail) {
        FuncionesBinder h = getDataBinder(EventoDetailFragmentViewType.FUNCIONES);
        h.addItems(items);
        h.setEventoDetail(eventoDetail);
    }

    /**
     * Sector rows are passed as untyped objects and go straight to DatosBinder.
     */
    public void setSectoresData(List<Object> items) {
        DatosBinder h = getDataBinder(EventoDetailFragmentViewType.SECTORES);
        h.addItems(items);
    }

    /**
     * Fills the venues section only; points of sale use their own binder through
     * setPuntosDeVentaData.
     */
    public void setLocalesData(List<Local> items) {
        LocalesBinder h = getDataBinder(EventoDetailFragmentViewType.LOCALES);
        h.addItems(items);
    }

    public void setPuntosDeVentaData(List<Local> items) {
        LocalesBinder h = getDataBinder(EventoDetailFragmentViewType.PUNTOS_DE_VENTA);
        h.addItems(items);
    }

    public enum EventoDetailFragmentViewType {
        DETALLE_CARD,
        BOTONES,
        HEADER_SECTORES,
        SECTORES,
        HEADER_FUNCIONES,
        FUNCIONES,
        HEADER_LOCALES,
        LOCALES,
        HEADER_PUNTO_VENTA,
        PUNTOS_DE_VENTA
    }

    /**
     * Hands the bundle to the venues binder alone; setBundlePDVData gives the points-of-sale
     * binder its own.
     */
    public void setBundleData(Bundle bundle) {
        LocalesBinder l = getDataBinder(EventoDetailFragmentViewType.LOCALES);
        l.setExtras(bundle);
    }

    public void setBundlePDVData(Bundle bundle) {
        LocalesBinder l = getDataBinder(EventoDetailFragmentViewType.PUNTOS_DE_VENTA);
        l.setExtras(bundle);
    }
}
