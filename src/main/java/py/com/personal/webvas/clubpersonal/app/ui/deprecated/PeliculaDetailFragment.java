/*
 * Shows the detail of one movie at a cinema. It waits for a location update, asks the server for
 * the movie detail relative to that position (or to Asunción when none is known), fills the cards,
 * then asks for the showtimes at that cinema. The movie id arrives in the fragment arguments, is
 * read in onCreate and feeds both requests. The response kept in peliculaDetail is shared by every
 * click handler and by the showtimes request, and is handed to the host activity through
 * OnPeliculaLoadedListener. The showtimes request only starts from the detail success callback,
 * because it needs the cinema id from that response.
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

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.FuncionesRequest;
import py.com.personal.webvas.clubpersonal.app.client.PeliculaDetailRequest;
import py.com.personal.webvas.clubpersonal.app.model.Funcion;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoFuncion;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaFunciones;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.ui.BaseLocationFragment;
import py.com.personal.webvas.clubpersonal.app.ui.LocalDetailActivity;
import py.com.personal.webvas.clubpersonal.app.ui.LocalesActivity;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated.DatosPeliculaAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated.PeliculaFuncionCardAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * 
 * Usada para mostrar detalle de pelicula
 * 
 */
public class PeliculaDetailFragment extends BaseLocationFragment {

	/**
	 * Log tag used for the map errors and the location callback trace.
	 */
	private static final String TAG = PeliculaDetailFragment.class
			.getSimpleName();

	/**
	 * Image loading options built in onCreate and reused for the category icon and the static map
	 * image.
	 */
	private DisplayImageOptions options;
	private final Bundle authOptions = new Bundle();
	/**
	 * Null until the detail request succeeds; the click handlers, the showtimes request and the
	 * tracking helpers all read it.
	 */
	private PeliculaDetail peliculaDetail;
	/**
	 * Cache key of the most recent request sent; the showtimes request overwrites the key of the
	 * detail request.
	 */
	private String lastCacheKey;
	/**
	 * Movie id taken from the "pelicula_id" argument; it stays 0 when the fragment has no
	 * arguments.
	 */
	private int peliculaId;
	private TextView nombre;
	private TextView rubro;
	private TextView tipoBeneficio;
	private TextView descripcion;
	private LinearLayout cardsContainer;
	private LinearLayout datosPeliculaCard;
	private LinearLayout funcionesCard;
	/**
	 * Showtimes received so far; a later response is appended to it when it already holds items.
	 */
	private ListadoFuncion listadoFuncion;

	private TextView nombreLocal;
	private TextView direccionLocal;
	private TextView telefonoLocal;
	private TextView distMtsLocal;
	private Button masLocales;
	private ImageView iconoRubro;
	private Button verTrailer;
	private ImageView mapaLocal;
	private Button verDetalle;
	private Button comoLlegar;
	
	private ProgressBar detallesProgress;
	private ProgressBar loadingFunciones;

	private PeliculaDetailRequest peliculaDetailRequest;
	private FuncionesRequest funcionesRequest;

	// Container Activity must implement this interface
	public interface OnPeliculaLoadedListener {
		/**
		 * Called once per successful detail load, with the parsed detail, so the host activity can
		 * set up the redemption data.
		 */
		public void setDatosCanjePelicula(PeliculaDetail pelicula);
	}

	private OnPeliculaLoadedListener mListener;

	/**
	 * The value passed in is stored as the movie id under "pelicula_id", the same key onCreate
	 * reads back.
	 */
	public static PeliculaDetailFragment newInstance(int position) {
		PeliculaDetailFragment f = new PeliculaDetailFragment();
		Bundle args = new Bundle();
		args.putInt("pelicula_id", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the listener fails here at attach time, with a message
		// naming the activity, instead of failing later at the callback.
		try {
			mListener = (OnPeliculaLoadedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnPeliculaLoadedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			peliculaId = getArguments().getInt("pelicula_id");
		}

		// Every state (no URI, failure, loading) shows the same placeholder. RGB_565 uses 2 bytes
		// per pixel instead of 4, with no alpha. The displayer fades in over 300 ms for images
		// from network and disk, but not for images already in memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.preholder)
				.showImageOnFail(R.drawable.preholder)
				.showImageOnLoading(R.drawable.preholder).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300, true, true, false))
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_pelicula_detail_deprecated, container, false);

		authOptions.putString("_SOURCE_SCREEN_",
				CPGoogleEvent.SOURCE_BENEFICIATE);

		cardsContainer = (LinearLayout) rootView
				.findViewById(R.id.cards_container);
		datosPeliculaCard = (LinearLayout) rootView
				.findViewById(R.id.datosPeliculaCard);
		funcionesCard = (LinearLayout) rootView
				.findViewById(R.id.funcionesContainer);

		nombre = (TextView) rootView.findViewById(R.id.dealLocalName);
		rubro = (TextView) rootView.findViewById(R.id.dealLocalNameCategory);
		tipoBeneficio = (TextView) rootView.findViewById(R.id.dealType);
		descripcion = (TextView) rootView.findViewById(R.id.dealDescription);

		nombreLocal = (TextView) rootView.findViewById(R.id.nombrePDV);
		direccionLocal = (TextView) rootView.findViewById(R.id.direccionPDV);
		telefonoLocal = (TextView) rootView.findViewById(R.id.telefonoPDV);
		distMtsLocal = (TextView) rootView.findViewById(R.id.distanciaPDV);

		masLocales = (Button) rootView.findViewById(R.id.masLocales);
		verTrailer = (Button) rootView.findViewById(R.id.verTrailer);
		verDetalle = (Button) rootView.findViewById(R.id.verDetallePDV);
		comoLlegar = (Button) rootView.findViewById(R.id.comoLlegarPDV);
		masLocales = (Button) rootView.findViewById(R.id.masLocales);

		iconoRubro = (ImageView) rootView.findViewById(R.id.iconoRubro);
		mapaLocal = (ImageView) rootView.findViewById(R.id.mapsImage);
		detallesProgress = (ProgressBar) rootView
				.findViewById(R.id.detalles_progress);

		loadingFunciones = (ProgressBar) rootView
				.findViewById(R.id.loadingFunciones);

		// Hands the content and the spinner to the base class so that onLoadingProgress can switch
		// between them.
		setMainView(cardsContainer);
		setLoadingView(detallesProgress);

		// Opens a geo URI centred on the cinema with a labelled pin at zoom 14. For lat -25.3, lng
		// -57.6 and label "Cine X" the query "-25.3,-57.6(Cine X)" is encoded to
		// "-25.3%2C-57.6(Cine%20X)". When no app can handle the URI, a toast asks the user to
		// install a maps app.
		mapaLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					double lat = peliculaDetail.getLatitud();
					double lng = peliculaDetail.getLongitud();
					String label = peliculaDetail.getNombreLocal();
					String uriBegin = "geo:" + lat + "," + lng;
					String query = lat + "," + lng + "(" + label + ")";
					String encodedQuery = Uri.encode(query);
					String uriString = uriBegin + "?q=" + encodedQuery
							+ "&z=14";
					Uri uri = Uri.parse(uriString);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);

				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "No se encontr\u00f3 activity para visualizar mapas: "
							+ e.getLocalizedMessage());
					Toast.makeText(
							getActivity(),
							"Por favor, instal\u00e1 una aplicaci\u00f3n para visualizar mapas como por ej. Google Maps",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Opens the cinema detail screen, passing the whole movie detail as a Parcelable together
		// with the movie and cinema ids and the title.
		verDetalle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						LocalDetailActivity.class);
				Bundle params = new Bundle();
				params.putInt("pelicula_id", peliculaDetail.getId());
				params.putInt("local_id", peliculaDetail.getIdLocal());
				params.putBoolean("is_pelicula", true);
				params.putParcelable("detalle_pelicula", peliculaDetail);
				params.putString("activity_title", peliculaDetail.getNombre());
				i.putExtras(params);
				startActivity(i);
			}
		});

		// Same geo intent as the map image, but the directions event is tracked first, labelled
		// with the cinema name shown on screen.
		comoLlegar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					
					CPGoogleAnalytics.trackEvent(getActivity()
							.getApplication(),
							CPGoogleEvent.Type.HTG_CINE_PELICULA, nombreLocal
									.getText().toString());
					
					double lat = peliculaDetail.getLatitud();
					double lng = peliculaDetail.getLongitud();
					String label = peliculaDetail.getNombreLocal();
					String uriBegin = "geo:" + lat + "," + lng;
					String query = lat + "," + lng + "(" + label + ")";
					String encodedQuery = Uri.encode(query);
					String uriString = uriBegin + "?q=" + encodedQuery
							+ "&z=14";
					Uri uri = Uri.parse(uriString);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);

				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "No se encontr\u00f3 activity para visualizar mapas: "
							+ e.getLocalizedMessage());
					Toast.makeText(
							getActivity(),
							"Por favor, instal\u00e1 una aplicaci\u00f3n para visualizar mapas como por ej. Google Maps",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		masLocales.setText("Mas\nCines");
		// Opens the list of cinemas for this movie; the button is hidden after loading when the
		// movie is shown at one cinema or none.
		masLocales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						LocalesActivity.class);

				Bundle params = new Bundle();
				params.putInt("pelicula_id", peliculaDetail.getId());
				params.putBoolean("is_pelicula", true);
				params.putParcelable("detalle_pelicula", peliculaDetail);
				params.putString("activity_title", peliculaDetail.getNombre());
				i.putExtras(params);
				startActivity(i);

			}
		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers for location updates; the first detail request is sent from
		// performOnLocationUpdatedAction, not from here.
		mLocationListener.getLocationUpdates(this);

		// The spinner is shown only while the inherited start counter is at most 1, matching the
		// condition under which a request is sent.
		if (startCount <= 1)
			onLoadingProgress(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void performOnLocationUpdatedAction(Location location) {
		super.performOnLocationUpdatedAction(location);
		Log.d(TAG, "performOnLocationUpdatedAction called");
		// Sends the request only while the start counter is at most 1, so later location updates
		// do not reload and refill the cards once the counter is past 1.
		if (startCount <= 1) {
			performRequest();
		}
	}

	/**
	 * Builds the detail request from the movie id and a reference point, then runs it through the
	 * spice manager with its own cache key. A cached result stays valid for 20,000 ms (20 s).
	 */
	public void performRequest() {

		onLoadingProgress(true);
		if (currentLocation != null) {
			peliculaDetailRequest = new PeliculaDetailRequest(peliculaId,
					currentLocation.getLatitude(),
					currentLocation.getLongitude());
		} else {
			// Sin ubicación se usa Asunción como punto de referencia
			peliculaDetailRequest = new PeliculaDetailRequest(peliculaId,
					ClubUtils.ASUNCION_LATLNG.latitude, ClubUtils.ASUNCION_LATLNG.longitude);
		}

		lastCacheKey = peliculaDetailRequest.createCacheKey();
		getSpiceManager().execute(peliculaDetailRequest, lastCacheKey,
				20000L,
				new PeliculaDetailRequestListener());
	}

	public final class PeliculaDetailRequestListener implements
			RequestListener<RespuestaPeliculaDetail> {
		/**
		 * Hides the spinner and shows the error inside the cards container, with the exception
		 * message appended to a fixed text.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);
			showError(cardsContainer,
					"Ocurri\u00f3 un error al consultar el detalle de la pel\u00edcula: "
							+ spiceException.getLocalizedMessage(),
					null,
					null);
		}

		@Override
		public void onRequestSuccess(final RespuestaPeliculaDetail response) {
			onLoadingProgress(false);
			// From here on every handler and helper relies on this value being set.
			peliculaDetail = response.getEntidad();

			nombre.setText(peliculaDetail.getNombre());
			// The category label is fixed text; it is not read from the response.
			rubro.setText("Entretenimiento");
			tipoBeneficio.setText(peliculaDetail.getTipoBeneficio());
			descripcion.setText(peliculaDetail.getDescripcion());

			nombreLocal.setText(peliculaDetail.getNombreLocal());
			direccionLocal.setText(peliculaDetail.getDireccionLocal());
			telefonoLocal.setText(peliculaDetail.getTelefonoLocal());
			distMtsLocal.setText(ClubUtils.getDistMts(peliculaDetail
					.getDistMtsLocal()));
			// The button is only hidden here and never shown again by this code.
			if (peliculaDetail.getTotalLocales() <= 1) {
				masLocales.setVisibility(View.GONE);
			}

			Imagen icono = peliculaDetail.getIconoRubro();
			if (icono != null) {
				// An icon name takes precedence and is resolved to a bundled drawable; a URL is
				// loaded only when the name is null or empty. When both are missing, the view
				// keeps its layout image.
				if (icono.getNombre() != null && !icono.getNombre().isEmpty()) {
					iconoRubro.setImageDrawable(getResources().getDrawable(
							ClubIcons.valueOf(icono.getNombre())
									.getIconResource()));
				} else if (icono.getUrl() != null && !icono.getUrl().isEmpty()) {
					((BaseActivity) getActivity()).getImageLoader()
							.displayImage(icono.getUrl(), iconoRubro, options);
				}
			}

			String trailerUrl = String.format(
					"http://img.youtube.com/vi/%s/0.jpg",
					peliculaDetail.getTrailer());
			new Imagen("TRAILER"
					+ peliculaDetail.getTrailer(), trailerUrl);
			// The YouTube app scheme is tried first; when no app handles it, the web watch page is
			// opened instead. The trailer view is tracked only on the app path, since the tracking
			// call comes after startActivity.
			verTrailer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("vnd.youtube:"
										+ peliculaDetail.getTrailer()));
						intent.putExtra("VIDEO_ID", peliculaDetail.getTrailer());
						startActivity(intent);
						trackVisualizacionTrailer();
					} catch (ActivityNotFoundException ex) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.youtube.com/watch?v="
										+ peliculaDetail.getTrailer()));
						startActivity(intent);
					}
				}
			});

			// Locale.US makes %f write a dot as the decimal separator, so the coordinates stay
			// valid in the URL under locales that use a comma.
			String mapUrl = String
					.format(java.util.Locale.US, "http://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=16&size=480x240&markers=color:blue|%f,%f&sensor=false",
							peliculaDetail.getLatitud(),
							peliculaDetail.getLongitud(),
							peliculaDetail.getLatitud(),
							peliculaDetail.getLongitud());
			((BaseActivity) getActivity()).getImageLoader().displayImage(
					mapUrl, mapaLocal, options);

			trackVerLocalCine(peliculaDetail.getNombreLocal());

			// Each row is built by calling getView with no recycled view and is appended to the
			// card; earlier rows are not removed first.
			final DatosPeliculaAdapter adapter = new DatosPeliculaAdapter(
					getActivity(), peliculaDetail.getDatosPelicula());
			for (int i = 0; i < adapter.getCount(); i++) {
				LinearLayout row = (LinearLayout) adapter.getView(i, null, null);
				datosPeliculaCard.addView(row);
			}

			// Requires the fragment to be attached, since onDetach sets the listener to null.
			mListener.setDatosCanjePelicula(peliculaDetail);
			
			// Runs only after peliculaDetail is set, because the showtimes request needs the
			// cinema id taken from it.
			performFuncionesRequest();
			
		}
	}
	
	private void performFuncionesRequest(){
		// Requests the showtimes of this movie at the cinema from the detail response, cached
		// under its own key for 20 s like the detail.
		funcionesRequest = new FuncionesRequest(peliculaId, peliculaDetail.getIdLocal(), 1, 10);
		lastCacheKey = funcionesRequest.createCacheKey();
		getSpiceManager().execute(funcionesRequest, lastCacheKey,
				20000L,
				new FuncionesRequestListener());
		// The showtimes spinner is shown here and hidden by either callback of
		// FuncionesRequestListener.
		loadingFunciones.setVisibility(View.VISIBLE);
	}
	
	private class FuncionesRequestListener implements RequestListener<RespuestaFunciones> {

		@Override
		public void onRequestFailure(SpiceException e) {
			// A failure only hides the spinner; no error is shown, and the showtimes card stays as
			// it was.
			loadingFunciones.setVisibility(View.GONE);
		}

		@Override
		public void onRequestSuccess(RespuestaFunciones response) {
			loadingFunciones.setVisibility(View.GONE);
			// When showtimes are already held, the new items are appended to that list; otherwise
			// the response list becomes the held list.
			if (listadoFuncion != null && listadoFuncion.getLista() != null && listadoFuncion.getLista().size() > 0) {
				for (Funcion f : response.getEntidad().getLista()) {
					listadoFuncion.getLista().add(f);
				}
			} else {
				listadoFuncion = response.getEntidad();
			}
			// One row per item of the held list is added to the showtimes card; an empty list adds
			// nothing.
			if (listadoFuncion.getLista().size() > 0) {
				final PeliculaFuncionCardAdapter pfcAdapter = new PeliculaFuncionCardAdapter(
						getActivity(), listadoFuncion.getLista(), peliculaDetail);
				for (int j = 0; j < pfcAdapter.getCount(); j++) {
					LinearLayout row = (LinearLayout) pfcAdapter.getView(j,
							null, null);
					funcionesCard.addView(row);
				}
			}

		}
	}

	private void trackEvent(CPGoogleEvent.Type type) {
		CPGoogleAnalytics.trackEvent(getActivity().getApplication(),
				new CPGoogleEvent(type, peliculaDetail));
	}

	/**
	 * Records a view of the cinema, labelled with the cinema name passed in.
	 */
	private void trackVerLocalCine(String nombreLocal) {
		CPGoogleAnalytics.trackEvent(getActivity().getApplication(),
				CPGoogleEvent.Type.VIEW_LOCAL_CINE_PELICULA, nombreLocal);
	}

	/**
	 * Records a trailer view labelled with the movie name; it needs peliculaDetail to be set.
	 */
	private void trackVisualizacionTrailer() {
		CPGoogleAnalytics.trackEvent(getActivity().getApplication(),
				CPGoogleEvent.Type.WATCH_CINE_PELICULA,
				peliculaDetail.getNombre());
	}

}
