/*
 * Shows a paged list of merchants or, when the "comercio_type" argument equals "CINE" ignoring
 * case, of cinema rooms. onStart requests page 1, and later pages come from the scroll listener
 * using the same page counting as the movie list. Every scroll queues the first visible position
 * and visible count in pendingToTrack. The queue is drained only while the fragment is visible,
 * including when setUserVisibleHint turns true, so scrolls made while hidden are tracked on
 * showing. Tapping a cinema row opens PeliculasActivity and a merchant row opens
 * BeneficiosActivity, each with the selected item.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.os.Bundle;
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
import py.com.personal.webvas.clubpersonal.app.client.ComerciosRequest;
import py.com.personal.webvas.clubpersonal.app.model.Comercio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoComercio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaComercios;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.tracking.CPTrackViewOnScrollEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.ComerciosFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ComerciosBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;
import py.com.personal.webvas.clubpersonal.app.utils.IntPair;

/**
 * Fragment utilizado para mostrar un listado de Comercios/Salas de cine
 */
public class ComerciosFragment extends BaseFragment {
    private static final String TAG = ComerciosFragment.class.getSimpleName();
    private TwoWayView mRecyclerView;
    private ComerciosFragmentEnumListAdapter mAdapter;
    /**
     * Type string from the arguments; it decides esCine and is sent with every request.
     */
    private String tipoLocal;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItems;
    private ListadoComercio listadoComercio;
    private boolean esCine = false;
    /**
     * Only one of the two trackers is created, chosen by esCine; trackPending uses the same flag,
     * so it never touches the missing one.
     */
    private CPTrackViewOnScrollEvent trackViewOnScrollEventCine;
    private CPTrackViewOnScrollEvent trackViewOnScrollEventComercio;
    /**
     * FIFO queue of (first visible position, visible count) pairs waiting to be reported as view
     * events.
     */
    private LinkedList<IntPair> pendingToTrack = new LinkedList<IntPair>();

    /**
     * Utilizar esta ayudante de construcción para instanciar
     * este fragment.
     *
     * @return Una nueva instancia de fragment de <code>ComerciosFragment</code>.
     */
    public static ComerciosFragment newInstance(String comercioType) {
        ComerciosFragment fragment = new ComerciosFragment();
        Bundle args = new Bundle();
        args.putString("comercio_type", comercioType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor
     */
    public ComerciosFragment() {
    }

    /**
     * Next page is fetched once the last item is within 2 items of the visible range.
     */
    private int visibleThreshold =  2;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true because page 1 is requested from onStart, not from the scroll listener.
     */
    private boolean loading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tipoLocal = getArguments().getString("comercio_type");
            if (tipoLocal != null && "CINE".equalsIgnoreCase(tipoLocal)) {
                esCine = true;
            }
        }
        // esCine is final after this point, so the created tracker matches every later
        // trackPending call.
        if (esCine) {
            trackViewOnScrollEventCine = new CPTrackViewOnScrollEvent(getActivity().getApplication(), CPGoogleEvent.Type.VIEW_CINE_SALA);
        } else {
            trackViewOnScrollEventComercio = new CPTrackViewOnScrollEvent(getActivity().getApplication(), CPGoogleEvent.Type.VIEW_COMERCIO);
        }
        // An empty list lets the first successful response replace it, while later pages append.
        listadoComercio = new ListadoComercio();
        listadoComercio.setLista(new ArrayList<Comercio>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comercios_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                        final int type = recyclerView.getAdapter().getItemViewType(position);
                        // Header rows are skipped; only rows bound by ComerciosBinder navigate.
                        if (((ComerciosFragmentEnumListAdapter)recyclerView.getAdapter()).getDataBinder(type) instanceof ComerciosBinder) {
                            final int binderPosition = ((ComerciosFragmentEnumListAdapter)recyclerView.getAdapter()).getBinderPosition(position);
                            // Both branches pass the same extras, including the parcelable item
                            // and "detalle_comercio" true; they differ only in the target activity
                            // and the event type.
                            if (esCine) {
                                Intent comercioIntent = new Intent(getActivity(), PeliculasActivity.class);
                                Bundle b = new Bundle();

                                b.putString("activity_title", listadoComercio.getLista().get(binderPosition).getNombreComercio());
                                b.putInt("comercio_id", listadoComercio.getLista().get(binderPosition).getId());
                                b.putParcelable("comercio_object", listadoComercio.getLista().get(binderPosition));
                                b.putBoolean("detalle_comercio", true);
                                comercioIntent.putExtras(b);

                                // The selection event is tracked with a value of 1L before the
                                // activity starts.
                                CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(CPGoogleEvent.Type.SELECT_CINE_SALA, listadoComercio.getLista().get(binderPosition), 1L));

                                startActivity(comercioIntent);
                            } else {
                                Intent comercioIntent = new Intent(getActivity(), BeneficiosActivity.class);
                                Bundle b = new Bundle();

                                b.putString("activity_title", listadoComercio.getLista().get(binderPosition).getNombreComercio());
                                b.putInt("comercio_id", listadoComercio.getLista().get(binderPosition).getId());
                                b.putParcelable("comercio_object", listadoComercio.getLista().get(binderPosition));
                                b.putBoolean("detalle_comercio", true);
                                comercioIntent.putExtras(b);

                                CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(CPGoogleEvent.Type.SELECT_COMERCIO, listadoComercio.getLista().get(binderPosition), 1L));

                                startActivity(comercioIntent);
                            }
                        }
                    }
                }
        );

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount() - 1;
                firstVisibleItems = mRecyclerView.getFirstVisiblePosition();
                // Positions are queued even while hidden, so setUserVisibleHint can report them
                // later.
                agregarCoordenadasPendientes(firstVisibleItems, visibleItemCount);

                if ((getUserVisibleHint() == true)) {
                    trackPending();
                    // For example, a first page of 10 plus the header gives getItemCount 11, so
                    // totalItemCount is 10 > 0: loading clears, previousTotal becomes 10 and
                    // currentPage 1.
                    if (loading && (totalItemCount > previousTotal)) {
                        loading = false;
                        previousTotal  = totalItemCount;
                        currentPage++;
                    }
                    // With totalItemCount 10, 6 visible and the first visible at 2, 10 - 6 = 4 <=
                    // 2 + 2, and 1 * 10 < 15 total, so page 2 is requested. Once 2 * 10 >= 15, no
                    // further pages are requested.
                    if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItems + visibleThreshold) && listadoComercio.getResumen() != null &&
                            (currentPage * listadoComercio.getResumen().getRegistros()) < listadoComercio.getResumen().getTotal()) {
                        performRequest(currentPage + 1);
                        loading = true;
                    }
                }
            }
        });

        final List<Integer> sampleEnumItems = new ArrayList<Integer>();

        sampleEnumItems.add(0, R.layout.item_seccion_header_home);
        sampleEnumItems.add(1, R.layout.item_comercio);

        mAdapter = new ComerciosFragmentEnumListAdapter(activity, sampleEnumItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // No location is needed, so the first page is requested directly while startCount is at
        // most 1.
        if (startCount <= 1) {
            performRequest(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible flushes views queued while hidden. Before any scroll the queue is
        // empty, so the trackers are not touched.
        if (isVisibleToUser) {
            trackPending();
        }
    }

    private void trackPending() {
        // Pairs are reported in the order they were queued, each checked against the current
        // accumulated list, and the loop ends with the queue empty.
        while (pendingToTrack != null && !pendingToTrack.isEmpty()) {
            final IntPair intpair = pendingToTrack.poll();
            final int first   = intpair.getFirst();
            final int second  = intpair.getSecond();
            if (esCine) {
                trackViewOnScrollEventCine.trackEvent(first, second, listadoComercio.getLista());
            } else {
                trackViewOnScrollEventComercio.trackEvent(first, second, listadoComercio.getLista());
            }
        }
    }

    private void agregarCoordenadasPendientes(int firstVisibleItems, int visibleItemCount) {
        pendingToTrack.add(new IntPair(firstVisibleItems, visibleItemCount));
    }

    /**
     * Page 1 shows the loading indicator; every page requests 10 items of tipoLocal.
     */
    public void performRequest(int requestedPage) {
        if (requestedPage == 1) {
            onLoadingProgress(true);
        }
        final ComerciosRequest comerciosRequest = new ComerciosRequest(requestedPage, 10, tipoLocal);
        String lastCacheKey = comerciosRequest.createCacheKey();
        // 20 segundos de caché, luego se borra
        getSpiceManager().execute(comerciosRequest, lastCacheKey, 20000L, new ComerciosRequestListener());
    }

    /**
     * Listener onRequestSuccess clickListener by Snackbar
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries the page after currentPage; a failed first page leaves currentPage at 0, so
            // page 1 is retried.
            performRequest(currentPage+1);
        }
    };

    /**
     * Listener onRequestSuccess request
     */
    public final class ComerciosRequestListener implements RequestListener<RespuestaComercios> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingProgress(false);
            showError(mRecyclerView, "Ocurrió un error al consultar los comercios disponibles.\n" + spiceException.getMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaComercios respuesta) {
            onLoadingProgress(false);
            // Failed or error responses are treated as failures even though the request succeeded.
            // The message comes from ExceptionUtils, with "Vuelva a intentarlo más tarde" as the
            // fallback.
            if (respuesta.esFallido() || respuesta.esError()) {
                final String mensaje = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensaje, R.string.snackbar_retry, clickListener);
            } else {
                // Si ya se agregaron comercios, entonces agregamos directamente a la lista
                if (listadoComercio == null || listadoComercio.getLista() == null || listadoComercio.getLista().size() <= 0) {
                    listadoComercio = respuesta.getEntidad();
                } else {
                    // cargamos la lista de comercios ya existentes
                    for (final Comercio comercio : respuesta.getEntidad().getLista()) {
                        listadoComercio.getLista().add(comercio);
                    }
                }
                if (respuesta.getEntidad().getLista().size() > 0) {
                    // The header is set only before the first page has been counted, titled for
                    // merchants or cinema rooms.
                    if (currentPage < 1) {
                        if (!esCine) {
                            mAdapter.setHeaderData("Comercios", null, ComerciosFragmentEnumListAdapter.ComerciosFragmentViewType.HEADER);
                        } else {
                            mAdapter.setHeaderData("Salas de cine", null, ComerciosFragmentEnumListAdapter.ComerciosFragmentViewType.HEADER);
                        }
                    }
                    // Only this page's items are handed to the adapter.
                    mAdapter.setComerciosData(respuesta.getEntidad().getLista());
                } else {
                    // An empty page shows a type-specific message with no retry action.
                    if (!esCine) {
                        showError(mRecyclerView, "No hay comercios disponibles", null, null);
                    } else {
                        showError(mRecyclerView, "No hay salas de cine disponibles", null, null);
                    }
                }
            }
        }
    }
}
