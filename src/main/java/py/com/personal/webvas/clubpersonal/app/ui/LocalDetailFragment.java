/*
 * Loads and lists the detail of one place for the context it was opened from: a benefit, an event,
 * a point-of-sale event or a film. Arguments from newInstance are read in onCreate, and
 * onViewCreated builds the TwoWayView and its adapter. onStart then fires performRequest, which
 * picks one RoboSpice request from the flags. LocalDetailRequestListener fills the adapter with
 * the place, passes its coordinates to the host activity and, for films, adds a button that starts
 * a second request for showtimes. FuncionesRequestListener then adds those rows, and
 * funcionesRequested carries state between the button and that listener.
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

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.EventoLocalDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.EventoPDVDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.FuncionesRequest;
import py.com.personal.webvas.clubpersonal.app.client.LocalDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.PeliculaLocalDetailRequest;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.model.LocalDetail;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoFuncion;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaFunciones;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaLocalDetail;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.LocalDetailFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class LocalDetailFragment extends BaseFragment {

    private static final String TAG = LocalDetailFragment.class.getSimpleName();

    private TwoWayView mRecyclerView;
    private LocalDetailFragmentEnumListAdapter mAdapter;

    /* Parametros para request */
    private static final String ARG_IS_PELICULA = "is_pelicula";
    private static final String ARG_IS_EVENTO = "is_evento";
    private static final String ARG_IS_EVENTO_PDV = "is_evento_pdv";
    private static final String ARG_ID_EVENTO = "evento_id";
    private static final String ARG_ID_PELICULA = "pelicula_id";
    private static final String ARG_ID_BENEFICIO = "beneficio_id";
    private static final String ARG_ID_LOCAL= "local_id";
    private static final String ARG_DETAIL_PELICULA = "detalle_pelicula";

    private boolean isPelicula;
    private boolean isEvento;
    private boolean isPDV;
    private int idEvento;
    private int idPelicula;
    private int idBeneficio;
    private int idLocal;

    private LocalDetail localDetail;
    private PeliculaDetail peliculaDetail;

    private OnFragmentInteractionListener mListener;
    private String lastCacheKey;
    private LocalDetailRequest localDetailRequest;
    private EventoLocalDetailRequest eventoLocalDetailRequest;
    private EventoPDVDetailRequest eventoPDVDetailRequest;
    private PeliculaLocalDetailRequest peliculaLocalDetailRequest;
    private FuncionesRequest funcionesRequest;

    private boolean funcionesRequested = false;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LocalDetailFragment.
     */
    public static LocalDetailFragment newInstance(int idBeneficio,
                                                  int idPelicula, int idEvento,
                                                  int idLocal,
                                                  boolean isPelicula,
                                                  boolean isEvento,
                                                  boolean isPDV,
                                                  PeliculaDetail peliculaDetail) {
        // Values go into the arguments Bundle rather than fields so they survive when the system
        // recreates the fragment through the empty constructor.
        LocalDetailFragment fragment = new LocalDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID_BENEFICIO, idBeneficio);
        args.putInt(ARG_ID_PELICULA, idPelicula);
        args.putInt(ARG_ID_EVENTO, idEvento);
        args.putInt(ARG_ID_LOCAL, idLocal);
        args.putBoolean(ARG_IS_PELICULA, isPelicula);
        args.putBoolean(ARG_IS_EVENTO, isEvento);
        args.putBoolean(ARG_IS_EVENTO_PDV, isPDV);
        args.putParcelable(ARG_DETAIL_PELICULA, peliculaDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must stay public and without parameters so the framework can recreate the fragment; all data
     * arrives through the arguments.
     */
    public LocalDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnFragmentInteractionListener because the detail callback
            // calls mListener.setBackdropImage. The cast fails here, at attach time, with a
            // message naming the activity, instead of later.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as false and 0, the same defaults the host activity uses for absent
        // extras.
        if (getArguments() != null) {
            isPelicula = getArguments().getBoolean(ARG_IS_PELICULA);
            isEvento = getArguments().getBoolean(ARG_IS_EVENTO);
            isPDV = getArguments().getBoolean(ARG_IS_EVENTO_PDV);
            idBeneficio= getArguments().getInt(ARG_ID_BENEFICIO);
            idPelicula = getArguments().getInt(ARG_ID_PELICULA);
            idEvento = getArguments().getInt(ARG_ID_EVENTO);
            idLocal= getArguments().getInt(ARG_ID_LOCAL);
            peliculaDetail = getArguments().getParcelable(ARG_DETAIL_PELICULA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_local_detail, container, false);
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
                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                        // HAY QUE PONER EL CONTENIDO DEL CLICK LISTENER
                        int viewType  = parent.getAdapter().getItemViewType(position);
                        LocalDetailFragmentEnumListAdapter adapter = (LocalDetailFragmentEnumListAdapter) parent.getAdapter();
                        adapter.getDataBinder(viewType);
                    }
                }
        );

        // The adapter receives the layouts in this order, positions 0 to 5; the section header
        // layout appears at both 1 and 4.
        List<Integer> supportedTypes = new ArrayList<>();
        supportedTypes.add(0, R.layout.item_detalle);
        supportedTypes.add(1, R.layout.item_seccion_header_home);
        supportedTypes.add(2, R.layout.item_local);
        supportedTypes.add(3, R.layout.item_home_button);
        supportedTypes.add(4, R.layout.item_seccion_header_home);
        supportedTypes.add(5, R.layout.item_funcion);

        mAdapter = new LocalDetailFragmentEnumListAdapter(activity, supportedTypes);
        //Asignamos el adapter al recyclerView
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests only while the inherited startCount is at most 1; on any later start, the list
        // already filled is left as it is.
        if (startCount <= 1)
            performRequest(false);
    }

    /**
     * With esFunciones false, it loads the place detail and shows the loading overlay. With true,
     * it loads the showtimes for idPelicula and idLocal without the overlay. Each call stores its
     * request's key in lastCacheKey and passes 20000 ms as the RoboSpice cache expiry, so a repeat
     * within 20 seconds can be served from cache.
     */
    public void performRequest(boolean esFunciones) {
        //Si es para ingresar el detalle del local, mostramos el loading
        if (!esFunciones)
            onLoadingProgress(true);
        //Si es para mostrar el detalle del local, entonces requerimos ese detalle
        if (!esFunciones) {
            //Para horarios de beneficiar
            if (!isEvento && !isPDV && !isPelicula) {
                // Only the first matching branch runs: with isEvento and isPDV both true the event
                // request is sent, and with no flag set the benefit request uses idBeneficio and
                // idLocal.
                localDetailRequest = new LocalDetailRequest(idBeneficio, idLocal);
                lastCacheKey = localDetailRequest.createCacheKey();
                getSpiceManager().execute(localDetailRequest, lastCacheKey, 20000L, new LocalDetailRequestListener());
            }
            //Para evento
            else if (isEvento){
                eventoLocalDetailRequest = new EventoLocalDetailRequest(idEvento, idLocal);
                lastCacheKey = eventoLocalDetailRequest.createCacheKey();
                getSpiceManager().execute(eventoLocalDetailRequest, lastCacheKey, 20000L, new LocalDetailRequestListener());
            }
            //Para evento de PDV
            else if(isPDV){
                eventoPDVDetailRequest = new EventoPDVDetailRequest(idEvento, idLocal);
                lastCacheKey = eventoPDVDetailRequest.createCacheKey();
                getSpiceManager().execute(eventoPDVDetailRequest, lastCacheKey, 20000L, new LocalDetailRequestListener());
            }
            //Para películas
            else{
                // Reached only with isPelicula true and both event flags false.
                peliculaLocalDetailRequest = new PeliculaLocalDetailRequest(idPelicula, idLocal);
                lastCacheKey = peliculaLocalDetailRequest.createCacheKey();
                getSpiceManager().execute(peliculaLocalDetailRequest, lastCacheKey, 20000L, new LocalDetailRequestListener());
            }

        }
        //Si es para obtener las funciones disponibles del local seleccionado para la pelicula
        else{
            funcionesRequest = new FuncionesRequest(idPelicula, idLocal, 1, 10);
            lastCacheKey = funcionesRequest.createCacheKey();
            getSpiceManager().execute(funcionesRequest, lastCacheKey, 20000L, new FuncionesRequestListener());
        }

    }

    /**
     * Implemented by the host activity and called once a place's detail has arrived, with its
     * latitude and longitude.
     */
    public interface OnFragmentInteractionListener {

        void setBackdropImage(Double latitud, Double longitud);
    }

    /**
     * Shared by all four detail requests, since each of them returns a RespuestaLocalDetail.
     */
    public final class LocalDetailRequestListener implements RequestListener<RespuestaLocalDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A transport failure hides the overlay and shows the message without a retry action.
            onLoadingProgress(false);
            showError(getMainView(), "Ocurrió un error al consultar el detalle del local: "
                    + spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaLocalDetail localDetailRespuestaLocal) {
            onLoadingProgress(false);
            // A response is used only when neither esFallido nor esError is set; otherwise the
            // message from ExceptionUtils, or the fallback text, is shown. A null entity leaves
            // the list empty with no message.
            if (!localDetailRespuestaLocal.esFallido() && !localDetailRespuestaLocal.esError()) {
                localDetail = localDetailRespuestaLocal.getEntidad();
                if (localDetail != null) {
                    mListener.setBackdropImage(
                            localDetail.getLatitudLocal(), localDetail.getLongitudLocal());
                    mAdapter.setLocalDetail(localDetail);
                    // The detail is copied into a Local so the place row can go through the
                    // adapter's list of locales, here with a single item.
                    Local local = new Local();
                    local.setId(localDetail.getId());
                    local.setNombreLocal(localDetail.getNombreLocal());
                    local.setDireccionLocal(localDetail.getDireccionLocal());
                    local.setTelefonoLocal(localDetail.getTelefonoLocal());
                    local.setLatitud(localDetail.getLatitudLocal());
                    local.setLongitud(localDetail.getLongitudLocal());
                    local.setIconoRubro(localDetail.getIconoRubro());
                    mAdapter.setHeaderData("Detalle del Local",
                            null, LocalDetailFragmentEnumListAdapter.LocalDetailFragmentViewType.HEADER_LOCALES);
                    List<Local> localList = new ArrayList<>();
                    localList.add(local);
                    mAdapter.setLocalesData(localList);
                    mAdapter.setDetalle(true);
                    //Si es para funciones, mostramos el boton
                    if (isPelicula) {
                        HomeButton homeButton = new HomeButton(R.drawable.button_eventos,
                                R.drawable.ic_time_left, "Ver horarios",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // funcionesRequested blocks repeated taps from sending
                                        // more requests. It is cleared again if the request
                                        // fails, so the button can be tapped once more.
                                        if (!funcionesRequested) {
                                            performRequest(true);
                                            funcionesRequested = true;
                                        }
                                    }
                                });
                        List<HomeButton> homeButtonList = new ArrayList<>();
                        homeButtonList.add(homeButton);
                        mAdapter.setHomeButtonsData(homeButtonList);
                    }
                }
            }else{
                String msg = ExceptionUtils.obtenerMensajeError(localDetailRespuestaLocal, "Vuelva a intentarlo más tarde");
                showError(getMainView(), msg, R.string.snackbar_retry, null);
            }
        }
    }

    /**
     * Every error path clears funcionesRequested. After a success, even with an empty list, the
     * flag stays set, so further taps on the button send nothing.
     */
    private class FuncionesRequestListener implements RequestListener<RespuestaFunciones> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed showtimes request hides the overlay, shows a message and lets the button retry.
            onLoadingProgress(false);
            funcionesRequested = false;
            showError(getMainView(), "Ocurrió un error al consultar las funciones: "
                    + spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaFunciones respuestaFunciones) {
            onLoadingProgress(false);
            if (respuestaFunciones.esFallido() || respuestaFunciones.esError()) {
                funcionesRequested = false;
                String msg = ExceptionUtils.obtenerMensajeError(respuestaFunciones, "Vuelva a intentarlo más tarde");
                showError(getMainView(), msg, R.string.snackbar_retry, null);
                return;
            }
            // An empty list shows "No hay funciones disponibles"
            // instead of the showtimes section.
            if (respuestaFunciones.getEntidad().getLista().size() > 0) {
                // The header is set before the rows, and the peliculaDetail taken from the
                // arguments is passed along with the list.
                mAdapter.setHeaderData("Horarios",
                        null, LocalDetailFragmentEnumListAdapter.LocalDetailFragmentViewType.HEADER_FUNCIONES);
                mAdapter.setFuncionesData(respuestaFunciones.getEntidad().getLista(), peliculaDetail);
            }else{
                showError(getMainView(), "No hay funciones disponibles", null, null);
            }
        }
    }
}
