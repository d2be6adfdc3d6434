/*
 * Backs a search results list with seven sections: beneficios, peliculas, eventos, comercios,
 * rubros, colecciones and premios. Each section is a header row with a button followed by a typed
 * item list. The constructor registers fourteen binders, one per SearchFragmentViewType constant,
 * inside the base adapter, and that adapter is the only state the class shares. Setters reach a
 * binder only through getDataBinder, cast it and pass the data on. resetAllData empties every
 * section at once, and the setters then refill the sections one by one.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumListBindAdapter;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Comercio;
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.model.Rubro;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BeneficiosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ComerciosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.EventosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ExplorarBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.HeaderWithButtonBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PeliculasBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PremiosBinder;

/**
 * The type argument makes SearchFragmentViewType the lookup key for getDataBinder, so only its
 * constants can select a binder.
 */
public class SearchFragmentEnumListAdapter extends EnumListBindAdapter<SearchFragmentEnumListAdapter.SearchFragmentViewType> {

    /**
     * All fourteen binders are created up front and stay registered for the adapter's lifetime;
     * resetAllData empties them but does not unregister them.
     */
    public SearchFragmentEnumListAdapter(Context context, List<Integer> layouts) {
        // Binder order must match SearchFragmentViewType exactly, because getDataBinder resolves a
        // binder by the constant's ordinal and the setters cast the result, so a mismatch shows up
        // as ClassCastException. layouts needs at least fourteen entries, with index i
        // going to the binder of ordinal i; for example, index 9 goes to the ExplorarBinder used
        // for RUBROS.
        addAllBinder(
                new HeaderWithButtonBinder(this, context, layouts.get(0)),
                new BeneficiosBinder(this, context, layouts.get(1)),
                new HeaderWithButtonBinder(this, context, layouts.get(2)),
                new PeliculasBinder(this, context, layouts.get(3)),
                new HeaderWithButtonBinder(this, context, layouts.get(4)),
                new EventosBinder(this, context, layouts.get(5)),
                new HeaderWithButtonBinder(this, context, layouts.get(6)),
                new ComerciosBinder(this, context, layouts.get(7)),
                new HeaderWithButtonBinder(this, context, layouts.get(8)),
                new ExplorarBinder(this, context, layouts.get(9)),
                new HeaderWithButtonBinder(this, context, layouts.get(10)),
                new ColeccionesBinder(this, context, layouts.get(11)),
                new HeaderWithButtonBinder(this, context, layouts.get(12)),
                new PremiosBinder(this, context, layouts.get(13))
        );
    }
    /**
     * Only the seven HEADER_ constants are valid here. A list constant such as PELICULAS (ordinal
     * 3) resolves to a PeliculasBinder, and the cast to HeaderWithButtonBinder throws
     * ClassCastException. Every header takes the same title and listener types, which is why one
     * method serves all seven headers.
     */
    public void setHeaderData(String title, View.OnClickListener button, SearchFragmentViewType viewType){
        ((HeaderWithButtonBinder)getDataBinder(viewType)).setData(title, button);
    }

    /**
     * Each list setter is hard-wired to its own constant, so a caller cannot pick the wrong
     * binder; the list goes straight to that binder's addItems.
     */
    public void setBeneficiosData(List<Beneficio> beneficios){
        ((BeneficiosBinder)getDataBinder(SearchFragmentViewType.BENEFICIOS)).addItems(beneficios);
    }

    public void setPeliculasData(List<Pelicula> peliculas){
        ((PeliculasBinder)getDataBinder(SearchFragmentViewType.PELICULAS)).addItems(peliculas);
    }

    public void setEventosData(List<Evento> eventos){
        ((EventosBinder)getDataBinder(SearchFragmentViewType.EVENTOS)).addItems(eventos);
    }

    public void setComerciosData(List<Comercio> comercios){
        ((ComerciosBinder)getDataBinder(SearchFragmentViewType.COMERCIOS)).addItems(comercios);
    }

    /**
     * Rubros are shown by ExplorarBinder rather than a binder named after them, so a change to how
     * rubros render in search goes through that class.
     */
    public void setRubrosData(List<Rubro> rubros){
        ((ExplorarBinder)getDataBinder(SearchFragmentViewType.RUBROS)).addItems(rubros);
    }

    public void setColeccionesData(List<Coleccion> colecciones){
        ((ColeccionesBinder)getDataBinder(SearchFragmentViewType.COLECCIONES)).addItems(colecciones);
    }

    /**
     * Premios is the last pair, at ordinals 12 and 13, so layouts indexes 12 and 13 belong to its
     * header and its list.
     */
    public void setPremiosData(List<Premio> premios){
        ((PremiosBinder)getDataBinder(SearchFragmentViewType.PREMIOS)).addItems(premios);
    }

    /**
     * Empties both the header and the item list of every section, premios included, so a header
     * is not left without its items.
     */
    public void resetAllData(){
        ((HeaderWithButtonBinder)getDataBinder(SearchFragmentViewType.HEADER_BENEFICIOS)).removeData();
        ((HeaderWithButtonBinder)getDataBinder(SearchFragmentViewType.HEADER_PELICULAS)).removeData();
        ((HeaderWithButtonBinder)getDataBinder(SearchFragmentViewType.HEADER_EVENTOS)).removeData();
        ((HeaderWithButtonBinder)getDataBinder(SearchFragmentViewType.HEADER_COMERCIOS)).removeData();
        ((HeaderWithButtonBinder)getDataBinder(SearchFragmentViewType.HEADER_RUBROS)).removeData();
        ((HeaderWithButtonBinder)getDataBinder(SearchFragmentViewType.HEADER_COLECCIONES)).removeData();
        ((HeaderWithButtonBinder)getDataBinder(SearchFragmentViewType.HEADER_PREMIOS)).removeData();

        ((BeneficiosBinder)getDataBinder(SearchFragmentViewType.BENEFICIOS)).removeItems();
        ((PeliculasBinder)getDataBinder(SearchFragmentViewType.PELICULAS)).removeItems();
        ((EventosBinder)getDataBinder(SearchFragmentViewType.EVENTOS)).removeItems();
        ((ComerciosBinder)getDataBinder(SearchFragmentViewType.COMERCIOS)).removeItems();
        ((ExplorarBinder)getDataBinder(SearchFragmentViewType.RUBROS)).removeItems();
        ((ColeccionesBinder)getDataBinder(SearchFragmentViewType.COLECCIONES)).removeItems();
        ((PremiosBinder)getDataBinder(SearchFragmentViewType.PREMIOS)).removeItems();
    }

    /**
     * Constants come in header/list pairs. Their order is both the binder order in the constructor
     * and the index order of layouts, so inserting or moving one means changing both
     * places.
     */
    public enum SearchFragmentViewType{
        /**
         * Ordinal 0, paired with BENEFICIOS below. Every header sits at an even ordinal and its
         * list at the next odd one.
         */
        HEADER_BENEFICIOS,
        BENEFICIOS,

        HEADER_PELICULAS,
        PELICULAS,

        HEADER_EVENTOS,
        EVENTOS,

        HEADER_COMERCIOS,
        COMERCIOS,

        /**
         * HEADER_RUBROS and RUBROS are ordinals 8 and 9. Their binders are a
         * HeaderWithButtonBinder and the ExplorarBinder that setRubrosData fills.
         */
        HEADER_RUBROS,
        RUBROS,

        HEADER_COLECCIONES,
        COLECCIONES,

        HEADER_PREMIOS,
        PREMIOS
    }
}
