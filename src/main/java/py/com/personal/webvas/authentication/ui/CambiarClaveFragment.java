/*
 * Second step of a password change: it takes the new password twice and sends it with the line
 * number, the pin answer and the pin id from the first step, then logs the user in with the new
 * password. A submit click validates the fields, starts a timing measurement and calls
 * performCambioClave. CambioClaveListener handles that reply and resends the request after
 * invalidating an expired token. Once the user confirms the success dialog,
 * performObtenerAccessToken runs with AccessTokenRequestListener, which registers the closing
 * timing event and either shows an error or returns the account name, type, token and password
 * through the activity result. The values read from the arguments in onStart must be set before
 * submit, because both requests take them from the fields.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import py.com.personal.webvas.analytics.CPGoogleAnalytics;
import py.com.personal.webvas.analytics.helper.Handler;
import py.com.personal.webvas.analytics.helper.ScreenEvent;
import py.com.personal.webvas.analytics.helper.ScreenEventProcessor;
import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.mimundo.model.Clave;
import py.com.personal.webvas.authentication.api.mimundo.request.CambiarClaveRequest;
import py.com.personal.webvas.authentication.api.oauth2.TokenRepository;
import py.com.personal.webvas.authentication.api.oauth2.request.AccessTokenRequest;
import py.com.personal.webvas.authentication.api.oauth2.response.AccessTokenResponse;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.tracking.AuthenticatorEvent;
import py.com.personal.webvas.authentication.tracking.AuthenticatorTimingEvent;

public class CambiarClaveFragment extends BaseFragment {

    private static final String TAG = CambiarClaveFragment.class.getSimpleName();

    private EditText passwordEditText;

    private EditText confirmacionPasswordEditText;

    private Button botonSubmit;

    /**
     * Host activity, cast in onCreateView. It owns the progress dialog and the error dialogs, so
     * placing this fragment in any other activity throws a ClassCastException when the view is
     * created.
     */
    private CambiarClaveActivity cambiarClaveActivity;

    private String username;

    /**
     * Pin answer typed in the first step, kept as text; performCambioClave converts it to an
     * Integer.
     */
    private String pin;

    /**
     * Pin id returned by the first step's pin request. It is read with Bundle.getInt, so a missing
     * key gives 0.
     */
    private Integer pinId;

    private String authTokenType;

    private String accountType;

    private ScreenEventProcessor screenEventProcessor;

    /**
     * Event count the timing processor is built with. It matches the two registrations made here
     * in one pass: INITIAL on submit and ASYNC_TASK when the token request ends.
     */
    private int CANTIDAD_EVENTOS = 2;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so it is not added to the container here;
        // the fragment manager adds the returned view.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_cambio_clave_step2, container, false);
        passwordEditText = (EditText) rootView.findViewById(R.id.password);
        confirmacionPasswordEditText = (EditText) rootView.findViewById(R.id.password_confirmation);
        botonSubmit = (Button) rootView.findViewById(R.id.submit);
        cambiarClaveActivity = (CambiarClaveActivity) getActivity();
        bindListeners();
        // The handler reads the "_ESTIMATED_TIMING_" value from the event map the processor passes
        // and sends it as the user data registration timing.
        screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {

            @Override
            public void dispatch(Map<String, Object> event) {
                Long tiempoTotal = (Long) event.get("_ESTIMATED_TIMING_");
                CPGoogleAnalytics.trackTimingEvent(cambiarClaveActivity.getApplication(), AuthenticatorTimingEvent.Type.REGISTRO_DATOS_USUARIO,
                        tiempoTotal
                );
            }
        });
        return rootView;
    }

    /**
     * Setea los listeners del formulario
     */
    private void bindListeners() {
        getBotonSubmit().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so a password made only of spaces counts as empty, and
                // leading or trailing spaces are never sent.
                String password = getPasswordEditText().getText().toString().trim();
                String confirmacionPassword = getConfirmacionPasswordEditText().getText().toString().trim();

                if (!validaEntrada(password, confirmacionPassword)) {
                    return;
                }
                // The progress dialog is shown before the request, and the INITIAL event is
                // stamped with the click time, so the measured interval starts here.
                cambiarClaveActivity.getProgressDialog().show();
                ScreenEvent initialEvent = new ScreenEvent(ScreenEvent.Type.INITIAL, System.currentTimeMillis());
                screenEventProcessor.register(initialEvent.setExtra("CambiarClaveFragment#cambio_clave"));
                performCambioClave(getUsername(), password, getPin(), getPinId());
            }
        });
    }

    /**
     * Valida que los campos de password coincidan no esten vacios
     */
    private boolean validaEntrada(String password, String confirmacionPassword) {
        // Checks run in order and stop at the first failure, showing one dialog: empty password,
        // then empty confirmation, then mismatch. For example, "abc" and "abd" pass the first two
        // checks and fail on equals, which is case sensitive.
        if (password == null || password.isEmpty()) {
            cambiarClaveActivity.mostrarDialogoError(getString(R.string.password_vacio));
            return false;
        } else if (confirmacionPassword == null || confirmacionPassword.isEmpty()) {
            cambiarClaveActivity.mostrarDialogoError(getString(R.string.confirmacion_password_vacio));
            return false;
        } else if (!password.equals(confirmacionPassword)) {
            cambiarClaveActivity.mostrarDialogoError(getString(R.string.password_no_coincide));
            return false;
        }
        return true;
    }

    /**
     * Imprime la altura del boton submit en px y dp para comprobar si el layout esta bien creado o no
     */
    private void printButtonHeight() {
        int heightInPx = getBotonSubmit().getHeight();
        // Density here is the horizontal physical dpi over the default 160 dpi. For example, an
        // xdpi of 320 gives 2.0, so a 96 px button logs 48.0 and 48 dp.
        float density = getActivity().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        float heightInDpExact = heightInPx / density;
        int heightInDpRound = Math.round(heightInDpExact);

        Log.i(TAG, "Height px :" + heightInPx);
        Log.i(TAG, "Height dp exact :" + heightInDpExact);
        Log.i(TAG, "Height dp :" + heightInDpRound);
    }

    /**
     * Realiza la peticion de cambio de clave al getSpiceManager()
     *
     * @param username
     * @param clave
     */
    private void performCambioClave(String username, String clave, String respuesta, Integer pinId) {
        Clave clavePojo = new Clave();
        // The pin answer goes through Integer.valueOf, so a non-numeric pin throws
        // NumberFormatException before any request is built, and "0123" is sent as 123.
        clavePojo.setRespuesta(Integer.valueOf(respuesta));
        clavePojo.setPinId(pinId);
        clavePojo.setClave(clave);

        CambiarClaveRequest request = new CambiarClaveRequest(clavePojo, username);
        // Retry policy from the base class with argument 2. The listener keeps all four values so
        // the same request can be rebuilt after a token expiry.
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new CambioClaveListener(username, clave, respuesta, pinId));
    }

    /**
     * Realiza una request para obtener el access token
     *
     * @param username
     * @param password
     */
    private void performObtenerAccessToken(final String username, final String password) {
        // Logs in with the new password using the token type from the arguments. The account type
        // goes to the listener only so it can be returned in the result.
        AccessTokenRequest request = new AccessTokenRequest(username, password, getAuthTokenType());
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new AccessTokenRequestListener(getAccountType(), username, password));
    }

    /**
     * Devuelve la caja de texto del password
     *
     * @return
     */
    public EditText getPasswordEditText() {
        return passwordEditText;
    }

    /**
     * Devuelve la caja de texto de confirmacion del password
     *
     * @return
     */
    public EditText getConfirmacionPasswordEditText() {
        return confirmacionPasswordEditText;
    }

    /**
     * Devuelve el boton submit
     *
     * @return
     */
    public Button getBotonSubmit() {
        return botonSubmit;
    }

    /**
     * Request listener del cambio de clave
     */
    private class CambioClaveListener implements RequestListener<Respuesta> {

        /**
         * Request values kept so onRequestSuccess can resend the change after a token expiry and
         * later log in with the username and password.
         */
        private String username;
        private String password;
        private String pin;
        private Integer pinId;

        private CambioClaveListener(String username, String password, String pin, Integer pinId) {
            super();
            this.username = username;
            this.password = password;
            this.pin = pin;
            this.pinId = pinId;
        }

        /**
         * Cuando ocurre erro en el request
         *
         * @param spiceException
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "CambioClaveListener - onRequestFailure", spiceException);
            CPGoogleAnalytics.trackearSiHayErrorRed(getActivity().getApplication(), spiceException);
            // Error handling is left to the activity; the progress dialog shown on submit is not
            // hidden in this method.
            cambiarClaveActivity.manejarError(spiceException);
        }

        /**
         * Cuando ocurre exito en el request
         *
         * @param respuesta
         */
        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            // A null reply skips every check and is treated as success, reaching the dialog below.
            if (respuesta != null) {
                Log.d(TAG, "NuevoUsuarioClubListener - onRequestSuccess: " + respuesta);
                // When the reply reports an expired token, the stored token is invalidated and the
                // same change request is sent again with the same four values. The rest of this
                // method is skipped for that reply.
                if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {//El token ha expirado.
                    TokenRepository.invalidarToken();//volvemos a intentar.
                    performCambioClave(username, password, pin, pinId);
                    return;
                }
                // Failed and error replies both stop here. The activity's message is placed inside
                // the imposible_cambiar_clave text, and the user stays on this screen.
                if (respuesta.esFallido() || respuesta.esError()) {//Ocurrio al hacer el cambio de pass.
                    String mensajeError = cambiarClaveActivity.obtenerMensajeError(respuesta);
                    cambiarClaveActivity.mostrarDialogoError(f(R.string.imposible_cambiar_clave, mensajeError));
                    return;
                }
            }
            // The dialog cannot be cancelled, so the only way out is the button, and the login
            // starts only when the user taps it.
            new MaterialDialog.Builder(getActivity())
                    .content("Contraseña actualizada exitosamente")
                    .positiveText("Iniciar sesión")
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            performObtenerAccessToken(username, password);
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * AccessTokenRequestListener
     * <p/>
     * Request listener para cuando pide el access token
     */
    private class AccessTokenRequestListener implements RequestListener<AccessTokenResponse> {

        /**
         * Values copied into the result bundle when the login succeeds.
         */
        private String accountType;
        private String username;
        private String password;

        private AccessTokenRequestListener(String accountType, String username, String password) {
            super();
            this.accountType = accountType;
            this.username = username;
            this.password = password;
        }

        /**
         * onRequestFailure
         *
         * @param spiceException
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "AccessTokenRequestListener - onRequestFailure: ", spiceException);
            CPGoogleAnalytics.trackearSiHayErrorRed(getActivity().getApplication(), spiceException);
            // The closing timing event is registered on failure as well as success, so the
            // interval always runs from submit to the login reply.
            registrarTiempoFinalizacionPeticion();
            py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(getActivity(), spiceException);
            String mensaje = error.getMessage();
            // Chooses the text shown to the user. A null message becomes intentar_mas_tarde, the
            // exact text "Error de autenticacion." becomes verificar_contrasenha, and any other
            // message is shown as it is, all inside imposible_iniciar_sesion.
            if (mensaje == null) {
                mensaje = s(R.string.intentar_mas_tarde);
            } else if (mensaje.equals("Error de autenticacion.")) {
                mensaje = s(R.string.verificar_contrasenha);
            }
            cambiarClaveActivity.mostrarDialogoError(f(R.string.imposible_iniciar_sesion, mensaje));

        }

        /**
         * onRequestSuccess
         *
         * @param accessTokenResponse
         */
        @Override
        public void onRequestSuccess(AccessTokenResponse accessTokenResponse) {
            Log.d(TAG, "AccessTokenRequestListener - onRequestSuccess: " + accessTokenResponse);
            registrarTiempoFinalizacionPeticion();
            CPGoogleAnalytics.trackEvent(cambiarClaveActivity.getApplication(), AuthenticatorEvent.Type.REGISTRO_COMPLETAR);
            cambiarClaveActivity.getProgressDialog().hide();
            // Builds the caller's result with the AccountManager keys for account name, type and
            // auth token, plus the plain password under "USER_PASS", then sets RESULT_OK and
            // finishes the activity.
            Bundle bundle = new Bundle();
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
     * registrarTiempoFinalizacionPeticion envia un analytics event al screenEventProcessor
     */
    private void registrarTiempoFinalizacionPeticion() {
        ScreenEvent asyncTaskFinishEvent = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK, System.currentTimeMillis());
        screenEventProcessor.register(asyncTaskFinishEvent.setExtra("AccessTokenRequestListener"));
    }

    /**
     * onResume muestra el progress dialog
     */
    @Override
    public void onResume() {
        super.onResume();
        // The activity's progress dialog is passed to the base class check for pending requests
        // both here and in onStart.
        mostrarProgressDialogSiHayRequestPendientes(cambiarClaveActivity.getProgressDialog());
    }

    /**
     * onStart obtiene los argumentos
     */
    @Override
    public void onStart() {
        super.onStart();
        mostrarProgressDialogSiHayRequestPendientes(cambiarClaveActivity.getProgressDialog());
        // Arguments are read on every start, before the user can press submit. getArguments must
        // not be null, and the user, pin and pin id keys are put there by the first step before it
        // opens this fragment.
        Bundle args = getArguments();
        setUsername(args.getString(CambiarClaveActivity.ARG_USERNAME));
        setPin(args.getString(CambiarClaveActivity.ARG_PIN));
        setPinId(args.getInt(CambiarClaveActivity.ARG_PIN_ID));
        setAuthTokenType(args.getString("AUTH_TYPE"));
        setAccountType(args.getString("ACCOUNT_TYPE"));
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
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

    public void setPin(String mPin) {
        this.pin = mPin;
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

}
