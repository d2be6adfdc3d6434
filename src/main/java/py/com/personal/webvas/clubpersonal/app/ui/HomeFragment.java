/*
 * Builds the home screen: a list with a row of shortcut buttons followed by optional sections for
 * featured benefits, movies, events and collections, each loaded from its own remote request. Once
 * the base class reports a location, performRequest fires four RoboSpice requests in parallel, and
 * each inner listener stores its list and sets its own loaded flag. checkIfAllRequestLoaded waits
 * for all four flags, then setAdapterData fills the adapter and hides the progress bar. A
 * ScreenEventProcessor collects one timestamp at view creation plus one per successful response,
 * and its handler reports the estimated timing to analytics.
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
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionesRequest;
import py.com.personal.webvas.clubpersonal.app.client.EventosRequest;
import py.com.personal.webvas.clubpersonal.app.client.PeliculasRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColecciones;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventos;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculas;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleTimeEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.HomeFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.EventosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PeliculasBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;
import py.com.personal.webvas.clubpersonal.app.utils.Handler;
import py.com.personal.webvas.clubpersonal.app.utils.ScreenEvent;
import py.com.personal.webvas.clubpersonal.app.utils.ScreenEventProcessor;

/**
 * Location handling comes from BaseLocationFragment: currentLocation, mLocationListener and
 * startCount are used here but set up there, and currentLocation must be non-null before
 * performRequest runs.
 */
public class HomeFragment extends BaseLocationFragment {

    public static final String TAG = "HomeFragment";

    // Atributos que indican si las peticiones de servicio se procesaron correctamente
    private boolean beneficiosLoaded;
    private boolean peliculasLoaded;
    private boolean eventosLoaded;
    /**
     * The explicit false matches the default of the other three flags, and performRequest resets
     * all four at the start of each round anyway.
     */
    private boolean coleccionesLoaded = false;

    // Objecto encargado de mostrar los datos obtenidos de los servicios
    private HomeFragmentEnumListAdapter mAdapter;
    // Lista donde se muestran los datos obtenidos
    private TwoWayView mRecyclerView;
    
    // Listas con los datos obtenidos de los servicios
    private List<Beneficio> beneficios;
    /**
     * These lists stay null until a successful response with a non-null entity arrives, and
     * setAdapterData skips any section whose list is null or empty.
     */
    private List<Pelicula> peliculas;
    private List<Evento> eventos;
    private List<Coleccion> colecciones;

    /**
     * Passed as the first argument of the ScreenEventProcessor; it equals the events this class
     * registers in one load: one INITIAL in onCreateView plus one ASYNC_TASK from each of the four
     * listeners.
     */
    private int CANTIDAD_EVENTOS = 5;


    /**
     * Created in onCreate, so it exists before onCreateView registers the first event on it;
     * cleared in onStop.
     */
    private ScreenEventProcessor screenEventProcessor;

    public HomeFragment() {
    }

    // Crear el Fragment
    public static HomeFragment newInstance() {
        // The arguments Bundle is empty; the fragment takes no parameters and builds everything
        // from the requests.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The second argument is null, and the handler receives a map of collected events from
        // which it reads only the timing entry.
        screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {
            @Override
            public void dispatch(Map<String, Object> events) {
                // The value is cast to Long, so the processor must put a Long or null under this
                // key, and it is then sent as an INICIO timing event through the host Activity's
                // Application.
                Long estimatedTiming = (Long) events.get("_ESTIMATED_TIMING_");
                CPGoogleAnalytics.trackTimingEvent(getActivity().getApplication(),
                        CPGoogleTimeEvent.Type.INICIO, estimatedTiming);
            }
        });
    }

    // Crear el View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The INITIAL timestamp is taken when the view starts to be built, giving the starting
        // point that the later ASYNC_TASK events are measured against.
        ScreenEvent event = new ScreenEvent(ScreenEvent.Type.INITIAL, System.currentTimeMillis());
        screenEventProcessor.register(event.setExtra("HomeFragment#onCreateView"));

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context de la Activity
        FragmentActivity context = getActivity();
        
        // Configurar el RecycleView
        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        // The list is registered with the base class as its main view; the same view is later
        // passed to showError as the anchor for error messages.
        setMainView(mRecyclerView);
        // Función que se ejecuta cuando se hace un clic en algún elemento de la lista
        // Comprueba de qué Binder depende el item, llama a la Activity
        // correspondiente y utiliza los datos que cada Binder tiene disponible
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The adapter position is resolved to a view type, and the view type to the
                // DataBinder that draws it; the branches below then test the binder's class.
                int viewType = parent.getAdapter().getItemViewType(position);
                DataBinder dataBinder = ((HomeFragmentEnumListAdapter) parent.getAdapter()).getDataBinder(viewType);
                if (dataBinder instanceof PeliculasBinder) {
                    List<Pelicula> listados = ((PeliculasBinder) dataBinder).getmItems();
                    // getBinderPosition turns the position in the whole list into an index inside
                    // this binder's own list, and that index is used directly with get, so it must
                    // fall within the binder's items.
                    int posicion = ((HomeFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position);
                    Intent i = new Intent(getActivity(), PeliculaDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The id, the Parcelable object, the index and the name all come from the same
                    // list entry, so Pelicula must implement Parcelable for putParcelable to
                    // compile.
                    bundle.putInt("pelicula_id", listados.get(posicion).getId());
                    bundle.putParcelable("pelicula_object", listados.get(posicion));
                    bundle.putInt("pelicula_seleccionada", posicion);
                    bundle.putString("activity_title", listados.get(posicion).getNombre());
                    i.putExtras(bundle);
                    startActivity(i);
                } else if (dataBinder instanceof EventosBinder) {
                    List<Evento> listados = ((EventosBinder) dataBinder).getmItems();
                    int posicion = ((HomeFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position);
                    Intent i = new Intent(getActivity(), EventoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("evento_id", listados.get(posicion).getId());
                    bundle.putParcelable("evento_object", listados.get(posicion));
                    bundle.putInt("evento_seleccionado", posicion);
                    bundle.putString("activity_title", listados.get(posicion).getNombre());
                    i.putExtras(bundle);
                    startActivity(i);
                } else if (dataBinder instanceof ColeccionesBinder) {
                    List<Coleccion> listados = ((ColeccionesBinder) dataBinder).getmItems();
                    int posicion = ((HomeFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position);
                    // A collection opens BeneficiosActivity, not a detail screen;
                    // detalle_coleccion set to true along with the collection id and object goes
                    // with it.
                    Intent i = new Intent(getActivity(), BeneficiosActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("coleccion_id", listados.get(posicion).getId());
                    bundle.putParcelable("coleccion_object", listados.get(posicion));
                    bundle.putBoolean("detalle_coleccion",true);
                    bundle.putString("activity_title", listados.get(posicion).getNombreColeccion());
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });
        
        // Array con todos los ViewTypes de las distintas secciones del listado
        List<Integer> viewTypes = new ArrayList<Integer>();
        // Each section takes two consecutive entries, a header layout and then an item layout, so
        // item_seccion_header_home appears four times, at indices 1, 3, 5 and 7; index 0 is the
        // buttons row, making nine entries in all.
        viewTypes.add(0, R.layout.item_home_button); // Buttons container
        viewTypes.add(1, R.layout.item_seccion_header_home); // Beneficios
        viewTypes.add(2, R.layout.item_beneficio_destacado_pager);
        viewTypes.add(3, R.layout.item_seccion_header_home); // Peliculas
        viewTypes.add(4, R.layout.item_pelicula);
        viewTypes.add(5, R.layout.item_seccion_header_home); // Eventos
        viewTypes.add(6, R.layout.item_evento_home);
        viewTypes.add(7, R.layout.item_seccion_header_home); // Colecciones
        viewTypes.add(8, R.layout.item_coleccion);

        // Inicializar el Adapter en base al contexto y los ViewTypes de cada sección
        mAdapter = new HomeFragmentEnumListAdapter(context, viewTypes);
        // The adapter starts with no data; sections are added only in setAdapterData, after all
        // four requests have answered.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asking for the last known location on each start leads back to
        // performOnLocationUpdatedAction, which triggers the requests.
        mLocationListener.getLastKnownLocation(this);
    }

    @Override
    public void onStop() {
        // Pending screen events are discarded when the fragment stops, so timings from a visit cut
        // short are not mixed into the next one.
        super.onStop();

        // Clear all pending events.
        screenEventProcessor.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view-bound adapter and list are released with the view, and onViewCreated creates
        // them again for the next view.
        mAdapter = null;
        mRecyclerView = null;
    }

    // Action al obtener la primera ubicación o actualizar
    @Override
    public void performOnLocationUpdatedAction(Location location) {
        super.performOnLocationUpdatedAction(location);
        // Requests run only while startCount from the base class is 1 or less, so later location
        // updates do not reload the home screen.
        if(startCount <= 1) {
            performRequest(1);
        }
    }

    // Request Servicios
    public void performRequest(int page) {
        // Mostrar ProgressBar
        onLoadingProgress(true);
        // All four flags go back to false before any request is sent, so the all-loaded check
        // cannot pass until this round's four listeners have each answered.
        beneficiosLoaded = peliculasLoaded = eventosLoaded = coleccionesLoaded = false;

        // Request Beneficios
        BeneficiosRequest beneficiosRequest = new BeneficiosRequest(page, ClubUtils.REGISTROS_CANT_HOME_DESTACADO, currentLocation.getLatitude(), currentLocation.getLongitude(), 0, 0, 0, true, false);
        // The cache key is derived from the request itself, so the page, count and coordinates
        // passed above determine which cached response is reused.
        String beneficiosCacheKey = beneficiosRequest.createCacheKey();
        // The 20000L argument is the RoboSpice cache expiry in milliseconds, so a cached benefits
        // response up to 20 seconds old can be served instead of a new call.
        getSpiceManager().execute(beneficiosRequest,
                beneficiosCacheKey,
                20000L,
                new BeneficiosRequestListener());

        // Request Peliculas
        PeliculasRequest peliculasRequest = new PeliculasRequest(page, ClubUtils.REGISTROS_CANT_HOME, currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
        // Movies are requested with REGISTROS_CANT_HOME, not the featured count used for benefits,
        // and also take the current coordinates.
        String peliculasCacheKey = peliculasRequest.createCacheKey();
        getSpiceManager().execute(peliculasRequest,
                peliculasCacheKey,
                20000L,
                new PeliculasRequestListener());

        // Request Eventos
        EventosRequest eventosRequest = new EventosRequest(page, ClubUtils.REGISTROS_CANT_HOME, "all", true);
        // Events use no coordinates; they pass the literal "all" and true along with the page and
        // count.
        String eventosCacheKey = eventosRequest.createCacheKey();
        getSpiceManager().execute(eventosRequest,
                eventosCacheKey,
                20000L,
                new EventosRequestListener());

        // Request Colecciones
        ColeccionesRequest coleccionesRequest = new ColeccionesRequest(page, ClubUtils.REGISTROS_CANT_HOME, 0, 0, 0);
        // Collections pass three zeros after the page and count, and their listener class name is
        // spelled ColecionesRequestListener.
        String coleccionesCacheKey = coleccionesRequest.createCacheKey();
        getSpiceManager().execute(coleccionesRequest,
                coleccionesCacheKey,
                20000L,
                new ColecionesRequestListener());
    }

    /**
     * This runs after every response, failed or not, so the progress bar hides once each of the
     * four flags is set. performRequest clears the flags, so each round rebuilds the adapter data
     * once, after its last response.
     */
    private void checkIfAllRequestLoaded() {
        // Ocultar ProgressBar si todos los requests se ejecutaron incluso si alguno falló
        if(beneficiosLoaded && peliculasLoaded && eventosLoaded && coleccionesLoaded) {
            // The adapter is filled before the progress bar is hidden, so the list already has its
            // sections when loading ends.
            setAdapterData();
            onLoadingProgress(false);
        }
    }

    /**
     * The four buttons are rebuilt on each call, and each section is added only when its list has
     * at least one element; a round with all four lists empty still shows the buttons row.
     */
    private void setAdapterData() {
        // Crear el button Beneficios
        HomeButton homeButtonBeneficios = new HomeButton(
                R.drawable.button_beneficios,
                R.drawable.ic_beneficios,
                "Beneficios",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tab_id values used in this class are 0 for benefits, 1 for movies
                        // and 2 for events, all opening BaseTabActivity; collections open
                        // ExplorarActivity instead.
                        Intent i = new Intent(getActivity(), BaseTabActivity.class);
                        i.putExtra("tab_id", 0);
                        i.putExtra("activity_title", "Beneficios");
                        startActivity(i);
                    }
                }
        );

        // Crear el button Eventos
        HomeButton homeButtonEventos = new HomeButton(
                R.drawable.button_eventos,
                R.drawable.ic_eventos,
                "Eventos",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), BaseTabActivity.class);
                        i.putExtra("tab_id", 2);
                        i.putExtra("activity_title", "Eventos");
                        startActivity(i);
                    }
                }
        );

        // Crear el button Peliculas
        HomeButton homeButtonPeliculas = new HomeButton(
                R.drawable.button_peliculas,
                R.drawable.ic_cines,
                "Peliculas",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), BaseTabActivity.class);
                        i.putExtra("tab_id", 1);
                        i.putExtra("activity_title", "Peliculas");
                        startActivity(i);
                    }
                }
        );

        // Crear el button Colecciones
        HomeButton homeButtonColecciones = new HomeButton(
                R.drawable.button_colecciones,
                R.drawable.ic_colecciones,
                "Colecciones",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), ExplorarActivity.class);
                        i.putExtra("activity_title", "Colecciones");
                        startActivity(i);
                    }
                }
        );

        // The buttons are listed in the order Beneficios, Peliculas, Eventos, Colecciones, which
        // differs from the order they were created above.
        List<HomeButton> homeButtons = new ArrayList<HomeButton>();
        homeButtons.add(homeButtonBeneficios);
        homeButtons.add(homeButtonPeliculas);
        homeButtons.add(homeButtonEventos);
        homeButtons.add(homeButtonColecciones);

        // The buttons row is set whether or not any request succeeded.
        mAdapter.setHomeButtonsData(homeButtons);

        // Agregar lista de Beneficios Destacados
        if(beneficios != null && beneficios.size() > 0) {

            // Each section sets its header first, keyed by its HomeFragmentViewType, and then its
            // data; the header's click opens the same screen as the matching button.
            mAdapter.setHeaderData(
                    getResources().getString(R.string.header_section_beneficios_destacados),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), BaseTabActivity.class);
                            i.putExtra("tab_id", 0);
                            i.putExtra("activity_title", "Beneficios");
                            startActivity(i);
                        }
                    },
                    HomeFragmentEnumListAdapter.HomeFragmentViewType.HEADER_BENEFICIOS_DESTACADOS
            );
            // The whole benefits list goes to the featured pager section.
            mAdapter.setBeneficiosDestacadosData(beneficios);
        }

        // Agregar lista de Peliculas
        if(peliculas != null && peliculas.size() > 0) {
            mAdapter.setHeaderData(
                    getResources().getString(R.string.header_section_cines_home),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), BaseTabActivity.class);
                            i.putExtra("tab_id", 1);
                            i.putExtra("activity_title", "Peliculas");
                            startActivity(i);
                        }
                    },
                    HomeFragmentEnumListAdapter.HomeFragmentViewType.HEADER_CINES
            );
            // The movies header points to tab 1 of BaseTabActivity.
            mAdapter.setPeliculasData(peliculas);
        }

        // Agregar lista de Eventos
        if(eventos != null && eventos.size() > 0) {
            mAdapter.setHeaderData(
                    getResources().getString(R.string.header_section_eventos_home),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), BaseTabActivity.class);
                            i.putExtra("tab_id", 2);
                            i.putExtra("activity_title", "Eventos");
                            startActivity(i);
                        }
                    },
                    HomeFragmentEnumListAdapter.HomeFragmentViewType.HEADER_EVENTOS
            );
            // The events header points to tab 2.
            mAdapter.setEventosData(eventos);
        }

        // Agregar lista de Colecciones
        if(colecciones != null && colecciones.size() > 0) {
            mAdapter.setHeaderData(
                    getResources().getString(R.string.header_section_colecciones_home),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), ExplorarActivity.class);
                            i.putExtra("activity_title", "Colecciones");
                            startActivity(i);
                        }
                    },
                    HomeFragmentEnumListAdapter.HomeFragmentViewType.HEADER_COLECCIONES
            );
            // The collections header opens ExplorarActivity with no tab id.
            mAdapter.setColeccionesData(colecciones);
        }

    }

    /**
     * Retry action for the error snackbars: it always reloads page 1 and resets all four flags, so
     * every section is requested again, not only the one that failed.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performRequest(1);
        }
    };

    // Listeners de Respuesta al Request de Beneficios
    public final class BeneficiosRequestListener implements RequestListener<RespuestaBeneficios> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed request still counts as answered, so the other sections can be shown and
            // the progress bar hidden.
            beneficiosLoaded = true;
            checkIfAllRequestLoaded();
            showError(mRecyclerView, "Ocurrió un error al consultar los beneficios.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaBeneficios listadoBeneficios) {
            // With a null entity the field keeps any list from an earlier round, which
            // setAdapterData will then show again.
            if(listadoBeneficios.getEntidad() != null) {
                beneficios = listadoBeneficios.getEntidad().getLista();
            }

            beneficiosLoaded = true;
            // The flag is set and checked before the result is tested for an error, so a failed or
            // error result still counts toward showing the screen.
            checkIfAllRequestLoaded();

            // When the result is failed or an error, a message taken from the response, or "Vuelva
            // a intentarlo más tarde" by default, is shown with a retry button, and the return
            // skips the timing event.
            if (listadoBeneficios.esFallido() || listadoBeneficios.esError()) {
                String mensajeError = ExceptionUtils.obtenerMensajeError(listadoBeneficios, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
                return;
            }

            // The timing event is registered only for a successful result, so a load with any
            // error gives fewer than CANTIDAD_EVENTOS events.
            ScreenEvent event = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
            screenEventProcessor.register(event.setExtra("HomeFragment.BeneficiosRequestListener"));
        }

    }

    // Listeners de Respuesta al Request de Peliculas
    public final class PeliculasRequestListener implements RequestListener<RespuestaPeliculas> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Same as the benefits failure: the movies section counts as answered so the round can
            // finish.
            peliculasLoaded = true;
            checkIfAllRequestLoaded();
            showError(mRecyclerView, "Ocurrió un error al consultar las películas.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaPeliculas listadoPeliculas) {
            if(listadoPeliculas.getEntidad() != null) {
                // The movies list is replaced only when the response carries an entity.
                peliculas = listadoPeliculas.getEntidad().getLista();
            }

            peliculasLoaded = true;
            checkIfAllRequestLoaded();

            // A failed or error result still came after the flag was set above, so the adapter may
            // already have been filled with this list.
            if (listadoPeliculas.esFallido() || listadoPeliculas.esError()) {
                String mensajeError = ExceptionUtils.obtenerMensajeError(listadoPeliculas, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
                return;
            }

            // Second kind of ASYNC_TASK source, tagged with this listener's name.
            ScreenEvent event = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
            screenEventProcessor.register(event.setExtra("HomeFragment.PeliculasRequestListener"));
        }

    }

    // Listeners de Respuesta al Request de Eventos
    public final class EventosRequestListener implements RequestListener<RespuestaEventos> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The events failure path also counts toward the all-loaded check before showing its
            // message.
            eventosLoaded = true;
            checkIfAllRequestLoaded();
            showError(mRecyclerView, "Ocurrió un error al consultar los eventos.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaEventos listadoEventos) {
            if(listadoEventos.getEntidad() != null) {
                // A null entity leaves the previous events list in place.
                eventos = listadoEventos.getEntidad().getLista();
            }

            eventosLoaded = true;
            checkIfAllRequestLoaded();

            // On an error result the return skips the timing event for events.
            if (listadoEventos.esFallido() || listadoEventos.esError()) {
                String mensajeError = ExceptionUtils.obtenerMensajeError(listadoEventos, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
                return;
            }

            // Registered only for a successful events result.
            ScreenEvent event = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
            screenEventProcessor.register(event.setExtra("HomeFragment.EventosRequestListener"));
        }

    }

    // Listeners de Respuesta al Request de Colecciones
    public final class ColecionesRequestListener implements RequestListener<RespuestaColecciones> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The collections failure path, like the others, sets its flag before checking.
            coleccionesLoaded = true;
            checkIfAllRequestLoaded();
            showError(mRecyclerView, "Ocurrió un error al consultar las colecciones.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaColecciones listadoColecciones) {
            if(listadoColecciones.getEntidad() != null) {
                // A null entity leaves the previous collections list in place.
                colecciones = listadoColecciones.getEntidad().getLista();
            }

            coleccionesLoaded = true;
            checkIfAllRequestLoaded();

            // A failed or error collections result shows its own message and registers no timing
            // event.
            if (listadoColecciones.esFallido() || listadoColecciones.esError()) {
                String mensajeError = ExceptionUtils.obtenerMensajeError(listadoColecciones, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
                return;
            }

            // The last of the four per-request events; with the INITIAL event they make up the
            // CANTIDAD_EVENTOS total.
            ScreenEvent event = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
            screenEventProcessor.register(event.setExtra("HomeFragment.ColecionesRequestListener"));

        }

    }


}
