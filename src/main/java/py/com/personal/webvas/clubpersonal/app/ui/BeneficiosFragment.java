/*
 * Shows a paged list of beneficios loaded from the web service. The list can be topped by a
 * comercio or coleccion detail card, and tapping a beneficio opens a detail screen. onCreate reads
 * the arguments written by newInstance and picks the analytics event type. onStart asks for a
 * location, and the location callback starts performRequest for page one. performRequest queues
 * the detail request and the beneficios request on the spice manager, and their listeners fill the
 * shared listadoBeneficio and the adapter. A scroll listener advances currentPage, fetches the
 * next page near the end of the list, and tracks which items were seen, queueing those positions
 * while the fragment is hidden.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.ComercioDetailRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.ColeccionDetail;
import py.com.personal.webvas.clubpersonal.app.model.ComercioDetail;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColeccionDetail;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaComercioDetail;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.tracking.CPTrackViewOnScrollEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.BeneficiosFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BeneficiosBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;
import py.com.personal.webvas.clubpersonal.app.utils.IntPair;

public class BeneficiosFragment extends BaseLocationFragment {

    private static final String TAG = BeneficiosFragment.class.getSimpleName();
    private TwoWayView mRecyclerView;
    private BeneficiosFragmentEnumListAdapter mAdapter;

    /**
     * Holds the cache key of the most recently queued request; performRequest overwrites it on
     * each call.
     */
    private String lastCacheKey;

    private int rubroId;
    private int comercioId;
    private int coleccionId;
    private boolean esDestacado;
    private boolean upcoming;
    private boolean isComercioDetail;
    private boolean isColeccionDetail;

    private Beneficio[] beneficios;

    private BeneficiosRequest beneficiosRequest;
    private ComercioDetailRequest comercioDetailRequest;
    private ColeccionDetailRequest coleccionDetailRequest;

    /**
     * Accumulates every beneficio loaded so far across pages. Click handling and view tracking
     * index into this list, and its resumen decides whether more pages exist.
     */
    private ListadoBeneficio listadoBeneficio;
    private ComercioDetail comercioDetail;
    private ColeccionDetail coleccionDetail;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 2;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    /**
     * FIFO of (first visible position, visible count) pairs recorded while the fragment is not
     * visible to the user; trackPending replays them in arrival order.
     */
    private LinkedList<IntPair> pendingToTrack;
    private CPTrackViewOnScrollEvent trackViewOnScrollEvent;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItems;

    private boolean esTodos = false;
    /**
     * Compared in onCreate and in trackEventBeneficio against the rubros and colecciones source
     * constants, and passed on to the beneficio detail screen.
     */
    private String source;

    /**
     * The queue is created here rather than in onCreate, so a setUserVisibleHint call that arrives
     * before onCreate finds an empty queue instead of null.
     */
    public BeneficiosFragment() {
        pendingToTrack = new LinkedList<IntPair>();
    }

    /**
     * Retry action for the beneficios error snackbar. It asks for currentPage + 1, so a failed
     * first load (currentPage still 0) retries page 1, and a failed later page retries that same
     * page.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest(currentPage + 1);
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BeneficiosFragment.
     */
    public static BeneficiosFragment newInstance(int rubroId,
                                                 int comercioId,
                                                 int coleccionId,
                                                 boolean esDestacado,
                                                 boolean upcoming,
                                                 boolean isComercioDetail,
                                                 boolean isColeccionDetail,
                                                 Beneficio[] beneficios) {
        // The argument keys written here must match the keys read back in onCreate; a missing key
        // reads back as 0 or false there.
        BeneficiosFragment fragment = new BeneficiosFragment();
        Bundle args = new Bundle();
        args.putInt("current_category", rubroId);
        args.putInt("comercio_id", comercioId);
        args.putInt("coleccion_id", coleccionId);
        args.putBoolean("beneficios_destacados", esDestacado);
        args.putBoolean("beneficios_proximos", upcoming);
        args.putBoolean("detalle_comercio", isComercioDetail);
        args.putBoolean("detalle_coleccion", isColeccionDetail);
        args.putParcelableArray("listado_beneficios", beneficios);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rubroId = getArguments().getInt("current_category");
            comercioId = getArguments().getInt("comercio_id");
            coleccionId = getArguments().getInt("coleccion_id");
            esDestacado = getArguments().getBoolean("beneficios_destacados");
            upcoming = getArguments().getBoolean("beneficios_proximos");
            isComercioDetail = getArguments().getBoolean("detalle_comercio");
            isColeccionDetail = getArguments().getBoolean("detalle_coleccion");
            Parcelable[] parcels = getArguments().getParcelableArray("listado_beneficios");
            // A null or empty array leaves beneficios null.
            if (parcels != null && parcels.length > 0) {
                beneficios = new Beneficio[parcels.length];
                // System.arraycopy stores each Parcelable into a Beneficio array, so it throws
                // ArrayStoreException if any element is not a Beneficio.
                System.arraycopy(parcels, 0, beneficios, 0, parcels.length);
            }
            Application application = getActivity().getApplication();
            //Track view event on scroll
            //beneficios destacados
            if (esDestacado) {
                this.trackViewOnScrollEvent
                        = new CPTrackViewOnScrollEvent(application, CPGoogleEvent.Type.VIEW_BENEF_DEST);
            }
            //beneficios proximos
            else if (upcoming) {
                this.trackViewOnScrollEvent
                        = new CPTrackViewOnScrollEvent(application, CPGoogleEvent.Type.VIEW_BENEF_UPCOM);
            }
            //beneficios por comercio
            else if (comercioId != 0) {
                this.trackViewOnScrollEvent
                        = new CPTrackViewOnScrollEvent(application, CPGoogleEvent.Type.VIEW_COM_BENEF);
            }
            //beneficios por rubro
            else if (source != null && source.equals(CPGoogleEvent.SOURCE_RUBROS)) {
                this.trackViewOnScrollEvent
                        = new CPTrackViewOnScrollEvent(application, CPGoogleEvent.Type.VIEW_RUBRO_BENEF);
            }
            //beneficios por colecciones
            else if (source != null && source.equals(CPGoogleEvent.SOURCE_COLECCIONES)) {
                this.trackViewOnScrollEvent
                        = new CPTrackViewOnScrollEvent(application, CPGoogleEvent.Type.VIEW_COLECC_BENEF);
            }
            //los demas
            else {
                this.esTodos = true;
                this.trackViewOnScrollEvent
                        = new CPTrackViewOnScrollEvent(application, CPGoogleEvent.Type.VIEW_BENEF_TODOS);
            }
        }
        // Starting with an empty list makes the first successful beneficios response replace this
        // object entirely, which brings in that response's resumen.
        listadoBeneficio = new ListadoBeneficio();
        listadoBeneficio.setLista(new ArrayList<Beneficio>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beneficios_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity context = getActivity();
        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);
        // Configura para responder clicks sobre los items del listado.
        ItemClickSupport.addTo(mRecyclerView).
                setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View child, int position, long id) {
                        // Only rows whose binder is a BeneficiosBinder react to taps; detail and
                        // header rows are ignored.
                        int viewType = parent.getAdapter().getItemViewType(position);
                        if (((BeneficiosFragmentEnumListAdapter) parent.getAdapter()).getDataBinder(viewType)
                                instanceof BeneficiosBinder) {
                            //codigo clasificacion: COMERCIO o CINE
                            int pos = ((BeneficiosFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position);
                            // getBinderPosition turns the adapter position into an index within
                            // the beneficios rows. This assumes the adapter holds them in the same
                            // order as listadoBeneficio, which holds because both are appended
                            // from the same responses. Codes other than COMERCIO and CINE do
                            // nothing.
                            if (listadoBeneficio.getLista().get(pos).getCodigoClasificacion()
                                    .equalsIgnoreCase("COMERCIO")) {
                                // Mostrar informacion del beneficiario.
                                Intent detailIntent = new Intent(getActivity(), BeneficioDetailActivity.class);
                                Bundle args = new Bundle();
                                args.putString("_SOURCE_", source);
                                args.putInt("beneficio_id", listadoBeneficio.getLista().get(pos).getId());
                                args.putParcelable("beneficio_object", listadoBeneficio.getLista().get(pos));
                                args.putString("activity_title", listadoBeneficio.getLista().get(pos).getNombreComercio());
                                detailIntent.putExtras(args);

                                //tracking event detalle beneficio
                                Beneficio b = listadoBeneficio.getLista().get(pos);
                                // A selection is tracked only on the COMERCIO path; the CINE path
                                // below opens its screen without an analytics event.
                                trackEventBeneficio(true, b);
                                startActivity(detailIntent);
                            } else if (listadoBeneficio.getLista().get(pos).getCodigoClasificacion()
                                    .equalsIgnoreCase("CINE")) {
                                // Mostrar informacion de la pelicula.
                                Intent detailIntent = new Intent(getActivity(), PeliculaDetailActivity.class);
                                Bundle args = new Bundle();
                                // The Pelicula is built from the tapped Beneficio, and its id and
                                // name fill the extras for the movie screen.
                                Pelicula object = new Pelicula(listadoBeneficio.getLista().get(pos));
                                args.putInt("pelicula_id", object.getId());
                                args.putParcelable("pelicula_object", object);
                                args.putString("activity_title", object.getNombre());
                                detailIntent.putExtras(args);
                                startActivity(detailIntent);
                            }
                        }
                    }
                });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mRecyclerView.getChildCount();
                // Counts one less than the adapter reports, so paging compares against the adapter
                // total minus one.
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount() - 1;
                firstVisibleItems = mRecyclerView.getFirstVisiblePosition();
                // While the fragment is hidden, no tracking or paging happens here. The scroll
                // position is only queued for trackPending.
                if (getUserVisibleHint()) {
                    trackViewOnScrollEvent.trackEvent(firstVisibleItems, visibleItemCount,
                            listadoBeneficio.getLista());
                    // A grown count marks the pending page as loaded. For example, if the adapter
                    // reports 11 items after page one, totalItemCount is 10, which is more than 0,
                    // so loading turns false, previousTotal becomes 10 and currentPage becomes 1.
                    if (loading && (totalItemCount > previousTotal)) {
                        loading = false;
                        previousTotal = totalItemCount;
                        currentPage = currentPage + 1;
                    }
                    //fin de lista alcanzada
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItems + visibleThreshold) &&
                            listadoBeneficio.getResumen() != null && (currentPage * listadoBeneficio.getResumen().getRegistros()) < listadoBeneficio.getResumen().getTotal()) {
                        // Example: with 10 items, 6 visible and the first at position 3, 10 - 6 =
                        // 4 is at most 3 + 2 = 5. If the resumen reports 10 registros and a total
                        // of 25, then 1 * 10 < 25, so page 2 is requested. loading then stays true
                        // until the count grows, so a failed page is not requested again by
                        // scrolling; only the snackbar retry sends it again.
                        performRequest(currentPage + 1);
                        loading = true;
                    }
                } else {
                    // Recorded positions are replayed against whatever listadoBeneficio holds when
                    // the fragment becomes visible.
                    agregarCoordenadasPendientes(firstVisibleItems, visibleItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        // Se asignan los items visuzlizables en la lista.
        List<Integer> layoutList = new ArrayList<>();
        // The explicit indices fix the order in which the adapter receives the detail, header and
        // beneficio layouts.
        layoutList.add(0, R.layout.item_detalle);
        layoutList.add(1, R.layout.item_seccion_header_home);
        layoutList.add(2, R.layout.item_beneficio);
        // Configura el adapter.
        mAdapter = new BeneficiosFragmentEnumListAdapter(context, layoutList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The answer arrives through performOnLocationUpdatedAction, which is where the first page
        // is requested.
        mLocationListener.getLastKnownLocation(this);
    }

    @Override
    public void performOnLocationUpdatedAction(Location location) {
        super.performOnLocationUpdatedAction(location);
        // Page one is requested only while startCount is at most 1, so later location callbacks do
        // not send the first page again.
        if (startCount <= 1) {
            performRequest(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            trackPending();
        }
    }

    private void agregarCoordenadasPendientes(int firstVisibleItems, int visibleItemCount) {
        pendingToTrack.add(new IntPair(firstVisibleItems, visibleItemCount));
    }

    /**
     * Drains the queue from its head, so positions are tracked in the order they were scrolled,
     * and the queue is empty afterwards.
     */
    private void trackPending() {
        if ((pendingToTrack != null)) {
            while (!pendingToTrack.isEmpty()) {
                IntPair ic = pendingToTrack.poll();
                int firstVisibleItems = ic.getFirst();
                int visibleItemCount = ic.getSecond();
                trackViewOnScrollEvent.trackEvent(firstVisibleItems,
                        visibleItemCount,
                        listadoBeneficio.getLista());
            }
        }
    }

    /**
     * Realiza las peticiones para obtener los datos necesarios para
     * mostrar el detalle de una coleccion o de un comercio (si corresponde) y el
     * listado de beneficios.
     */
    public void performRequest(int newPageRequested) {
        // Runs on every call, so each page also sends the detail request again; its answer sets
        // the same single card. A coleccion detail takes precedence when both flags are set, and
        // lastCacheKey ends up holding the beneficios key.
        if (isColeccionDetail) {
            coleccionDetailRequest = new ColeccionDetailRequest(coleccionId);
            lastCacheKey = coleccionDetailRequest.createCacheKey();
            getSpiceManager().execute(coleccionDetailRequest, lastCacheKey
                    , 20000L, new ColeccionDetailRequestListener());
        } else if (isComercioDetail) {
            comercioDetailRequest = new ComercioDetailRequest(comercioId);
            lastCacheKey = comercioDetailRequest.createCacheKey();
            getSpiceManager().execute(comercioDetailRequest, lastCacheKey
                    , 20000L, new ComercioDetailRequestListener());
        }
        // The progress indicator is shown only for the first page; later pages load without it.
        // Each listener hides it again.
        if (newPageRequested == 1) {
            onLoadingProgress(true);
        }
        // Pages are requested 10 items at a time, with the current location's latitude and
        // longitude. currentLocation must therefore be set before any call, which is why the first
        // call comes from the location callback.
        beneficiosRequest = new BeneficiosRequest(newPageRequested, 10
                , currentLocation.getLatitude(), currentLocation.getLongitude()
                , rubroId, comercioId, coleccionId, esDestacado, upcoming);
        lastCacheKey = beneficiosRequest.createCacheKey();
        // The spice manager runs the request with a 20000 ms cache expiry under lastCacheKey, and
        // the listener receives the result.
        getSpiceManager().execute(beneficiosRequest, lastCacheKey
                , 20000L, new BeneficiosRequestListener());
    }

    /**
     * Listener que escucha por la finalizacion de la tarea asincrona para obtner
     * bneficios mediante el Web Service.
     */
    public final class BeneficiosRequestListener implements
            RequestListener<RespuestaBeneficios> {

        @Override
        public void onRequestFailure(SpiceException e) {
            // Failure shows the message with a retry action that goes through clickListener.
            onLoadingProgress(false);
            showError(mRecyclerView,
                    "Ocurrió un error al consultar los beneficios disponibles.\n" + e.getMessage(),
                    R.string.snackbar_retry,
                    clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaBeneficios respuesta) {
            onLoadingProgress(false);
            // A failed or error response shows the server's message, or the fallback text, and
            // leaves the list untouched.
            if (respuesta.esFallido() || respuesta.esError()) {
                String errorMsg = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, errorMsg, R.string.snackbar_retry, clickListener);
            } else {
                // The first non-empty page replaces listadoBeneficio, so its resumen is used for
                // all later paging checks. Later pages only append their items and do not update
                // the resumen.
                if (listadoBeneficio == null || listadoBeneficio.getLista() == null ||
                        listadoBeneficio.getLista().size() <= 0) {
                    listadoBeneficio = respuesta.getEntidad();
                } else {
                    for (Beneficio b : respuesta.getEntidad().getLista()) {
                        listadoBeneficio.getLista().add(b);
                    }
                }
                // currentPage is still 0 until a scroll notices the first page's items, so the
                // header is added only for the first page. An empty page shows a message without a
                // retry action.
                if (respuesta.getEntidad().getLista().size() > 0) {
                    if (currentPage < 1) {
                        mAdapter.setHeaderData("Beneficios"
                                , null, BeneficiosFragmentEnumListAdapter.BeneficiosFragmentViewType.HEADER_BENEFICIOS);
                    }
                    mAdapter.setBeneficiosData(respuesta.getEntidad().getLista());
                } else {
                    // No hay mas beneficios
                    showError(mRecyclerView, "No hay beneficios disponibles", null, null);
                }
            }
        }
    }

    /**
     * Listener que escucha por la finalizacion de la tarea asincrona para obtner
     * datos del comercio mediante el Web Service.
     */
    public final class ComercioDetailRequestListener implements
            RequestListener<RespuestaComercioDetail> {
        @Override
        public void onRequestFailure(SpiceException e) {
            // Detail failures show a message without a retry action; the beneficios list still
            // loads independently.
            onLoadingProgress(false);
            showError(mRecyclerView,
                    "Ocurrió un error al consultar el detalle del comercio.",
                    null,
                    null);
        }

        @Override
        public void onRequestSuccess(RespuestaComercioDetail respuesta) {
            onLoadingProgress(false);
            // A null entity leaves the adapter without a comercio card, but it is still stored in
            // comercioDetail.
            comercioDetail = respuesta.getEntidad();
            if (comercioDetail != null) {
                mAdapter.setComercioDetail(comercioDetail);
            }
        }
    }

    /**
     * Listener que escucha por la finalizacion de la tarea asincrona para obtner
     * datos de la coleccion mediante el Web Service.
     */
    public final class ColeccionDetailRequestListener implements
            RequestListener<RespuestaColeccionDetail> {
        @Override
        public void onRequestFailure(SpiceException e) {
            // Same handling as the comercio detail failure: hide progress and show a message
            // without retry.
            onLoadingProgress(false);
            showError(mRecyclerView,
                    "Ocurrió un error al consultar el detalle de la coleccion.",
                    null,
                    null);
        }

        @Override
        public void onRequestSuccess(RespuestaColeccionDetail respuesta) {
            onLoadingProgress(false);
            // The card is set only when the response carries an entity.
            coleccionDetail = respuesta.getEntidad();
            if (coleccionDetail != null) {
                mAdapter.setColeccionDetail(coleccionDetail);
            }
        }
    }

    /**
     * The branch order matches the one onCreate uses to choose the scroll tracker, so a selection
     * is reported under the same category as the views. seleccion chooses the SELECT type over the
     * VIEW type; the only call shown passes true.
     */
    private void trackEventBeneficio(boolean seleccion, Beneficio b) {
        Application application = getActivity().getApplication();
        if (esDestacado) {
            CPGoogleAnalytics.trackEvent(application,
                    new CPGoogleEvent((seleccion ? CPGoogleEvent.Type.SELECT_BENEF_DEST
                            : CPGoogleEvent.Type.VIEW_BENEF_DEST), b));
        } else if (upcoming) {
            CPGoogleAnalytics.trackEvent(application,
                    new CPGoogleEvent((seleccion ? CPGoogleEvent.Type.SELECT_BENEF_UPCOM
                            : CPGoogleEvent.Type.VIEW_BENEF_UPCOM), b));
        } else if (comercioId != 0) {
            CPGoogleAnalytics.trackEvent(application,
                    new CPGoogleEvent((seleccion ? CPGoogleEvent.Type.SELECT_COM_BENEF
                            : CPGoogleEvent.Type.VIEW_COM_BENEF), b));
        } else if (source != null && source.equals(CPGoogleEvent.SOURCE_RUBROS)) {
            CPGoogleAnalytics.trackEvent(application,
                    new CPGoogleEvent((seleccion ? CPGoogleEvent.Type.SELECT_RUBRO_BENEF
                            : CPGoogleEvent.Type.VIEW_RUBRO_BENEF), b));
        } else if (source != null && source.equals(CPGoogleEvent.SOURCE_COLECCIONES)) {
            CPGoogleAnalytics.trackEvent(application,
                    new CPGoogleEvent((seleccion ? CPGoogleEvent.Type.SELECT_COLECC_BENEF
                            : CPGoogleEvent.Type.VIEW_COLECC_BENEF), b));
        } else {
            CPGoogleAnalytics.trackEvent(application,
                    new CPGoogleEvent((seleccion ? CPGoogleEvent.Type.SELECT_BENEF_TODOS
                            : CPGoogleEvent.Type.VIEW_BENEF_TODOS), b));
        }
    }

    public String getSource() {
        return source;
    }

    /**
     * Has to be called before onCreate to affect the choice of tracking type, since onCreate reads
     * source only once; the click handler and trackEventBeneficio read the current value.
     */
    public void setSource(String source) {
        this.source = source;
    }
}
