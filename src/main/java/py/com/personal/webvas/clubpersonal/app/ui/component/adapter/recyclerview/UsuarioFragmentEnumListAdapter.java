/*
 * Backs a user profile list. A top row shows the user's data and a login button, followed by three
 * history sections (puntos, beneficios, premios), each a header row with a button and its list.
 * The constructor registers seven binders in UsuarioFragmentViewType order. Setters find a binder
 * by constant, cast it and pass data or a listener on. Each history section can be filled and
 * emptied on its own, while within this class the top row only receives new data or a new
 * listener.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;
import py.com.personal.webvas.clubpersonal.app.model.HistorialBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.HistorialPremio;
import py.com.personal.webvas.clubpersonal.app.model.HistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.DatosUsuarioHeaderBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HistorialBeneficiosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HistorialPremiosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HistorialPuntosBinder;

public class UsuarioFragmentEnumListAdapter extends EnumListBindAdapter<UsuarioFragmentEnumListAdapter.UsuarioFragmentViewType>{

    public UsuarioFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        // DATOS_USUARIO comes first with its own binder, followed by three header/list pairs.
        // Binders follow UsuarioFragmentViewType order because getDataBinder looks them up by
        // ordinal. layouts needs at least seven entries, with index i for ordinal i.
        addAllBinder(
                new DatosUsuarioHeaderBinder(this, context, layouts.get(0)),

                new HeaderWithButtonBinder(this, context, layouts.get(1)),
                new HistorialPuntosBinder(this, context, layouts.get(2)),

                new HeaderWithButtonBinder(this, context, layouts.get(3)),
                new HistorialBeneficiosBinder(this, context, layouts.get(4)),

                new HeaderWithButtonBinder(this, context, layouts.get(5)),
                new HistorialPremiosBinder(this, context, layouts.get(6))
        );
    }

    /**
     * Valid only for HEADER_PUNTOS, HEADER_BENEFICIOS and HEADER_PREMIOS. DATOS_USUARIO maps to a
     * DatosUsuarioHeaderBinder, and any HISTORIAL_ constant maps to its list binder; either one
     * makes the cast throw ClassCastException.
     */
    public void setHeaderData(String title, View.OnClickListener button, UsuarioFragmentViewType viewType){
        ((HeaderWithButtonBinder)getDataBinder(viewType)).setData(title, button);
    }

    /**
     * This method and setLoginClickListener both reach the binder at ordinal 0, so the user data
     * and the login listener are set by separate calls on the same binder.
     */
    public void setDatosUsuarioData(DatosUsuario datosUsuario){
        ((DatosUsuarioHeaderBinder)getDataBinder(UsuarioFragmentViewType.DATOS_USUARIO)).setDatosUsuario(datosUsuario);
    }

    public void setLoginClickListener(View.OnClickListener listener){
        ((DatosUsuarioHeaderBinder)getDataBinder(UsuarioFragmentViewType.DATOS_USUARIO)).setLoginButtonClickListener(listener);
    }

    public void setHistorialPuntosData(List<HistorialPuntos> historialPuntos){
        ((HistorialPuntosBinder)getDataBinder(UsuarioFragmentViewType.HISTORIAL_PUNTOS)).addItems(historialPuntos);
    }

    public void setHistorialBeneficiosData(List<HistorialBeneficio> historialBeneficios){
        ((HistorialBeneficiosBinder)getDataBinder(UsuarioFragmentViewType.HISTORIAL_BENEFICIOS)).addItems(historialBeneficios);
    }

    public void setHistorialPremiosData(List<HistorialPremio> historialPremios){
        ((HistorialPremiosBinder)getDataBinder(UsuarioFragmentViewType.HISTORIAL_PREMIOS)).addItems(historialPremios);
    }

    /**
     * Empties the header and the list of the puntos section as a pair, so neither is left behind
     * without the other. The beneficios and premios removers below follow the same two-step
     * pattern with their own constants.
     */
    public void removeHistorialPuntosData(){
        ((HeaderWithButtonBinder)getDataBinder(UsuarioFragmentViewType.HEADER_PUNTOS)).removeData();
        ((HistorialPuntosBinder)getDataBinder(UsuarioFragmentViewType.HISTORIAL_PUNTOS)).removeItems();
    }

    public void removeHistorialPremiosData(){
        ((HeaderWithButtonBinder)getDataBinder(UsuarioFragmentViewType.HEADER_PREMIOS)).removeData();
        ((HistorialPremiosBinder)getDataBinder(UsuarioFragmentViewType.HISTORIAL_PREMIOS)).removeItems();
    }

    public void removeHistorialBeneficiosData(){
        ((HeaderWithButtonBinder)getDataBinder(UsuarioFragmentViewType.HEADER_BENEFICIOS)).removeData();
        ((HistorialBeneficiosBinder)getDataBinder(UsuarioFragmentViewType.HISTORIAL_BENEFICIOS)).removeItems();
    }

    /**
     * Order must match the binders in the constructor and the indexes of layouts.
     */
    public enum UsuarioFragmentViewType{
        /**
         * Ordinal 0, and the only constant without a header partner. This shifts every header to
         * an odd ordinal (1, 3, 5) and every list to the next even one (2, 4, 6).
         */
        DATOS_USUARIO,
        HEADER_PUNTOS,
        HISTORIAL_PUNTOS,

        HEADER_BENEFICIOS,
        HISTORIAL_BENEFICIOS,

        HEADER_PREMIOS,
        HISTORIAL_PREMIOS
    }
}
