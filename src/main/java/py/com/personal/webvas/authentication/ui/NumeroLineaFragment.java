/*
 * First sign-up step: reads a line number, validates it when the keyboard's Done action fires, and
 * asks the server for that user. A start timing event is registered before the lookup and an end
 * event in both listener outcomes, and the processor's handler reports the estimated
 * REGISTRO_NUMERO_USUARIO timing; onStop clears the processor. If the returned user has
 * getExisteMiMundo true, an error is shown. Otherwise the fragment is replaced by PinFragment,
 * which receives this fragment's arguments plus the username.
 */
package py.com.personal.webvas.authentication.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import py.com.personal.webvas.analytics.CPGoogleAnalytics;
import py.com.personal.webvas.analytics.helper.Handler;
import py.com.personal.webvas.analytics.helper.ScreenEvent;
import py.com.personal.webvas.analytics.helper.ScreenEventProcessor;
import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.ClubUtils;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.club.model.UsuarioClub;
import py.com.personal.webvas.authentication.api.club.request.ObtenerUsuarioRequest;
import py.com.personal.webvas.authentication.api.oauth2.TokenRepository;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.tracking.AuthenticatorEvent;
import py.com.personal.webvas.authentication.tracking.AuthenticatorTimingEvent;
import py.com.personal.webvas.authentication.util.Util;

/**
 * Fragment que muestra un formulario para ingresar el numero de línea Personal.
 * 
 * 
 */
public class NumeroLineaFragment extends BaseFragment {

	/**
	 * Tag de la clase.
	 */
	private static final String TAG = NumeroLineaFragment.class.getSimpleName();

	/**
	 * Campo que contiene el numero de la linea Personal..
	 */
	private EditText usernameEditText;

	/**
	 * Referencia a la activity.
	 */
	private SignUpActivity signUpActivity;
	
	/**
	 * Procesador de eventos.
	 */
	private ScreenEventProcessor screenEventProcessor;
	
	/**
	 * Cantidad de eventos necesarios para registrar el tiempo.
	 */
	private int CANTIDAD_EVENTOS = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_numero_linea, container, false);
		this.usernameEditText = (EditText) rootView.findViewById(R.id.username);
		// bindListeners runs before signUpActivity is assigned. This works because the listener
		// reads that field only when the Done action fires, after onCreateView has returned.
		bindListeners();
		this.signUpActivity = (SignUpActivity) getActivity();
		
		// Procesador de eventos
		this.screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {
			
			@Override
			public void dispatch(Map<String, Object> params) {
				// Reads the estimated timing as a Long and unboxes it for the tracker.
				Long timing = (Long) params.get("_ESTIMATED_TIMING_");
				CPGoogleAnalytics.trackTimingEvent(signUpActivity.getApplication(), AuthenticatorTimingEvent.Type.REGISTRO_NUMERO_USUARIO, timing
						.longValue());
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart and onResume both redisplay the activity's progress dialog when requests are
		// pending.
		mostrarProgressDialogSiHayRequestPendientes(signUpActivity.getProgressDialog());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mostrarProgressDialogSiHayRequestPendientes(signUpActivity.getProgressDialog());
	}

	private void bindListeners() {
		this.usernameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is handled, and it is consumed by returning true even when
				// validation fails. Other actions return false so the default editor handling
				// still applies.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String numeroLinea = usernameEditText.getText().toString().trim();
					// The keyboard is hidden before validation, so it is hidden whether or not an
					// error dialog follows.
					ocultarTeclado(usernameEditText);
					boolean validoParaComprobar = validaEntrada(numeroLinea);
					if (!validoParaComprobar) {
						return true;
					}
					signUpActivity.getProgressDialog().show();
					// Registrar evento inicial de tiempo
					ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.INITIAL, System.currentTimeMillis());
					// The start event is registered before the request is executed, so the
					// measured time covers the whole lookup.
					screenEventProcessor.register(screenEvent.setExtra("NumeroLineaFragment#comprobarUsuario"));
					comprobarUsuario(numeroLinea);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * An empty value shows numero_linea_vacio, and a non-empty value that Util.numeroLineaValido
	 * rejects shows numero_linea_invalido. Only input passing both checks returns true.
	 */
	private boolean validaEntrada(String numeroLinea) {
		if (numeroLinea == null || numeroLinea.isEmpty()) {
			signUpActivity.mostrarDialogoError(getString(R.string.numero_linea_vacio));
			return false;
		}
		if (!Util.numeroLineaValido(numeroLinea)) {
			signUpActivity.mostrarDialogoError(getString(R.string.numero_linea_invalido));
			return false;
		}
		return true;
	}

	private void pasarPantallaComprobación(String username) {
		PinFragment pinFragment = new PinFragment();
		// Reuses this fragment's own arguments Bundle and adds ARG_USERNAME, so the pin screen
		// receives whatever the activity put there plus the username; arguments must not be null.
		Bundle arguments = getArguments();
		arguments.putString(SignUpActivity.ARG_USERNAME, username);
		pinFragment.setArguments(arguments);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
				.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(R.id.container, pinFragment);
		// Added to the back stack so pressing back returns to this number screen.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * Realiza la peticion a WEBVAS para comprobar si un usuario existe en Mi Mundo.
	 * @param username
	 */
	private void comprobarUsuario(String username) {
		performObtenerUsuario(username);
	}
	
	/**
     * Pide un usuario de Personal Club.
     * 
     * @param numeroLinea
     */
    private void performObtenerUsuario(String numeroLinea) {
        Log.d(TAG, "Obteniendo usuario");
        ObtenerUsuarioRequest obtenerUsuarioRequest = new ObtenerUsuarioRequest();
        obtenerUsuarioRequest.setNombre(numeroLinea);
        obtenerUsuarioRequest.setRetryPolicy(getRetryPolicy(3));
        // The lookup uses getRetryPolicy(3). The listener keeps the line number so an
        // expired-token retry can repeat the same lookup.
        getSpiceManager().execute(obtenerUsuarioRequest, new ObtenerUsuarioRequestListener(numeroLinea));
    }
    
	/**
     * Registra el tiempo del evento cuando la peticion ha finalizado.
     */
    private void registrarTiempoFinalizacionPeticion() {
        ScreenEvent event = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
        screenEventProcessor.register(event.setExtra(ObtenerUsuarioRequestListener.class.getSimpleName()));
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Resets the timing processor each time the fragment stops; a new start event is
        // registered on the next Done action.
        this.screenEventProcessor.clear();
    }

	/**
     * Clase para recibir el resultado de la operación <b>obtener usuario</b>.
     * 
     */
    private class ObtenerUsuarioRequestListener implements RequestListener<Respuesta> {

        String username;

        private ObtenerUsuarioRequestListener(String username) {
            this.username = username;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "ObtenerUsuarioRequestListener - onRequestFailure: ", spiceException);
            
            // Registrar evento final de la petición
            registrarTiempoFinalizacionPeticion();
            
            // Trackear error
            CPGoogleAnalytics.trackearSiHayErrorRed(getActivity().getApplication(), spiceException);

            // Failure display goes through the activity, with imposible_comprobar_usuario as the
            // context message.
            signUpActivity.manejarError(spiceException, R.string.imposible_comprobar_usuario);

        }

        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            Log.d(TAG, "ObtenerUsuarioRequestListener - onRequestSuccess: " + respuesta);
            
            // Registrar evento final de la petición
            registrarTiempoFinalizacionPeticion();

            // The end event has already been registered above. On an expired token the stored
            // token is invalidated and the lookup is sent again for the same username.
            if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {
                TokenRepository.invalidarToken();
                performObtenerUsuario(this.username);
                return;
            }
            boolean esFallido = respuesta.esFallido();
            boolean esError = respuesta.esError();
            if (esFallido || esError) {
                String mensaje = signUpActivity.obtenerMensajeError(respuesta);
                signUpActivity.mostrarDialogoError(f(R.string.imposible_comprobar_usuario, mensaje));
                return;
            }
            // Decodes the response entity as UsuarioClub; this is reached only when the response
            // is neither failed nor an error.
            UsuarioClub usuarioClub = ClubUtils.getEntity(respuesta, UsuarioClub.class);

            // Si el usuario puede usar el club.
            usuarioClub.getPuedeUsarClub().booleanValue();

            // Si existe miMundo.
            boolean existeMiMundo = usuarioClub.getExisteMiMundo();
            // An existing user ends this flow with an error dialog and a REGISTRO_CANCELAR event
            // labelled Existente. Otherwise the dialog is hidden and the pin screen is opened for
            // this username.
            if (existeMiMundo) {
                // Trackear evento
                CPGoogleAnalytics.trackEvent(getActivity().getApplication(), AuthenticatorEvent.Type.REGISTRO_CANCELAR, "Existente");
                // Mostrar error
                signUpActivity.mostrarDialogoError(s(R.string.usuario_ya_existe));
            } else {
                // Pasar a pantalla que valida PIN
            	signUpActivity.getProgressDialog().hide();
                pasarPantallaComprobación(this.username);
            }
        }

            
    }
	
}
