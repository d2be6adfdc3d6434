/*
 * Shows the points-credit history as a list loaded ten records per page as the user scrolls.
 * onStart fetches page 1, and each HistorialPuntosRequestListener response either becomes
 * listadoHistorialPuntos or is appended to it. Only the fresh page is passed to the adapter. The
 * scroll listener advances currentPage when the item count grows and requests the next page while
 * the stored resumen says more records exist. Failures show a retry action that re-requests the
 * next uncounted page.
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

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.HistorialPuntosRequest;
import py.com.personal.webvas.clubpersonal.app.model.HistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.HistorialPuntosFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class HistorialPuntosFragment extends BaseFragment {

	/**
	 * Constante que identifica a esta vista en LOG
	 */
	private static final String TAG = "HistorialPuntosFragment";

	private int visibleThreshold = 3;
	private int currentPage = 0;
	private int previousTotal = 0;
	/**
	 * True while a page is pending; it begins true so the page 1 response is counted rather than
	 * followed at once by a second fetch.
	 */
	private boolean loading = true;

	private HistorialPuntosFragmentEnumListAdapter mAdapter;

	private TwoWayView mRecyclerView;
	/**
	 * Holds all received records. Its resumen comes from the first non-empty response, which
	 * replaces the empty list set in onCreate.
	 */
	private ListadoHistorialPuntos listadoHistorialPuntos;

	private int visibleItemCount;
	private int totalItemCount;
	private int firstVisibleItems;

	public static HistorialPuntosFragment newInstance() {
		HistorialPuntosFragment fragment = new HistorialPuntosFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public HistorialPuntosFragment() {}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listadoHistorialPuntos = new ListadoHistorialPuntos();
		listadoHistorialPuntos.setLista(new ArrayList<HistorialPuntos>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_locales, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final FragmentActivity context = getActivity();

		mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
		// Establece la vista correspondiente para guardar el listado
		setMainView(mRecyclerView);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				visibleItemCount = mRecyclerView.getChildCount();
				totalItemCount = mRecyclerView.getLayoutManager().getItemCount() -1;
				firstVisibleItems = mRecyclerView.getFirstVisiblePosition();

				if (getUserVisibleHint()) {
					if (loading) {
						// Seeing a larger item count than last time is how the listener learns a
						// page arrived, since the request listener does not touch these counters.
						if (totalItemCount > previousTotal) {
							loading = false;
							previousTotal = totalItemCount;
							currentPage++;
						}
					}
					// Fires when no more than visibleThreshold items lie past the visible window
					// and no page is pending.
					if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItems + visibleThreshold)) {

						// Stops once pages counted times registros reaches the total; for example,
						// with 10 per page and 18 records, page 2 is fetched but page 3 is not,
						// because 2*10 = 20 is not below 18.
						if (listadoHistorialPuntos.getResumen() != null && currentPage * listadoHistorialPuntos.getResumen().getRegistros() < listadoHistorialPuntos.getResumen().getTotal()) {
							// Fin de la lista
							performRequest(currentPage + 1);
							loading = true;
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView view, int scrollState) {

			}
		});

		// Three layouts, passed by index: header at 0, points card at 1 and a loading row at 2.
		List<Integer> enumTypesList = new ArrayList<>();
		enumTypesList.add(0, R.layout.item_seccion_header_home);
		enumTypesList.add(1, R.layout.item_card_historial_punto);
        enumTypesList.add(2, R.layout.item_loading);

		mAdapter = new HistorialPuntosFragmentEnumListAdapter(context, enumTypesList);
		mRecyclerView.setAdapter(mAdapter);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Skips the first-page request when the inherited startCount is above 1.
		if(startCount <= 1) {
			performRequest(1);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void performRequest(int page) {
		// Only page 1 shows the loading indicator.
		if(page == 1) {
			onLoadingProgress(true);
		}

		// Ten records per page, and a cached result younger than 20000 ms is reused for the same
		// key.
		HistorialPuntosRequest request = new HistorialPuntosRequest(page, 10);
		String cacheKey = request.createCacheKey();
		long cacheExpiryDuration = 20000L;
		getSpiceManager().execute(request, cacheKey, cacheExpiryDuration, new HistorialPuntosRequestListener());
	}

	public final class HistorialPuntosRequestListener implements RequestListener<RespuestaHistorialPuntos> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {

			onLoadingProgress(false);

			String mensajeError = "Ocurrió un error al consultar el historial de acreditación de puntos.\n" + spiceException.getMessage();
			showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaHistorialPuntos respuestaHistorial) {
			// Oculta el cartel de cargando
			onLoadingProgress(false);

			// An expired token ends handling silently, after the indicator is already hidden.
			if(ExceptionUtils.accessTokenHaExpirado(respuestaHistorial)) {
				return;
			}
			final String msgString = "Aún no tenés puntos acreditados";
			if(respuestaHistorial.esFallido() || respuestaHistorial.esError()) {
				String mensajeError = ExceptionUtils.obtenerMensajeError(respuestaHistorial, "Vuelva a intentarlo más tarde");
				showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
			} else {
				// Records are appended only when the stored list already has items; otherwise the
				// response entity replaces it, bringing its resumen.
				if (listadoHistorialPuntos != null && listadoHistorialPuntos.getLista() != null  && listadoHistorialPuntos.getLista().size() > 0) {
					for (HistorialPuntos historial : respuestaHistorial.getEntidad().getLista()) {
						listadoHistorialPuntos.getLista().add(historial);
					}
				} else {
					listadoHistorialPuntos = respuestaHistorial.getEntidad();
				}

				// An empty page shows the "no points" message without a retry action.
				if(respuestaHistorial.getEntidad().getLista().size() > 0) {
					// The header is set only while no page has been counted yet.
					if(currentPage < 1) {
						mAdapter.setHeaderData(getString(R.string.header_section_historial_puntos), null, HistorialPuntosFragmentEnumListAdapter.HistorialPuntosFragmentViewType.HEADER);
					}
					mAdapter.setHistorialPuntosData(respuestaHistorial.getEntidad().getLista());
				} else {
					showError(mRecyclerView, msgString, null, null);
				}
			}
		}
	}

	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// Requests the page after the last counted one, which after a failure is the page that
			// failed.
			performRequest(currentPage + 1);
		}
	};
}
