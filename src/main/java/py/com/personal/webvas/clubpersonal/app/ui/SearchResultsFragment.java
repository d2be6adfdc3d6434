/*
 * Shows search results for one query as a sectioned list of benefits, movies, events, shops,
 * categories, collections and prizes. When a location arrives it calls performRequest, which
 * starts one RoboSpice request per section if the query has more than two characters, and only a
 * category request otherwise. Each request's listener fills its own section in the shared
 * multi-view-type adapter with a header and the returned items. A tapped row is routed, by the
 * binder that owns it, to a detail activity or to the host's performCanje. The queryString field
 * is read by performRequest, replaced by reloadSearchResults and reused by the retry action, while
 * the requests list lets a reload cancel the previous search.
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

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.BeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionesRequest;
import py.com.personal.webvas.clubpersonal.app.client.ComerciosRequest;
import py.com.personal.webvas.clubpersonal.app.client.EventosRequest;
import py.com.personal.webvas.clubpersonal.app.client.PeliculasRequest;
import py.com.personal.webvas.clubpersonal.app.client.PremiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.RubrosRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Comercio;
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.model.Rubro;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColecciones;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaComercios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaEventos;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPeliculas;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPremios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaRubros;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.SearchFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.BeneficiosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ComerciosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.EventosBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ExplorarBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PeliculasBinder;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PremiosBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * Uses the inherited currentLocation, startCount and mLocationListener, as well as setMainView,
 * showError, onLoadingProgress and getSpiceManager from BaseLocationFragment.
 */
public class SearchResultsFragment extends BaseLocationFragment {


	public final static String TAG = "SearchResultsFragment";

	/**
	 * The host activity, cast in onAttach. It is only used to hand a tapped prize to performCanje.
	 */
	private OnFragmentInteractionListener mListener;
	/**
	 * The list view and its adapter are created in onViewCreated and set to null in onDestroyView.
	 * Every request listener writes into mAdapter.
	 */
	private TwoWayView mRecyclerView;
	private SearchFragmentEnumListAdapter mAdapter;

	/**
	 * Starts empty, so a fragment whose arguments carry no query takes the category-only branch of
	 * performRequest, because length 0 is not greater than 2.
	 */
	private String queryString = "";
	// The requests of the last search, which a reload cancels.
	private final List<SpiceRequest<?>> requests = new ArrayList<SpiceRequest<?>>();

	// Retries the search when the error's retry action is tapped.
	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Retry runs every section of the current query again, as a new query does: the shown
			// sections are cleared first.
			reloadSearchResults(queryString);
		}
	};

	/**
	 * queryString is stored under "query_string", the key onCreate reads back.
	 */
	public static SearchResultsFragment newInstance(String queryString) {
		SearchResultsFragment fragment = new SearchResultsFragment();
		Bundle args = new Bundle();
		args.putString("query_string", queryString);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching to a host that does not implement the interface fails at once, with a
			// message naming that activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the arguments Bundle that newInstance sets, because getArguments() returns null
		// for a fragment built any other way.
		String mQueryString = getArguments().getString("query_string");
		// The stored query is replaced only by a non-null value that differs from it ignoring
		// case. A missing key leaves the empty default in place.
		if (mQueryString != null
				&& !mQueryString.equalsIgnoreCase(queryString)) {
			queryString = mQueryString;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_search_result, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final FragmentActivity activity = getActivity();
		mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
		setMainView(mRecyclerView);

		// A click goes through three steps: the adapter position gives a view type, the view type
		// gives the binder that owns it, and getBinderPosition turns the adapter position into an
		// index into that binder's own item list.
		ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
				new ItemClickSupport.OnItemClickListener() {

					@Override
					public void onItemClick(RecyclerView parent, View child,
							int position, long id) {

						int viewType = parent.getAdapter().getItemViewType(
								position);

						DataBinder binder = ((SearchFragmentEnumListAdapter) parent
								.getAdapter()).getDataBinder(viewType);

						if (binder instanceof BeneficiosBinder) {
							List<Beneficio> mItems = ((BeneficiosBinder) binder)
									.getmItems();
							
							int binderPosition = ((SearchFragmentEnumListAdapter) parent
									.getAdapter()).getBinderPosition(position);

							// Benefits split on their classification code, ignoring case.
							// "COMERCIO" opens the benefit detail and "CINE" opens the movie
							// detail. Any other code does nothing.
							if(mItems.get(binderPosition).getCodigoClasificacion().equalsIgnoreCase("COMERCIO")){
								Intent intent = new Intent(
										getActivity(),
										BeneficioDetailActivity.class);
								
								Bundle extras = new Bundle();
								extras.putInt("beneficio_id", mItems
										.get(binderPosition).getId());
								extras.putInt("local_id", mItems
										.get(binderPosition).getIdLocal());
								extras.putString("activity_title", mItems.get(binderPosition)
										.getNombreComercio());
								// The detail screen gets the ids, a title and the whole parcelable
								// benefit object, so it has the item without a further lookup.
								extras.putParcelable("beneficio_object", mItems
										.get(binderPosition));
								intent.putExtras(extras);
								startActivity(intent);
							}
							else if(mItems.get(binderPosition).getCodigoClasificacion().equalsIgnoreCase("CINE")){
								
								Intent intent = new Intent(
										getActivity(),
										PeliculaDetailActivity.class);
								
								Bundle extras = new Bundle();
								
								// A CINE benefit is turned into a Pelicula so that
								// PeliculaDetailActivity receives the same extras a movie row
								// sends.
								Pelicula pelicula = new Pelicula(mItems.get(binderPosition));
								
								extras.putInt("pelicula_id", pelicula.getId());
								extras.putParcelable("pelicula_object", pelicula);
								extras.putString("activity_title", pelicula
										.getNombre());
								intent.putExtras(extras);
								startActivity(intent);
							}

						} else if (binder instanceof PeliculasBinder) {
							final List<Pelicula> mItems = ((PeliculasBinder) binder)
									.getmItems();

							int binderPosition = ((SearchFragmentEnumListAdapter) parent
									.getAdapter()).getBinderPosition(position);

							Intent intent = new Intent(getActivity(),
									PeliculaDetailActivity.class);
							Bundle extras = new Bundle();
							extras.putInt("pelicula_id", mItems
									.get(binderPosition).getId());
							extras.putParcelable("pelicula_object", mItems
									.get(binderPosition));
							// Besides the object, the movie's index within its own section is
							// passed, not the adapter position.
							extras.putInt("pelicula_seleccionada",
									binderPosition);
							extras.putString("activity_title", mItems.get(binderPosition)
									.getNombre());
							intent.putExtras(extras);
							startActivity(intent);

						} else if (binder instanceof EventosBinder) {
							final List<Evento> mItems = ((EventosBinder) binder)
									.getmItems();

							int binderPosition = ((SearchFragmentEnumListAdapter) parent
									.getAdapter()).getBinderPosition(position);

							Intent intent = new Intent(getActivity(),
									EventoDetailActivity.class);
							Bundle extras = new Bundle();
							extras.putInt("evento_id", mItems
									.get(binderPosition).getId());
							extras.putParcelable("evento_object", mItems
									.get(binderPosition));
							// As with movies, the event's index within its section is passed along
							// with the object.
							extras.putInt("evento_seleccionado", binderPosition);
							extras.putString("activity_title",
									mItems.get(binderPosition).getNombre());
							intent.putExtras(extras);
							startActivity(intent);

						} else if (binder instanceof ColeccionesBinder) {
							final List<Coleccion> mItems = ((ColeccionesBinder) binder)
									.getmItems();

							int binderPosition = ((SearchFragmentEnumListAdapter) parent
									.getAdapter()).getBinderPosition(position);

							Intent intent = new Intent(getActivity(),
									BeneficiosActivity.class);
							Bundle extras = new Bundle();
							extras.putInt("coleccion_id", mItems
									.get(binderPosition).getId());
							extras.putParcelable("coleccion_object", mItems
									.get(binderPosition));
							// Collections and shops both open BeneficiosActivity. This flag and
							// detalle_comercio tell it which kind of detail to show.
							extras.putBoolean("detalle_coleccion", true);
							extras.putString("activity_title", mItems.get(binderPosition)
									.getNombreColeccion());
							intent.putExtras(extras);
							startActivity(intent);

						} else if (binder instanceof ExplorarBinder) {
							final List<Rubro> mItems = ((ExplorarBinder) binder)
									.getmItems();

							int binderPosition = ((SearchFragmentEnumListAdapter) parent
									.getAdapter()).getBinderPosition(position);

							// A category whose icon name matches ClubIcons.CINES, ignoring case,
							// opens the movie list with no extras. Every other category opens
							// ExplorarActivity with the category id, object and title.
							if(mItems.get(binderPosition).getIconoRubro().getNombre().equalsIgnoreCase(ClubIcons.CINES.name())){
								Intent intent = new Intent(getActivity(),
										PeliculasActivity.class);
								startActivity(intent);
							}
							else{
								Bundle extras = new Bundle();
								extras.putInt("current_category", mItems
										.get(binderPosition).getId());
								extras.putParcelable("rubro_object", mItems
										.get(binderPosition));
								// Both flags are set together for the category screen. The title
								// comes from the category name.
								extras.putBoolean("detalle_rubro", true);
								extras.putBoolean("beneficios_destacados", true);
								extras.putString("activity_title", mItems
										.get(binderPosition).getNombreRubro());

								Intent intent = new Intent(getActivity(),
										ExplorarActivity.class);
								intent.putExtras(extras);
								startActivity(intent);
							}

						} else if (binder instanceof ComerciosBinder) {
							final List<Comercio> mItems = ((ComerciosBinder) binder)
									.getmItems();

							int binderPosition = ((SearchFragmentEnumListAdapter) parent
									.getAdapter()).getBinderPosition(position);

							Intent intent = new Intent(getActivity(),
									BeneficiosActivity.class);
							Bundle extras = new Bundle();
							extras.putString("activity_title", mItems.get(binderPosition)
									.getNombreComercio());
							extras.putInt("comercio_id", mItems
									.get(binderPosition).getId());
							extras.putParcelable("comercio_object", mItems
									.get(binderPosition));
							// The shop name is used as the title of the BeneficiosActivity screen.
							extras.putBoolean("detalle_comercio", true);
							intent.putExtras(extras);
							startActivity(intent);

						} else if (binder instanceof PremiosBinder) {
							final List<Premio> mItems = ((PremiosBinder) binder)
									.getmItems();

							int binderPosition = ((SearchFragmentEnumListAdapter) parent
									.getAdapter()).getBinderPosition(position);

							// Prizes open no screen here. The tapped prize is handed to the host
							// activity, which onAttach guarantees implements performCanje.
							mListener.performCanje(mItems.get(binderPosition));
						}
					}
				});

		// Layout list for the adapter, in pairs: each even index holds the shared section header
		// layout and the next odd index holds that section's item layout. The order is benefits,
		// movies, events, shops, categories, collections, prizes. The explicit indexes match the
		// insertion order, so each add appends.
		List<Integer> viewTypes = new ArrayList<>();
		viewTypes.add(
				0,
				Integer.valueOf(R.layout.item_seccion_header_home));
		viewTypes.add(1, Integer.valueOf(R.layout.item_beneficio));
		viewTypes
				.add(2,
						Integer.valueOf(R.layout.item_seccion_header_home));
		viewTypes.add(3, Integer.valueOf(R.layout.item_pelicula));
		viewTypes
				.add(4,
						Integer.valueOf(R.layout.item_seccion_header_home));
		viewTypes.add(5, Integer.valueOf(R.layout.item_evento_home));

		viewTypes
				.add(6,
						Integer.valueOf(R.layout.item_seccion_header_home));
		viewTypes.add(7, Integer.valueOf(R.layout.item_comercio));

		viewTypes
				.add(8,
						Integer.valueOf(R.layout.item_seccion_header_home));
		viewTypes.add(9, Integer.valueOf(R.layout.item_rubro_explorar));

		viewTypes
				.add(10,
						Integer.valueOf(R.layout.item_seccion_header_home));
		viewTypes.add(11, Integer.valueOf(R.layout.item_coleccion));

		viewTypes
				.add(12,
						Integer.valueOf(R.layout.item_seccion_header_home));
		viewTypes.add(13, Integer.valueOf(R.layout.item_premio));

		// The adapter gets the activity and the fourteen layouts. Sections start empty and are
		// filled later by the request listeners.
		mAdapter = new SearchFragmentEnumListAdapter(activity, viewTypes);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each start asks the inherited location listener for the last known location, passing
		// this fragment. Searching is driven from performOnLocationUpdatedAction, not from here.
		mLocationListener.getLastKnownLocation(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the references to the destroyed view hierarchy so the fragment does not hold it.
		mAdapter = null;
		mRecyclerView = null;
	}

	@Override
	public void performOnLocationUpdatedAction(Location location) {
		super.performOnLocationUpdatedAction(location);
		
		// A location update starts page 1 only while the inherited startCount is at most 1. Above
		// that, an update refreshes the base class state but does not search again.
		if(startCount <= 1){
			performRequest(1);
		}
	}

	public void performRequest(final int page) {

		// Progress is switched on once per search. Every listener switches it off when its own
		// request finishes, whether it succeeds or fails.
		onLoadingProgress(true);

		// The isEmpty test is covered by the length test: a query needs at least three characters.
		// For example, "ab" (length 2) loads only categories without a query, while "abc" loads
		// all seven sections filtered by it.
		if (!queryString.isEmpty() && queryString.length() > 2) {

			// Page size is 10 and the position comes from currentLocation, so a location must
			// already be set. The 20000L passed to execute is RoboSpice's cache expiry in
			// milliseconds, so a response stays valid under its cache key for 20 seconds.
			BeneficiosRequest beneficiosRequest = new BeneficiosRequest(page, 10,
					currentLocation.getLatitude(),
					currentLocation.getLongitude(), 0, 0, 0, false, false,
					queryString);
			getSpiceManager().execute(beneficiosRequest, beneficiosRequest.createCacheKey(),
					20000L, new BeneficiosRequestListener());

			PeliculasRequest peliculasRequest = new PeliculasRequest(page, 10,
					currentLocation.getLatitude(),
					currentLocation.getLongitude(), 0, queryString);
			getSpiceManager().execute(peliculasRequest, peliculasRequest.createCacheKey(),
					20000L, new PeliculasRequestListener());

			EventosRequest eventosRequest = new EventosRequest(page, 10, "all",
					false, queryString);
			getSpiceManager().execute(eventosRequest, eventosRequest.createCacheKey(),
					20000L, new EventosRequestListener());

			ComerciosRequest comerciosRequest = new ComerciosRequest(page, 10,
					"COMERCIO", queryString);
			getSpiceManager().execute(comerciosRequest, comerciosRequest.createCacheKey(),
					20000L, new ComerciosRequestListener());

			ColeccionesRequest coleccionesRequest = new ColeccionesRequest(page, 10, 0,
					0, 0, queryString);
			getSpiceManager().execute(coleccionesRequest, coleccionesRequest.createCacheKey(),
					20000L, new ColecionesRequestListener());

			// Prizes ask for 3 per page, unlike the 10 of the other sections.
			PremiosRequest premiosRequest = new PremiosRequest(page, 3, 0,
					"intangible", null, queryString);
			getSpiceManager().execute(premiosRequest, premiosRequest.createCacheKey(),
					20000L, new PremiosRequestListener());
			
			RubrosRequest rubrosRequest = new RubrosRequest(page, 10, queryString);
			getSpiceManager().execute(rubrosRequest, rubrosRequest.createCacheKey(),
					20000L, new RubrosRequestListener());
			
			// All seven requests are kept so that reloadSearchResults can cancel them before a new
			// search.
			requests.addAll(Arrays.asList(beneficiosRequest, peliculasRequest, eventosRequest, comerciosRequest, coleccionesRequest, premiosRequest, rubrosRequest));

			// Tracking de las búsquedas con parámetros
			trackBusquedaPalabraClave(queryString);

		} else {

			// With a short or empty query, only categories are requested, with no query text. That
			// request is also recorded for cancellation.
			RubrosRequest rubrosRequest = new RubrosRequest(page, 10);
			getSpiceManager().execute(rubrosRequest, rubrosRequest.createCacheKey(),
					20000L, new RubrosRequestListener());
			requests.add(rubrosRequest);
		}
	}

	public void reloadSearchResults(String mQueryString) {

		// Pending requests are cancelled before the adapter is reset. Otherwise a late response
		// for the old query could refill the just-cleared sections. Each is cancelled at once:
		// cancelAllRequests runs later on another thread and could cancel the new requests too.
		for (SpiceRequest<?> request : requests) {
			getSpiceManager().cancel(request);
		}
		requests.clear();
		// The adapter sections and the cached recycled item views are cleared so nothing from the
		// old query is shown.
		mAdapter.resetAllData();
		mRecyclerView.getRecycledViewPool().clear();
		// The new query is stored before performRequest, because that method reads the field, not
		// a parameter.
		queryString = mQueryString;

		// A reload always starts again from page 1.
		performRequest(1);
	}

	/**
	 * The host activity must implement this interface, and onAttach enforces it.
	 */
	public interface OnFragmentInteractionListener {

		public void performCanje(Premio premio);
	}

	/**
	 * Every listener below follows one pattern. It hides progress; on a transport failure it shows
	 * an error with a retry action. On success it fills its section only when the result is
	 * neither failed nor an error and the list is non-empty, so an empty list leaves no header.
	 * For a failed result it shows the message ExceptionUtils derives, with a generic fallback.
	 */
	public final class PremiosRequestListener implements
			RequestListener<RespuestaPremios> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);

			// The retry action reruns the whole search, not only this section.
			showError(mRecyclerView,
					"Ocurrió un error al consultar los premios disponibles",
					R.string.snackbar_retry, clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaPremios result) {
			onLoadingProgress(false);
			if (!result.esFallido() && !result.esError()) {

				// Premios
				if (result.getEntidad().getLista().size() > 0) {

					// The prize header uses a literal title, while the other sections take theirs
					// from string resources. The header is set before its items.
					mAdapter.setHeaderData(
							"Premios",
							null,
							SearchFragmentEnumListAdapter.SearchFragmentViewType.HEADER_PREMIOS);
					mAdapter.setPremiosData(result.getEntidad().getLista());
				}
			} else {
				// ExceptionUtils builds the shown text from the failed response, with "Vuelva a
				// intentarlo más tarde" as the fallback.
				String message = ExceptionUtils.obtenerMensajeError(result,
						"Vuelva a intentarlo más tarde");
				showError(mRecyclerView, message, R.string.snackbar_retry,
						clickListener);
			}
		}
	}

	public final class RubrosRequestListener implements
			RequestListener<RespuestaRubros> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);

			// The category and shop failure messages add the exception's own message on a new
			// line.
			showError(mRecyclerView,
					"Ocurrió un error al consultar los rubros disponibles.\n"
							+ spiceException.getMessage(), R.string.snackbar_retry,
					clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaRubros result) {
			onLoadingProgress(false);
			if (!result.esFallido() && !result.esError()) {

				// Rubros
				if (result.getEntidad().getLista().size() > 0) {

					// The category header is set first and then the category items are filled in.
					mAdapter.setHeaderData(getString(R.string.header_section_rubros),
							null, SearchFragmentEnumListAdapter.SearchFragmentViewType.HEADER_RUBROS);
					mAdapter.setRubrosData(result.getEntidad().getLista());
				}
			} else {
				String message = ExceptionUtils.obtenerMensajeError(result,
						"Vuelva a intentarlo más tarde");
				showError(mRecyclerView, message, R.string.snackbar_retry,
						clickListener);
			}
		}
	}

	public final class ComerciosRequestListener implements
			RequestListener<RespuestaComercios> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);

			// As with categories, the SpiceException message is appended to the text.
			showError(mRecyclerView,
					"Ocurrió un error al consultar los comercios disponibles.\n"
							+ spiceException.getMessage(), R.string.snackbar_retry,
					clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaComercios result) {
			onLoadingProgress(false);
			if (!result.esFallido() && !result.esError()) {

				// Comercios
				if (result.getEntidad().getLista().size() > 0) {

					// The shop header, then the shops, are placed in their own section pair.
					mAdapter.setHeaderData(getString(R.string.header_section_comercios),
							null, SearchFragmentEnumListAdapter.SearchFragmentViewType.HEADER_COMERCIOS);
					mAdapter.setComerciosData(result.getEntidad().getLista());
				}
			} else {
				String message = ExceptionUtils.obtenerMensajeError(result,
						"Vuelva a intentarlo más tarde");
				showError(mRecyclerView, message, R.string.snackbar_retry,
						clickListener);
			}
		}

	}

	public final class ColecionesRequestListener implements
			RequestListener<RespuestaColecciones> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);

			showError(mRecyclerView,
					"Ocurrió un error al consultar las colecciones.",
					R.string.snackbar_retry, clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaColecciones result) {
			onLoadingProgress(false);
			if (!result.esFallido() && !result.esError()) {

				// Colecciones
				if (result.getEntidad().getLista().size() > 0) {

					// The collection title comes from resources, the same as getString would give.
					mAdapter.setHeaderData(getResources().getString(R.string.header_section_colecciones),
							null, SearchFragmentEnumListAdapter.SearchFragmentViewType.HEADER_COLECCIONES);
					mAdapter.setColeccionesData(result.getEntidad().getLista());
				}
			} else {
				String message = ExceptionUtils.obtenerMensajeError(result,
						"Vuelva a intentarlo más tarde");
				showError(mRecyclerView, message, R.string.snackbar_retry,
						clickListener);
			}
		}

	}

	public final class EventosRequestListener implements
			RequestListener<RespuestaEventos> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);

			showError(mRecyclerView,
					"Ocurrió un error al consultar los eventos.",
					R.string.snackbar_retry, clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaEventos result) {
			onLoadingProgress(false);
			if (!result.esFallido() && !result.esError()) {

				// Eventos
				if (result.getEntidad().getLista().size() > 0) {

					// The events section is filled only when the response has at least one event.
					mAdapter.setHeaderData(getResources().getString(R.string.header_section_eventos),
							null, SearchFragmentEnumListAdapter.SearchFragmentViewType.HEADER_EVENTOS);

					mAdapter.setEventosData(result.getEntidad().getLista());
				}
			} else {
				String message = ExceptionUtils.obtenerMensajeError(result,
						"Vuelva a intentarlo más tarde");
				showError(mRecyclerView, message, R.string.snackbar_retry,
						clickListener);
			}
		}

	}

	public final class PeliculasRequestListener implements
			RequestListener<RespuestaPeliculas> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);

			showError(mRecyclerView,
					"Ocurrió un error al consultar las películas.",
					R.string.snackbar_retry, clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaPeliculas result) {
			onLoadingProgress(false);
			if (!result.esFallido() && !result.esError()) {

				// Películas
				if (result.getEntidad().getLista().size() > 0) {

					// The movies section gets its header and list only from a successful,
					// non-empty response.
					mAdapter.setHeaderData(getResources().getString(R.string.header_section_peliculas),
							null, SearchFragmentEnumListAdapter.SearchFragmentViewType.HEADER_PELICULAS);
					mAdapter.setPeliculasData(result.getEntidad().getLista());
				}
			} else {
				String message = ExceptionUtils.obtenerMensajeError(result,
						"Vuelva a intentarlo más tarde");
				showError(mRecyclerView, message, R.string.snackbar_retry,
						clickListener);
			}
		}

	}

	public final class BeneficiosRequestListener implements
			RequestListener<RespuestaBeneficios> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onLoadingProgress(false);

			showError(mRecyclerView,
					"Ocurrió un error al consultar los beneficios.",
					R.string.snackbar_retry, clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaBeneficios result) {
			onLoadingProgress(false);
			if (!result.esFallido() && !result.esError()) {

				// Beneficios
				if (result.getEntidad().getLista().size() > 0) {

					// The benefits section is filled the same way. Its rows are the ones the click
					// handler splits by classification code.
					mAdapter.setHeaderData(getResources().getString(R.string.header_section_beneficios),
							null, SearchFragmentEnumListAdapter.SearchFragmentViewType.HEADER_BENEFICIOS);

					mAdapter.setBeneficiosData(result.getEntidad().getLista());
				}
			} else {
				String message = ExceptionUtils.obtenerMensajeError(result,
						"Vuelva a intentarlo más tarde");
				showError(mRecyclerView, message, R.string.snackbar_retry,
						clickListener);
			}
		}
	}
	
	/**
	 * Tracking de las búsquedas de palabras clave
	 */
	public void trackBusquedaPalabraClave(String palabraClave){
		
		// Sends one analytics event carrying the searched keyword. It is only called from
		// performRequest for queries longer than two characters, and it needs the fragment to be
		// attached, since it goes through getActivity().
		CPGoogleAnalytics.trackEvent(getActivity().getApplication(), CPGoogleEvent.Type.BUSQUEDA_PALABRA_CLAVE, palabraClave);
	}

}
