/*
 * Shows the detail of one benefit, identified by an id passed in the fragment arguments, and then
 * lists the collections linked to it. Control flows from onStart, which asks the inherited
 * location listener for updates, to performOnLocationUpdatedAction, which sends the detail request
 * with the current coordinates. A successful detail response fills the card views and chains the
 * collections request. Its success builds the collection rows and registers a screen event for
 * load-time tracking. Both requests go through the inherited spice manager and write the shared
 * lastCacheKey field, while the buttons and the map image start map, local and collection screens
 * from the loaded detail.
 */
package py.com.personal.webvas.clubpersonal.app.ui.deprecated;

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
import android.widget.AdapterView;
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

import java.util.Locale;
import java.util.Map;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficioDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionesRequest;
import py.com.personal.webvas.clubpersonal.app.model.BeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoColeccion;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColecciones;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleTimeEvent;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.ui.BaseLocationFragment;
import py.com.personal.webvas.clubpersonal.app.ui.BeneficiosActivity;
import py.com.personal.webvas.clubpersonal.app.ui.LocalDetailActivity;
import py.com.personal.webvas.clubpersonal.app.ui.LocalesActivity;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated.ColeccionAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.Handler;
import py.com.personal.webvas.clubpersonal.app.utils.ScreenEvent;
import py.com.personal.webvas.clubpersonal.app.utils.ScreenEventProcessor;

public class BeneficioDetailFragment extends BaseLocationFragment {

    private static final String TAG = BeneficioDetailFragment.class.getSimpleName();
    /**
     * Image loading options built in onCreate and shared by the category icon, the static map
     * image and the collection adapter.
     */
    private DisplayImageOptions options;
    private int idBeneficio;
    /**
     * Holds the key of whichever request ran last; performRequest and performColeccionesRequest
     * each overwrite it, so once both have run it holds the collections key.
     */
    private String lastCacheKey;

    private BeneficioDetailRequest beneficioDetailRequest;
    private ColeccionesRequest coleccionesRequest;
    private ListadoColeccion listadoColeccion;

    /**
     * Assigned only by a successful detail response; the button handlers and trackEvent read it
     * afterwards.
     */
    private BeneficioDetail beneficioDetail;
    private ColeccionAdapter coleccionAdapter;

    private LinearLayout cardsContainer;
    private LinearLayout coleccionesContainer;
    private TextView nombreComercio;
    private TextView rubro;
    private TextView tipoBeneficio;
    private TextView descripcionBeneficio;

    private TextView nombreLocal;
    private TextView direccionLocal;
    private TextView telefonoLocal;
    private TextView distMtsLocal;
    private Button verDetalle;
    private Button comoLlegar;
    private Button masLocales;
    private ImageView mapaLocal;
    private ImageView iconoRubro;
    private ProgressBar loadingColecciones;
    private ProgressBar loadingDetalles;
    private ScreenEventProcessor screenEventProcessor;

    private int CANTIDAD_EVENTOS = 2;
    private final Bundle authOptions = new Bundle();

    /**
     * Stores the id under "beneficio_id", the same key onCreate reads back into idBeneficio.
     */
    public static BeneficioDetailFragment newInstance(int idBeneficio) {
        BeneficioDetailFragment beneficioDetailFragment = new BeneficioDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("beneficio_id", idBeneficio);

        beneficioDetailFragment.setArguments(bundle);
        return beneficioDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments idBeneficio keeps its default of 0, and that is the id both requests
        // then send.
        if (getArguments() != null) {
            idBeneficio = getArguments().getInt("beneficio_id");
        }

        Log.d(TAG, "onCreate called");
        // One placeholder covers empty URI, loading and failure, and images are cached in memory
        // and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving
        // bitmap memory. The 300 ms fade runs for images from network and disk but not from the
        // memory cache, so a memory hit appears at once.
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

        // The handler takes the "_ESTIMATED_TIMING_" entry from the map the processor hands to
        // dispatch and reports it as a DETALLE_BENEFICIO timing; events reach the processor
        // through register in the collections listener, and onStop clears it.
        screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {
            @Override
            public void dispatch(Map<String, Object> data) {
                Long estimatedTiming = (Long)data.get("_ESTIMATED_TIMING_");
                CPGoogleAnalytics.trackTimingEvent(
                        getActivity().getApplication(),
                        CPGoogleTimeEvent.Type.DETALLE_BENEFICIO,
                        estimatedTiming.longValue()
                );
            }
        });

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView called");
        View rootView = inflater.inflate(R.layout.fragment_beneficio_detail, container, false);

        authOptions.putString("_SOURCE_SCREEN_", CPGoogleEvent.SOURCE_BENEFICIATE);

        cardsContainer = (LinearLayout) rootView.findViewById(R.id.cards_container);
        coleccionesContainer = (LinearLayout) rootView.findViewById(R.id.coleccionContainer);
        nombreComercio = (TextView) rootView.findViewById(R.id.dealLocalName);
        rubro = (TextView) rootView.findViewById(R.id.dealLocalNameCategory);
        tipoBeneficio = (TextView) rootView.findViewById(R.id.dealType);
        descripcionBeneficio = (TextView) rootView.findViewById(R.id.dealDescription);
        nombreLocal = (TextView) rootView.findViewById(R.id.nombrePDV);
        direccionLocal = (TextView) rootView.findViewById(R.id.direccionPDV);
        telefonoLocal = (TextView) rootView.findViewById(R.id.telefonoPDV);
        distMtsLocal = (TextView) rootView.findViewById(R.id.distanciaPDV);
        verDetalle = (Button) rootView.findViewById(R.id.verDetallePDV);
        comoLlegar = (Button) rootView.findViewById(R.id.comoLlegarPDV);
        masLocales = (Button) rootView.findViewById(R.id.masLocales);
        iconoRubro = (ImageView) rootView.findViewById(R.id.iconoRubro);
        mapaLocal = (ImageView) rootView.findViewById(R.id.mapsImage);
        loadingColecciones = (ProgressBar) rootView.findViewById(R.id.loadingColecciones);
        loadingDetalles = (ProgressBar) rootView.findViewById(R.id.detalles_progress);


        // Registered with the base class before onStart, which is the first place
        // onLoadingProgress is called.
        setMainView(cardsContainer);
        setLoadingView(loadingDetalles);


        // Opens the benefit location in a map app; it reads beneficioDetail, which is set by the
        // detail response.
        mapaLocal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    double latitud = beneficioDetail.getLatitud();
                    double longitud = beneficioDetail.getLongitud();
                    String nombreLocal = beneficioDetail.getNombreComercio();

                    String location = "geo:" + latitud + "," + longitud;

                    // Example: latitud -25.3, longitud -57.6 and name "Shop" give
                    // geo:-25.3,-57.6?q=-25.3%2C-57.6(Shop)&z=14, since Uri.encode escapes the
                    // comma but leaves parentheses intact; double concatenation always uses '.',
                    // so no locale is needed here.
                    Uri uriToRoute = Uri.parse(location + "?q=" +
                            Uri.encode(latitud + "," + longitud + "(" + nombreLocal + ")") + "&z=14");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uriToRoute);
                    startActivity(intent);

                } catch (ActivityNotFoundException exc) {
                    Log.e(TAG, "No se encontró activity para visualizar mapas: " + exc.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Por favor, instalá una aplicación para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }


            }
        });

        //go to detail local
        verDetalle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Opens the local detail screen with the benefit id, the local id from the
                // response and the trading name as title.
                Intent intent = new Intent(BeneficioDetailFragment.this.getActivity(), LocalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("beneficio_id", idBeneficio);
                bundle.putInt("local_id", beneficioDetail.getIdLocal());
                bundle.putString("activity_title", beneficioDetail.getNombreComercio());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // Builds the same geo intent as the map image, but tracks HTG_LOCAL first, so the event is
        // sent even when no map app is found.
        comoLlegar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    trackEvent(CPGoogleEvent.Type.HTG_LOCAL);

                    double latitud = beneficioDetail.getLatitud();
                    double longitud = beneficioDetail.getLongitud();
                    String nombreLocal = beneficioDetail.getNombreComercio();

                    String location = "geo:" + latitud + "," + longitud;

                    Uri uriToRoute = Uri.parse(location + "?q=" +
                            Uri.encode(latitud + "," + longitud + "(" + nombreLocal + ")") + "&z=14");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uriToRoute);
                    startActivity(intent);

                } catch (ActivityNotFoundException exc) {
                    Log.e(TAG, "No se encontró activity para visualizar mapas: " + exc.getLocalizedMessage());
                    Toast.makeText(getActivity(), "Por favor, instalá una aplicación para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }

            }
        });


        masLocales.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the list of locals for this benefit, titled with the trading name.
                Intent intent = new Intent(BeneficioDetailFragment.this.getActivity(), LocalesActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("beneficio_id", idBeneficio);
                bundle.putString("activity_title", beneficioDetail.getNombreComercio());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart called");
        // Updates arrive in performOnLocationUpdatedAction; the spinner is shown only while the
        // inherited startCount is at most 1, so later starts keep the views already filled.
        mLocationListener.getLocationUpdates(this);
        if (startCount <= 1) {
            onLoadingProgress(true);
        }
    }

    @Override
    public void performOnLocationUpdatedAction(Location currentLocation) {
        super.performOnLocationUpdatedAction(currentLocation);
        Log.d(TAG, "performOnLocationUpdatedAction called");
        // Same startCount guard: only then does a location update trigger the detail request, so
        // coming back to the fragment does not reload it.
        if (startCount <= 1) {
            performRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop called");
        // Clears the processor on each stop so timing state does not carry into the next start.
        screenEventProcessor.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView called");

        // Empties the adapter's items so a later view does not reuse collections from this one.
        if (coleccionAdapter != null) {
            coleccionAdapter.removeItems();
        }

        // Drops the collection rows added on success but keeps the child at index 0, re-adding it
        // so the container holds only that view again.
        if (coleccionesContainer != null) {
            View temp = coleccionesContainer.getChildAt(0);
            coleccionesContainer.removeAllViews();
            coleccionesContainer.addView(temp);
        }

    }

    /**
     * Reads currentLocation from the base class, so it must run after a location update has set
     * it; the detail retry action also calls it, reusing the last known location.
     */
    public void performRequest() {
        onLoadingProgress(true);

        beneficioDetailRequest = new BeneficioDetailRequest(idBeneficio, currentLocation.getLatitude(), currentLocation.getLongitude());
        lastCacheKey = beneficioDetailRequest.createCacheKey();
        // RoboSpice can answer from a result cached under the same key within 20000 ms (20 s); the
        // key comes from the request, so repeated calls with the same id and coordinates share it.
        getSpiceManager().execute(beneficioDetailRequest, lastCacheKey, 20000L, new BeneficioDetailRequestListener());
    }

    /**
     * Retry action for the detail error; it re-runs only the detail request, which in turn
     * re-chains the collections request.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest();
        }
    };

    /**
     * Retry action for the collections error; it repeats only the collections request and leaves
     * the loaded detail as is.
     */
    final View.OnClickListener coleccionesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performColeccionesRequest();
        }
    };

    private void performColeccionesRequest() {
        // Requests the collections for this benefit; the numeric arguments are passed as they
        // stand.
        coleccionesRequest = new ColeccionesRequest(1, 10, 0, 0, idBeneficio);
        lastCacheKey = coleccionesRequest.createCacheKey();
        getSpiceManager().execute(coleccionesRequest, lastCacheKey, 20000L, new ColeccionesRequestListener());
        // The spinner is hidden again in the success handler.
        loadingColecciones.setVisibility(View.VISIBLE);
    }

    public final class BeneficioDetailRequestListener implements RequestListener<RespuestaBeneficioDetail> {
        @Override
        public void onRequestFailure(SpiceException e) {
            // Hides the loading view before showing the error, so the retry action is not covered
            // by the spinner.
            onLoadingProgress(false);
            showError(cardsContainer, "Ocurrió un error al consultar el detalle del beneficio: " + e.getLocalizedMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaBeneficioDetail respuestaBeneficioDetail) {
            onLoadingProgress(false);

            // Stored before any view is filled, because the click handlers and trackEvent read
            // this field later.
            beneficioDetail = respuestaBeneficioDetail.getEntidad();

            nombreComercio.setText(beneficioDetail.getNombreComercio());
            rubro.setText(beneficioDetail.getRubroComercio());
            tipoBeneficio.setText(beneficioDetail.getTipoBeneficio());
            descripcionBeneficio.setText(beneficioDetail.getDescripcionBeneficio());
            nombreLocal.setText(beneficioDetail.getNombreLocal());
            direccionLocal.setText(beneficioDetail.getDireccionLocal());
            telefonoLocal.setText(beneficioDetail.getTelefonoLocal());
            // ClubUtils.getDistMts turns the raw distance from the response into the text shown.
            distMtsLocal.setText(ClubUtils.getDistMts(beneficioDetail.getDistMtsLocal()));

            // With one local or none there is nothing more to list, so the "more locals" button is
            // hidden.
            if (beneficioDetail.getTotalLocales() <= 1) {
                masLocales.setVisibility(View.GONE);
            }

            // The icon name takes priority over the URL. ClubIcons.valueOf throws
            // IllegalArgumentException when no constant matches; that is logged and the layout's
            // icon stays. For example, an unknown name with a URL set still shows no downloaded
            // icon, since the URL is used only when the name is null or empty.
            Imagen ir = beneficioDetail.getIconoRubroComercio();
            if (ir != null) {
                if (ir.getNombre() != null && !ir.getNombre().isEmpty()) {
                    try {
                        iconoRubro.setImageDrawable(
                                getResources().getDrawable(ClubIcons.valueOf(ir.getNombre()).getIconResource())
                        );
                    } catch (IllegalArgumentException iae) {
                        Log.w(TAG, "Icono de rubro desconocido: " + ir.getNombre());
                    }
                } else if (ir.getUrl() != null && !ir.getUrl().isEmpty()) {
                    ((BaseActivity) getActivity()).getImageLoader().displayImage(ir.getUrl(), iconoRubro, options);
                }
            }

            // coordinates must use '.' as decimal separator regardless of device locale
            String url = String.format(
                    Locale.US,
                    "http://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=16&size=480x240&markers=color:blue|%f,%f&sensor=false",
                    beneficioDetail.getLatitud(), beneficioDetail.getLongitud(),
                    beneficioDetail.getLatitud(), beneficioDetail.getLongitud()
            );

            ((BaseActivity) getActivity()).getImageLoader().displayImage(url, mapaLocal, options);

            // let's track the beneficio view
            trackEvent(CPGoogleEvent.Type.VIEW_LOCAL);

            // Chained here so collections load only after the detail succeeds; a failed detail
            // never starts this request.
            performColeccionesRequest();
        }
    }

    public final class ColeccionesRequestListener implements RequestListener<RespuestaColecciones> {
        @Override
        public void onRequestFailure(SpiceException e) {
            // The error sits on the cards container with a retry that repeats only this request,
            // and the empty collections area is hidden.
            showError(cardsContainer, "Ocurrió un error al consultar las colecciones: " + e.getLocalizedMessage(), R.string.snackbar_retry, coleccionesClickListener);
            coleccionesContainer.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(RespuestaColecciones respuestaColecciones) {
            loadingColecciones.setVisibility(View.GONE);
            listadoColeccion = respuestaColecciones.getEntidad();
            // An empty list hides the container instead of showing only its first child.
            if (listadoColeccion.getLista().size() > 0) {
                coleccionAdapter = new ColeccionAdapter(
                        getActivity(), ((BaseActivity) getActivity()).getImageLoader(), options, listadoColeccion.getLista()
                );
                coleccionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CPGoogleAnalytics.trackEvent(
                                getActivity().getApplication(),
                                new CPGoogleEvent(CPGoogleEvent.Type.SELECT_COLECCION, listadoColeccion.getLista().get(position))
                        );

                        Intent intent = new Intent(BeneficioDetailFragment.this.getActivity(), BeneficiosActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("coleccion_id", listadoColeccion.getLista().get(position).getId());
                        bundle.putString("_SOURCE_", CPGoogleEvent.SOURCE_COLECCIONES);
                        bundle.putBoolean("detalle_coleccion", true);
                        bundle.putParcelable("coleccion_object", listadoColeccion.getLista().get(position));
                        bundle.putString("activity_title", listadoColeccion.getLista().get(position).getNombreColeccion());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                coleccionesContainer.setVisibility(View.VISIBLE);
                // Rows are built by calling getView with no convertView or parent for each item
                // and appended after the existing child, so each call yields a new view and none
                // is recycled.
                for (int i = 0; i < coleccionAdapter.getCount(); i++) {
                    View item = coleccionAdapter.getView(i, null, null);
                    coleccionesContainer.addView(item);
                }
            } else {
                coleccionesContainer.setVisibility(View.GONE);
            }

            // Registered in both branches, so the load-time event is sent whether or not any
            // collections exist; the extra names the listener it came from.
            ScreenEvent event = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis(), String.valueOf(0));
            screenEventProcessor.register(event.setExtra("BeneficioDetailFragment.ColeccionesRequestListener"));

        }
    }

    /**
     * Sends the event with the current beneficioDetail, which stays null until the first
     * successful detail response.
     */
    private void trackEvent(CPGoogleEvent.Type type) {
        CPGoogleAnalytics.trackEvent(
                getActivity().getApplication(),
                new CPGoogleEvent(type, beneficioDetail)
        );
    }

}
