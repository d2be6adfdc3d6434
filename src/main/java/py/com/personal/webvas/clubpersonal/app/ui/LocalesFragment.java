/*
 * Shows a paged list of locales for a benefit, a movie or a PDV event, fetched near the device's
 * location. newInstance packs the identifiers and flags into arguments that onCreate reads back,
 * and onViewCreated passes them on to the adapter and to LocalDetailActivity when a row is
 * clicked. onStart asks the location listener for the last known location, which calls back
 * performOnLocationUpdatedAction to load page 1. LocalesRequestListener accumulates results in
 * listadoLocal and the adapter. The scroll listener then requests further pages, gated by loading,
 * previousTotal and currentPage.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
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
import py.com.personal.webvas.clubpersonal.app.client.LocalesRequest;
import py.com.personal.webvas.clubpersonal.app.client.PDVLocalesRequest;
import py.com.personal.webvas.clubpersonal.app.client.PeliculaLocalesRequest;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoLocal;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaLocales;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.LocalesFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.LocalesBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class LocalesFragment extends BaseLocationFragment {

    private static final String TAG = LocalesFragment.class.getSimpleName();

    private LocalesFragmentEnumListAdapter mAdapter;

    private boolean isPelicula;
    private boolean isEvento;
    private boolean isPDV;
    private int idPelicula;
    private int idEvento;
    private int idBeneficio;
    private PeliculaDetail peliculaDetail;
    private String mTitle;

    /**
     * Every locale fetched so far, in adapter order. Clicks index into its list, and its resumen
     * drives the paging limit.
     */
    private ListadoLocal listadoLocal;

    private TwoWayView mRecyclerView;

    /**
     * Paging state for the scroll listener: loading starts true so the first growth in item count
     * is treated as a finished load; currentPage counts pages seen that way.
     */
    private int visibleThreshold = 2;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItems;


    // Boilerplate constructor.
    public LocalesFragment() {}

    /**
     * The parcelled PeliculaDetail may hold no data, and it is passed through unchanged to the
     * adapter and the detail screen.
     */
    public static LocalesFragment newInstance(int idBeneficio, int idPelicula, int idEvento, String mTitle,
                                              boolean isPelicula, boolean isEvento, boolean isPDV, PeliculaDetail peliculaDetail) {
        LocalesFragment fragment = new LocalesFragment();
        Bundle args = new Bundle();
        args.putInt("beneficio_id", idBeneficio);
        args.putInt("pelicula_id", idPelicula);
        args.putInt("evento_id", idEvento);
        args.putBoolean("is_pelicula", isPelicula);
        args.putBoolean("is_evento", isEvento);
        args.putBoolean("is_evento_pdv", isPDV);
        args.putParcelable("detalle_pelicula", peliculaDetail); // puede ser vacio los datos
        args.putString("activity_title", mTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every flag stays false and every id stays 0, which makes
        // performRequest fall into the plain benefit branch with idBeneficio 0.
        if (getArguments()!= null) {
            isPelicula = getArguments().getBoolean("is_pelicula");
            isEvento = getArguments().getBoolean("is_evento");
            isPDV = getArguments().getBoolean("is_evento_pdv");
            idBeneficio = getArguments().getInt("beneficio_id");
            idPelicula = getArguments().getInt("pelicula_id");
            idEvento = getArguments().getInt("evento_id");
            peliculaDetail = getArguments().getParcelable("detalle_pelicula");
            mTitle = getArguments().getString("activity_title");
        }

        // Starts empty so the first successful response replaces it wholesale (onRequestSuccess
        // checks for an empty list), bringing the response's resumen with it.
        listadoLocal = new ListadoLocal();
        listadoLocal.setLista(new ArrayList<Local>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_locales, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        // Registers the list with the base fragment as its main view.
        setMainView(mRecyclerView);

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
                // Only rows bound by LocalesBinder open a detail screen; header rows fall through
                // and do nothing.
                int viewType = recyclerView.getAdapter().getItemViewType(position);
                if (((LocalesFragmentEnumListAdapter) recyclerView.getAdapter()).getDataBinder(viewType) instanceof LocalesBinder) {
                    // Converts the adapter position, which counts header rows, into an index
                    // within the locale rows. That index is valid only while listadoLocal's order
                    // matches the adapter's.
                    int binderPosition = ((LocalesFragmentEnumListAdapter) recyclerView.getAdapter()).getBinderPosition(position);

                    Intent intent = new Intent(getActivity(), LocalDetailActivity.class);

                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("is_pelicula", isPelicula);
                    mBundle.putBoolean("is_evento", isEvento);
                    mBundle.putBoolean("is_evento_pdv", isPDV);
                    mBundle.putInt("evento_id", idEvento);
                    mBundle.putInt("pelicula_id", idPelicula);
                    mBundle.putInt("beneficio_id", idBeneficio);
                    mBundle.putInt("local_id", listadoLocal.getLista().get(binderPosition).getId());
                    mBundle.putParcelable("detalle_pelicula", peliculaDetail);
                    mBundle.putString("activity_title", mTitle);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // One item is subtracted from the count, presumably for the header row, so
                // previousTotal and the threshold compare locale rows.
                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount()-1;
                firstVisibleItems = mRecyclerView.getFirstVisiblePosition();

                if (getUserVisibleHint()) {

                    // A pending load counts as finished once the item count grows. For example,
                    // previousTotal 0 and a first page of 10 rows gives totalItemCount 10, so
                    // loading turns false and currentPage becomes 1.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            currentPage++;
                        }
                    }
                    // Fetches the next page when the last rows come within visibleThreshold (2) of
                    // the screen, and only while pages fetched times registros is below the
                    // summary total. With registros 10 and total 25, pages 2 and 3 are requested,
                    // then 3*10=30 stops paging.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItems + visibleThreshold)
                            && listadoLocal.getResumen() != null && (currentPage*listadoLocal.getResumen().getRegistros()) < listadoLocal.getResumen().getTotal()) {

                        performRequest(currentPage + 1);
                        // Set right after the request so further scroll events don't send
                        // duplicates until the item count grows again.
                        loading = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }});

        // The header layout goes at index 0 and the locale row at index 1.
        final List<Integer> typesList = new ArrayList<>();
        typesList.add(0, R.layout.item_seccion_header_home);
        typesList.add(1, R.layout.item_local);

        mAdapter = new LocalesFragmentEnumListAdapter(activity, typesList);
        mRecyclerView.setAdapter(mAdapter);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("is_pelicula", isPelicula);
        mBundle.putBoolean("is_evento", isEvento);
        mBundle.putBoolean("is_evento_pdv", isPDV);
        mBundle.putInt("evento_id", idEvento);
        mBundle.putInt("pelicula_id", idPelicula);
        mBundle.putInt("beneficio_id", idBeneficio);
        mBundle.putParcelable("detalle_pelicula", peliculaDetail);
        mBundle.putString("activity_title", mTitle);
        // The adapter gets the same arguments the fragment received, so its rows can build the
        // same extras.
        mAdapter.setBundleData(mBundle);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The location listener responds through performOnLocationUpdatedAction, either at once or
        // once a location is first obtained.
        mLocationListener.getLastKnownLocation(this);
    }

    @Override
    public void performOnLocationUpdatedAction(Location location) {
        // Only requests the first page while startCount is at most 1, so later location updates
        // don't reload a list already shown.
        super.performOnLocationUpdatedAction(location);
        // Obtener los resultados por localización
        if(startCount <= 1) {
            performRequest(1);
        }
    }

    /**
     * Pages are 1-based, with 10 locales each and a 20-second cache per request key. Without a
     * current location, the ClubUtils.ASUNCION_LATLNG coordinates are sent instead.
     */
    public void performRequest(int currentPag) {
        // Shows progress for page 1 in every case that sends a request. With isEvento set and
        // isPDV and isPelicula clear, no branch below runs, so no progress is shown.
        if(currentPag == 1 && (isPDV || isPelicula || !isEvento)) {
            onLoadingProgress(true);
        }
        // The branch order gives isPDV priority over isPelicula. Benefit locales are used only
        // when all three flags are false.
        if(!isEvento && !isPDV && !isPelicula) {
            LocalesRequest request;
            if(currentLocation != null) {
                request = new LocalesRequest(idBeneficio, currentPag, 10, currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                request = new LocalesRequest(idBeneficio, currentPag, 10, ClubUtils.ASUNCION_LATLNG.latitude, ClubUtils.ASUNCION_LATLNG.longitude);
            }
            String requestCacheKey = request.createCacheKey();
            long cacheExpiryDuration = 20 * DateUtils.SECOND_IN_MILLIS;
            getSpiceManager().execute(request, requestCacheKey, cacheExpiryDuration, new LocalesRequestListener());
        } else if (isPDV) {
            PDVLocalesRequest request;
            if(currentLocation != null) {
                request = new PDVLocalesRequest(idEvento, currentPag, 10, currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                request = new PDVLocalesRequest(idEvento, currentPag, 10, ClubUtils.ASUNCION_LATLNG.latitude, ClubUtils.ASUNCION_LATLNG.longitude);
            }
            String requestCacheKey = request.createCacheKey();
            long cacheExpiryDuration = 20 * DateUtils.SECOND_IN_MILLIS;
            getSpiceManager().execute(request, requestCacheKey, cacheExpiryDuration, new LocalesRequestListener());
        } else if (isPelicula) {
            PeliculaLocalesRequest request;
            if(currentLocation != null) {
                request = new PeliculaLocalesRequest(idPelicula, currentPag, 10, currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                request = new PeliculaLocalesRequest(idPelicula, currentPag, 10, ClubUtils.ASUNCION_LATLNG.latitude, ClubUtils.ASUNCION_LATLNG.longitude);
            }
            String requestCacheKey = request.createCacheKey();
            long cacheExpiryDuration = 20 * DateUtils.SECOND_IN_MILLIS;
            getSpiceManager().execute(request, requestCacheKey, cacheExpiryDuration, new LocalesRequestListener());
        }
    }

    /**
     * Shared by all three request types, since each returns a RespuestaLocales.
     */
    public final class LocalesRequestListener implements RequestListener<RespuestaLocales> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failures offer a retry snackbar; its listener asks for currentPage+1, which is page
            // 1 if nothing has loaded yet.
            onLoadingProgress(false);
            showError(mRecyclerView, "Ocurrió un error al consultar los locales disponibles." + "\n" + spiceException.getMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(final RespuestaLocales response) {
            onLoadingProgress(false);
            // Failed or error responses leave listadoLocal and the adapter untouched.
            if(response.esFallido() || response.esError()) {
                String errorMessage = ExceptionUtils.obtenerMensajeError(response, "Vuelva a intentarlo más tarde");

                showError(mRecyclerView, errorMessage, R.string.snackbar_retry, clickListener);
            } else {
                // Later pages only append their locales, so listadoLocal keeps the resumen from
                // the first response.
                if(listadoLocal != null && listadoLocal.getLista() != null && listadoLocal.getLista().size() > 0) {
                    for(Local local : response.getEntidad().getLista()) {
                        listadoLocal.getLista().add(local);
                    }
                } else {
                    listadoLocal = response.getEntidad();
                }
                if(response.getEntidad().getLista().size() > 0) {
                    // currentPage only grows from the scroll listener, so it is still 0 when the
                    // first page arrives, and the header is added once.
                    if (currentPage < 1) {
                        mAdapter.setHeaderData("Locales", null, LocalesFragmentEnumListAdapter.LocalesFragmentViewType.HEADER);
                    }
                    // Only the newly received page is passed to the adapter.
                    mAdapter.setLocalesData(response.getEntidad().getLista());
                } else {
                    // An empty page shows a message with no retry action, and an empty later page
                    // shows it too.
                    showError(mRecyclerView, "No hay locales disponibles", null, null);
                }
            }

        }
    }

    /**
     * Used as the retry action of the error snackbars; it requests the page after the last one
     * counted.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            performRequest(currentPage+1);
        }
    };
}
