/*
 * Shows nearby benefits as map pins together with a swipeable pager of benefit cards, and keeps
 * the two in step. onCreate reads the arguments. onCreateView builds an empty benefit list that it
 * shares with the pager adapter. onActivityCreated adds a child map fragment and asks for the map
 * asynchronously, and onMapReady then sets up the listeners and the markers. performRequest
 * fetches a page of benefits; its listener adds the results to the list and adapter, then rebuilds
 * the markers. Tapping a marker moves the pager, and swiping the pager highlights the matching
 * marker and moves the camera.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager.MapsPagerAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.widget.ZoomOutPageTransformer;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class BeneficiosMapFragment extends BaseLocationFragment implements
        ViewPager.OnPageChangeListener, OnMapReadyCallback {

    private static final String TAG = "BeneficiosMapFragment";

    /**
     * Argument keys used by newInstance and onCreate; each value is written under one key and read
     * back under the same key.
     */
    private static final String SECTION_NUMBER = "section_number";

    private static final String CURRENT_CATEGORY = "current_category";

    private static final String COMERCIO_ID = "comercio_id";

    private static final String COLECCION_ID = "coleccion_id";

    private static final String DESTACADOS = "beneficios_destacados";

    private static final String PROXIMOS = "beneficios_proximos";

    private static final String DETALLE_COMERCIO = "detalle_comercio";

    private static final String DETALLE_COLECCION = "detalle_coleccion";

    private static final String LISTADO_BENEFICIOS = "listado_beneficios";

    /**
     * The fragment argument representing the section number for this fragment.
     */
    private int sectionNo;

    /**
     * Category id passed unchanged into every BeneficiosRequest, along with comercioId,
     * coleccionId, esDestacado and upcoming.
     */
    private int rubroId;

    private int comercioId;

    private int coleccionId;

    private boolean esDestacado;

    private boolean upcoming;

    private boolean isComercioDetail;

    private boolean isColeccionDetail;

    private OnFragmentInteractionListener mListener;

    private SupportMapFragment mapFragment;

    private GoogleMap mMap; // Null until the map is ready.

    private MapsPagerAdapter mAdapter;

    private BeneficiosRequest beneficiosRequest;

    /**
     * Holds the cache key of the most recent request, which performRequest derives from the
     * request itself.
     */
    private String lastCacheKey;

    /**
     * Backing list for the pager positions and for updateMarkers; onRequestSuccess either appends
     * to it or replaces it entirely.
     */
    private ListadoBeneficio listadoBeneficio;

    private DisplayImageOptions options;

    /**
     * Centre for the next request; while null, performRequest falls back to
     * ClubUtils.ASUNCION_LATLNG.
     */
    private Location requestLocation;

    private LocationRequest mLocationRequest;

    private int visibleThreshold = 1;

    private int currentPage = 0;

    private int previousTotal = 0;

    private boolean loading = true;

    private ViewPager detalleBeneficios;

    private Button queHayZona;

    /**
     * Pin placed by a long press on the map; its position becomes the request centre when
     * queHayZona is tapped.
     */
    private Marker queHayMarker;

    /**
     * Marker currently drawn with the selected icon; setSelectedMarker restores the normal icon on
     * the previous one before switching.
     */
    private Marker selectedMarker;

    /**
     * Maps each benefit pin to its Beneficio so that marker taps and page changes can find each
     * other; it is rebuilt by updateMarkers.
     */
    private HashMap<Marker,Beneficio> beneficioMarkerMap;

    private FrameLayout mainLayout;

    /**
     * When true, the next successful response tracks a view of its first item and clears the flag.
     */
    private boolean onConnectedRequest;

    private Beneficio[] beneficios;

    private ImageButton myLocation;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     */
    public static BeneficiosMapFragment newInstance(int sectionNumber, int currentCategory,
                                                    int comercioId, int coleccionId,
                                                    boolean esDestacado, boolean upcoming,
                                                    boolean isComercioDetail, boolean isColeccionDetail,
                                                    Beneficio[] beneficios) {
        // Values go into the arguments bundle rather than into fields, so they survive recreation
        // of the fragment; onCreate reads them back.
        BeneficiosMapFragment fragment = new BeneficiosMapFragment();
        Bundle args = new Bundle();
        args.putInt(SECTION_NUMBER, sectionNumber);
        args.putInt(CURRENT_CATEGORY, currentCategory);
        args.putInt(COMERCIO_ID, comercioId);
        args.putInt(COLECCION_ID, coleccionId);
        args.putBoolean(DESTACADOS, esDestacado);
        args.putBoolean(PROXIMOS, upcoming);
        args.putBoolean(DETALLE_COMERCIO, isComercioDetail);
        args.putBoolean(DETALLE_COLECCION, isColeccionDetail);
        args.putParcelableArray(LISTADO_BENEFICIOS, beneficios);
        fragment.setArguments(args);
        return fragment;
    }

    public BeneficiosMapFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes the host activity's contract fail fast: a host that does not
            // implement the interface gets a ClassCastException naming that activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default, so ids are 0, flags are false and
        // beneficios is null.
        if (getArguments() != null) {
            sectionNo = getArguments().getInt(SECTION_NUMBER);
            rubroId = getArguments().getInt(CURRENT_CATEGORY);
            comercioId = getArguments().getInt(COMERCIO_ID);
            coleccionId = getArguments().getInt(COLECCION_ID);
            esDestacado = getArguments().getBoolean(DESTACADOS);
            upcoming = getArguments().getBoolean(PROXIMOS);
            isComercioDetail = getArguments().getBoolean(DETALLE_COMERCIO);
            isColeccionDetail = getArguments().getBoolean(DETALLE_COLECCION);

            Parcelable[] pcls = getArguments().getParcelableArray(LISTADO_BENEFICIOS);
            if (pcls != null && pcls.length > 0) {
                beneficios = new Beneficio[pcls.length];
                // System.arraycopy checks each element's type as it stores it, so a non-Beneficio
                // parcelable in the array raises ArrayStoreException.
                System.arraycopy(pcls, 0, beneficios, 0, pcls.length);
            }
        }

        // The same image options are handed to the pager adapter: a placeholder for empty, loading
        // and failed images, memory and disk caching, RGB_565 bitmaps and a 300 ms fade-in.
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

        // Create the LocationRequest object
        mLocationRequest = LocationRequest.create();
        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 2 seconds
        mLocationRequest.setInterval(ClubUtils.UPDATE_INTERVAL_IN_MILLISECONDS);
        // Set the fastest update interval to 1 second
        mLocationRequest.setFastestInterval(ClubUtils.FAST_INTERVAL_CEILING_IN_MILLISECONDS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        final View rootView = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_beneficios_map, container, false);

        // The adapter gets this same empty list instance, so the pager starts with no pages until
        // a request succeeds.
        listadoBeneficio = new ListadoBeneficio();
        listadoBeneficio.setLista(new ArrayList<Beneficio>());

        mAdapter = new MapsPagerAdapter(getActivity(), options, ((BaseActivity)getActivity())
                .getImageLoader(), listadoBeneficio.getLista());

        detalleBeneficios = (ViewPager) rootView.findViewById(R.id.pager);
        detalleBeneficios.setAdapter(mAdapter);
        detalleBeneficios.addOnPageChangeListener(this);
        // Passing true draws the pages in reverse order while ZoomOutPageTransformer animates
        // them.
        detalleBeneficios.setPageTransformer(true, new ZoomOutPageTransformer());

        mainLayout = (FrameLayout) rootView.findViewById(R.id.mainLayout);
        myLocation = (ImageButton) rootView.findViewById(R.id.myLocation);
        queHayZona = (Button) rootView.findViewById(R.id.queHayZona);

        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the list, the pager, every benefit pin, the long-press pin and the
                // highlighted marker before a fresh search, so results from an earlier search are
                // not mixed in.
                listadoBeneficio.getLista().clear();
                mAdapter.removeItems();
                mAdapter.notifyDataSetChanged();

                if (beneficioMarkerMap != null) {
                    for (Marker key : beneficioMarkerMap.keySet()) {
                        key.remove();
                    }
                    beneficioMarkerMap.clear();
                }
                if (queHayMarker != null) {
                    queHayMarker.remove();
                    queHayZona.setVisibility(View.GONE);
                }

                if (selectedMarker != null) {
                    selectedMarker.remove();
                    selectedMarker = null;
                }

                // Copies the inherited currentLocation so later edits to requestLocation do not
                // touch it; this handler and the camera call below need currentLocation and mMap
                // to be set already.
                requestLocation = new Location(currentLocation);

                LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 13));
                // Always asks for page 1 because the list was just cleared.
                performRequest(1);
            }
        });

        queHayZona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same reset as the location button, except that the long-press pin is kept
                // because its position is the new search centre.
                listadoBeneficio.getLista().clear();
                mAdapter.removeItems();
                mAdapter.notifyDataSetChanged();

                if (beneficioMarkerMap != null) {
                    for (Marker key : beneficioMarkerMap.keySet()) {
                        key.remove();
                    }
                    beneficioMarkerMap.clear();
                }

                if (selectedMarker != null) {
                    selectedMarker.remove();
                    selectedMarker = null;
                }

                // This button only becomes visible after a long press has created queHayMarker, so
                // its position is available here.
                LatLng markerPosition = queHayMarker.getPosition();
                // A Location object is created only the first time; after that the existing one is
                // moved to the pin's coordinates.
                if (requestLocation == null) {
                    requestLocation = new Location("");
                }
                requestLocation.setLatitude(markerPosition.latitude);
                requestLocation.setLongitude(markerPosition.longitude);

                performRequest(1);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = this.getChildFragmentManager();
        // The map fragment is added as a child only while the field is null, which avoids placing
        // a second map in R.id.mapLayout.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.mapLayout, mapFragment).commit();
        }
        // Asks for the map right away; the configuration continues in onMapReady once the map is
        // available.
        setUpMapIfNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page position indexes listadoBeneficio directly, so the pager and this list must
        // hold the same items in the same order.
        final Beneficio beneficio = listadoBeneficio.getLista().get(position);
        Double lat = beneficio.getLatitud();
        Double lng = beneficio.getLongitud();

        // The loop does not stop at the first match; if several pins map to an equal Beneficio,
        // the last one visited ends up selected.
        for (Map.Entry<Marker, Beneficio> entry : beneficioMarkerMap.entrySet()) {
            if (entry.getValue().equals(beneficio)) {
                setSelectedMarker(entry.getKey());
            }
        }

        LatLng beneficioLatLng = new LatLng(lat, lng);
        // Zoom 16 frames a single benefit, which is closer than the zoom 13 used for area views
        // elsewhere.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(beneficioLatLng, 16));

        // Tracking
        trackVerBeneficio(position);
    }

    // [START auxiliares]
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // getMapAsync hands the map to onMapReady on this fragment; the mMap null check stops
            // a second setup once the map is stored.
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before setUpMap runs, because setUpMap and every listener it installs
        // read mMap.
        mMap = googleMap;
        setUpMap();
    }

    private void setUpMap() {

        // Without any location permission the map is left unconfigured
        if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The method returns only when both fine and coarse location are denied; either grant
            // is enough to go on, since setMyLocationEnabled needs one of them.
            return;
        }
        mMap.setMyLocationEnabled(true);

        UiSettings settings = mMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        // The built-in zoom and my-location buttons are turned off; the layout's own myLocation
        // ImageButton replaces the latter.
        settings.setMyLocationButtonEnabled(false);

        if (currentLocation != null) {
            LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 13));
        }

        // Draws pins for any benefits that loaded before the map was ready.
        updateMarkers();

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A plain tap dismisses the long-press pin and hides its search button.
                if (queHayMarker != null) {
                    queHayMarker.remove();
                    queHayZona.setVisibility(View.GONE);
                }
            }
        });

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(latLng.latitude, latLng.longitude));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_selected));

                // Only one long-press pin is kept: any earlier pin is removed before the new one
                // is added at the pressed point, e.g. a second long press moves the pin instead of
                // adding one.
                if (queHayMarker == null) {
                    queHayMarker = mMap.addMarker(markerOptions);
                } else {
                    queHayMarker.remove();
                    queHayMarker = mMap.addMarker(markerOptions);
                }

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

                queHayZona.setVisibility(View.VISIBLE);
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // The long-press pin has no Beneficio, so taps on it skip the pager sync.
                if (!marker.equals(queHayMarker)) {

                    Beneficio beneficio = beneficioMarkerMap.get(marker);
                    int listapos = 0;

                    // Finds the list position by id; the last match wins, and if there is no match
                    // listapos stays 0, which shows the first page.
                    for (int i = 0; i < listadoBeneficio.getLista().size(); i++) {
                        if (beneficio.getId() == listadoBeneficio.getLista().get(i).getId()) {
                            listapos = i;
                        }
                    }

                    setSelectedMarker(marker);
                    detalleBeneficios.setCurrentItem(listapos, true);
                }
                // Returning false leaves the map's default marker-tap behaviour in place after the
                // pager has moved.
                return false;
            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });
    }

    public void updateMarkers() {
        // With no map or an empty list, the existing marker map is left as it is and no pins are
        // drawn.
        if (mMap != null && listadoBeneficio != null && listadoBeneficio.getLista() != null && listadoBeneficio.getLista().size() > 0) {
            // A new map replaces the old one, and a pin is added for every entry in
            // listadoBeneficio, even an entry that already had one.
            beneficioMarkerMap = new HashMap<Marker, Beneficio>();
            for (Beneficio beneficio : listadoBeneficio.getLista()) {
                double lat = beneficio.getLatitud();
                double lng = beneficio.getLongitud();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(lat, lng));
                // The pin image is chosen by passing the benefit's category name to
                // ClubIcons.valueOf and taking its normal map pin resource.
                markerOptions.icon(BitmapDescriptorFactory.fromResource(ClubIcons.valueOf(beneficio.getIconoRubro().getNombre()).getMapPinResource()));
                Marker marker = mMap.addMarker(markerOptions);
                beneficioMarkerMap.put(marker, beneficio);
            }
        }
    }

    /**
     * Sends a VIEW_CERCANOS event for the list item at position, so position must be a valid index
     * into listadoBeneficio.
     */
    private void trackVerBeneficio(int position){
        // Tracking
        CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(CPGoogleEvent.Type.VIEW_CERCANOS, listadoBeneficio.getLista().get(position)));
    }

    private void setSelectedMarker(Marker marker) {
        // Selecting the long-press pin does nothing, because that pin has no entry in
        // beneficioMarkerMap to choose icons from.
        if (!marker.equals(queHayMarker)) {
            if (selectedMarker != null) {
                // The previous selection gets back the normal pin of its category before the new
                // marker takes the selected variant.
                Beneficio beneficio = beneficioMarkerMap.get(selectedMarker);

                selectedMarker.setIcon(
                        BitmapDescriptorFactory.fromResource(ClubIcons.valueOf(beneficio.getIconoRubro().getNombre()).getMapPinResource())
                );
            }
            selectedMarker = marker;
            Beneficio beneficio = beneficioMarkerMap.get(selectedMarker);

            selectedMarker.setIcon(
                    BitmapDescriptorFactory.fromResource(ClubIcons.valueOf(beneficio.getIconoRubro().getNombre()).getMapPinResourceSelected())
            );
        }
    }

    private void showErrorScreen(String mensaje) {
        // On failure the whole main layout is hidden.
        mainLayout.setVisibility(View.GONE);
    }

    public void performRequest(int paginaNro) {
        // The loading indicator is switched off again in both listener callbacks.
        onLoadingProgress(true);

        if (requestLocation != null) {
            // Pages hold 10 items, centred on requestLocation when set, otherwise on the fixed
            // coordinates in ClubUtils.ASUNCION_LATLNG.
            beneficiosRequest = new BeneficiosRequest(paginaNro, 10, requestLocation.getLatitude(),
                    requestLocation.getLongitude(), rubroId, comercioId, coleccionId, esDestacado, upcoming);
        } else {
            beneficiosRequest = new BeneficiosRequest(paginaNro, 10, ClubUtils.ASUNCION_LATLNG.latitude,
                    ClubUtils.ASUNCION_LATLNG.longitude, rubroId, comercioId, coleccionId, esDestacado, upcoming);
        }
        lastCacheKey = beneficiosRequest.createCacheKey();

        // A cached response under the same key is accepted if it is at most 20 seconds old
        // (ONE_SECOND times 20 = 20000 ms); the listener is a new inner instance for each call.
        getSpiceManager().execute(beneficiosRequest, lastCacheKey, DurationInMillis.ONE_SECOND * 20, new BeneficiosRequestListener());
    }
    // [END auxiliares]

    // [START inner classes]
    /**
     * A callback receiver which will be called once the result of the
     * request is loaded into a RespuestaBeneficios object.
     */
    public final class BeneficiosRequestListener implements RequestListener<RespuestaBeneficios> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Clears the progress indicator before hiding the layout, so no spinner is left over
            // the hidden screen.
            onLoadingProgress(false);
            showErrorScreen("Ocurrió un error al consultar los beneficios disponibles.\n" + spiceException.getMessage());
        }

        @Override
        public void onRequestSuccess(RespuestaBeneficios result) {
            onLoadingProgress(false);

            // If the list already holds items, the new page is appended; otherwise the response's
            // own list object becomes listadoBeneficio.
            if (listadoBeneficio != null && listadoBeneficio.getLista() != null && listadoBeneficio.getLista().size() > 0) {
                for (Beneficio beneficio : result.getEntidad().getLista()) {
                    listadoBeneficio.getLista().add(beneficio);
                }
            } else {
                listadoBeneficio = result.getEntidad();
            }

            // The adapter is given the new page separately from listadoBeneficio, and the pager
            // then jumps back to position 0.
            mAdapter.addItems(result.getEntidad().getLista());
            mAdapter.notifyDataSetChanged();
            detalleBeneficios.setCurrentItem(0);

            if (onConnectedRequest) {
                onConnectedRequest = false;
                // Tracking
                trackVerBeneficio(0);
            }

            // Pins are rebuilt after the list changes so that the markers match the data the pager
            // shows.
            updateMarkers();
        }
    }

    // [END inner classes]

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * onAttach casts the host to this interface, so any activity that hosts this fragment has
         * to implement both methods.
         */
        public void updateActionBar(int title, int subTitle);

        public boolean isVisibleFragment(Fragment fragment);
    }

}
