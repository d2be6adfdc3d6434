/*
 * Shows a paged list of prizes filtered by the points, type and option given in the arguments, and
 * hands a tapped prize to the host activity for redemption. The first page is requested on start.
 * Later pages are requested from the scroll listener as the user nears the end of the list. The
 * scroll listener and the response listener share currentPage, previousTotal and loading. Each
 * successful page is added to listadoPremio, which the item click handler indexes by binder
 * position, and is also pushed to the adapter.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.PremiosRequest;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoPremio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPremios;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.PremioFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PremiosBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class PremiosFragment extends BaseFragment {
    private static final String TAG = "PremiosFragment";

    private OnFragmentInteractionListener mListener;

    private PremioFragmentEnumListAdapter mAdapter;
    private TwoWayView mRecyclerView;

    // the total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 3;
    // The current offset index of data you have loaded
    private int currentPage = 0;

    // The total number of items in the list
    private int totalItemCount;

    private int visibleItemCount;
    private int firstVisibleItems;

    /**
     * Filter values read from the arguments in onCreate and sent unchanged with every page
     * request.
     */
    private int puntos;
    private String tipo;
    private String opcion;

    /**
     * Holds every prize loaded so far plus the summary (records per page and total) from the first
     * successful response. Its list order must match the adapter's prize rows, because clicks
     * index it by binder position.
     */
    private ListadoPremio listadoPremio;

    private final Bundle authOptions = new Bundle();
    /**
     * Stores the three filter values under the same key strings that onCreate reads back, so both
     * sides must change together.
     */
    public static PremiosFragment newInstance(int puntos, String tipo, String opcion) {

        PremiosFragment fragment = new PremiosFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("premio_puntos", puntos);
        arguments.putString("premio_tipo", tipo);
        arguments.putString("premio_opcion", opcion);
        fragment.setArguments(arguments);
        return fragment;
    }

    public PremiosFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a ClassCastException that names the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            puntos = getArguments().getInt("premio_puntos");
            tipo = getArguments().getString("premio_tipo");
            opcion = getArguments().getString("premio_opcion");
        }

        // Starts with an empty list so the first successful response replaces it whole, bringing
        // its summary, while later pages are appended.
        listadoPremio = new ListadoPremio();
        listadoPremio.setLista(new ArrayList<Premio>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_premios, container, false);
        authOptions.putString("_SOURCE_SCREEN_", CPGoogleEvent.SOURCE_CANJE);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);
        // Only rows backed by PremiosBinder react. The adapter position is turned into an index
        // within that binder, and that index is used on listadoPremio's list.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                        final int viewType = parent.getAdapter().getItemViewType(position);
                        final DataBinder dataBinder = ((PremioFragmentEnumListAdapter) parent.getAdapter())
                                .getDataBinder(viewType);
                        if (dataBinder instanceof PremiosBinder) {
                            int binderPosition = ((PremioFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position);
                            Premio premio = listadoPremio.getLista().get(binderPosition);
                            mListener.performCanje(premio);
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
                // Recomputed on every scroll event; totalItemCount is one less than the layout
                // manager's item count.
                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount() - 1;
                firstVisibleItems = mRecyclerView.getFirstVisiblePosition();


                // Paging only runs while the fragment is marked as visible to the user.
                if(getUserVisibleHint()) {
                    // A pending load counts as finished once the item count grows past the last
                    // recorded total. That growth advances currentPage by one.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            currentPage++;
                        }
                    }


                    // Requests the next page when the end of the list is within visibleThreshold
                    // rows and the loaded pages have not covered the server total. Example with 10
                    // records per page and a total of 25: after page 1, currentPage is 1 and 10 <
                    // 25. With totalItemCount 10, 6 visible and first visible 2, 10-6=4 <= 2+3, so
                    // page 2 is asked for. After page 3, 3*10=30 is not below 25, so paging stops.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItems + visibleThreshold)
                        && listadoPremio.getResumen()!=null
                        && (currentPage*listadoPremio.getResumen().getRegistros())<listadoPremio.getResumen().getTotal()) {
                        performRequest(currentPage + 1);
                        // Set right after issuing the request so further scroll events don't ask
                        // for the same page until the item count grows.
                        loading = true;
                    }
                }
            }
        });
        // View type 0 is the section header layout and 1 the prize row layout.
        List<Integer> listViewType = new ArrayList<>();
        listViewType.add(0, R.layout.item_seccion_header_home);
        listViewType.add(1, R.layout.item_premio);
        mAdapter = new PremioFragmentEnumListAdapter(activity, listViewType);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();


            // Only the first page is requested here, and only while startCount is at most 1;
            // otherwise nothing is reloaded on start.
            if (startCount<=1) {
            performRequest(1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.premios, menu);
        // With no logged-in user, the history entry is hidden, but only when it is the first item
        // of the inflated menu.
        if (!CPApplication.isLogged) {
            MenuItem item = menu.getItem(0);
            if (item.getItemId() == R.id.ver_historial) {
                item.setVisible(false);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the history screen in prize mode with its title; the item is still passed on to
        // the superclass.
        if (item.getItemId() == R.id.ver_historial) {
            Intent intent = new Intent(getActivity(), HistorialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tipo_historial", HistorialActivity.TIPO_HISTORIAL_PREMIOS);
            bundle.putString("activity_title",getString(R.string.title_activity_historial_premios));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Retry action for error snackbars: it asks for the page after currentPage, so a failed first
     * load (currentPage 0) retries page 1.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest(currentPage + 1);
        }
    };

    public void performRequest(int page) {
        // Only the first page shows the loading indicator; each page asks for 10 records.
        if (page == 1)
            onLoadingProgress(true);
        PremiosRequest request = new PremiosRequest(page, 10, puntos,tipo,opcion);

        String cacheKey = request.createCacheKey();
        // RoboSpice may answer from its cache under the request's key if the stored result is at
        // most 20000 ms old.
        getSpiceManager().execute(request, cacheKey, 20000L, new PremiosRequestListener());
    }

    public final class PremiosRequestListener implements RequestListener<RespuestaPremios> {


        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // After a failure, loading stays true, so scrolling does not ask again; the snackbar's
            // retry requests that page.
            onLoadingProgress(false);
            showError(mRecyclerView, "Ocurrió un error al consultar los premios disponibles", R.string.snackbar_retry,clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaPremios respuestaPremios) {
            onLoadingProgress(false);
            // Appends the page when the list already holds prizes. Otherwise the response entity
            // becomes listadoPremio, which brings in the summary the scroll check needs.
            if (!respuestaPremios.esFallido() && !respuestaPremios.esError()) {
                if(listadoPremio!=null && listadoPremio.getLista()!=null && listadoPremio.getLista().size()>0){
                    for(Premio p : respuestaPremios.getEntidad().getLista())
                        listadoPremio.getLista().add(p);
                } else {
                    listadoPremio = respuestaPremios.getEntidad();
                }
                if(respuestaPremios.getEntidad().getLista().size()>0) {
                    // The header is added only while currentPage is still 0, that is, before the
                    // scroll listener has counted the first page.
                    if (currentPage < 1)
                        mAdapter.setHeaderData("Premios", null, PremioFragmentEnumListAdapter.PremioFragmentViewType.HEADER);
                    mAdapter.setPremiosData(respuestaPremios.getEntidad().getLista());
                }else {
                    // An empty page shows a message with no retry action.
                    showError(mRecyclerView, "No hay premios disponibles",null, null);
                }
            } else {

                // Server-reported failures show the server's message, or the default text, with a
                // retry action.
                String mensajeError = ExceptionUtils.obtenerMensajeError(respuestaPremios,
                        "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void performCanje(Premio premio);
    }
}
