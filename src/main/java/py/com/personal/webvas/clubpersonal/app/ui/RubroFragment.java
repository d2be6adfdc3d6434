/*
 * Drives one list screen from two server requests whose results feed a single sectioned adapter.
 * onStart asks for the first colecciones page and, for a rubro detail, asks the host for a
 * location; the location callback then asks for the featured beneficios. The two RequestListener
 * classes check each response, then pass rows and section headers to mAdapter or show an error
 * with a retry. currentPage, previousTotal and waitingPage are shared by the scroll listener and
 * ColeccionesRequestListener to decide when the next page is asked for.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionesRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoColeccion;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColecciones;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.RubroFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * As a rubro detail, shows the rubro's featured beneficios in a pager, nearest first, and then its
 * colecciones. Otherwise it is the Colecciones page: every colección, with rubroId 0. Colecciones
 * are paged as the comercios are in ComerciosFragment; tapping one opens its beneficios.
 */
public class RubroFragment extends BaseLocationFragment {

    private TwoWayView mRecyclerView;
    private RubroFragmentEnumListAdapter mAdapter;
    /**
     * Both come from the arguments set by newInstance; they stay 0 and false if no arguments were
     * given.
     */
    private int rubroId;
    private boolean isRubroDetail;
    private ListadoColeccion listadoColeccion;
    /**
     * Number of rows left below the visible ones at which the next page is requested.
     */
    private int visibleThreshold = 2;
    /**
     * Count of colecciones pages received so far; it only grows on a successful response, so
     * currentPage + 1 is the page to ask for next.
     */
    private int currentPage = 0;
    /**
     * Item count the list had when the last awaited page arrived.
     */
    private int previousTotal = 0;
    /**
     * True while a page is awaited; it starts true so the first page, asked for by onStart, is
     * awaited before any paging.
     */
    private boolean waitingPage = true;

    /**
     * Retry action for the featured beneficios, shown with their error.
     */
    final View.OnClickListener destacadosClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performDestacadosRequest();
        }
    };

    /**
     * Retries the page after the last one received, which is the page that failed, since
     * currentPage only grows on success.
     */
    final View.OnClickListener coleccionesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performColeccionesRequest(currentPage + 1);
        }
    };

    /**
     * Values go into the arguments Bundle so they come back when the framework recreates the
     * fragment.
     */
    public static RubroFragment newInstance(int rubroId, boolean isRubroDetail) {
        RubroFragment fragment = new RubroFragment();
        Bundle args = new Bundle();
        args.putInt("rubro_id", rubroId);
        args.putBoolean("detalle_rubro", isRubroDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rubroId = getArguments().getInt("rubro_id");
            isRubroDetail = getArguments().getBoolean("detalle_rubro");
        }
        // Starts empty and without a resumen, so the scroll listener asks for no page until the
        // first response replaces it with the server's listing.
        listadoColeccion = new ListadoColeccion();
        listadoColeccion.setLista(new ArrayList<Coleccion>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rubro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);

        // The featured pager handles its own taps, so only colección rows react here.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // getBinderPosition turns the list position into an index within that binder's own
                // items, since headers and the pager also take list positions.
                int type = recyclerView.getAdapter().getItemViewType(position);
                if (mAdapter.getDataBinder(type) instanceof ColeccionesBinder) {
                    Coleccion coleccion = ((ColeccionesBinder) mAdapter.getDataBinder(type)).getmItems().get(mAdapter.getBinderPosition(position));

                    // BeneficiosActivity gets the colección's id, the whole object and a flag for
                    // a single colección, titled with its name.
                    Bundle bundle = new Bundle();
                    bundle.putInt("coleccion_id", coleccion.getId());
                    bundle.putParcelable("coleccion_object", coleccion);
                    bundle.putBoolean("detalle_coleccion", true);
                    bundle.putString("activity_title", coleccion.getNombreColeccion());

                    Intent intent = new Intent(getActivity(), BeneficiosActivity.class);
                    intent.putExtras(bundle);
                    CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(CPGoogleEvent.Type.SELECT_COLECCION, coleccion, 1L));
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Same paging as ComerciosFragment: the next page is asked for when at most
                // visibleThreshold rows remain below the visible ones and the server has more.
                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                int firstVisibleItem = mRecyclerView.getFirstVisiblePosition();

                // A grown item count means the awaited page has been added; storing that count
                // makes the next comparison relative to it.
                if (waitingPage && totalItemCount > previousTotal) {
                    waitingPage = false;
                    previousTotal = totalItemCount;
                }
                // Example: 12 items, 6 visible, first visible at 5 gives 12 - 6 = 6 <= 5 + 2 = 7,
                // so it qualifies; with resumen registros 10 and total 25, page 2 is asked after
                // page 1 (10 < 25) but nothing after page 3 (30 < 25 is false). The counts include
                // header and pager rows.
                if (!waitingPage && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                        && listadoColeccion.getResumen() != null
                        && (currentPage * listadoColeccion.getResumen().getRegistros()) < listadoColeccion.getResumen().getTotal()) {
                    performColeccionesRequest(currentPage + 1);
                    // Set right after the asynchronous call so further scroll events wait for this
                    // page's rows.
                    waitingPage = true;
                }
            }
        });

        // Index i is the layout of the i-th RubroFragmentViewType.
        List<Integer> viewTypes = new ArrayList<>();
        // Both section headers share the same layout.
        viewTypes.add(0, R.layout.item_seccion_header_home);
        viewTypes.add(1, R.layout.item_beneficio_destacado_pager);
        viewTypes.add(2, R.layout.item_seccion_header_home);
        viewTypes.add(3, R.layout.item_coleccion);

        mAdapter = new RubroFragmentEnumListAdapter(getActivity(), viewTypes);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first colecciones page is only requested while startCount is at most 1, so later
        // starts keep the list already loaded.
        if (startCount <= 1) {
            performColeccionesRequest(1);
        }
        // The featured beneficios need a location; the host answers through
        // performOnLocationUpdatedAction.
        if (isRubroDetail) {
            mLocationListener.getLastKnownLocation(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment outlives its view, so references to the destroyed views are dropped;
        // onViewCreated builds new ones.
        mAdapter = null;
        mRecyclerView = null;
    }

    @Override
    public void performOnLocationUpdatedAction(Location location) {
        // The base handling runs first; like the colecciones in onStart, destacados are only
        // requested while startCount is at most 1.
        super.performOnLocationUpdatedAction(location);
        if (startCount <= 1) {
            performDestacadosRequest();
        }
    }

    //region Peticiones

    public void performDestacadosRequest() {
        // Needs currentLocation to be set, since its latitude and longitude are read here; it is
        // called from performOnLocationUpdatedAction and the retry action.
        BeneficiosRequest request = new BeneficiosRequest(1, ClubUtils.REGISTROS_CANT_HOME_DESTACADO,
                currentLocation.getLatitude(), currentLocation.getLongitude(), rubroId, 0, 0, true, false);
        // RoboSpice may answer from a result cached under this key if it is at most 20 seconds
        // old, instead of calling the server.
        getSpiceManager().execute(request, request.createCacheKey(), 20000L, new DestacadosRequestListener());
    }

    public void performColeccionesRequest(int page) {
        // Only the first page shows the loading overlay; later pages load while the list stays
        // visible.
        if (page == 1) {
            onLoadingProgress(true);
        }
        // Pages of 10 colecciones for rubroId, numbered from 1.
        ColeccionesRequest request = new ColeccionesRequest(page, 10, rubroId, 0, 0);
        getSpiceManager().execute(request, request.createCacheKey(), 20000L, new ColeccionesRequestListener());
    }

    public final class DestacadosRequestListener implements RequestListener<RespuestaBeneficios> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The message adds the exception text; retry repeats the same request.
            showError(mRecyclerView, "Ocurrió un error al consultar los beneficios destacados.\n" + spiceException.getMessage(), R.string.snackbar_retry, destacadosClickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaBeneficios respuesta) {
            // A response can arrive yet report a failure or error; the message shown is built by
            // ExceptionUtils with a default text.
            if (respuesta.esFallido() || respuesta.esError()) {
                String mensajeError = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, destacadosClickListener);
                return;
            }

            List<Beneficio> beneficios = respuesta.getEntidad().getLista();
            // With no featured beneficios, neither the header nor the pager data is given to the
            // adapter.
            if (beneficios.size() > 0) {
                final String titulo = getString(R.string.header_section_beneficios_destacados);
                // "Ver más" opens every featured beneficio of the rubro.
                mAdapter.setHeaderData(titulo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BeneficiosActivity.class);
                        intent.putExtra("_SOURCE_", CPGoogleEvent.SOURCE_RUBROS);
                        intent.putExtra("current_category", rubroId);
                        intent.putExtra("beneficios_destacados", true);
                        intent.putExtra("activity_title", titulo);
                        startActivity(intent);
                    }
                }, RubroFragmentEnumListAdapter.RubroFragmentViewType.HEADER_BENEFICIOS_DESTACADOS);
                mAdapter.setBeneficiosDestacadosData(beneficios);
            }
        }
    }

    public final class ColeccionesRequestListener implements RequestListener<RespuestaColecciones> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The overlay is hidden on every outcome, though only page 1 showed it.
            onLoadingProgress(false);
            showError(mRecyclerView, "Ocurrió un error al consultar las colecciones disponibles.\n" + spiceException.getMessage(), R.string.snackbar_retry, coleccionesClickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaColecciones respuesta) {
            onLoadingProgress(false);
            if (respuesta.esFallido() || respuesta.esError()) {
                String mensajeError = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, coleccionesClickListener);
                return;
            }

            // The first page becomes the list; later pages are appended to it.
            List<Coleccion> colecciones = respuesta.getEntidad().getLista();
            // currentPage < 1 means no page has succeeded yet, so the server's listing replaces
            // the empty one and brings the resumen that paging reads.
            if (currentPage < 1) {
                listadoColeccion = respuesta.getEntidad();
            } else {
                listadoColeccion.getLista().addAll(colecciones);
            }
            // Counted even for an empty page, so the next request moves on to the following page
            // number.
            currentPage++;

            if (colecciones.size() > 0) {
                // The colecciones header is set only with the first page when it has rows; each
                // call passes just this page's rows to the adapter.
                if (currentPage == 1) {
                    mAdapter.setHeaderData(getString(R.string.header_section_colecciones), null,
                            RubroFragmentEnumListAdapter.RubroFragmentViewType.HEADER_COLECCIONES);
                }
                mAdapter.setColeccionesData(colecciones);
            } else if (currentPage == 1) {
                // An empty first page means nothing to list, so the message comes without a retry
                // action.
                showError(mRecyclerView, "No hay colecciones disponibles", null, null);
            }
        }
    }
    //endregion
}
