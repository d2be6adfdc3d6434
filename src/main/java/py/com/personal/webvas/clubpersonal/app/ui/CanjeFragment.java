/*
 * Shows benefits near the user on a map and in a swipeable pager, and lets the user pick one to
 * redeem. On start it registers with the host for locations. Each location update requests page 1
 * of benefits (10 per page) around that point and starts loading the map asynchronously.
 * BeneficiosRequestListener merges results into listadoBeneficio, feeds new items to the pager
 * adapter, selects the first one and redraws the markers. Pager and map stay in step through
 * beneficioMarkerMap and selectedMarker: swiping highlights the matching marker and moves the
 * camera, and tapping a marker turns the pager. The Canjear button confirms in a dialog and hands
 * selectedBeneficio to the host.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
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
import java.util.Set;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager.MapsPagerAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class CanjeFragment extends BaseLocationFragment implements ViewPager.OnPageChangeListener, OnMapReadyCallback {
	
	private static final String TAG = CanjeFragment.class.getSimpleName();
	
	private RelativeLayout mainLayout;
	private BaseAuthActivity mActivity;
	private OnFragmentInteractionListener mListener;

	private ViewPager detalleBeneficios;
	private MapsPagerAdapter mAdapter;
	private ProgressBar loadingMap;
	private ImageButton facebook, twitter;
	private Button cancelar, canjear;
	
	/**
	 * Links each drawn marker to its benefit. updateMarkers rebuilds it, and it stays null until
	 * the first rebuild.
	 */
	private HashMap<Marker, Beneficio> beneficioMarkerMap;
	private Marker selectedMarker;
	/**
	 * onConnectedRequest is set by each location update, so that only the first response after it
	 * tracks the view of the first benefit.
	 */
	private boolean onConnectedRequest, share, shareTw = false;
	
	// Maps
	private SupportMapFragment mapFragment;
	private GoogleMap mMap;
	
	private BeneficiosRequest beneficiosRequest;
	private String lastCacheKey;
	private DisplayImageOptions options;
	private ListadoBeneficio listadoBeneficio;
	private Beneficio selectedBeneficio;


    // Interfaz
	public interface OnFragmentInteractionListener {
		/**
		 * The host implements these: setActivityResult returns the chosen benefit, and
		 * setActivityCancel abandons the redemption.
		 */
		public void setActivityResult(Beneficio selectedBeneficio);
		
		public void setActivityCancel();
	}
	
	// Factory

	public static CanjeFragment newInstance() {
		CanjeFragment fragment = new CanjeFragment();
		
        Bundle args = new Bundle();
        // Por ahora nada
        fragment.setArguments(args);
        
		return fragment;
	}
	
	// Métodos del ciclo de vida

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// mActivity is assigned only for BaseAuthActivity hosts. A host that does not
			// implement the listener fails the cast, and it is rethrown with a message naming the
			// activity.
			if (activity instanceof BaseAuthActivity) {
				mActivity = (BaseAuthActivity) activity;
			}
			
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the image options for the pager. They use the same placeholder for loading, empty
		// URI and failure, cache in memory and on disk, decode to RGB_565 and fade in over 300 ms.
		super.onCreate(savedInstanceState);
		
		//Imagenes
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
		
		// Nothing is selected yet, so Canjear has no benefit to hand over.
		selectedBeneficio = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_canje, container, false);
		
		// Each new view starts from an empty list, and the adapter is built over it. Later data
		// reaches the adapter through addItems.
		listadoBeneficio = new ListadoBeneficio();
		listadoBeneficio.setLista(new ArrayList<Beneficio>());
		
		// The host must be a BaseActivity for the image loader; any other host throws
		// ClassCastException here.
		mAdapter = new MapsPagerAdapter(getActivity(), options, ((BaseActivity) getActivity()).getImageLoader(), listadoBeneficio.getLista());
		
		detalleBeneficios = (ViewPager) view.findViewById(R.id.pager);
		detalleBeneficios.setAdapter(mAdapter);
		detalleBeneficios.addOnPageChangeListener(this);
		
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		setMainView(mainLayout);
		
		loadingMap = (ProgressBar) view.findViewById(R.id.map_progress);
		
		facebook = (ImageButton) view.findViewById(R.id.facebook_button);
		twitter = (ImageButton) view.findViewById(R.id.twitter_button);
		cancelar = (Button) view.findViewById(R.id.cancelar_button);
		canjear = (Button) view.findViewById(R.id.canjear_button);


		// Stays disabled until a benefit is selected, either by onPageSelected or by the first
		// non-empty response.
		canjear.setEnabled(false);
		
		canjear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
                // Only the positive button passes selectedBeneficio to the host; "Cancelar" just
                // closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage("Recordá que sólo podés canjear UN beneficio al día por local.")
                        .setPositiveButton("Canjear", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mListener.setActivityResult(selectedBeneficio);
                            }
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();
			}
		});
		
		cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				mListener.setActivityCancel();
			}
		});
		
		return view;
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		FragmentManager fragmentManager = getChildFragmentManager();
		// The map fragment is created once per fragment instance, centred on Asunción at zoom 6
		// until a real position is known.
		if (mapFragment == null) {

			CameraPosition position = new CameraPosition.Builder()
					.target(ClubUtils.ASUNCION_LATLNG)
					.zoom(6)
					.build();

			mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().camera(position));
			fragmentManager.beginTransaction().replace(R.id.mapLayout, mapFragment).commit();
		}
    }

    @Override
	public void onStart() {
		super.onStart();

		// The loading state lasts until a benefits request succeeds or fails.
		onLoadingProgress(true);
		
		// Registers this fragment as the target for locations. CanjeActivity replaces its target
		// only while no location is known or no target is set.
		mLocationListener.getLocationUpdates(this);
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
	public void onPageSelected(int position) {
		// The pager position is used as an index into listadoBeneficio, so pager order must match
		// list order.
		Beneficio beneficio = listadoBeneficio.getLista().get(position);
		Double latitud = beneficio.getLatitud();
		Double longitud = beneficio.getLongitud();
		
		// Búsqueda del marker
		Set<Map.Entry<Marker, Beneficio>> markerSet = beneficioMarkerMap != null
				? beneficioMarkerMap.entrySet() : new HashMap<Marker, Beneficio>().entrySet();
		// All entries are scanned and the last matching marker ends up selected.
		// No marker is selected until updateMarkers builds beneficioMarkerMap.
		for (Map.Entry<Marker, Beneficio> entry : markerSet) {
			if (entry.getValue().equals(beneficio)) {
				setSelectedMarker(entry.getKey());
			}
		}
		
		// Zoom 16 frames a single benefit, closer than the zoom 13 used for the user's position in
		// setUpMap.
		LatLng coordenadas = new LatLng(latitud, longitud);
		if (mMap != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordenadas, 16));
		}

		selectedBeneficio = beneficio;
		// Any page change makes a benefit available for redemption.
		canjear.setEnabled(true);
		
		// Se trackea el evento de haber visto el beneficio
		trackVerBeneficio(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// No se utiliza
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// No se utiliza
	}
	
	// Métodos de mapa
	
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// The map arrives later in onMapReady. Once mMap is set, later location updates do not
			// request it again.
			mapFragment.getMapAsync(this);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		setUpMap();
	}

	private void setUpMap() {
		// Without either location permission, setUpMap stops here: no my-location layer and no
		// listeners, and no markers from this call. mMap is already set, though, so updateMarkers
		// after a successful request still draws the markers.
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
			ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		mMap.setMyLocationEnabled(true);
		
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		
		// With a known position the camera moves to it at zoom 13; otherwise it stays on the
		// initial Asunción view.
		if (currentLocation != null) {
			LatLng coordenadas = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordenadas, 13));
		}
		
		// Draws the benefits that arrived before the map was ready.
		updateMarkers();
		
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Beneficio beneficio = beneficioMarkerMap.get(marker);
				// The marker's benefit is looked up by id in the list. The last match wins, and
				// position stays 0 if none matches.
				int position = 0;
				
				for (int i=0; i<listadoBeneficio.getLista().size(); i++) {
					if (beneficio.getId() == listadoBeneficio.getLista().get(i).getId()) {
						position = i;
					}
				}
				
				setSelectedMarker(marker);
				detalleBeneficios.setCurrentItem(position, true);
				
				// Returning false lets the map apply its default marker-click behaviour as well:
				// centring on the marker and opening its info window.
				return false;
			}
		});
		
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			public void onInfoWindowClick(Marker mapMarker) {

			}
		});
	}
	
	//Actualización de pines
	
	public void updateMarkers() {
		if (mMap != null && listadoBeneficio != null && listadoBeneficio.getLista() != null
				&& listadoBeneficio.getLista().size() > 0) {
			// The map is rebuilt from the full list on every call. Before the map is ready, or
			// with an empty or null list, it is left as it was; setUpMap draws the markers then.
			mMap.clear();
			// clear() removed every old marker, so the old selection and map entries no longer
			// refer to anything drawn.
			selectedMarker = null;
			beneficioMarkerMap = new HashMap<Marker, Beneficio>();

			for (Beneficio beneficio : listadoBeneficio.getLista()) {
				double latitud = beneficio.getLatitud();
				double longitud = beneficio.getLongitud();
				
				MarkerOptions markerOpts = new MarkerOptions();
				markerOpts.position(new LatLng(latitud, longitud));
				// The pin is the ClubIcons constant named by the benefit's icono rubro. valueOf
				// throws IllegalArgumentException for a name with no constant.
				markerOpts.icon(BitmapDescriptorFactory.fromResource(ClubIcons.valueOf(beneficio.getIconoRubro().getNombre()).getMapPinResource()));
				Marker marker = mMap.addMarker(markerOpts);
				
				beneficioMarkerMap.put(marker, beneficio);
			}
		}
	}
	
	// Tracking
	
	private void trackVerBeneficio(int beneficioIndex) {
		// Sends a VIEW_CERCANOS event for the benefit at the given list index.
		Beneficio selectedBeneficio = listadoBeneficio.getLista().get(beneficioIndex);
		
		CPGoogleAnalytics.trackEvent(getActivity().getApplication(),
				new CPGoogleEvent(CPGoogleEvent.Type.VIEW_CERCANOS, selectedBeneficio));
	}
	
	private boolean contieneBeneficio(Beneficio beneficio) {
		for (Beneficio existente : listadoBeneficio.getLista()) {
			// Ids are compared through their string forms, so equal values match whatever type
			// getId returns: 42 and 42 both become "42".
			if (String.valueOf(existente.getId()).equals(String.valueOf(beneficio.getId()))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The previous marker gets its normal pin back before the new one gets the selected pin. Both
	 * are looked up in beneficioMarkerMap, so they must come from the current set of markers.
	 */
	private void setSelectedMarker(Marker selectedMarker) {
		if (this.selectedMarker != null) {
			Beneficio beneficio = beneficioMarkerMap.get(this.selectedMarker);
			
			this.selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(ClubIcons.valueOf(
					beneficio.getIconoRubro().getNombre()).getMapPinResource()));
		}
		
		this.selectedMarker = selectedMarker;
		
		Beneficio beneficio = beneficioMarkerMap.get(this.selectedMarker);
		
		this.selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(ClubIcons.valueOf(
				beneficio.getIconoRubro().getNombre()).getMapPinResourceSelected()));
	}
	
	// Métodos de BaseLocationFragment

	@Override
	public void performOnLocationUpdatedAction(Location location) {
		super.performOnLocationUpdatedAction(location);

		// Arms the one-time view tracking for the first benefit of the coming response.
		onConnectedRequest = true;
		// A location update always starts again from page 1; other pages need an explicit
		// performRequest call.
		performRequest(1);
		setUpMapIfNeeded();
	}
	
	public void performRequest(int page) {
		onLoadingProgress(true);
		
		// The search centres on the current position, or on Asunción when none is known. Pages
		// hold 10 benefits.
		if (currentLocation != null) {
			beneficiosRequest = new BeneficiosRequest(page, 10, currentLocation.getLatitude(),
					currentLocation.getLongitude(), 0, 0, 0, false, false);
		} else {
			beneficiosRequest = new BeneficiosRequest(page, 10, ClubUtils.ASUNCION_LATLNG.latitude,
					ClubUtils.ASUNCION_LATLNG.longitude, 0, 0, 0, false, false);
		}
		
		// The cache key comes from the request parameters. RoboSpice serves a cached result for
		// the same key if it is younger than 20 000 ms (20 s).
		lastCacheKey = beneficiosRequest.createCacheKey();
		
		getSpiceManager().execute(beneficiosRequest, lastCacheKey, DurationInMillis.ONE_SECOND * 20,
				new BeneficiosRequestListener());
	}
	
	public final class BeneficiosRequestListener implements RequestListener<RespuestaBeneficios> {
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// On failure the loading state ends and an error message is shown that includes the
			// exception text.
			onLoadingProgress(false);
			
			showError(getMainView(), "Ocurrió un error al consultar los beneficios disponibles.\n"
					+ spiceException.getMessage(), null, null);
		}
		
		@Override
		public void onRequestSuccess(RespuestaBeneficios listaBeneficios) {
			onLoadingProgress(false);

			ArrayList<Beneficio> nuevos = new ArrayList<Beneficio>();
			// This branch also runs when every earlier response was empty.
			if (listadoBeneficio == null || listadoBeneficio.getLista() == null
					|| listadoBeneficio.getLista().size() <= 0) {
				// The first non-empty response replaces the list object and later pages are
				// appended, skipping benefits already listed. After that the adapter is fed only
				// through addItems.
				listadoBeneficio = listaBeneficios.getEntidad();
				nuevos.addAll(listadoBeneficio.getLista());
			} else {
				for (Beneficio beneficio : listaBeneficios.getEntidad().getLista()) {
					if (!contieneBeneficio(beneficio)) {
						listadoBeneficio.getLista().add(beneficio);
						nuevos.add(beneficio);
					}
				}
			}

			mAdapter.addItems(nuevos);
			mAdapter.notifyDataSetChanged();

			// The pager is put back on the first page. setCurrentItem(0) on a pager already at 0
			// does not trigger onPageSelected, so the selection is set explicitly below.
			detalleBeneficios.setCurrentItem(0);

			// Sin beneficios no hay nada que seleccionar
			if (!listadoBeneficio.getLista().isEmpty()) {
				selectedBeneficio = listadoBeneficio.getLista().get(0);
				canjear.setEnabled(true);
				
				if (onConnectedRequest) {
					onConnectedRequest = false;
					
					trackVerBeneficio(0);
				}
			}

			// Markers are rebuilt from the whole merged list, not only from the new items.
			updateMarkers();
		}
	}
	
    /**
     * Opens ConfiguracionActivity when a dialog button using this listener is pressed.
     */
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(getActivity(), ConfiguracionActivity.class);
			startActivity(intent);
        }
    };
}
