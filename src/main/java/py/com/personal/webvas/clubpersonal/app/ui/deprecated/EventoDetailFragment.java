/*
 * Shows the detail of one event whose id comes from the fragment arguments. Once the inherited
 * location logic reports a position, it requests the event detail for that position (or for a
 * fixed Asuncion point). On success it fills the text, icon, map and sector views and hands the
 * detail to the host activity. It then chains a second request for the event's funciones, whose
 * cards are appended below. The click handlers all read the loaded detail, so they depend on that
 * first request having succeeded.
 */
package py.com.personal.webvas.clubpersonal.app.ui.deprecated;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.EventoDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.EventoFuncionesRequest;
import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.Funcion;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoFuncion;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventoFunciones;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.ui.BaseLocationFragment;
import py.com.personal.webvas.clubpersonal.app.ui.LocalDetailActivity;
import py.com.personal.webvas.clubpersonal.app.ui.LocalesActivity;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated.FuncionCardAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated.SectoresAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class EventoDetailFragment extends BaseLocationFragment {

    private static final String TAG = "EventoDetailFragment";
    /**
     * Bundle that gets the "_SOURCE_SCREEN_" entry each time the view is created in onCreateView.
     */
    private final Bundle authOptions = new Bundle();
    private DisplayImageOptions options;
    private int idEvento;
    /**
     * Null until EventoDetailRequestListener.onRequestSuccess stores the response entity. Every
     * click handler, trackEvent and the funciones adapter read it from here.
     */
    private EventoDetail eventoDetail;
    /**
     * Funciones gathered across responses: the first non-empty response becomes this object, and
     * later responses are appended to its list.
     */
    private ListadoFuncion listadoFuncion;
    /**
     * Host callback, set in onAttach and cleared in onDetach, so it is only usable while the
     * fragment is attached.
     */
    private OnEventoLoadedListener mListener;

    //Estructura contenedora
    private LinearLayout cardsContainer;
    private LinearLayout funcionesCard;
    private LinearLayout sectoresCard;
    //Datos generales del evento
    private TextView nombre;
    private TextView tipoEvento;
    private TextView tipoBeneficio;
    private TextView descripcion;
    private TextView nombreLocal;
    private TextView direccionLocal;
    private TextView telefonoLocal;
    private TextView distMtsLocal;
    private TextView nombrePDV;
    private TextView direccionPDV;
    private TextView telefonoPDV;
    private TextView distMtsPDV;
    //Botonera
    private Button verDetalle;
    private Button verDetallePDV;
    private Button comoLlegar;
    private Button comoLlegarPDV;
    private Button masLocales;
    //Otras vistas
    private ImageView iconoRubro;
    private ImageView mapaEvento;
    private ImageView mapaPDV;
    //Indicadores de progreso
    private ProgressBar detalleProgress;
    private ProgressBar loadingFunciones;

    private EventoDetailRequest eventoDetailRequest;
    private EventoFuncionesRequest eventoFuncionesRequest;

    /**
     * Cache key of the most recently executed request; the funciones request overwrites the key
     * stored by the detail request.
     */
    private String lastCacheKey;

    public EventoDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method
     */
    public static EventoDetailFragment newInstance(int eventoId) {
        // The id is stored under "evento_id", the same key onCreate reads back and the detail
        // activities receive in their extras.
        EventoDetailFragment fragment = new EventoDetailFragment();

        Bundle args = new Bundle();
        args.putInt("evento_id", eventoId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnEventoLoadedListener. Otherwise the cast fails
            // and is rethrown with a message naming the activity, failing at attach time instead
            // of when the detail loads.
            mListener = (OnEventoLoadedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnEventoLoadedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments idEvento keeps its default of 0, and that id is what gets requested.
        if (getArguments() != null) {
            idEvento = getArguments().getInt("evento_id");
        }

        // Shared image options for the rubro icon and both map images: the same placeholder for an
        // empty URI, while loading and on failure, caching in memory and on disk, and RGB_565 (2
        // bytes per pixel instead of 4 for ARGB_8888). The image fades in over 300 ms.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_evento_detail_deprecated, container, false);

        authOptions.putString("_SOURCE_SCREEN_", CPGoogleEvent.SOURCE_BENEFICIATE);

        //Tarjeta donde se encuentran todos los componentes de la información
        cardsContainer = (LinearLayout) v.findViewById(R.id.cards_container);
        funcionesCard = (LinearLayout) v.findViewById(R.id.funcionesContainer);
        sectoresCard = (LinearLayout) v.findViewById(R.id.sectoresContainer);
        //Vistas para datos generales del evento
        nombre = (TextView) v.findViewById(R.id.dealLocalName);
        tipoEvento = (TextView) v.findViewById(R.id.dealLocalNameCategory);
        tipoBeneficio = (TextView) v.findViewById(R.id.dealType);
        descripcion = (TextView) v.findViewById(R.id.dealDescription);
        nombreLocal = (TextView) v.findViewById(R.id.nombreLocal);
        direccionLocal = (TextView) v.findViewById(R.id.direccionLocal);
        telefonoLocal = (TextView) v.findViewById(R.id.telefonoLocal);
        distMtsLocal = (TextView) v.findViewById(R.id.distanciaLocal);
        nombrePDV = (TextView) v.findViewById(R.id.nombrePDV);
        direccionPDV = (TextView) v.findViewById(R.id.direccionPDV);
        telefonoPDV = (TextView) v.findViewById(R.id.telefonoPDV);
        distMtsPDV = (TextView) v.findViewById(R.id.distanciaPDV);
        //Vistas de botones
        verDetalle = (Button) v.findViewById(R.id.verDetalle);
        comoLlegar = (Button) v.findViewById(R.id.comoLlegar);
        verDetallePDV = (Button) v.findViewById(R.id.verDetallePDV);
        comoLlegarPDV = (Button) v.findViewById(R.id.comoLlegarPDV);
        masLocales = (Button) v.findViewById(R.id.masLocales);
        //Vistas para iconos de rubro y mapas
        iconoRubro = (ImageView) v.findViewById(R.id.iconoRubro);
        mapaEvento = (ImageView) v.findViewById(R.id.mapsImageEvento);
        mapaPDV = (ImageView) v.findViewById(R.id.mapsImage);
        //Vistas para indicadores de procesamiento
        detalleProgress = (ProgressBar) v.findViewById(R.id.detalles_progress);
        loadingFunciones = (ProgressBar) v.findViewById(R.id.loadingFunciones);

        // Registers the container and the spinner with the base fragment before onStart calls
        // onLoadingProgress(true), so that call has views to switch.
        setMainView(cardsContainer);
        setLoadingView(detalleProgress);

        // Opens the event's local in any app handling a geo: URI, with the local name as the
        // marker label.
        mapaEvento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Read at click time, so the coordinates and label come from whatever detail
                    // was loaded last.
                    double lat = eventoDetail.getLatitudLocal();
                    double lng = eventoDetail.getLongitudLocal();
                    String label = eventoDetail.getNombreLocal();

                    // For lat -25.3, lng -57.6 and label "Cine", the URI is geo:-25.3,-57.6?q=
                    // followed by the encoded "-25.3,-57.6(Cine)" and then &z=14. Uri.encode
                    // percent-encodes the commas and any spaces in the label but leaves the
                    // parentheses.
                    String uriBegin = "geo:" + lat + "," + lng;
                    // label es el texto que se muestra en el marcador
                    // La URI que motiva el llamado a la API de Maps
                    // zoom=14 es un factor de Zoom
                    String query = lat + "," + lng + "(" + label + ")";
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=14";
                    Uri uri = Uri.parse(uriString);

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No se encontr\u00f3 activity para visualizar mapas: " + e.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Por favor, instal\u00e1 una aplicaci\u00f3n para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same geo: URI construction as mapaEvento, but with the PDV coordinates and name, the
        // local where the benefit is redeemed.
        mapaPDV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //creamos la consulta con la direccion del PDV
                    double lat = eventoDetail.getLatitudLocalPDV();
                    double lng = eventoDetail.getLongitudLocalPDV();
                    String label = eventoDetail.getNombreLocalPDV();

                    String uriBegin = "geo:" + lat + "," + lng;
                    // label es el texto que se muestra en el marcador
                    // La URI que motiva el llamado a la API de Maps
                    // zoom=14 es un factor de Zoom
                    String query = lat + "," + lng + "(" + label + ")";
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=14";
                    Uri uri = Uri.parse(uriString);

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No se encontr\u00f3 activity para visualizar mapas: " + e.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Por favor, instal\u00e1 una aplicaci\u00f3n para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens LocalDetailActivity for the event's main local. "is_evento" tells it which kind of
        // local it shows, and the event name becomes the screen title.
        verDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localDetailActivity = new Intent(EventoDetailFragment.this.getActivity(), LocalDetailActivity.class);
                Bundle data = new Bundle();
                data.putBoolean("is_evento", true);
                data.putInt("evento_id", EventoDetailFragment.this.idEvento);
                data.putInt("local_id", eventoDetail.getIdLocal());
                data.putString("activity_title", eventoDetail.getNombre());
                localDetailActivity.putExtras(data);
                startActivity(localDetailActivity);
            }
        });

        // Same target activity as verDetalle, but flagged with "is_evento_pdv" and passing the PDV
        // local id instead of the main local id.
        verDetallePDV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent beneficioDetailActivity = new Intent(EventoDetailFragment.this.getActivity(), LocalDetailActivity.class);
                Bundle data = new Bundle();
                data.putBoolean("is_evento_pdv", true);
                data.putInt("evento_id", EventoDetailFragment.this.idEvento);
                data.putInt("local_id", eventoDetail.getIdLocalPDV());
                data.putString("activity_title", eventoDetail.getNombre());
                beneficioDetailActivity.putExtras(data);
                startActivity(beneficioDetailActivity);
            }
        });

        // Builds exactly the same geo: URI as the mapaEvento click, so the button and the map
        // image behave identically.
        comoLlegar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double lat = eventoDetail.getLatitudLocal();
                    double lng = eventoDetail.getLongitudLocal();
                    String label = eventoDetail.getNombreLocal();

                    String uriBegin = "geo:" + lat + "," + lng;
                    String query = lat + "," + lng + "(" + label + ")";
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=14";
                    Uri uri = Uri.parse(uriString);

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No se encontr\u00f3 activity para visualizar mapas: " + e.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Por favor, instal\u00e1 una aplicaci\u00f3n para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Builds the same PDV geo: URI as the mapaPDV click.
        comoLlegarPDV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //creamos la consulta con la direccion del PDV
                    double lat = eventoDetail.getLatitudLocalPDV();
                    double lng = eventoDetail.getLongitudLocalPDV();
                    String label = eventoDetail.getNombreLocalPDV();

                    String uriBegin = "geo:" + lat + "," + lng;
                    String query = lat + "," + lng + "(" + label + ")";
                    String encodedQuery = Uri.encode(query);
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=14";
                    Uri uri = Uri.parse(uriString);

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No se encontr\u00f3 activity para visualizar mapas: " + e.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Por favor, instal\u00e1 una aplicaci\u00f3n para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the list of locales for the event. Only the event id is passed, no local id. The
        // button is hidden when the detail reports one local or fewer.
        masLocales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localesActivity = new Intent(EventoDetailFragment.this.getActivity(), LocalesActivity.class);
                Bundle data = new Bundle();
                data.putBoolean("is_evento_pdv", true);
                data.putInt("evento_id", EventoDetailFragment.this.idEvento);
                data.putString("activity_title", eventoDetail.getNombre());
                localesActivity.putExtras(data);
                startActivity(localesActivity);
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment for location updates; each update comes back through
        // performOnLocationUpdatedAction, which starts the request.
        mLocationListener.getLocationUpdates(this);
        // The spinner is shown only while the inherited startCount is at most 1, the same
        // condition that gates the request below, so later starts neither show it nor reload.
        if(startCount <= 1) onLoadingProgress(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void performOnLocationUpdatedAction(Location currentLocation) {
        super.performOnLocationUpdatedAction(currentLocation);
        Log.d(TAG, "performOnLocationUpdatedAction called");
        // Fires the detail request on a location update only under the same startCount condition
        // as onStart, so further updates do not repeat it.
        if(startCount <= 1) {
            performRequest();
        }
    }

    /**
     * Requests the event detail, using the current location if known
     * or Asuncion otherwise.
     */
    public void performRequest() {

        // Hides the main container and shows the spinner again before each request, because
        // performRequest is public and may run outside the location flow.
        onLoadingProgress(true);

        // With no known location, distances are computed from the fixed ClubUtils.ASUNCION_LATLNG
        // point, so the distance labels are relative to that point instead of the user.
        if (currentLocation != null) {
            eventoDetailRequest = new EventoDetailRequest(idEvento, currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
            eventoDetailRequest = new EventoDetailRequest(idEvento, ClubUtils.ASUNCION_LATLNG.latitude, ClubUtils.ASUNCION_LATLNG.longitude);
        }

        // The key comes from the request itself, so a repeated request with the same id and
        // coordinates can reuse the cached response.
        lastCacheKey = eventoDetailRequest.createCacheKey();

        // In RoboSpice the third argument is the cache expiry in milliseconds: a cached response
        // younger than 20 s is returned instead of a new network call.
        getSpiceManager().execute(eventoDetailRequest, lastCacheKey, 20000L, new EventoDetailRequestListener());
    }

    private void performFuncionesRequest() {
        // Uses the same 20 s cache expiry as the detail request and reports to
        // EventoFuncionesRequestListener.
        eventoFuncionesRequest = new EventoFuncionesRequest(idEvento, 1, 10);

        lastCacheKey = eventoFuncionesRequest.createCacheKey();

        getSpiceManager().execute(eventoFuncionesRequest, lastCacheKey, 20000L, new EventoFuncionesRequestListener());
        // The funciones spinner is shown only once the request is queued; both listener callbacks
        // hide it again.
        loadingFunciones.setVisibility(View.VISIBLE);
    }

    /**
     * Sends an analytics event of the given type with the loaded detail attached, so it should
     * only be called once eventoDetail is set.
     */
    private void trackEvent(CPGoogleEvent.Type type) {
        CPGoogleAnalytics.trackEvent(getActivity().getApplication(),
                new CPGoogleEvent(type, this.eventoDetail));
    }

    /**
     * Contract the host activity must fulfil (checked in onAttach); it receives the loaded detail
     * for redemption data.
     */
    public interface OnEventoLoadedListener {
        public void setDatosCanjeEvento(EventoDetail eventoDetail);
    }

    /**
     * Listener for the event detail request; fills in the views
     * and then requests the event's funciones.
     */
    public final class EventoDetailRequestListener implements RequestListener<RespuestaEventoDetail> {

        @Override
        public void onRequestFailure(SpiceException e) {
            // On failure the spinner is hidden and the error is shown over cardsContainer with the
            // exception's message. No funciones request follows.
            onLoadingProgress(false);
            showError(cardsContainer, "Ocurri\u00f3 un error al consultar el detalle del evento: " + e.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaEventoDetail respuesta) {
            onLoadingProgress(false);
            // Stored before any view is filled, because the click handlers, the funciones adapter
            // and the host callback all read this field.
            eventoDetail = respuesta.getEntidad();
            //info del evento
            nombre.setText(eventoDetail.getNombre());
            tipoEvento.setText(eventoDetail.getTipoEvento());
            tipoBeneficio.setText(eventoDetail.getTipoBeneficio());
            descripcion.setText(eventoDetail.getDescripcion());
            //info del local principal
            nombreLocal.setText(eventoDetail.getNombreLocal());
            direccionLocal.setText(eventoDetail.getDireccionLocal());
            telefonoLocal.setText(eventoDetail.getTelefonoLocal());
            // Distances in metres are formatted by ClubUtils.getDistMts for both the main local
            // and the PDV.
            distMtsLocal.setText(ClubUtils.getDistMts(eventoDetail.getDistMtsLocal()));
            //info del local de canje
            nombrePDV.setText(eventoDetail.getNombreLocalPDV());
            direccionPDV.setText(eventoDetail.getDireccionLocalPDV());
            telefonoPDV.setText(eventoDetail.getTelefonoLocalPDV());
            distMtsPDV.setText(ClubUtils.getDistMts(eventoDetail.getDistMtsLocalPDV()));
            // With one local or none there is nothing more to list, so the "more locales" button
            // is removed from the layout.
            if(eventoDetail.getTotalLocales() <= 1) masLocales.setVisibility(View.GONE);
            //icono del rubro
            Imagen iconoRubroImg = eventoDetail.getIconoRubro();
            // Icon precedence: a non-empty name is mapped through ClubIcons.valueOf to a bundled
            // drawable. Otherwise a non-empty URL is loaded with the shared options. With neither,
            // the view keeps its layout image.
            if (iconoRubroImg != null) {
                if (iconoRubroImg.getNombre() != null && !iconoRubroImg.getNombre().isEmpty()) {
                    iconoRubro.setImageDrawable(getResources().getDrawable(ClubIcons.valueOf(iconoRubroImg.getNombre()).getIconResource()));
                } else if (iconoRubroImg.getUrl() != null && !iconoRubroImg.getUrl().isEmpty()) {
                    ((BaseActivity) getActivity()).getImageLoader().displayImage(iconoRubroImg.getUrl(), iconoRubro, options);
                }
            }
            //mapas del locales
            String url = String.format(Locale.US, "http://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=16&size=480x240&markers=color:blue|%f,%f&sensor=false",
                    eventoDetail.getLatitudLocal(), eventoDetail.getLongitudLocal(), eventoDetail.getLatitudLocal(), eventoDetail.getLongitudLocal());
            ((BaseActivity) getActivity()).getImageLoader().displayImage(url, EventoDetailFragment.this.mapaEvento, options);
            // Same static map URL as the main local's, now centred and marked at the PDV
            // coordinates. Locale.US keeps %f using a decimal point, so -25.3 becomes -25.300000
            // and the commas stay the only separators.
            url = String.format(Locale.US, "http://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=16&size=480x240&markers=color:blue|%f,%f&sensor=false",
                    eventoDetail.getLatitudLocalPDV(), eventoDetail.getLongitudLocalPDV(), eventoDetail.getLatitudLocalPDV(), eventoDetail.getLongitudLocalPDV());
            ((BaseActivity) getActivity()).getImageLoader().displayImage(url, EventoDetailFragment.this.mapaPDV, options);
            //Banner del evento
            List<Imagen> imagenes = eventoDetail.getImagenes();
            if (imagenes == null || imagenes.size() <= 0) {
                List<Imagen> imgTmpList = new ArrayList<Imagen>();
                imgTmpList.add(new Imagen("", ""));
            }
            //Sectores
            if(eventoDetail.getSectores() != null && eventoDetail.getSectores().size() > 0){
                // Each sector row is built by calling the adapter's getView with no recycled view
                // and no parent, then added directly to sectoresCard. Each successful response
                // appends rows; existing ones are not removed first.
                SectoresAdapter sectoresAdapter = new SectoresAdapter(getActivity(), eventoDetail.getSectores());
                for (int i = 0; i < sectoresAdapter.getCount(); i++) {
                    LinearLayout view = (LinearLayout) sectoresAdapter.getView(i, null, null);
                    sectoresCard.addView(view);
                }
            }
            // Requires the fragment to still be attached, since mListener is null after onDetach.
            mListener.setDatosCanjeEvento(eventoDetail);

            // Runs only after the detail is stored, so FuncionCardAdapter below receives a
            // non-null eventoDetail.
            performFuncionesRequest();
        }
    }

    /**
     * Handles the funciones response; a failure only hides the spinner and leaves the card empty.
     */
    private class EventoFuncionesRequestListener implements RequestListener<RespuestaEventoFunciones> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            EventoDetailFragment.this.loadingFunciones.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(RespuestaEventoFunciones respuestaEventoFunciones) {
            EventoDetailFragment.this.loadingFunciones.setVisibility(View.GONE);

            // If funciones are already held, each new one is appended, so 3 held plus 2 received
            // gives 5. Otherwise the response entity replaces listadoFuncion outright.
            if(EventoDetailFragment.this.listadoFuncion != null && EventoDetailFragment.this.listadoFuncion.getLista() != null && EventoDetailFragment.this.listadoFuncion.getLista().size() > 0){
                for(Funcion f: respuestaEventoFunciones.getEntidad().getLista())
                    EventoDetailFragment.this.listadoFuncion.getLista().add(f);
            }else {
                EventoDetailFragment.this.listadoFuncion = respuestaEventoFunciones.getEntidad();
            }

            // Cards are built from the whole accumulated list, not just this response, and each
            // card view is added to funcionesCard in list order.
            if(EventoDetailFragment.this.listadoFuncion.getLista().size() > 0) {
                FuncionCardAdapter funcionesAdapter = new FuncionCardAdapter(getActivity(), EventoDetailFragment.this.listadoFuncion.getLista(), eventoDetail);

                for (int i = 0; i < funcionesAdapter.getCount(); i++) {
                    LinearLayout view = (LinearLayout) funcionesAdapter.getView(i, null, null);
                    funcionesCard.addView(view);
                }
            }
        }
    }
}
