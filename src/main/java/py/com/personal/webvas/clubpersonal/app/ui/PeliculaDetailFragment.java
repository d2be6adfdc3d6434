/*
 * Shows one film's details in a multi-type list and lets the user open its trailer, load its
 * showtimes and see the cinemas that show it. After the view is built, the fragment asks for
 * location updates; the first location it receives starts the detail request, which needs the
 * current coordinates. A successful response fills the adapter section by section and is passed to
 * the host activity through OnPeliculaLoadedListener. The showtimes request can only start from
 * the "Ver horarios" button built from that response, so it always runs after the detail is stored
 * in peliculaDetail.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import py.com.personal.webvas.clubpersonal.app.client.FuncionesRequest;
import py.com.personal.webvas.clubpersonal.app.client.PeliculaDetailRequest;
import py.com.personal.webvas.clubpersonal.app.model.DatosPelicula;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaFunciones;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.PeliculaDetailFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class PeliculaDetailFragment extends BaseLocationFragment {
    private static final String TAG = "PeliculaDetailFragment";

    /**
     * Bundle key under which newInstance stores the film id and onCreate reads it back.
     */
    private static final String ARG_PELICULA_ID = "pelicula_id";

    private PeliculaDetailFragmentEnumListAdapter mAdapter;

    private TwoWayView mRecyclerView;

    private OnPeliculaLoadedListener mListener;

    private PeliculaDetail peliculaDetail;

    /**
     * Film id sent with both requests; it stays 0 if the fragment was created without arguments.
     */
    private int peliculaId;

    /**
     * Set by the first "Ver horarios" tap and cleared only if that request fails, so each fragment
     * instance loads showtimes at most once.
     */
    private boolean funcionesRequested = false;

    public PeliculaDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param peliculaId Id de la película.
     * @return A new instance of fragment PeliculaDetailFragment.
     */
    public static PeliculaDetailFragment newInstance(int peliculaId) {
        PeliculaDetailFragment fragment = new PeliculaDetailFragment();
        // The id goes into the arguments Bundle rather than a field, so the system can restore it
        // when it recreates the fragment with the empty constructor.
        Bundle args = new Bundle();
        args.putInt(ARG_PELICULA_ID, peliculaId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface, because the success listener reports
            // the loaded film to it without checking its type; a wrong host fails here at attach
            // time instead.
            mListener = (OnPeliculaLoadedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPeliculaLoadedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            peliculaId = getArguments().getInt(ARG_PELICULA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pelicula_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity context = getActivity();

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                (recyclerView, v, position, id) -> {
                    final int type = recyclerView.getAdapter().getItemViewType(position);
                    ((PeliculaDetailFragmentEnumListAdapter) recyclerView.getAdapter())
                            .getDataBinder(type);
                }
        );

        // The position in this list is the view type number given to the adapter; positions 2, 4
        // and 6 reuse the same section header layout for the three sections (showtimes, film data,
        // cinemas).
        List<Integer> viewTypesList = new ArrayList<>();
        viewTypesList.add(0, R.layout.item_detalle);
        viewTypesList.add(1, R.layout.item_home_button);
        viewTypesList.add(2, R.layout.item_seccion_header_home);
        viewTypesList.add(3, R.layout.item_funcion);
        viewTypesList.add(4, R.layout.item_seccion_header_home);
        viewTypesList.add(5, R.layout.item_datos_pelicula);
        viewTypesList.add(6, R.layout.item_seccion_header_home);
        viewTypesList.add(7, R.layout.item_local);
        mAdapter = new PeliculaDetailFragmentEnumListAdapter(context, viewTypesList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for location; the detail request is only started once a location arrives in
        // performOnLocationUpdatedAction.
        mLocationListener.getLocationUpdates(this);
        // The spinner is shown here only while startCount is 1 or less, the same condition that
        // lets the location callback start the request.
        if (startCount <= 1) {
            onLoadingProgress(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void performOnLocationUpdatedAction(Location location) {
        super.performOnLocationUpdatedAction(location);

        // With the same startCount check, a location update that arrives after startCount has gone
        // above 1 does not reload the details.
        if (startCount <= 1) {
            performRequest();
        }
    }

    /**
     * currentLocation must already be set, so this is called from the location callback or from
     * the retry listener after a first location has arrived.
     */
    public void performRequest() {

        onLoadingProgress(true);

        PeliculaDetailRequest request = new PeliculaDetailRequest(peliculaId,
                currentLocation.getLatitude(),
                currentLocation.getLongitude());
        String requestCacheKey = request.createCacheKey();
        // The request's own cache key plus a 20000 ms expiry lets RoboSpice reuse a cached
        // response for the same request for up to 20 seconds.
        getSpiceManager().execute(request, requestCacheKey, 20000L, new PeliculaDetailRequestListener());
    }

    /**
     * peliculaDetail must be non-null here; the only caller is the "Ver horarios" button, which
     * exists only after a successful detail response.
     */
    private void performFuncionesRequest() {
        FuncionesRequest request =
                new FuncionesRequest(peliculaId,
                        peliculaDetail.getIdLocal(),
                        1,
                        10);

        String requestCacheKey = request.createCacheKey();
        getSpiceManager().execute(request, requestCacheKey, 20000L, new FuncionesRequestListener());
    }

    /**
     * Retry action for the error snackbar that is shown when the detail response reports failure;
     * it repeats the whole detail request.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest();
        }
    };

    private void trackEvent(CPGoogleEvent.Type type) {
        CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(type, this.peliculaDetail));
    }

    private void trackVerLocalCine(String nombre) {
        CPGoogleAnalytics.trackEvent(getActivity().getApplication(), CPGoogleEvent.Type.VIEW_LOCAL_CINE_PELICULA, nombre);
    }

    private void trackVisualizacionTrailer() {
        CPGoogleAnalytics.trackEvent(getActivity().getApplication(), CPGoogleEvent.Type.WATCH_CINE_PELICULA, this.peliculaDetail.getNombre());
    }

    /**
     * Handles the detail response on the UI thread and builds every adapter section except the
     * showtimes, which wait for the button.
     */
    public final class PeliculaDetailRequestListener implements RequestListener<RespuestaPeliculaDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingProgress(false);
            showError(getMainView(), "Ocurrió un error al consultar el detalle de la película: "+ spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(final RespuestaPeliculaDetail respuestaPeliculaDetail) {
            onLoadingProgress(false);

            // A response can arrive successfully but still be marked failed or erroneous; that
            // case shows the server message with a retry action and leaves the adapter unchanged.
            if (respuestaPeliculaDetail.esFallido() || respuestaPeliculaDetail.esError()) {
                final String errorMessage = ExceptionUtils.obtenerMensajeError(respuestaPeliculaDetail, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, errorMessage, R.string.snackbar_retry, clickListener);
                return;
            }

            // The stored detail is later read by the buttons, the showtimes listener and the
            // tracking helpers.
            peliculaDetail = respuestaPeliculaDetail.getEntidad();

            if (peliculaDetail != null) {
                mAdapter.setPeliculaDetail(peliculaDetail);
                // The response holds a single cinema in flat fields on the detail object, so they
                // are copied into a Local to fit the adapter's cinema row.
                Local local = new Local();
                local.setId(peliculaDetail.getIdLocal());
                local.setNombreLocal(peliculaDetail.getNombreLocal());
                local.setDireccionLocal(peliculaDetail.getDireccionLocal());
                local.setTelefonoLocal(peliculaDetail.getTelefonoLocal());
                local.setDistMts(peliculaDetail.getDistMtsLocal());
                local.setLatitud(peliculaDetail.getLatitud());
                local.setLongitud(peliculaDetail.getLongitud());
                local.setIconoRubro(peliculaDetail.getIconoRubro());

                mAdapter.setHeaderData("Datos de la Película", null, PeliculaDetailFragmentEnumListAdapter.PeliculaDetailFragmentViewType.HEADER_DATOS);
                List<Object> datosPelicula = new ArrayList<>();
                for (DatosPelicula datos : peliculaDetail.getDatosPelicula()) {
                    datosPelicula.add(datos);
                }
                mAdapter.setDatosPeliculaData(datosPelicula);

                // Opening the trailer first tries the YouTube app URI; if no activity handles it,
                // ActivityNotFoundException falls back to the web URL, and only the app path
                // records the analytics event.
                HomeButton homeButtonTrailer = new HomeButton(R.drawable.button_beneficios, R.drawable.ic_drawer_cine,
                        "Ver Trailer", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + peliculaDetail.getTrailer()));
                            intent.putExtra("VIDEO_ID", peliculaDetail.getTrailer());
                            startActivity(intent);
                            trackVisualizacionTrailer();
                        } catch (ActivityNotFoundException ex) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + peliculaDetail.getTrailer()));
                            startActivity(intent);
                        }
                    }
                });

                HomeButton homeButtonVerHorarioFunciones = new HomeButton(R.drawable.button_eventos, R.drawable.ic_time_left,
                        "Ver horarios", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag keeps repeated taps from sending duplicate showtime requests
                        // while one is pending or after a non-empty result.
                        if (!funcionesRequested) {
                            performFuncionesRequest();
                            funcionesRequested = true;
                        }
                    }
                });

                List<HomeButton> list = new ArrayList<>();
                list.add(homeButtonTrailer);
                list.add(homeButtonVerHorarioFunciones);
                mAdapter.setHomeButtonsData(list);

                View.OnClickListener localesListener = null;
                // The cinema header gets a click action only when the film plays in more than one
                // cinema: with getTotalLocales() of 3, tapping it opens LocalesActivity; with 1, a
                // null listener is passed.
                if (peliculaDetail.getTotalLocales() > 1) {
                    localesListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(getActivity(), LocalesActivity.class);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("pelicula_id", peliculaDetail.getId());
                            bundle.putBoolean("is_pelicula", true);
                            bundle.putParcelable("detalle_pelicula", peliculaDetail);
                            bundle.putString("activity_title", peliculaDetail.getNombre());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    };
                }

                mAdapter.setHeaderData("Salas de Cine", localesListener, PeliculaDetailFragmentEnumListAdapter.PeliculaDetailFragmentViewType.HEADER_LOCALES);
                // Only the single cinema carried in the detail is listed here; the full list is
                // reached through the header action above.
                final List<Local> locales = new ArrayList<>();
                locales.add(local);
                mAdapter.setLocalesData(locales);

                // comercio para detalle de canje de pelicula
                final Bundle mBundle = new Bundle();
                mBundle.putInt("pelicula_id", peliculaDetail.getId());
                mBundle.putBoolean("is_pelicula", true);
                mBundle.putParcelable("detalle_pelicula", peliculaDetail);
                mBundle.putString("activity_title", peliculaDetail.getNombre());
                mAdapter.setBundleData(mBundle);
            }

            // se notifica al listener (activity) que se terminó la operación
            // para que lleve sus datos al detalle de canje
            if (peliculaDetail != null) {
                trackVerLocalCine(peliculaDetail.getNombreLocal());
            }
            // The host is notified even when the entity is null, so it receives null in that case.
            mListener.setDatosCanjePelicula(peliculaDetail);
        }
    }

    /**
     * Handles the showtimes response; both failure paths clear funcionesRequested so a later tap
     * on "Ver horarios" can try again.
     */
    private class FuncionesRequestListener implements RequestListener<RespuestaFunciones> {

        @Override
        public void onRequestFailure(SpiceException e) {
            onLoadingProgress(false);
            funcionesRequested = false;
            showError(getMainView(), "Ocurrió un error al consultar los horarios: " + e.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaFunciones funciones) {
            onLoadingProgress(false);
            if (funciones.esFallido() || funciones.esError()) {
                funcionesRequested = false;
                showError(getMainView(), ExceptionUtils.obtenerMensajeError(funciones, "Vuelva a intentarlo más tarde"), null, null);
                return;
            }

            // An empty list shows a message but leaves funcionesRequested set, so for example a
            // film with 0 showtimes is not requested again until the fragment is recreated.
            if (funciones.getEntidad().getLista().size() > 0) {
                mAdapter.setHeaderData("Horarios", null, PeliculaDetailFragmentEnumListAdapter.PeliculaDetailFragmentViewType.HEADER_FUNCIONES);
                mAdapter.setFuncionesData(funciones.getEntidad().getLista(), peliculaDetail);
            } else {
                showError(getMainView(), "No hay funciones disponibles", null, null);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnPeliculaLoadedListener {
        /**
         * Receives the loaded film, or null when the response carried no entity, once each
         * successful detail request completes.
         */
        void setDatosCanjePelicula(PeliculaDetail peliculaDetail);
    }

}
