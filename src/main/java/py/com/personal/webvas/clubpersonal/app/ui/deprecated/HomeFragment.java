/*
 * Builds a home screen from four sections (benefits, movies, events and collections), each loaded
 * by its own network request through the spice manager and handled by its own listener class. When
 * the location update handler fires, performRequest shows the progress bar, resets four done flags
 * and starts all four requests; each listener sets its flag and calls hideLoadingIfAllDone, so the
 * bar hides only after every response of the round has arrived, in any order. On success a
 * listener merges results into its section list, hides the section if it came back empty and
 * registers a screen event with the shared ScreenEventProcessor, which reports a start-up timing
 * to analytics. The benefits section also feeds a view pager whose page changes raise per-position
 * tracking events.
 */
package py.com.personal.webvas.clubpersonal.app.ui.deprecated;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Map;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionesRequest;
import py.com.personal.webvas.clubpersonal.app.client.EventosRequest;
import py.com.personal.webvas.clubpersonal.app.client.PeliculasRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoColeccion;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoEvento;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoPelicula;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColecciones;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventos;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculas;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleTimeEvent;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.ui.BaseLocationFragment;
import py.com.personal.webvas.clubpersonal.app.ui.BaseTabActivity;
import py.com.personal.webvas.clubpersonal.app.ui.ExplorarActivity;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager.ExplorarPagerAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;
import py.com.personal.webvas.clubpersonal.app.utils.Handler;
import py.com.personal.webvas.clubpersonal.app.utils.ScreenEvent;
import py.com.personal.webvas.clubpersonal.app.utils.ScreenEventProcessor;

/**
 * Inicio
 *
 */
public class HomeFragment extends BaseLocationFragment {

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static HomeFragment newInstance(int sectionNumber, boolean appStart) {
        // Stores the section number and start flag in the fragment arguments under the keys
        // "section_number" and "app_start"; any reader must use the same keys.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        args.putBoolean("app_start", appStart);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used as the log tag for the lifecycle and location messages.
     */
    public static final String TAG = "HomeFragment";

    private ProgressBar loadingHome;

    /**
     * Accumulated benefits across responses; it also backs the pager tracking, which reads it by
     * page index.
     */
    private ListadoBeneficio listadoBeneficio;
    private LinearLayout beneficiosContainer;

    private ListadoPelicula listadoPelicula;
    private LinearLayout peliculasContainer;

    private ListadoEvento listadoEvento;
    private LinearLayout eventosContainer;

    private ListadoColeccion listadoColeccion;
    private LinearLayout coleccionesContainer;

    /**
     * One flag per request, all reset together in performRequest and each set by its own listener
     * on success or failure; hideLoadingIfAllDone needs all four true.
     */
    private boolean benReqIsDone;
    private boolean pelReqIsDone;
    private boolean evReqIsDone;
    private boolean colReqIsDone = false;

    /**
     * Built once in onCreate and handed to the benefits pager adapter for image display.
     */
    private DisplayImageOptions options;

    private NestedScrollView mScrollView;

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;

    /**
     * Passed to the processor as its first argument; it equals one INITIAL event from onCreateView
     * plus one ASYNC_TASK event from each of the four listeners, registered only on their success
     * paths, so 1 + 4 = 5.
     */
    private int CANTIDAD_EVENTOS = 5;
    private ScreenEventProcessor screenEventProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every image state (empty URI, loading, failure) falls back to the same placeholder;
        // images are cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();

        // Must be created here, before onCreateView, because onCreateView registers the first
        // event on it. The handler receives the processor's property map and forwards its
        // estimated timing as an INICIO timing event.
        screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {
            @Override
            public void dispatch(Map<String, Object> properties) {
                // A missing entry yields null, which is passed on as the timing value unchanged.
                Long estimatedTiming = (Long) properties.get("_ESTIMATED_TIMING_");
                // Needs the fragment to still be attached, since getActivity() supplies the
                // application.
                CPGoogleAnalytics.trackTimingEvent(getActivity().getApplication(), CPGoogleTimeEvent.Type.INICIO, estimatedTiming);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Timestamps view creation as the starting point of the screen-load measurement; the extra
        // string tags where the event came from.
        ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.INITIAL, System.currentTimeMillis());
        screenEventProcessor.register(screenEvent.setExtra("HomeFragment#onCreateView"));

        // Inflated with attachToRoot false, so the returned view is attached by the fragment
        // manager rather than added to the container here.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_deprecated, container, false);

        loadingHome = (ProgressBar) v.findViewById(R.id.home_progress);

        mScrollView = (NestedScrollView) v.findViewById(R.id.scrollView);

        beneficiosContainer = (LinearLayout) v.findViewById(R.id.beneficioContainer);
        peliculasContainer = (LinearLayout) v.findViewById(R.id.peliculasContainer);
        eventosContainer = (LinearLayout) v.findViewById(R.id.eventosContainer);
        coleccionesContainer = (LinearLayout) v.findViewById(R.id.coleccionContainer);

        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        //Setup the tracking event for all beneficios once the page changes
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if (i == 0 && v == 0 && i2 == 0) {
                    raiseTrackingEventBeneficios(i);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (i > 0) {
                    raiseTrackingEventBeneficios(i);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Each explore button has a matching "more" button that opens the same destination with
        // the same extras, and the collections button goes to a different activity.
        Button btnExplorarBeneficios = (Button) v.findViewById(R.id.button_beneficios);
        Button btnExplorarCines = (Button) v.findViewById(R.id.button_cines);
        Button btnExplorarEventos = (Button) v.findViewById(R.id.button_eventos);
        Button btnMasBeneficios = (Button) v.findViewById(R.id.button_mas_beneficios);
        Button btnMasPeliculas = (Button) v.findViewById(R.id.button_mas_peliculas);
        Button btnMasEventos = (Button) v.findViewById(R.id.button_mas_eventos);
        Button btnMasColecciones = (Button) v.findViewById(R.id.button_mas_colecciones);

        btnExplorarBeneficios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseTabActivity receives the tab index in "tab_id" and its title in
                // "activity_title"; tabs 0, 1 and 2 are benefits, cinemas and events.
                Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                intent.putExtra("tab_id", 0); // 0 corresponde al tab de Beneficios
                intent.putExtra("activity_title", "Beneficios");
                startActivity(intent);
            }
        });

        btnExplorarCines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                intent.putExtra("tab_id", 1); // 1 corresponde al tab de Cines
                intent.putExtra("activity_title", "Peliculas");
                startActivity(intent);
            }
        });

        btnExplorarEventos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                intent.putExtra("tab_id", 2); // 2 corresponde al tab de Eventos
                intent.putExtra("activity_title", "Eventos");
                startActivity(intent);
            }
        });

        btnMasBeneficios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                intent.putExtra("tab_id", 0); // 0 corresponde al tab de Beneficios
                intent.putExtra("activity_title", "Beneficios");
                startActivity(intent);
            }
        });

        btnMasPeliculas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                intent.putExtra("tab_id", 1); // 1 corresponde al tab de Cines
                intent.putExtra("activity_title", "Peliculas");
                startActivity(intent);
            }
        });

        btnMasEventos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                intent.putExtra("tab_id", 2); // 2 corresponde al tab de Eventos
                intent.putExtra("activity_title", "Eventos");
                startActivity(intent);
            }
        });

        btnMasColecciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a title is passed here; no tab index is needed for the collections screen.
                Intent intent = new Intent(getActivity(), ExplorarActivity.class);
                intent.putExtra("activity_title", "Colecciones");
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart called");
        // Passes this fragment as the receiver of the last known location; the data load begins in
        // performOnLocationUpdatedAction rather than here.
        mLocationListener.getLastKnownLocation(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called");
        // Drops the events registered so far when the fragment stops.
        screenEventProcessor.clear();
    }

    @Override
    public void performOnLocationUpdatedAction(Location newLocation) {
        // The base class handles the new location first; performRequest then reads currentLocation
        // for the benefits and movies coordinates.
        super.performOnLocationUpdatedAction(newLocation);
        Log.d(TAG, "performOnLocationUpdatedAction called");
        //Only load the data while startCount is at most 1
        if (startCount <= 1) {
            performRequest(1);
        }
    }

    public void performRequest(int page) {

        // Progress is shown and all four flags cleared before any request starts, so a response
        // from this round cannot find stale true flags and hide the bar early.
        onLoadingProgress(true);
        benReqIsDone = pelReqIsDone = evReqIsDone = colReqIsDone = false;

        // Benefits ask for 5 items near the current location; the cache key comes from the request
        // itself, and 20000 ms is the cache expiry passed to the spice manager, so a repeat within
        // 20 s can be served from cache. currentLocation must be non-null here.
        BeneficiosRequest benRequest = new BeneficiosRequest(page, 5, currentLocation.getLatitude(), currentLocation.getLongitude(), 0, 0, 0, true, false);
        String btCacheKey = benRequest.createCacheKey();

        getSpiceManager().execute(benRequest, btCacheKey, 20000L, new BeneficiosRequestListener());

        // Movies request 6 items, also by location.
        PeliculasRequest pelRequest = new PeliculasRequest(page, 6, currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
        String pelCacheKey = pelRequest.createCacheKey();

        getSpiceManager().execute(pelRequest, pelCacheKey, 20000L, new PeliculasRequestListener());

        // Events request 6 items for "today" and do not use the location.
        EventosRequest evRequest = new EventosRequest(page, 6, "today", true);
        String evCacheKey = evRequest.createCacheKey();

        getSpiceManager().execute(evRequest, evCacheKey, 20000L, new EventosRequestListener());

        // Collections request 10 items, with no location either.
        ColeccionesRequest colRequest = new ColeccionesRequest(page, 10, 0, 0, 0);
        String colCacheKey = colRequest.createCacheKey();

        // The four requests run independently; their listeners may complete in any order.
        getSpiceManager().execute(colRequest, colCacheKey, 20000L, new ColecionesRequestListener());

    }

    /**
     * Shared retry action for every error snackbar; it always reloads page 1 of all four sections,
     * not only the one that failed.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest(1);
        }
    };

    //Raise tracking VIEW_INI_BENEF event
    private void raiseTrackingEventBeneficios(int i) {

        // With no benefits loaded there is no item to attach to the event, so nothing is tracked.
        if (listadoBeneficio == null || listadoBeneficio.getLista() == null || listadoBeneficio.getLista().size() == 0) {

            return;
        }

        // The page number is put into the constant's name: for i = 2 the "1" in
        // VIEW_INI_BENEF_DEST_1 becomes "3", giving VIEW_INI_BENEF_DEST_3. valueOf throws
        // IllegalArgumentException if no constant exists for that number, so every reachable page
        // needs a matching constant.
        CPGoogleEvent.Type type = CPGoogleEvent.Type.valueOf(CPGoogleEvent.Type.VIEW_INI_BENEF_DEST_1.name().replaceAll("1", String.valueOf(i + 1)));
        // The pager position is used directly as the index into the benefits list, so the list
        // must have at least i + 1 items.
        Beneficio beneficio = listadoBeneficio.getLista().get(i);
        CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(type, beneficio, 1L));
    }

    private void hideLoadingIfAllDone() {
        // Called by every listener path after setting its flag, so whichever response arrives last
        // hides the progress bar.
        if (benReqIsDone && pelReqIsDone && evReqIsDone && colReqIsDone) {
            onLoadingProgress(false);
        }
    }

    /**
     * Each of the four listeners marks its request done when it completes, whether it succeeded
     * or failed; the progress bar is hidden once all four are done. Results can arrive in any order.
     */
    public final class BeneficiosRequestListener implements RequestListener<RespuestaBeneficios> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // The flag is set before the error is shown so a failed request still counts toward
            // hiding the progress bar; the snackbar offers the shared retry.
            benReqIsDone = true;
            hideLoadingIfAllDone();
            showError(mScrollView, "Ocurrió un error al consultar los beneficios.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaBeneficios result) {

            // Success at the transport level counts as done even if the response body reports an
            // error below.
            benReqIsDone = true;
            hideLoadingIfAllDone();

            // A response can arrive yet carry a failure or error status; the message comes from
            // the response, with a generic fallback text.
            if (result.esFallido() || result.esError()) {

                String mensajeError = ExceptionUtils.obtenerMensajeError(result, "Vuelva a intentarlo más tarde");
                showError(mScrollView, mensajeError, R.string.snackbar_retry, clickListener);

            } else {

                // If a non-empty list already exists, the new items are appended to it; otherwise
                // the response entity becomes the list. An existing but empty list is replaced,
                // not appended to.
                if (listadoBeneficio != null && listadoBeneficio.getLista() != null && listadoBeneficio.getLista().size() > 0) {

                    for (Beneficio beneficio : result.getEntidad().getLista()) {

                        listadoBeneficio.getLista().add(beneficio);
                    }

                } else {

                    listadoBeneficio = result.getEntidad();
                }

                // The pager is built from this response's items only, not from the accumulated
                // list, and the indicator is bound after the adapter is set.
                if (result.getEntidad().getLista().size() > 0) {

                    ExplorarPagerAdapter mAdapter = new ExplorarPagerAdapter(getActivity(), options, ((BaseActivity) getActivity()).getImageLoader(),
                            result.getEntidad().getLista());
                    mViewPager.setAdapter(mAdapter);
                    mIndicator.setViewPager(mViewPager);

                    // Also hides the section if the adapter reports no pages despite a non-empty
                    // list.
                    if (mAdapter.getCount() == 0) {

                        beneficiosContainer.setVisibility(View.GONE);
                    }

                } else {

                    // An empty response hides the whole benefits section.
                    beneficiosContainer.setVisibility(View.GONE);
                }

                //Register a new ScreenEvent
                ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
                // Registered only on this success path; failures add no event, so the processor
                // gets fewer than CANTIDAD_EVENTOS in that round.
                screenEventProcessor.register(screenEvent.setExtra("HomeFragment.BeneficiosRequestListener"));

            }
        }
    }

    /**
     * Handles the movies response the same way as benefits, but without a pager: a successful
     * result only updates the list and the section's visibility.
     */
    public final class PeliculasRequestListener implements RequestListener<RespuestaPeliculas> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // Counts toward the shared completion check before the movie error is shown.
            pelReqIsDone = true;
            hideLoadingIfAllDone();
            showError(mScrollView, "Ocurrió un error al consultar las películas.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaPeliculas result) {

            pelReqIsDone = true;
            hideLoadingIfAllDone();

            if (result.esFallido() || result.esError()) {

                String mensajeError = ExceptionUtils.obtenerMensajeError(result, "Vuelva a intentarlo más tarde");
                showError(mScrollView, mensajeError, R.string.snackbar_retry, clickListener);

            } else {

                // Same merge rule as benefits: append to a non-empty list, otherwise take the
                // response entity.
                if (listadoPelicula != null && listadoPelicula.getLista() != null && listadoPelicula.getLista().size() > 0) {

                    for (Pelicula pelicula : result.getEntidad().getLista()) {

                        listadoPelicula.getLista().add(pelicula);
                    }

                } else {

                    listadoPelicula = result.getEntidad();
                }

                // Hides the movies section when the response has no items, including on a repeat
                // load that returned nothing.
                if (result.getEntidad().getLista().size() <= 0) {

                    peliculasContainer.setVisibility(View.GONE);
                }

                //Register a new ScreenEvent
                ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
                // One of the four ASYNC_TASK registrations the processor counts toward its total.
                screenEventProcessor.register(screenEvent.setExtra("HomeFragment.PeliculasRequestListener"));

            }
        }
    }

    /**
     * Handles the events response: sets its flag, shows errors with retry, merges items and hides
     * the events section when empty.
     */
    public final class EventosRequestListener implements RequestListener<RespuestaEventos> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            evReqIsDone = true;
            hideLoadingIfAllDone();
            showError(mScrollView, "Ocurrió un error al consultar los eventos.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaEventos result) {

            // Set on success even when the body reports a failure, so the progress bar is not kept
            // waiting.
            evReqIsDone = true;
            hideLoadingIfAllDone();

            if (result.esFallido() || result.esError()) {

                String mensajeError = ExceptionUtils.obtenerMensajeError(result, "Vuelva a intentarlo más tarde");
                showError(mScrollView, mensajeError, R.string.snackbar_retry, clickListener);

            } else {

                // Appends only when earlier events are present; a null or empty list is replaced
                // by the new entity.
                if (listadoEvento != null && listadoEvento.getLista() != null && listadoEvento.getLista().size() > 0) {

                    for (Evento evento : result.getEntidad().getLista()) {

                        listadoEvento.getLista().add(evento);
                    }

                } else {

                    listadoEvento = result.getEntidad();
                }

                // The check uses this response's items, so a previously filled list does not keep
                // the section visible.
                if (result.getEntidad().getLista().size() <= 0) {

                    eventosContainer.setVisibility(View.GONE);
                }

                //Register a new ScreenEvent
                ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
                // Registered only when the events response is neither failed nor in error.
                screenEventProcessor.register(screenEvent.setExtra("HomeFragment.EventosRequestListener"));

            }
        }
    }

    /**
     * Handles the collections response; it follows the same order as the other listeners: flag,
     * completion check, then error or merge.
     */
    public final class ColecionesRequestListener implements RequestListener<RespuestaColecciones> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // Collections failures also count as done so the loading state can end.
            colReqIsDone = true;
            hideLoadingIfAllDone();
            showError(mScrollView, "Ocurrió un error al consultar las colecciones.", R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaColecciones result) {

            colReqIsDone = true;
            hideLoadingIfAllDone();

            if (result.esFallido() || result.esError()) {

                String mensajeError = ExceptionUtils.obtenerMensajeError(result, "Vuelva a intentarlo más tarde");
                showError(mScrollView, mensajeError, R.string.snackbar_retry, clickListener);

            } else {

                // Same append-or-replace rule as the other sections.
                if (listadoColeccion != null && listadoColeccion.getLista() != null && listadoColeccion.getLista().size() > 0) {

                    for (Coleccion coleccion : result.getEntidad().getLista()) {

                        listadoColeccion.getLista().add(coleccion);
                    }

                } else {

                    listadoColeccion = result.getEntidad();
                }

                // Hides the collections section when this response has no items.
                if (result.getEntidad().getLista().size() <= 0) {

                    coleccionesContainer.setVisibility(View.GONE);
                }

                //Register a new ScreenEvent
                ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
                // Fourth ASYNC_TASK source; with the other three and the INITIAL event this makes
                // the five the processor was built with.
                screenEventProcessor.register(screenEvent.setExtra("HomeFragment.ColecionesRequestListener"));

            }
        }
    }

}
