/*
 * Shows the prize-redemption history as a list that loads ten records per page, and offers a menu
 * action that fetches the user's coupon summary into a dialog. onStart requests page 1. Each
 * HistorialPremiosRequestListener result either replaces or extends listadoHistorialPremio, and
 * only the newly received page is handed to the adapter. The scroll listener counts pages as the
 * adapter's item count grows, and it uses the stored resumen to decide whether another page
 * exists. The shared fields currentPage, loading and previousTotal tie the scroll listener, the
 * listener and the retry click together.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.CuponRequest;
import py.com.personal.webvas.clubpersonal.app.client.HistorialPremiosRequest;
import py.com.personal.webvas.clubpersonal.app.model.Cupon;
import py.com.personal.webvas.clubpersonal.app.model.HistorialPremio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialPremio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCupon;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialPremios;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.HistorialPremiosFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class HistorialPremiosFragment extends BaseFragment {

	/**
	 * Constante que identifica a esta vista en LOG
	 */
	private static final String TAG = "HistorialPremiosFragment";

	/**
	 * A next page is requested once at most this many items remain beyond the visible window, so
	 * fetching starts before the user reaches the end.
	 */
	private int visibleThreshold = 3;
	/**
	 * Counts pages the scroll listener has seen arrive, not pages requested, so currentPage + 1 is
	 * the next page to fetch; 0 means no page has been counted yet.
	 */
	private int currentPage = 0;
	private int previousTotal = 0;
	/**
	 * Starts true so the first growth of the list (page 1 from onStart) is counted as a page
	 * instead of triggering another fetch.
	 */
	private boolean loading = true;

	private HistorialPremiosFragmentEnumListAdapter mAdapter;

	private TwoWayView mRecyclerView;
	private ProgressDialog cuponesLoadingDialog;
	/**
	 * Accumulates every record received; its resumen, taken from the first non-empty response,
	 * supplies the page size and total used to stop paging.
	 */
	private ListadoHistorialPremio listadoHistorialPremio;
	private Cupon cupon;

	private int visibleItemCount;
	private int totalItemCount;
	private int firstVisibleItems;

	public static HistorialPremiosFragment newInstance() {
		HistorialPremiosFragment fragment = new HistorialPremiosFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public HistorialPremiosFragment() {}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		listadoHistorialPremio = new ListadoHistorialPremio();
		listadoHistorialPremio.setLista(new ArrayList<HistorialPremio>());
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
						// Growth of the item count past the last recorded total means the pending
						// page arrived: record the new total, count the page and allow the next
						// fetch.
						if (totalItemCount > previousTotal) {
							loading = false;
							previousTotal = totalItemCount;
							currentPage++;
						}
					}
					// True when the items after the visible window number no more than
					// visibleThreshold; with 20 items, 6 visible and first visible 12, 20 - 6 = 14
					// <= 15 triggers.
					if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItems + visibleThreshold)) {

						// Example with registros 10 and total 25: after page 1, 1*10 < 25 fetches
						// page 2; after page 3, 3*10 = 30 is not < 25, so paging stops. Without a
						// resumen nothing is fetched.
						if (listadoHistorialPremio.getResumen() != null && currentPage * listadoHistorialPremio.getResumen().getRegistros() < listadoHistorialPremio.getResumen().getTotal()) {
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

		// The adapter receives layout ids by index, header at 0 and history card at 1, so the
		// order of these entries matters.
		List<Integer> enumTypesList = new ArrayList<>();
		enumTypesList.add(0, R.layout.item_seccion_header_home);
		enumTypesList.add(1, R.layout.item_card_historial_premio);

		mAdapter = new HistorialPremiosFragmentEnumListAdapter(context, enumTypesList);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Page 1 is requested only while the inherited startCount is at most 1; with a higher
		// count onStart makes no request.
		if(startCount <= 1) {
			performRequest(1);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cupones, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is still returned after the coupon request starts.
		if (item.getItemId() == R.id.ver_cupones) {
			performCuponRequest();
		}

		return super.onOptionsItemSelected(item);
	}

    public void performRequest(int page) {

		// Only the first page shows the loading indicator; later pages load quietly while the user
		// scrolls.
		if(page == 1) {
			onLoadingProgress(true);
		}

		HistorialPremiosRequest request = new HistorialPremiosRequest(page, 10);
		String cacheKey = request.createCacheKey();
		// The result is cached under the request's key for 20000 ms, so repeating the same page
		// within 20 seconds can be served from the cache.
		long cacheExpiryDuration = 20000L;
		getSpiceManager().execute(request, cacheKey, cacheExpiryDuration, new HistorialPremiosRequestListener());
	}

	public void performCuponRequest() {
		// Muestra el dialogo
		cuponesLoadingDialog = new ProgressDialog(getActivity(), R.style.ClubAlertDialogStyle);
		cuponesLoadingDialog.setMessage(getString(R.string.dialog_cupones_loading));
		cuponesLoadingDialog.show();

		CuponRequest request = new CuponRequest();
		String cacheKey = request.createCacheKey();
		long cacheExpiryDuration = 20000L;
		getSpiceManager().execute(request, cacheKey, cacheExpiryDuration, new CuponRequestListener());
	}

	public final class HistorialPremiosRequestListener implements RequestListener<RespuestaHistorialPremios> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {

			// The indicator is hidden before the error is shown, so a failed page 1 does not leave
			// it on screen.
			onLoadingProgress(false);

			String mensajeError = "Ocurrió un error al consultar el historial de canje de premios.\n" + spiceException.getMessage();
			showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaHistorialPremios respuestaHistorial) {
			// Oculta el cartel de cargando
			onLoadingProgress(false);

			// On an expired token it returns without showing any message or touching the list.
			if(ExceptionUtils.accessTokenHaExpirado(respuestaHistorial)) {
				return;
			}
			final String msgString = "Aún no tenés premios canjeados";
			if(respuestaHistorial.esFallido() || respuestaHistorial.esError()) {
				String mensajeError = ExceptionUtils.obtenerMensajeError(respuestaHistorial, "Vuelva a intentarlo más tarde");
				showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
			} else {
				// While the stored list is missing or empty, the whole response entity replaces it, so
				// getResumen comes from that response; later pages are only appended.
				if (listadoHistorialPremio != null && listadoHistorialPremio.getLista() != null  && listadoHistorialPremio.getLista().size() > 0) {
					for (HistorialPremio historial : respuestaHistorial.getEntidad().getLista()) {
						listadoHistorialPremio.getLista().add(historial);
					}
				} else {
					listadoHistorialPremio = respuestaHistorial.getEntidad();
				}

				// Only the new page goes to the adapter. An empty page, including an empty later
				// page, shows the "no prizes" message instead.
				if(respuestaHistorial.getEntidad().getLista().size() > 0) {
					// currentPage is still 0 until the scroll listener counts the first page, so
					// the header is added only for a response that arrives before that.
					if(currentPage < 1) {
						mAdapter.setHeaderData(getString(R.string.header_section_historial_premios), null, HistorialPremiosFragmentEnumListAdapter.HistorialPremiosFragmentViewType.HEADER);
					}
					mAdapter.setHistorialPremiosData(respuestaHistorial.getEntidad().getLista());
				} else {
					showError(mRecyclerView, msgString, null, null);
				}
			}
		}
	}

	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// After a failure the failed page was never counted, so currentPage + 1 retries that
			// same page (page 1 when nothing has loaded yet).
			performRequest(currentPage + 1);
		}
	};

	final View.OnClickListener cuponClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			performCuponRequest();
		}
	};

	public final class CuponRequestListener implements RequestListener<RespuestaCupon> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {

			// Guarded with isShowing so dismissing is skipped when the dialog is no longer on
			// screen.
			if (cuponesLoadingDialog.isShowing()) {
				cuponesLoadingDialog.dismiss();
			}

			String mensajeError = "Ocurrió un error al consultar los cupones.\n" + spiceException.getMessage();
			showError(mRecyclerView, mensajeError, R.string.snackbar_retry, cuponClickListener);
		}

		@Override
		public void onRequestSuccess(RespuestaCupon respuestaCupon) {

			if (cuponesLoadingDialog.isShowing()) {
				cuponesLoadingDialog.dismiss();
			}
			Log.d(TAG, respuestaCupon.toString());

			// The dialog is closed before this check, so an expired token still leaves no spinner
			// behind.
			if (ExceptionUtils.accessTokenHaExpirado(respuestaCupon)) {
				return;
			}

			String mensajeError = "Vuelva a intentarlo más tarde";
			if(respuestaCupon.esFallido() || respuestaCupon.esError()) {
				mensajeError = ExceptionUtils.obtenerMensajeError(respuestaCupon, mensajeError);
				showError(mRecyclerView, mensajeError, R.string.snackbar_retry, cuponClickListener);
			} else {
				Cupon cupon = respuestaCupon.getEntidad();
				Log.d(TAG, String.valueOf(cupon));
				// A null entity gives an empty title. A non-empty promo name fills the format with
				// the name and coupon count. A null or empty name uses the no-coupons text.
				String message = cupon != null ? (cupon.getNombrePromo() != null && !cupon.getNombrePromo().isEmpty() ? String.format(getString(R.string.dialog_cupones_message), cupon.getNombrePromo(), cupon.getCantidadCupones()) : getString(R.string.dialog_no_cupones_message)) : "";
				new AlertDialog.Builder(getActivity(), R.style.ClubAlertDialogStyle).
						setTitle(message).
						setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
							// The button needs no action because AlertDialog buttons dismiss the
							// dialog after their listener runs.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel.
							}
						}).
						show();
			}
		}
	}

}
