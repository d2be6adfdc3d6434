/*
 * Collects email and password for a new club user, validates them, then runs two chained network
 * calls. First it creates the user with the username, pin and pin id taken from the fragment
 * arguments. If that succeeds, it requests an access token with the same username and password.
 * The token listener returns the account name, type, token and password to the calling activity as
 * a RESULT_OK intent and finishes it. A ScreenEventProcessor collects a start event registered on
 * submit and an end event registered when the token request finishes, and its handler reports the
 * estimated timing.
 */
package py.com.personal.webvas.authentication.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import py.com.personal.webvas.analytics.CPGoogleAnalytics;
import py.com.personal.webvas.analytics.helper.Handler;
import py.com.personal.webvas.analytics.helper.ScreenEvent;
import py.com.personal.webvas.analytics.helper.ScreenEventProcessor;
import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.model.NuevoUsuarioClub;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.club.request.NuevoUsuarioRequest;
import py.com.personal.webvas.authentication.api.oauth2.TokenRepository;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;
import py.com.personal.webvas.authentication.api.oauth2.request.AccessTokenRequest;
import py.com.personal.webvas.authentication.api.oauth2.response.AccessTokenResponse;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.tracking.AuthenticatorEvent;
import py.com.personal.webvas.authentication.tracking.AuthenticatorTimingEvent;
import py.com.personal.webvas.authentication.util.Util;

/**
 * Fragment que contiene los datos personales del usuario.
 *
 */
public class DatosPersonalesFragment extends BaseFragment {
    private static final String TAG = DatosPersonalesFragment.class.getSimpleName();
    private Button botonSubmit;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText confirmacionPasswordEditText;

    /**
     * Username, pin and pin id are filled from the arguments in onStart and sent with the creation
     * request; authTokenType and accountType are used only for the access token request and its
     * result bundle.
     */
    private String username;
    private String pin;
    private Integer pinId;
    private String authTokenType;
    private String accountType;

    /**
     * Hosting activity, cast in onCreateView; the listeners use it for the progress dialog, error
     * dialogs and error handling.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated with the activity's inflater rather than the one passed in;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_datos_personales, container, false);
        this.emailEditText = (EditText) rootView.findViewById(R.id.email);
        this.passwordEditText = (EditText) rootView.findViewById(R.id.password);
        this.confirmacionPasswordEditText = (EditText) rootView.findViewById(R.id.password_confirmation);
        botonSubmit = (Button) rootView.findViewById(R.id.submit);
        this.signUpActivity = (SignUpActivity) getActivity();
        bindListeners();

        // Procesador de eventos
        this.screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {

            @Override
            public void dispatch(Map<String, Object> params) {
                // The processor was built with a count of two: the INITIAL event registered on
                // submit and the ASYNC_TASK event registered when the access token request ends.
                // This reads the estimated timing as a Long and reports it as
                // REGISTRO_DATOS_USUARIO.
                Long timing = (Long) params.get("_ESTIMATED_TIMING_");
                CPGoogleAnalytics.trackTimingEvent(signUpActivity.getApplication(), AuthenticatorTimingEvent.Type.REGISTRO_DATOS_USUARIO, timing
                        .longValue());
            }
        });

        return rootView;
    }

    private void bindListeners() {
        getBotonSubmit().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are trimmed, so leading or trailing spaces in the password are dropped
                // before validation and before it is sent to the server.
                String email = getEmailEditText().getText().toString().trim();
                String password = getPasswordEditText().getText().toString().trim();
                String confirmacionPassword = getConfirmacionPasswordEditText().getText().toString().trim();
                // On false the error dialog has already been shown by validaEntrada, and no
                // request is made.
                boolean validoParaGuardar = validaEntrada(email, password, confirmacionPassword);
                if (!validoParaGuardar) {
                    return;
                }
                // The dialog is shown before the request starts; in this fragment it is hidden
                // only when the access token request succeeds.
                signUpActivity.getProgressDialog().show();
                // Registrar evento inicial de tiempo
                ScreenEvent event = new ScreenEvent(ScreenEvent.Type.INITIAL, System.currentTimeMillis());
                // The start timestamp is registered before the request is launched, so the timing
                // spans both the creation call and the access token call.
                screenEventProcessor.register(event.setExtra("DatosPersonalesFragment#registro"));
                // Username, pin and pin id come from the fields set in onStart, not from the form.
                performNuevoUsuarioClub(getUsername(), email, password, getPin(), getPinId());
            }
        });
    }

    private boolean validaEntrada(String email, String password, String confirmacionPassword) {
        if (email == null || email.isEmpty()) {
            signUpActivity.mostrarDialogoError(getString(R.string.email_vacio));
            return false;
        }
        boolean emailValido = Util.isValidMail(email);
        if (!emailValido) {
            signUpActivity.mostrarDialogoError(getString(R.string.email_no_valido));
            return false;
        }
        if (password == null || password.isEmpty()) {
            signUpActivity.mostrarDialogoError(getString(R.string.password_vacio));
            return false;
        }
        if (confirmacionPassword == null || confirmacionPassword.isEmpty()) {
            signUpActivity.mostrarDialogoError(getString(R.string.confirmacion_password_vacio));
            return false;
        }
        if (!password.equals(confirmacionPassword)) {
            signUpActivity.mostrarDialogoError(getString(R.string.password_no_coincide));
            return false;
        }
        return true;
    }

    private void printButtonHeight() {
        int height = getBotonSubmit().getHeight();
        // Density is xdpi divided by DENSITY_DEFAULT (160). With xdpi 320 the density is 2.0, so a
        // 96 px button logs 48.0 dp exact and 48 rounded.
        float densidad = getActivity().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        float heightDP = height / densidad;
        int value = Math.round(heightDP);
        Log.i(TAG, "Height px :" + height);
        Log.i(TAG, "Height dp exact :" + heightDP);
        Log.i(TAG, "Height dp :" + value);
    }

    /**
     * Crea el nuevo usuario en el Club Personal.
     *
     * @param username
     * @param email
     * @param password
     * @param pin
     * @param pinId
     */
    private void performNuevoUsuarioClub(String username, String email, String password, String pin, Integer pinId) {

        // The request body combines the form's email and password with the username, pin and pin
        // id passed in; setCrearMiMundo is always true here.
        NuevoUsuarioClub nuevoUsuarioClub = new NuevoUsuarioClub();
        nuevoUsuarioClub.setNombre(username);
        nuevoUsuarioClub.setEmail(email);
        nuevoUsuarioClub.setPassword(password);
        nuevoUsuarioClub.setPin(pin);
        nuevoUsuarioClub.setPinId(pinId);
        nuevoUsuarioClub.setCrearMiMundo(true);

        NuevoUsuarioRequest nuevoClubRequest = new NuevoUsuarioRequest(
                nuevoUsuarioClub, ExternalAccount.Type.FACEBOOK);
        nuevoClubRequest.setRetryPolicy(getRetryPolicy(2));
        // The listener keeps copies of all five values so it can resend the same creation request
        // if the server reports an expired access token.
        getSpiceManager().execute(nuevoClubRequest, new NuevoUsuarioClubListener(username, password, email, pin, pinId));
    }

    /**
     * Obtiene el <b>token</b> de acceso a {@link AccountManager}
     *
     * @param username
     * @param password
     */
    private void performObtenerAccessToken(String username, String password) {
        // The token is requested with the same username and password just used to create the
        // account, plus the auth token type from the arguments. The account type is handed to the
        // listener for the result bundle.
        AccessTokenRequest accessTokenRequest = new AccessTokenRequest(username, password, getAuthTokenType());
        accessTokenRequest.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(accessTokenRequest, new AccessTokenRequestListener(getAccountType(), username, password));
    }

    /**
     * Registra el tiempo del evento cuando la peticion ha finalizado.
     */
    private void registrarTiempoFinalizacionPeticion() {
        // Registers the ASYNC_TASK end event tagged with the listener's class name. Both outcomes
        // of the access token request call this, completing the pair started on submit.
        ScreenEvent event = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
        screenEventProcessor.register(event.setExtra(AccessTokenRequestListener.class.getSimpleName()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart does the same check, so the activity's progress dialog is shown again whenever
        // the fragment comes back while requests are pending.
        mostrarProgressDialogSiHayRequestPendientes(signUpActivity.getProgressDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        mostrarProgressDialogSiHayRequestPendientes(signUpActivity.getProgressDialog());
        // Arguments must be set before the fragment starts. ARG_PIN_ID is read with getInt, so a
        // missing key yields 0; AUTH_TYPE and ACCOUNT_TYPE are read by literal keys.
        Bundle arguments = getArguments();

        setUsername(arguments.getString(SignUpActivity.ARG_USERNAME));
        setPin(arguments.getString(SignUpActivity.ARG_PIN));
        setPinId(arguments.getInt(SignUpActivity.ARG_PIN_ID));
        setAuthTokenType(arguments.getString("AUTH_TYPE"));
        setAccountType(arguments.getString("ACCOUNT_TYPE"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public EditText getEmailEditText() {
        return emailEditText;
    }

    public EditText getPasswordEditText() {
        return passwordEditText;
    }

    public EditText getConfirmacionPasswordEditText() {
        return confirmacionPasswordEditText;
    }

    public Button getBotonSubmit() {
        return botonSubmit;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Integer getPinId() {
        return pinId;
    }

    public void setPinId(Integer pinId) {
        this.pinId = pinId;
    }

    public String getAuthTokenType() {
        return authTokenType;
    }

    public void setAuthTokenType(String authTokenType) {
        this.authTokenType = authTokenType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Clase para recibir el resultado de la operación <b>obtener token de acceso</b>.
     *
     */
    private class AccessTokenRequestListener implements RequestListener<AccessTokenResponse> {

        private String accountType;
        private String username;
        private String password;

        private AccessTokenRequestListener(String accountType, String username, String password) {
            this.accountType = accountType;
            this.username = username;
            this.password = password;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "AccessTokenRequestListener - onRequestFailure: ", spiceException);

            // Trackear Error
            CPGoogleAnalytics.trackearSiHayErrorRed(getActivity().getApplication(), spiceException);

            // Registrar evento final de la petición
            registrarTiempoFinalizacionPeticion();

            // The message comes from the exception as mapped by ExceptionUtils. A null message
            // falls back to intentar_mas_tarde, and the exact text "Error de autenticacion." is
            // replaced by verificar_contrasenha. Any other message is shown as is inside
            // imposible_iniciar_sesion.
            String mensaje = ExceptionUtils.determinarError(getActivity(), spiceException).getMessage();
            if (mensaje == null) {
                mensaje = s(R.string.intentar_mas_tarde);
            } else if (mensaje.equals("Error de autenticacion.")) {
                mensaje = s(R.string.verificar_contrasenha);
            }
            // Mostrar error
            signUpActivity.mostrarDialogoError(f(R.string.imposible_iniciar_sesion, mensaje));
        }

        @Override
        public void onRequestSuccess(AccessTokenResponse accessTokenResponse) {
            Log.d(TAG, "AccessTokenRequestListener - onRequestSuccess: " + accessTokenResponse);

            // Registrar evento final de la petición
            registrarTiempoFinalizacionPeticion();

            // Trackear evento
            CPGoogleAnalytics.trackEvent(signUpActivity.getApplication(), AuthenticatorEvent.Type.REGISTRO_COMPLETAR);

            // After success the dialog is hidden and the activity is closed with RESULT_OK. The
            // intent extras carry the account name, account type, access token and the password
            // under USER_PASS; this is the only path in the fragment that finishes the activity.
            signUpActivity.getProgressDialog().hide();
            // Retorna información de la cuenta creada
            final Bundle bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, username);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, accessTokenResponse.getAccessToken());
            bundle.putString("USER_PASS", password);

            final Intent intent = new Intent();
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);

            getActivity().finish();
        }
    }

    /**
     * Clase para recibir el resultado de la operación <b>crear usuario</b>.
     *
     */
    private class NuevoUsuarioClubListener implements RequestListener<Respuesta> {

        /**
         * Holds the values of one submission so a retry after token expiry resends identical data.
         */
        private String username;
        private String password;
        private String email;
        private String pin;
        private Integer pinId;

        private NuevoUsuarioClubListener(String username, String password, String email, String pin, Integer pinId) {
            this.username = username;
            this.password = password;
            this.email = email;
            this.pin = pin;
            this.pinId = pinId;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "NuevoUsuarioClubListener - onRequestFailure", spiceException);

            // Trackear error
            CPGoogleAnalytics.trackearSiHayErrorRed(getActivity().getApplication(), spiceException);

            // Creation failures are handed entirely to the activity's manejarError. No end timing
            // event is registered on this path, so only the start event from submit is recorded
            // for the attempt.
            signUpActivity.manejarError(spiceException);
        }

        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            Log.d(TAG, "NuevoUsuarioClubListener - onRequestSuccess: " + respuesta);

            // An expired access token is not shown as an error: the stored token is invalidated
            // and the same creation request is sent again with the captured values, re-entering
            // this listener.
            if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {
                TokenRepository.invalidarToken();
                performNuevoUsuarioClub(username, email, password, pin, pinId);
                return;
            }
            boolean esFallido = respuesta.esFallido();
            boolean esError = respuesta.esError();
            // Either flag stops the flow with the activity's error message inside
            // imposible_crear_usuario; only a response with neither flag moves on to the access
            // token request.
            if (esFallido || esError) {
                String mensaje = signUpActivity.obtenerMensajeError(respuesta);
                signUpActivity.mostrarDialogoError(f(R.string.imposible_crear_usuario, mensaje));
                return;
            }
            performObtenerAccessToken(username, password);
        }

    }
}
