/*
 * Shows one event's detail as a sectioned list and hands the loaded event to the host activity. On
 * the first start, each location update fires a detail request that carries the device's latitude
 * and longitude. On success, the listener fills the adapter with the detail, two buttons, the
 * venue section and a point-of-sale section, then calls the host's setDatosCanjeEvento. The "Ver
 * Sectores" button builds the sectors section from the already loaded eventoDetail, and "Ver
 * horarios" fires a separate showtimes request whose listener adds that section. eventoDetail,
 * sectoresShown and funcionesRequested are the state these callbacks share.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.EventoDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.EventoFuncionesRequest;
import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.model.Sector;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoFuncion;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventoFunciones;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.EventoDetailFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * mLocationListener, currentLocation, startCount, getSpiceManager, setMainView, getMainView,
 * showError and onLoadingProgress are not declared here, so they come from BaseLocationFragment or
 * its ancestors.
 */
public class EventoDetailFragment extends BaseLocationFragment {
    /*** Private variables ***/
    private static final String TAG = "EventoDetailFragment";

    //Saved state
    private int idEvento;

    //Adapter and recyclerview
    private EventoDetailFragmentEnumListAdapter mAdapter;
    /**
     * Registered through setMainView, so getMainView in the listeners returns this list as the
     * anchor for error messages.
     */
    private TwoWayView mRecyclerView;

    /**
     * Null until a detail response succeeds with an entity; the button handlers, the point-of-sale
     * click handler and trackEvent all read it.
     */
    private EventoDetail eventoDetail;

    /**
     * Set in onAttach and cleared in onDetach; every successful detail response calls it, even
     * when the entity is null.
     */
    private OnEventoLoadedListener mListener;

    /**
     * Lets "Ver Sectores" add the sectors section once; nothing resets it, so later taps do
     * nothing.
     */
    private boolean sectoresShown = false;

    /**
     * Ensures "Ver horarios" issues at most one functions request per fragment instance. It is
     * cleared if that request fails, so a later tap can request again.
     */
    private boolean funcionesRequested = false;

    /**
     * The host activity must implement this, and onAttach enforces it.
     */
    public interface OnEventoLoadedListener {
        /**
         * Receives the loaded detail, which is null when the service reported success without an
         * entity.
         */
        void setDatosCanjeEvento(EventoDetail eventoSeleccionado);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EventoDetailFragment.
     */
    public static EventoDetailFragment newInstance(int idEvento) {
        EventoDetailFragment fragment = new EventoDetailFragment();
        Bundle args = new Bundle();
        // Fragment arguments are kept when the system recreates the fragment, so onCreate can read
        // the id back under the same key.
        args.putInt("evento_id", idEvento);
        fragment.setArguments(args);
        return fragment;
    }

    public EventoDetailFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast checks the contract at attach time, so a host without the interface fails
            // at once instead of at the first response.
            mListener = (OnEventoLoadedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnEventoLoadedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments idEvento stays 0, and the requests are sent with that id.
        if (getArguments() != null) {
            idEvento = getArguments().getInt("evento_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evento_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity context = getActivity();

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        // The retry path passes mRecyclerView to showError directly, while the other error paths
        // go through getMainView; both give the same view.
        setMainView(mRecyclerView);

        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(mRecyclerView);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                                                        int viewType = parent.getAdapter().getItemViewType(position);
                                                        ((EventoDetailFragmentEnumListAdapter) parent.getAdapter()).getDataBinder(viewType);
                                                    }
                                                }
        );

        // Each index passed to add equals the list's current size, so these calls append in order:
        // detail, buttons, then four header-and-content pairs.
        List<Integer> itemLayouts = new ArrayList<>();
        itemLayouts.add(0, R.layout.item_detalle);
        itemLayouts.add(1, R.layout.item_home_button);
        itemLayouts.add(2, R.layout.item_seccion_header_home);
        itemLayouts.add(3, R.layout.item_datos_pelicula);
        itemLayouts.add(4, R.layout.item_seccion_header_home);
        itemLayouts.add(5, R.layout.item_funcion);
        itemLayouts.add(6, R.layout.item_seccion_header_home);
        itemLayouts.add(7, R.layout.item_local);
        itemLayouts.add(8, R.layout.item_seccion_header_home);
        itemLayouts.add(9, R.layout.item_local);
        // The adapter starts empty, and the request listeners fill its sections later.
        mAdapter = new EventoDetailFragmentEnumListAdapter(context, itemLayouts);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The detail request is not sent here; it waits for a location, because performRequest
        // reads currentLocation.
        mLocationListener.getLocationUpdates(this);
        // The spinner shows only while startCount is at most 1, so coming back to the fragment
        // does not show loading again.
        if(startCount <= 1) {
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
        // Every update received while startCount is at most 1 sends a detail request; on later
        // starts, updates go only to the base class.
        if(startCount <= 1) {
            performRequest();
        }
    }

    /*** Private methods ***/
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used as the snackbar retry action when the service returns an error, and it repeats
            // the whole detail request.
            performRequest();
        }
    };

    public void performRequest() {
        onLoadingProgress(true);
        // Needs currentLocation to be set, which holds once a location update has arrived.
        EventoDetailRequest eventoDetailRequest = new EventoDetailRequest(idEvento, currentLocation.getLatitude(), currentLocation.getLongitude());
        String lastCacheKey = eventoDetailRequest.createCacheKey();
        // With the cache key built from the request, RoboSpice serves a cached result younger than
        // 20 seconds (20 × 1000 ms) instead of calling the service again.
        getSpiceManager().execute(eventoDetailRequest, lastCacheKey, DurationInMillis.ONE_SECOND * 20, new EventoDetailRequestListener());
    }

    private void performFuncionesRequest() {
        // Unlike performRequest, this shows no progress indicator and sends no location.
        EventoFuncionesRequest eventoFuncionesRequest = new EventoFuncionesRequest(idEvento, 1, 10);
        String lastCacheKey = eventoFuncionesRequest.createCacheKey();
        getSpiceManager().execute(eventoFuncionesRequest, lastCacheKey, DurationInMillis.ONE_SECOND * 20, new EventoFuncionesRequestListener());
    }

    private class EventoFuncionesRequestListener implements RequestListener<RespuestaEventoFunciones> {
        @Override
        public void onRequestFailure(SpiceException exception) {
            // A failed functions request hides the progress, shows a message and lets the
            // button request again.
            onLoadingProgress(false);
            // Clearing the flag lets the next "Ver horarios" tap send the request again.
            funcionesRequested = false;
            showError(getMainView(), "Ocurrió un error al consultar los horarios: " + exception.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaEventoFunciones result) {
            onLoadingProgress(false);
            // A response flagged as failed or as an error counts as failure, and the same retry
            // reset applies.
            if (result.esFallido() || result.esError()) {
                funcionesRequested = false;
                showError(getMainView(), ExceptionUtils.obtenerMensajeError(result, "Vuelva a intentarlo más tarde"), null, null);
                return;
            }
            ListadoFuncion resultado = result.getEntidad();
            // The header goes in before the rows so the section appears with its title. An empty
            // list only shows a message and leaves funcionesRequested set, so later taps send no
            // new request.
            if (resultado.getLista().size() > 0) {
                mAdapter.setHeaderData("Horarios", null, EventoDetailFragmentEnumListAdapter.EventoDetailFragmentViewType.HEADER_FUNCIONES);
                mAdapter.setFuncionesData(resultado.getLista(), eventoDetail);
        } else {
            showError(getMainView(), "No hay funciones disponibles", null, null);
        }
    }
    }

    public final class EventoDetailRequestListener implements RequestListener<RespuestaEventoDetail> {

        @Override
        public void onRequestFailure(SpiceException exception) {
            //Remove the progress bar
            onLoadingProgress(false);
            // A transport failure offers no retry action, unlike the service error path below.
            showError(getMainView(), "Ocurrió un error al consultar el detalle del evento: " + exception.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(final RespuestaEventoDetail result) {
            //Remove the progress bar
            onLoadingProgress(false);

            // Success needs both flags false; otherwise ExceptionUtils builds the message, with a
            // fallback text.
            if (!result.esFallido() && !result.esError()) {
                eventoDetail = result.getEntidad();
                // A null entity builds no sections but is still handed to the host below.
                if(eventoDetail != null) {
                    mAdapter.setEventoDetail(eventoDetail);
                    HomeButton btnSectores = new HomeButton(R.drawable.button_beneficios, R.drawable.ic_drawer_eventos, "Ver Sectores", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!sectoresShown) {
                                mAdapter.setHeaderData("Sectores y Precios", null, EventoDetailFragmentEnumListAdapter.EventoDetailFragmentViewType.HEADER_SECTORES);
                                List<Object> sectoreslist = new ArrayList<>();
                                // The sectors are copied into a List<Object> so they can be passed
                                // to setSectoresData.
                                for (Sector sector: eventoDetail.getSectores()) {
                                    sectoreslist.add(sector);
                                }
                                mAdapter.setSectoresData(sectoreslist);
                                sectoresShown = true;
                            }
                        }

                    });
                    HomeButton btnHorarios = new HomeButton(R.drawable.button_eventos, R.drawable.ic_time_left, "Ver horarios", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!funcionesRequested) {
                                performFuncionesRequest();
                                // The flag is set after the request is dispatched, so a second tap
                                // issues no other request unless that one fails.
                                funcionesRequested = true;
                            }
                        }

                    });
                    // The buttons are added in this order, with sectors first and showtimes
                    // second.
                    List<HomeButton> buttons = new ArrayList<>();
                    buttons.add(btnSectores);
                    buttons.add(btnHorarios);
                    mAdapter.setHomeButtonsData(buttons);

                    //Local Principal
                    Local localPrincipal = new Local();
                    // The venue entry is copied field by field from the detail's venue data.
                    localPrincipal.setId(eventoDetail.getIdLocal());
                    localPrincipal.setNombreLocal(eventoDetail.getNombreLocal());
                    localPrincipal.setDireccionLocal(eventoDetail.getDireccionLocal());
                    localPrincipal.setTelefonoLocal(eventoDetail.getTelefonoLocal());
                    localPrincipal.setDistMts(eventoDetail.getDistMtsLocal());
                    localPrincipal.setLatitud(eventoDetail.getLatitudLocal());
                    localPrincipal.setLongitud(eventoDetail.getLongitudLocal());
                    localPrincipal.setIconoRubro(eventoDetail.getIconoRubro());


                    //Local PDV
                    Local localPDV = new Local();
                    // The point of sale comes from the detail's PDV fields but reuses the same
                    // icon as the venue.
                    localPDV.setId(eventoDetail.getIdLocalPDV());
                    localPDV.setNombreLocal(eventoDetail.getNombreLocalPDV());
                    localPDV.setDireccionLocal(eventoDetail.getDireccionLocalPDV());
                    localPDV.setTelefonoLocal(eventoDetail.getTelefonoLocalPDV());
                    localPDV.setDistMts(eventoDetail.getDistMtsLocalPDV());
                    localPDV.setLatitud(eventoDetail.getLatitudLocalPDV());
                    localPDV.setLongitud(eventoDetail.getLongitudLocalPDV());
                    localPDV.setIconoRubro(eventoDetail.getIconoRubro());

                    mAdapter.setHeaderData("Local del Evento", null, EventoDetailFragmentEnumListAdapter.EventoDetailFragmentViewType.HEADER_LOCALES);
                    List<Local> locales = new ArrayList<>();
                    locales.add(localPrincipal);
                    // The venue section always holds exactly one entry.
                    mAdapter.setLocalesData(locales);

                    Bundle bundlePrincipal = new Bundle();
                    // These keys (is_evento, evento_id, activity_title) go to the adapter for the
                    // venue rows.
                    bundlePrincipal.putBoolean("is_evento", true);
                    bundlePrincipal.putInt("evento_id", idEvento);
                    bundlePrincipal.putString("activity_title", eventoDetail.getNombre());
                    mAdapter.setBundleData(bundlePrincipal);

                    View.OnClickListener localesListener = null;
                    // The section header gets a click action only when there is more than one
                    // location. With 3, tapping it opens LocalesActivity for the full list; with
                    // 1, the listener stays null.
                    if(eventoDetail.getTotalLocales() > 1) {
                        localesListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LocalesActivity.class);
                                Bundle args = new Bundle();
                                args.putBoolean("is_evento_pdv", true);
                                args.putInt("evento_id", idEvento);
                                args.putString("activity_title", eventoDetail.getNombre());
                                intent.putExtras(args);
                                startActivity(intent);
                            }
                        };
                    }
                    // The section shows just the detail's single point of sale, even when
                    // getTotalLocales reports more.
                    mAdapter.setHeaderData("Puntos de Venta", localesListener, EventoDetailFragmentEnumListAdapter.EventoDetailFragmentViewType.HEADER_PUNTO_VENTA);
                    List<Local> pdvs = new ArrayList<>();
                    pdvs.add(localPDV);
                    mAdapter.setPuntosDeVentaData(pdvs);
                    Bundle bundlePDV = new Bundle();
                    // These are the same extras that the header's LocalesActivity intent carries.
                    bundlePDV.putBoolean("is_evento_pdv", true);
                    bundlePDV.putInt("evento_id", idEvento);
                    bundlePDV.putString("activity_title", eventoDetail.getNombre());
                    mAdapter.setBundlePDVData(bundlePDV);
                }
                // Runs after the sections are filled and dereferences mListener without a check.
                mListener.setDatosCanjeEvento(eventoDetail);
            } else {
                String msgError = ExceptionUtils.obtenerMensajeError(result, "Vuelva a intentarlo más tarde");
                // The retry action re-runs performRequest, which reuses the last known location.
                showError(mRecyclerView, msgError, R.string.snackbar_retry, clickListener);
            }
        }
    }

    private void trackEvent(CPGoogleEvent.Type eventType){
        // Builds the analytics event from the current eventoDetail, which is null before a
        // successful load.
        CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(eventType, eventoDetail));
    }
}
