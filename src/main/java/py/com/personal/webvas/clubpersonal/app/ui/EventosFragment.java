/*
 * Lists events in a paged list and opens the detail screen for a tapped event. Events can arrive
 * preloaded through the "listado_eventos" argument; they are then shown at once and onStart sends
 * no request. Otherwise onStart requests page 1 using the "evento_fetch" value. A scroll listener
 * counts each time the adapter grows and asks for the next page as the end of the list nears. The
 * response listener adds each page to listadoEvento, which holds the events the click handler
 * passes to EventoDetailActivity.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.EventosRequest;
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoEvento;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventos;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.EventosFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.EventosBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * startCount, getSpiceManager, setMainView, showError and onLoadingProgress are not declared here,
 * so they come from BaseFragment or its ancestors.
 */
public class EventosFragment extends BaseFragment {
    /*** Private variables ***/
    private static final String TAG = "EventosFragment";

    //Saved state
    private DisplayImageOptions options;
    /**
     * Passed unchanged into every EventosRequest.
     */
    private String fetch;

    //Adapter and recyclerview
    private EventosFragmentEnumListAdapter mAdapter;
    private TwoWayView mRecyclerView;

    //Scroll logic
    private int visibleThreshold = 2;
    /**
     * Counts the pages seen by the scroll listener; it goes up each time the item count grows.
     */
    private int currentPage = 0;
    /**
     * The last item count seen, used to notice when a requested page has arrived.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so the first growth of the list counts as page 1 rather than triggering a load.
     */
    private boolean loading = true;
    private int totalItemCount;
    private int firstVisibleItems;
    private int visibleItemCount;

    /**
     * Holds every loaded event; the click handler indexes into it with the binder position.
     */
    private ListadoEvento listadoEvento;
    private EventosRequest eventosRequest;
    private String lastCacheKey;

    /**
     * Non-null only when a non-empty preloaded array was given; it decides whether onStart sends a
     * request.
     */
    private Evento[] eventos;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EventosFragment.
     */
    public static EventosFragment newInstance(int titulo, String fetch, Evento[] lista) {
        EventosFragment fragment = new EventosFragment();
        Bundle args = new Bundle();
        args.putString("evento_fetch", fetch);
        args.putParcelableArray("listado_eventos", lista);
        fragment.setArguments(args);
        return fragment;
    }

    public EventosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fetch = getArguments().getString("evento_fetch");
            // getParcelableArray returns a Parcelable[] whose runtime type cannot be cast to
            // Evento[], so the elements are copied into a new Evento[].
            Parcelable[] parceables = getArguments().getParcelableArray("listado_eventos");
            if(parceables != null && parceables.length > 0) {
                eventos = new Evento[parceables.length];
                System.arraycopy(parceables, 0, eventos, 0, parceables.length);
            }
            // Created whenever arguments exist, with an empty list when nothing was preloaded.
            listadoEvento = new ListadoEvento();
            if(eventos != null && eventos.length > 0) {
                listadoEvento.setLista(Arrays.asList(eventos));
            } else {
                listadoEvento.setLista(new ArrayList<Evento>());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eventos_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity context = getActivity();

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);

        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(mRecyclerView);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                                                        int viewType = parent.getAdapter().getItemViewType(position);
                                                        // Only rows bound by EventosBinder open the detail,
                                                        // so taps on the header do nothing.
                                                        if (((EventosFragmentEnumListAdapter) parent.getAdapter()).getDataBinder(viewType) instanceof EventosBinder) {
                                                            int binderPosition = ((EventosFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position);
                                                            Intent intent = new Intent(getActivity(), EventoDetailActivity.class);
                                                            Bundle args = new Bundle();
                                                            args.putInt("evento_id", listadoEvento.getLista().get(binderPosition).getId());
                                                            // This stores the raw adapter position, while the
                                                            // other extras use binderPosition.
                                                            args.putInt("evento_seleccionado", position);
                                                            args.putParcelable("evento_object", listadoEvento.getLista().get(binderPosition));
                                                            args.putString("activity_title", listadoEvento.getLista().get(binderPosition).getNombre());
                                                            // The whole loaded list goes to the detail activity
                                                            // together with the chosen event.
                                                            args.putParcelableArray("listado_eventos", listadoEvento.getLista().toArray(new Evento[listadoEvento.getLista().size()]));
                                                            intent.putExtras(args);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
        );

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mRecyclerView.getChildCount();
                // One less than the adapter's item count is used as the total in the paging
                // checks.
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount() - 1;
                firstVisibleItems = mRecyclerView.getFirstVisiblePosition();

                // Only the fragment currently visible to the user pages, so hidden fragments, for
                // example in a pager, send no requests.
                if(EventosFragment.this.getUserVisibleHint()) {
                    if (loading) {
                        // Example: the first page adds 10 events plus a header, so the count
                        // becomes 11 and the total 10; 10 > 0 clears loading, and currentPage
                        // becomes 1.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            currentPage++;
                        }
                    }

                    // Example: total 19, 6 visible and first visible 11 gives 13 <= 13, so it is
                    // near the end. More pages remain while currentPage × registros < total: with
                    // 10 and 25, page 2 gives 20 < 25, so page 3 is fetched; after that, 30 >= 25
                    // stops it.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItems + visibleThreshold) && listadoEvento.getResumen() != null && (currentPage * listadoEvento.getResumen().getRegistros() < listadoEvento.getResumen().getTotal())) {
                        performRequest(currentPage + 1);
                        // Set after sending, so no new request goes out until the list grows
                        // again.
                        loading = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        List<Integer> itemLayouts = new ArrayList<>();
        // The header layout sits at index 0 and the event row at index 1.
        itemLayouts.add(0, R.layout.item_seccion_header_home);
        itemLayouts.add(1, R.layout.item_evento_home);
        mAdapter = new EventosFragmentEnumListAdapter(context, itemLayouts);
        mRecyclerView.setAdapter(mAdapter);
        // Preloaded events are shown right away, without a request.
        if (eventos != null) {
            mAdapter.setHeaderData("Eventos", null, EventosFragmentEnumListAdapter.EventosFragmentViewType.HEADER);
            mAdapter.setEventosData(listadoEvento.getLista());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests only on the first start and only when nothing was preloaded.
        if(startCount <= 1 && eventos == null) {
            performRequest(1);
        }
    }

    /*** Private methods ***/
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries the next page; with currentPage still 0, that is page 1.
            performRequest(currentPage+1);
        }
    };

    public void performRequest(int page) {
        // Only the first page shows the full progress indicator; later pages load while the list
        // stays visible.
        if(page == 1) {
            onLoadingProgress(true);
        }
        eventosRequest = new EventosRequest(page, 10, fetch, false);
        lastCacheKey = eventosRequest.createCacheKey();
        // A result cached under the same key and younger than 20 seconds is reused.
        getSpiceManager().execute(eventosRequest, lastCacheKey, DurationInMillis.ONE_SECOND * 20, new EventosRequestListener());
    }

    public final class EventosRequestListener implements RequestListener<RespuestaEventos> {

        @Override
        public void onRequestFailure(SpiceException exception) {
            //Remove the progress bar
            onLoadingProgress(false);
            showError(mRecyclerView, "Ocurrió un error al consultar los eventos disponibles.\n" + exception.getMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(final RespuestaEventos result) {
            //Remove the progress bar
            onLoadingProgress(false);

            //Defino si tengo errores de conexion o de servicio (lista de codigos)
            if (!result.esFallido() && !result.esError()) {

                //Append the new page to the existing list, or take it as the first one
                if(listadoEvento == null || listadoEvento.getLista() == null || listadoEvento.getLista().size() <= 0) {
                    // The first page replaces the list, bringing the summary that the scroll
                    // listener reads.
                    listadoEvento = result.getEntidad();
                } else {
                    // Later pages are appended so that binder positions keep indexing the right
                    // events.
                    for(Evento evento : result.getEntidad().getLista()) {
                        listadoEvento.getLista().add(evento);
                    }
                }

                ListadoEvento resultado = result.getEntidad();
                if (resultado.getLista().size() > 0) {
                    // The header is added only before the scroll listener has counted a page,
                    // which keeps later pages from adding another header.
                    if(currentPage < 1) {
                        mAdapter.setHeaderData("Eventos", null, EventosFragmentEnumListAdapter.EventosFragmentViewType.HEADER);
                    }
                    mAdapter.setEventosData(result.getEntidad().getLista());
                } else {
                    // An empty page, including a later one, shows this message without a retry
                    // action.
                    showError(mRecyclerView, "No hay eventos disponibles", null, null);
                }
            } else {
                String msgError = ExceptionUtils.obtenerMensajeError(result, "Vuelva a intentarlo más tarde");
                // The retry requests currentPage + 1, which is the page that just failed.
                showError(mRecyclerView, msgError, R.string.snackbar_retry, clickListener);
            }
        }
    }

}
