/*
 * Shows a paged list of the movies showing in cinemas. The first page is requested once the
 * location callback fires after onStart. Each successful response is added to listadoPelicula and
 * its items go to the adapter. Scrolling near the end asks for the next page while the summary
 * reports more records. The scroll listener and the request listener share currentPage,
 * previousTotal, loading and listadoPelicula. Tapping a movie row opens its detail screen, and
 * scroll positions are tracked as view events only while the fragment is visible to the user.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import py.com.personal.webvas.clubpersonal.app.client.PeliculasRequest;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoPelicula;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculas;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.tracking.CPTrackViewOnScrollEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.PeliculasFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PeliculasBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * Un simple <code>Fragment</code> utilizado para listar
 * las películas disponibles en los cines de la ciudad
 * <p/>
 */
public class CinesFragment extends BaseLocationFragment {

    private static final String TAG = CinesFragment.class.getSimpleName();

    private PeliculasFragmentEnumListAdapter mAdapter;
    private PeliculasRequest peliculasRequest;
    private Pelicula[] peliculas;
    private ListadoPelicula listadoPelicula;
    private TwoWayView mRecyclerView;
    /**
     * Venue filter read from the "comercio_id" argument; 0 means no venue, so performRequest
     * searches by coordinates instead.
     */
    private int comercioId;
    private int itemsPerRow;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItems;
    /**
     * Cache key of the most recent request, built from the request itself and handed to the spice
     * manager with it.
     */
    private String lastCacheKey;
    private CPTrackViewOnScrollEvent trackViewOnScrollEvent;

    /**
     * Number of items from the end at which the next page is fetched.
     */
    private int visibleThreshold =  4;
    /**
     * Pages counted as loaded by the scroll listener; it goes up each time the item count grows
     * while a load is pending.
     */
    private int currentPage = 0;
    /**
     * Item count (one less than the layout manager's count) recorded when the last page arrived; a
     * larger count marks a new page.
     */
    private int previousTotal = 0;
    /**
     * True while a page is pending; it starts true because page 1 is requested outside the scroll
     * listener.
     */
    private boolean loading = true;

    /**
     * Utilizar esta ayudante de construcción para instanciar
     * este fragment.
     *
     * @return Una nueva instancia de fragment de <code>CinesFragment</code>.
     */
    public static CinesFragment newInstance(int columnCount, int comercioId) {
        // Only comercioId is stored in the arguments; onCreate reads it back under the same
        // "comercio_id" key.
        CinesFragment fragment = new CinesFragment();
        Bundle args = new Bundle();
        args.putInt("comercio_id", comercioId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor
     */
    public CinesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            comercioId = getArguments().getInt("comercio_id");
        }
        // Starting with an empty list makes the first successful response replace it, while later
        // pages append to it.
        listadoPelicula = new ListadoPelicula();
        listadoPelicula.setLista(new ArrayList<Pelicula>());
        // Scroll-view tracker for movie items; it needs the activity's Application, which is
        // available once the fragment is attached.
        trackViewOnScrollEvent = new CPTrackViewOnScrollEvent(getActivity().getApplication(), CPGoogleEvent.Type.VIEW_CINE_PELICULA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_peliculas, container, false);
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
                        // The view type tells header rows from movie rows; only rows bound by
                        // PeliculasBinder open a detail screen.
                        final int type = recyclerView.getAdapter().getItemViewType(position);
                        if (((PeliculasFragmentEnumListAdapter)recyclerView.getAdapter()).getDataBinder(type) instanceof PeliculasBinder) {
                            // Converts the adapter position into the index used to read the movie
                            // from listadoPelicula.
                            final int binderPosition = ((PeliculasFragmentEnumListAdapter)recyclerView.getAdapter()).getBinderPosition(position);
                            Intent peliculaIntent = new Intent(getActivity(), PeliculaDetailActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("pelicula_id", ((Pelicula)listadoPelicula.getLista().get(binderPosition)).getId());
                            b.putParcelable("pelicula_object", listadoPelicula.getLista().get(binderPosition));
                            b.putString("activity_title", listadoPelicula.getLista().get(binderPosition).getNombre());
                            peliculaIntent.putExtras(b);
                            // The selection is tracked before the detail activity is started.
                            CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(CPGoogleEvent.Type.SELECT_CINE_PELICULA, listadoPelicula.getLista().get(binderPosition)));
                            startActivity(peliculaIntent);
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
                // One less than the layout manager's item count; this is the value compared
                // against previousTotal.
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount() - 1;
                firstVisibleItems = mRecyclerView.getFirstVisiblePosition();

                // Tracking and paging run only while the user sees this fragment, so a hidden page
                // neither records views nor fetches.
                if ((getUserVisibleHint() == true)) {
                    trackViewOnScrollEvent.trackEvent(firstVisibleItems, visibleItemCount, listadoPelicula.getLista());
                    // For example, a first page of 10 movies plus the header gives getItemCount
                    // 11, so totalItemCount is 10 > 0: loading clears, previousTotal becomes 10
                    // and currentPage 1.
                    if (loading && (totalItemCount > previousTotal)) {
                        loading = false;
                        previousTotal  = totalItemCount;
                        currentPage++;
                    }
                    // With totalItemCount 10, 4 visible and the first visible at 2, 10 - 4 = 6 <=
                    // 2 + 4, and 1 * 10 < 25 total, so page 2 is requested. Once 3 * 10 >= 25, no
                    // further pages are requested.
                    if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItems + visibleThreshold) && listadoPelicula.getResumen() != null &&
                            ((currentPage * listadoPelicula.getResumen().getRegistros()) < listadoPelicula.getResumen().getTotal())) {
                        performRequest(currentPage + 1);
                        loading = true;
                    }
                }
            }
        });

        final List<Integer> sampleEnumItems = new ArrayList<Integer>();
        sampleEnumItems.add(0, R.layout.item_seccion_header_home);
        sampleEnumItems.add(1, R.layout.item_pelicula);

        mAdapter = new PeliculasFragmentEnumListAdapter(activity, sampleEnumItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The location listener calls back into performOnLocationUpdatedAction, which starts the
        // first request.
        mLocationListener.getLastKnownLocation(this);
    }

    @Override
    public void performOnLocationUpdatedAction(Location location) {
        super.performOnLocationUpdatedAction(location);
        // Page 1 is requested only while the base class's startCount is at most 1.
        if (startCount <= 1) {
            performRequest(1);
        }
    }

    public void performRequest(int requestedPage) {
        // Only the first page shows the full loading indicator; later pages load silently. Each
        // page holds 10 items.
        if (requestedPage == 1) {
            onLoadingProgress(true);
        }

        // A venue id takes precedence over location, and 0,0 coordinates are sent with it.
        if (comercioId != 0)
            peliculasRequest = new PeliculasRequest(requestedPage, 10, 0d, 0d, comercioId);
        else {
            // Without a known location, the fixed ClubUtils.ASUNCION_LATLNG coordinates are used.
            if (currentLocation != null)
                peliculasRequest = new PeliculasRequest(requestedPage, 10, currentLocation.getLatitude(), currentLocation.getLongitude(), comercioId);
            else
                peliculasRequest = new PeliculasRequest(requestedPage, 10, ClubUtils.ASUNCION_LATLNG.latitude, ClubUtils.ASUNCION_LATLNG.longitude, comercioId);
        }
        // The response is cached under this key for 20000 ms.
        lastCacheKey = peliculasRequest.createCacheKey();
        // 20 segundos de caché, luego se borra
        getSpiceManager().execute(peliculasRequest, lastCacheKey, 20000L, new PeliculasRequestListener());
    }

    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retries the page after currentPage; when page 1 failed, currentPage is still 0, so
            // page 1 is retried.
            performRequest(currentPage+1);
        }
    };

    /**
     * Listener onRequestSuccess request
     */
    public final class PeliculasRequestListener implements RequestListener<RespuestaPeliculas>{
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingProgress(false);
            // The error text includes the exception message, and the snackbar's retry action is
            // clickListener.
            showError(mRecyclerView, "Ocurrió un error al consultar las películas disponibles.\n" + spiceException.getMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaPeliculas respuestaPeliculas) {
            onLoadingProgress(false);
            // Si ya se agregaron películas, entonces agregamos directamente a la lista
            if (listadoPelicula == null || listadoPelicula.getLista() == null || listadoPelicula.getLista().size() <= 0) {
                listadoPelicula = respuestaPeliculas.getEntidad();
            } else {
                // cargamos la lista de películas ya existentes
                for (final Pelicula pelicula : respuestaPeliculas.getEntidad().getLista()) {
                    listadoPelicula.getLista().add(pelicula);
                }
            }
            if (respuestaPeliculas.getEntidad().getLista().size() > 0) {
                // The header is added only before the first page has been counted, so it appears
                // once at the top.
                if (currentPage < 1) {
                    mAdapter.setHeaderData("Peliculas", null, PeliculasFragmentEnumListAdapter.PeliculasFragmentViewType.HEADER);
                }
                // Only this page's items are handed to the adapter, not the whole accumulated
                // list.
                mAdapter.setPeliculasData(respuestaPeliculas.getEntidad().getLista());
            } else {
                // An empty page shows a message with no retry action.
                showError(mRecyclerView, "No hay peliculas disponibles", null, null);
            }
        }
    }
}
