/*
 * Shows the user's profile data followed by three history sections (points, benefits, prizes) in
 * one TwoWayView backed by UsuarioFragmentEnumListAdapter. Profile data comes from the static
 * CPApplication.datosUsuario. It is refreshed when the view is built and whenever a local
 * DATOS_USUARIO_CHANGED broadcast arrives. On start, a logged-in user with startCount at most 1
 * triggers three history requests for page 1, with 5 items each. Each request's listener clears
 * its section when created, fills it with a header and rows when the reply has entries, and sets
 * its own loaded flag. The loading indicator is turned off only after all three flags are set.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.HistorialBeneficiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.HistorialPremiosRequest;
import py.com.personal.webvas.clubpersonal.app.client.HistorialPuntosRequest;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialPremio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialBeneficios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialPremios;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaHistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.UsuarioFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class UsuarioFragment extends BaseFragment {

	public static final String TAG = UsuarioFragment.class.getSimpleName();

	private TwoWayView mRecyclerView;
	private UsuarioFragmentEnumListAdapter adapter;
	/**
	 * Set by the points listener on success or failure. Together with the two flags below, it
	 * decides when checkIfAllRequestLoaded hides the progress indicator.
	 */
	private boolean histPuntosLoaded;
	private boolean histBeneficiosLoaded;
	private boolean histPremiosLoaded = false;

	public static UsuarioFragment newInstance() {
		UsuarioFragment fragment = new UsuarioFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver outlives the view.
	 * updateDatosUsuario therefore has to tolerate a null adapter after onDestroyView.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// filterEquals also compares data, type, class and categories. Only an intent with
			// exactly this action and none of those extras matches.
			if( intent.filterEquals(new Intent("py.com.personal.webvas.clubpersonal.app.DATOS_USUARIO_CHANGED")) ) {
				updateDatosUsuario();
			}
		}
	};

	public UsuarioFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the local broadcast manager, so only broadcasts sent inside this app
		// through LocalBroadcastManager reach mReceiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("py.com.personal.webvas.clubpersonal.app.DATOS_USUARIO_CHANGED"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_usuario, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final FragmentActivity activity = getActivity();

		// Set up list and adapter
		mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
		setMainView(mRecyclerView);

		// Position 0 holds the user data card. Positions 1-2, 3-4 and 5-6 each pair the shared
		// section header layout with the points, benefits and prizes history card.
		List<Integer> layouts = new ArrayList<Integer>();
		layouts.add(0, R.layout.item_seccion_usuario_datos);

		layouts.add(1, R.layout.item_seccion_header_home);
		layouts.add(2, R.layout.item_card_historial_punto);

		layouts.add(3, R.layout.item_seccion_header_home);
		layouts.add(4, R.layout.item_card_historial_beneficio);

		layouts.add(5, R.layout.item_seccion_header_home);
		layouts.add(6, R.layout.item_card_historial_premio);

		adapter = new UsuarioFragmentEnumListAdapter(activity, layouts);

		mRecyclerView.setAdapter(adapter);

		// Fills the user section as soon as the adapter exists, so the profile shows before any
		// history reply arrives.
		updateDatosUsuario();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Requests run only when startCount is at most 1 and the user is logged in; page 1 is the
		// first page.
		if(startCount <= 1 && CPApplication.isLogged) {
			performRequest(1);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Nulling these makes updateDatosUsuario return early while no view exists, and drops the
		// fragment's references to the destroyed view.
		adapter = null;
		mRecyclerView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}

	/**
	 * Reads the shared static user data at call time, so each call shows the value currently
	 * stored in CPApplication.
	 */
	public void updateDatosUsuario() {
		DatosUsuario datosUsuario = CPApplication.datosUsuario;
		if (adapter == null) {
			// No view yet; onViewCreated loads the user data when the view is built again.
			return;
		}
		adapter.setDatosUsuarioData(datosUsuario);
		adapter.setLoginClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login tap acts only when the fragment is hosted by MainTabActivity. It asks
				// that activity's account utils for a token, passing CALLBACK_METHOD_USER_DATA as
				// the callback code.
				if(getActivity() instanceof MainTabActivity) {
					MainTabActivity mainActivity = (MainTabActivity) getActivity();
					mainActivity.getmAccountUtils().getTokenForAccountCreateIfNeeded(BaseAuthActivity.CALLBACK_METHOD_USER_DATA);
				}
			}
		});
	}

	/**
	 * Sends the points, benefits and prizes requests for the given page, with 5 items per page.
	 * Each listener's constructor dereferences adapter, so this must run while the view exists,
	 * between onViewCreated and onDestroyView.
	 */
	public void performRequest(int currentPage) {
		onLoadingProgress(true);

		HistorialPuntosRequest historialPuntosRequest = new HistorialPuntosRequest(currentPage, 5);
		String cacheKey = historialPuntosRequest.createCacheKey();
		long cacheExpiry = 20000; // 20 seconds
		// The listener is built before execute is called, so the points section is already cleared
		// when the request is queued.
		getSpiceManager().execute(historialPuntosRequest, cacheKey, cacheExpiry, new HistorialPuntosRequestListener());

		HistorialBeneficiosRequest historialBeneficiosRequest = new HistorialBeneficiosRequest(currentPage, 5);
		String beneficiosCacheKey = historialBeneficiosRequest.createCacheKey();
		long beneficiosCacheExpiry = 20000; // 20 seconds
		getSpiceManager().execute(historialBeneficiosRequest, beneficiosCacheKey, beneficiosCacheExpiry, new HistorialBeneficiosRequestListener());

		HistorialPremiosRequest historialPremiosRequest = new HistorialPremiosRequest(currentPage, 5);
		String premiosCacheKey = historialPremiosRequest.createCacheKey();
		long premiosCacheExpiry = 20000; // 20 seconds
		getSpiceManager().execute(historialPremiosRequest, premiosCacheKey, premiosCacheExpiry, new HistorialPremiosRequestListener());
	}

	/**
	 * Hides the progress indicator only when all three flags are true. With two replies in,
	 * nothing changes until the third sets its flag.
	 */
	private void checkIfAllRequestLoaded() {
		if (this.histPuntosLoaded && this.histPremiosLoaded && this.histBeneficiosLoaded) {
			onLoadingProgress(false);
		}
	}

	/**
	 * Handles the points history reply. Failure and success both mark the request as loaded first,
	 * so an error still counts toward hiding the progress indicator.
	 */
	public final class HistorialPuntosRequestListener implements RequestListener<RespuestaHistorialPuntos> {

		public HistorialPuntosRequestListener() {
			// Clearing here removes points rows from an earlier load before the new reply arrives.
			adapter.removeHistorialPuntosData();
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			histPuntosLoaded = true;
			checkIfAllRequestLoaded();
			String mensaje = "Ocurrió un error al consultar el historial de puntos generados.";
			showError(mRecyclerView, mensaje, R.string.snackbar_retry, null);
		}

		@Override
		public void onRequestSuccess(RespuestaHistorialPuntos respuesta) {
			histPuntosLoaded = true;
			checkIfAllRequestLoaded();

			// A reply flagged as failed or error shows an error built by obtenerMensajeError, with
			// "Vuelva a intentarlo más tarde" passed as the fallback text.
			if (respuesta.esFallido() || respuesta.esError()) {
				String mensaje = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
				showError(mRecyclerView, mensaje, R.string.snackbar_retry, null);
			} else {
				ListadoHistorialPuntos listadoHistorialPuntos = respuesta.getEntidad();
				// An empty list adds nothing, so the section stays cleared and has no header. With
				// entries, a header whose tap opens the points history is set first, then the
				// rows.
				if (listadoHistorialPuntos.getLista().size() > 0) {
					adapter.setHeaderData(getResources().getString(R.string.header_section_historial_puntos),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Passes the points title and TIPO_HISTORIAL_PUNTOS to
									// HistorialActivity as extras.
									Intent intent = new Intent(getActivity(), HistorialActivity.class);
									intent.putExtra("activity_title", getString(R.string.title_activity_historial_puntos));
									intent.putExtra("tipo_historial", HistorialActivity.TIPO_HISTORIAL_PUNTOS);
									getActivity().startActivity(intent);
								}
							},
							UsuarioFragmentEnumListAdapter.UsuarioFragmentViewType.HEADER_PUNTOS );
					adapter.setHistorialPuntosData(listadoHistorialPuntos.getLista());
				}
			}
		}
	}

	/**
	 * Same flow as the points listener, applied to the benefits section and its HEADER_BENEFICIOS
	 * header.
	 */
	public final class HistorialBeneficiosRequestListener implements RequestListener<RespuestaHistorialBeneficios> {

		public HistorialBeneficiosRequestListener() {
			adapter.removeHistorialBeneficiosData();
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			histBeneficiosLoaded = true;
			checkIfAllRequestLoaded();
			String mensaje = "Ocurrió un error al consultar el historial de beneficios canjeados.";
			showError(mRecyclerView, mensaje, R.string.snackbar_retry, null);
		}

		@Override
		public void onRequestSuccess(RespuestaHistorialBeneficios respuesta) {
			histBeneficiosLoaded = true;
			checkIfAllRequestLoaded();

			if (respuesta.esFallido() || respuesta.esError()) {
				String mensaje = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
				showError(mRecyclerView, mensaje, R.string.snackbar_retry, null);
			} else {
				ListadoHistorialBeneficio listadoHistorialBeneficios = respuesta.getEntidad();
				// Only a non-empty list sets the benefits header and rows; an empty list leaves
				// the section as the constructor cleared it.
				if (listadoHistorialBeneficios.getLista().size() > 0) {
					adapter.setHeaderData(getResources().getString(R.string.header_section_historial_beneficios),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), HistorialActivity.class);
									intent.putExtra("activity_title", getString(R.string.title_activity_historial_beneficios));
									intent.putExtra("tipo_historial", HistorialActivity.TIPO_HISTORIAL_BENEFICIOS);
									getActivity().startActivity(intent);
								}
							},
							UsuarioFragmentEnumListAdapter.UsuarioFragmentViewType.HEADER_BENEFICIOS );
					adapter.setHistorialBeneficiosData(listadoHistorialBeneficios.getLista());
				}
			}
		}
	}

	/**
	 * Same flow as the points listener, applied to the prizes section and its HEADER_PREMIOS
	 * header. It completes the three flags that checkIfAllRequestLoaded checks.
	 */
	public final class HistorialPremiosRequestListener implements RequestListener<RespuestaHistorialPremios> {
		public HistorialPremiosRequestListener() {
			adapter.removeHistorialPremiosData();
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			histPremiosLoaded = true;
			checkIfAllRequestLoaded();
			String mensaje = "Ocurrió un error al consultar el historial de premios canjeados.";
			showError(mRecyclerView, mensaje, R.string.snackbar_retry, null);
		}

		@Override
		public void onRequestSuccess(RespuestaHistorialPremios respuesta) {
			histPremiosLoaded = true;
			checkIfAllRequestLoaded();

			if (respuesta.esFallido() || respuesta.esError()) {
				String mensaje = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
				showError(mRecyclerView, mensaje, R.string.snackbar_retry, null);
			} else {
				ListadoHistorialPremio listadoHistorialPremios = respuesta.getEntidad();
				// Only a non-empty list sets the prizes header and rows; an empty list leaves the
				// section cleared.
				if (listadoHistorialPremios.getLista().size() > 0) {
					adapter.setHeaderData(getResources().getString(R.string.header_section_historial_premios),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), HistorialActivity.class);
									intent.putExtra("activity_title", getString(R.string.title_activity_historial_premios));
									intent.putExtra("tipo_historial", HistorialActivity.TIPO_HISTORIAL_PREMIOS);
									getActivity().startActivity(intent);
								}
							},
							UsuarioFragmentEnumListAdapter.UsuarioFragmentViewType.HEADER_PREMIOS);
					adapter.setHistorialPremiosData(listadoHistorialPremios.getLista());
				}
			}
		}
	}

}
