/*
 * Lists the user's redeemed-benefit history in a paged recycler view, fetching ten records per
 * page through RoboSpice. onStart requests page 1, and a scroll listener requests the next page
 * once the user nears the end and the summary says more records remain. The request listener
 * merges each page into listadoHistorialBeneficio, whose summary drives that check. It also pushes
 * the page's items to the adapter, adding the section header only for the first page. Failures
 * show an error with a retry action that re-requests the page after currentPage.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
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

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.HistorialBeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.model.HistorialBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialBeneficios;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.HistorialBeneficiosFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * Fragment inicial para {@link HistorialActivity}
 *
 */
public class HistorialBeneficiosFragment extends BaseFragment {

    private static final String TAG = "HistorialBeneficiosFragment";

    private TwoWayView mRecyclerView;
    private HistorialBeneficiosFragmentEnumListAdapter mAdapter;
    /**
     * Accumulated history; starts empty with no summary, which keeps the scroll listener from
     * paging until the first response replaces it.
     */
    private ListadoHistorialBeneficio listadoHistorialBeneficio;

    // Load more
    private int visibleThreshold = 3;
    /**
     * Snapshot of the scroll position, refreshed on every scroll event.
     */
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Number of pages the list holds so far; it rises when the item count grows, not when a
     * request is sent.
     */
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * True while a page request is assumed to be in flight; it starts true so that the first
     * growth of the list counts as page 1 arriving.
     */
    private boolean loading = true;

    /**
     * Retry action for error snackbars: requests the page after the last one counted, which is
     * page 1 when nothing has loaded yet.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            performRequest(currentPage + 1);
        }
    };

    public static HistorialBeneficiosFragment newInstance() {
        HistorialBeneficiosFragment fragment = new HistorialBeneficiosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor para HistorialBeneficiosFragment
     * Debe poseer un constructor por defecto para garantizar la reconstruccion del fragment.
     *
     */
    public HistorialBeneficiosFragment() {
    }

    /**
     * Callback de asociación a la actividad
     *
     * @param activity
     */
    @SuppressWarnings("deprecation")
    @Override

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Inicializa el listado de historial de beneficios
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Starts with an empty list so the success handler can tell whether to replace the list or
        // append to it.
        listadoHistorialBeneficio = new ListadoHistorialBeneficio();
        listadoHistorialBeneficio.setLista(new ArrayList<HistorialBeneficio>());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_locales, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity context = getActivity();

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {

                visibleItemCount = mRecyclerView.getChildCount();
                // Adapter item count minus one; for example, 11 items after the first page give a
                // totalItemCount of 10.
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount() - 1;
                firstVisibleItems = mRecyclerView.getFirstVisiblePosition();

                // Ignores scroll events while the fragment is not marked visible to the user.
                if (getUserVisibleHint()) {

                    // Trace: the first page grows totalItemCount from 0 to 10, so loading clears,
                    // previousTotal becomes 10 and currentPage 1. The next request fires only when
                    // two conditions hold. The last items must be within visibleThreshold (3) of
                    // the first visible position, and currentPage times the summary's page size
                    // must be below its total, e.g. 1 × 10 < 25. loading is then set again until
                    // the count grows past 10.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            currentPage++;
                        }
                    }
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItems + visibleThreshold)
                            && listadoHistorialBeneficio.getResumen() != null
                            && currentPage * listadoHistorialBeneficio.getResumen().getRegistros() < listadoHistorialBeneficio.getResumen().getTotal()) {
                        // I load the next page of Beneficios
                        performRequest(currentPage + 1);

                        loading = true;
                    }
                }

            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            }

        });

        // Layouts indexed by view type: 0 for the section header, 1 for a history card.
        List<Integer> viewTypes = new ArrayList<>();
        viewTypes.add(0, R.layout.item_seccion_header_home);
        viewTypes.add(1, R.layout.item_card_historial_beneficio);

        mAdapter = new HistorialBeneficiosFragmentEnumListAdapter(context, viewTypes);

        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads the first page only while the inherited startCount is at most 1, so later restarts
        // keep the loaded list.
        if (startCount <= 1) {
            performRequest(1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Starts an asynchronous request for the given page; the results arrive in
     * HistorialBeneficiosRequestListener.
     */
    public void performRequest(int page) {

        // Indica el inicio del request
        if (page == 1) {
            // The full-screen progress indicator is shown only for the first page; later pages
            // load without it.
            onLoadingProgress(true);
        }

        // Page number with a fixed size of 10 records.
        HistorialBeneficiosRequest request = new HistorialBeneficiosRequest(page, 10);

        String cacheKey = request.createCacheKey();

        // Results are cached under the request's key and reused from the cache for up to 20
        // seconds.
        getSpiceManager().execute(request, cacheKey, 20000L, new HistorialBeneficiosRequestListener());

    }

    public final class HistorialBeneficiosRequestListener implements RequestListener<RespuestaHistorialBeneficios> {

        /**
         * Hides progress and shows the failure message with a retry button bound to clickListener.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {

            //  Termina el progress request
            onLoadingProgress(false);

            final String error = "Ocurrió un error al consultar el historial de canje de beneficios.\n" + spiceException.getMessage() ;

            showError(mRecyclerView, error, R.string.snackbar_retry, clickListener);

        }

        @Override
        public void onRequestSuccess(RespuestaHistorialBeneficios respuestaHistorialBeneficios) {

            //  Termina el progress request
            onLoadingProgress(false);

            // Expired-token responses return with no message shown.
            if (ExceptionUtils.accessTokenHaExpirado(respuestaHistorialBeneficios)){
                // Hubo problemas relacionado a la caducidad del token de autenticacion. se evita mostrar el mensaje.
                return;
            }

            if (respuestaHistorialBeneficios.esFallido() || respuestaHistorialBeneficios.esError()){

                final String error = ExceptionUtils.obtenerMensajeError(respuestaHistorialBeneficios, "Vuelva a intentarlo más tarde");

                showError(mRecyclerView, error, R.string.snackbar_retry, clickListener);

            } else {

                // Appends to the existing list when it already holds items. Otherwise it adopts
                // the response entity whole, which also brings in the summary used for paging.
                if (listadoHistorialBeneficio != null && listadoHistorialBeneficio.getLista() != null && listadoHistorialBeneficio.getLista().size() > 0){

                    List<HistorialBeneficio> listaHistorialBeneficios = respuestaHistorialBeneficios.getEntidad().getLista();

                    for (HistorialBeneficio item: listaHistorialBeneficios)
                        listadoHistorialBeneficio.getLista().add(item);
                }
                else {
                    listadoHistorialBeneficio = respuestaHistorialBeneficios.getEntidad();
                }

                if (respuestaHistorialBeneficios.getEntidad().getLista().size() > 0){

                    // currentPage is still 0 when the first page's response arrives, so the header
                    // is set only once.
                    if (currentPage < 1)
                        mAdapter.setHeaderData(getString(R.string.header_section_historial_beneficios), null, HistorialBeneficiosFragmentEnumListAdapter.HistorialBeneficiosFragmentViewType.HEADER);

                    // Passes only this response's items to the adapter, not the merged list.
                    mAdapter.setHistorialBeneficiosData(respuestaHistorialBeneficios.getEntidad().getLista());
                }

                else{

                    // A response with an empty list, on any page, shows this message without a
                    // retry action.
                    final String error = "Aún no tenés beneficios canjeados";
                    showError(mRecyclerView, error, null, null);

                }

            }

        }
    }
}
