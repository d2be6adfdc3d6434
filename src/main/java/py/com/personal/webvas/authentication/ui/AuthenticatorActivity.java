/*
 * Runs an Android account-authenticator login screen. It checks a line number and password, then
 * chains asynchronous RoboSpice requests: look up the club user, create one if needed, get an
 * OAuth access token, and optionally link a saved Facebook account. The result is stored in
 * AccountManager and returned to the caller. The SpiceManager is bound in onStart and released in
 * onStop. One progress dialog is shown on submit and hidden by any error dialog. A
 * ScreenEventProcessor pairs the submit event with the token-request-finished event to report
 * login timing. Each listener keeps the arguments it needs to repeat its own request when the
 * server reports an expired access token.
 */
package py.com.personal.webvas.authentication.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import java.util.Map;

import py.com.personal.webvas.analytics.CPGoogleAnalytics;
import py.com.personal.webvas.analytics.helper.Handler;
import py.com.personal.webvas.analytics.helper.ScreenEvent;
import py.com.personal.webvas.analytics.helper.ScreenEventProcessor;
import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.ClubUtils;
import py.com.personal.webvas.authentication.api.club.model.NuevoUsuarioClub;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.club.model.UsuarioClub;
import py.com.personal.webvas.authentication.api.club.request.NuevoUsuarioRequest;
import py.com.personal.webvas.authentication.api.club.request.ObtenerUsuarioRequest;
import py.com.personal.webvas.authentication.api.club.request.VincularCuentaExternaRequest;
import py.com.personal.webvas.authentication.api.oauth2.TokenRepository;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;
import py.com.personal.webvas.authentication.api.oauth2.request.AccessTokenRequest;
import py.com.personal.webvas.authentication.api.oauth2.response.AccessTokenResponse;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.externalaccounts.ExternalAccountTokenRepository;
import py.com.personal.webvas.authentication.externalaccounts.ExternalAccounts;
import py.com.personal.webvas.authentication.tracking.AuthenticatorEvent;
import py.com.personal.webvas.authentication.tracking.AuthenticatorTimingEvent;
import py.com.personal.webvas.authentication.util.CustomSpiceService;
import py.com.personal.webvas.authentication.util.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Extends AccountAuthenticatorActivity so that setAccountAuthenticatorResult in finishLogin sends
 * the account bundle back to whoever asked AccountManager for the login.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    /**
     * Extra key for the plain password in the result intent; finishLogin reads it and stores it as
     * the account password.
     */
    public static final String PARAM_USER_PASS = "USER_PASS";
    /**
     * Extra key for the Facebook token. It is put in the result intent and, for a new account,
     * also saved as account user data.
     */
    public static final String PARAM_FACEBOOK_TOKEN = "FACEBOOK_TOKEN";
    public static final String KEY_ERROR_MESSAGE = "ERR_MSG";
    /**
     * Boolean extra of the launching intent. When true, finishLogin creates the account and caches
     * its token; otherwise it only updates the password.
     */
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    /**
     * Token type requested by the caller. onCreate defaults it to "Acceso completo club", and
     * login starts requests only for that value.
     */
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";

    private final String TAG = AuthenticatorActivity.class.getSimpleName();

    /**
     * Request codes for the sign-up and change-password screens. RESULT_OK from either one is
     * handed straight to finishLogin.
     */
    private final int REQ_SIGNUP = 1;
    private final int REQ_CHANGEPASS = 2;

    private String mAuthTokenType;
    private AccountManager accountManager;
    /**
     * Created with the activity but not usable for requests until start(this) runs in onStart.
     */
    private SpiceManager spiceManager = new SpiceManager(CustomSpiceService.class);
    private MaterialDialog progressDialog;
    private ScreenEventProcessor screenEventProcessor;
    /**
     * Event count given to the ScreenEventProcessor. Each login registers two events: INITIAL on
     * submit and ASYNC_TASK when the token request ends.
     */
    private int CANTIDAD_EVENTOS = 2;
    private String accountType;
    private String sourceScreen;
    /**
     * Set true in onResume and false in onPause.
     */
    private boolean isResumed = false;
    private static final String PREFS_NAME = "ClubPreferencesFile";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Account store used by finishLogin to add the account, cache its token or update its
        // password.
        accountManager = AccountManager.get(getBaseContext());

        String accountName = getIntent().getStringExtra(ARG_ACCOUNT_NAME);
        mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
        accountType = getIntent().getStringExtra(ARG_ACCOUNT_TYPE);
        // Origin screen supplied by the caller; it is attached to the analytics events sent from
        // this screen.
        sourceScreen = getIntent().getStringExtra("_SOURCE_SCREEN_");

        Log.d(TAG, "KEY_SOURCE_ARG: " + sourceScreen);

        // A missing token type falls back to the full club access type, the only one login acts
        // on.
        if (mAuthTokenType == null) {
            mAuthTokenType = "Acceso completo club";
        }

        // When the caller names an existing account, the line-number field is prefilled so only
        // the password has to be typed.
        if (accountName != null) {
            ((TextView) findViewById(R.id.username)).setText(accountName);
        }

        // Submit handler. It validates the input first, so no dialog, timing event or request is
        // created for bad input.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = ((TextView) findViewById(R.id.username)).getText().toString();
                String password = ((TextView) findViewById(R.id.password)).getText().toString();

                // validaEntrada has already shown the error dialog, so returning here is enough.
                if (!validaEntrada(username, password))
                    return;


                getProgressDialog().show();


                // Start timestamp of the login timing pair. registrarTiempoFinalizacionPeticion
                // adds the closing event when the token request ends.
                ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.INITIAL,System.currentTimeMillis());
                screenEvent.setExtra("AuthenticatorActivity#login");
                screenEventProcessor.register(screenEvent);

                login(username, password);
            }
        });

        // Opens sign-up with all of this screen's extras, so it sees the same account type and
        // flags. A successful result comes back through onActivityResult.
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPGoogleAnalytics.trackEvent(getApplication(), AuthenticatorEvent.Type.REGISTRO_EMPEZAR,sourceScreen);

                Intent intent = new Intent(getBaseContext(), SignUpActivity.class);
                intent.putExtras(getIntent().getExtras());
                startActivityForResult(intent, REQ_SIGNUP);
            }
        });

        // Asks for confirmation before opening the change-password screen. Only the positive
        // button has a callback; "Volver" just closes the dialog.
        findViewById(R.id.olvidar_clave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MaterialDialog md = new MaterialDialog.Builder(AuthenticatorActivity.this)
                        .content("Desea recuperar su contraseña?")
                        .cancelable(false)
                        .typeface("Platform-Medium.otf", "Platform-Regular.otf")
                        .positiveText("Sí")
                        .negativeText("Volver")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {

                                CPGoogleAnalytics.trackEvent(getApplication(), AuthenticatorEvent.Type.CAMBIO_CLAVE_EMPEZAR,sourceScreen);

                                Intent intent = new Intent(getBaseContext(), CambiarClaveActivity.class);
                                intent.putExtras(getIntent().getExtras());
                                startActivityForResult(intent, REQ_CHANGEPASS);
                            }
                        })
                        .build();

                md.show();
            }
        });

        // Indeterminate and not cancelable, so the user cannot dismiss it while requests run. It
        // is only hidden by mostrarDialogoError, the Facebook-link message or the pending-request
        // check.
        this.progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.espere)
                .progress(true, 0)
                .cancelable(false)
                .typeface("Platform-Medium.otf", "Platform-Regular.otf")
                .build();

        // Receives the data built from the two registered events and reports the
        // "_ESTIMATED_TIMING_" value as the login timing.
        screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {
            @Override
            public void dispatch(Map<String, Object> map) {

                Long estimatedTiming = (Long)map.get("_ESTIMATED_TIMING_");
                CPGoogleAnalytics.trackTimingEvent(getApplication(),AuthenticatorTimingEvent.Type.LOGIN,estimatedTiming);
            }
        });

        // Records that the login screen was shown, tagged with the origin screen.
        CPGoogleAnalytics.trackEvent(getApplication(), AuthenticatorEvent.Type.VER_PANTALLA_LOGIN, sourceScreen);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window goes away, so no dialog is left attached
        // to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks run in this order: empty line number, empty password, then line-number format. Each
     * failure shows its own message and returns false. Example: username "" with password "abc"
     * shows the empty-line message and never reaches the format check.
     */
    private boolean validaEntrada(String username, String password) {
        if (username != null && !username.isEmpty()) {
            if (password == null || password.isEmpty()) {
                String msg = getString(R.string.password_vacio);
                mostrarDialogoError(msg);
                return false;
            }
            else if (!Util.numeroLineaValido(username)) {
                String msg = getString(R.string.numero_linea_invalido);
                mostrarDialogoError(msg);
                return false;
            }
        } else
        {
            String msg = getString(R.string.numero_linea_vacio);
            mostrarDialogoError(msg);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so either request code with RESULT_OK finishes the login. The
        // returned data must carry the account extras that finishLogin reads.
        if (requestCode == REQ_SIGNUP && resultCode == RESULT_OK || requestCode == REQ_CHANGEPASS && resultCode == RESULT_OK) {
            finishLogin(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the chain with a lookup by name. For any other token type no request is made.
     */
    private void login(String username, String password) {
        if (mAuthTokenType.equals("Acceso completo club")) {
            performObtenerUsuario(username, password);
        }
    }

    /**
     * Facebook path: asks for a club user with this name, without MiMundo, for the external
     * account's type. On success its listener requests a Facebook token.
     */
    private void performNuevoUsuarioClub(String nombreUsuario, ExternalAccount externalAccount) {
        Log.d(TAG, "Creando usuario de club");

        NuevoUsuarioClub nuevoUsuarioClub = new NuevoUsuarioClub();
        nuevoUsuarioClub.setNombre(nombreUsuario);
        nuevoUsuarioClub.setCrearMiMundo(false);

        NuevoUsuarioRequest request = new NuevoUsuarioRequest(nuevoUsuarioClub, externalAccount.getType());
        // Every request here uses the same policy: 2 retries, 2.5 s apart.
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new NuevoUsuarioClubListener(nombreUsuario, externalAccount));

    }

    /**
     * Password path: adds the Facebook type only when a Facebook account is saved locally,
     * otherwise sends null. The listener gets the password so it can request a token afterwards.
     */
    private void performNuevoUsuarioClub(String nombreUsuario, String password) {
        Log.d(TAG, "Creando usuario de club");

        NuevoUsuarioClub nuevoUsuarioClub = new NuevoUsuarioClub();
        nuevoUsuarioClub.setNombre(nombreUsuario);
        nuevoUsuarioClub.setCrearMiMundo(false);

        ExternalAccount facebookAccount = getFacebookExternalAccount();
        ExternalAccount.Type type = null;

        if (facebookAccount != null)
            type = facebookAccount.getType();

        NuevoUsuarioRequest request = new NuevoUsuarioRequest(nuevoUsuarioClub, type);
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new NuevoUsuarioClubListener(nombreUsuario, password));
    }

    /**
     * Looks up the user by name. ObtenerUsuarioRequestListener decides whether to get a token or
     * create a club user.
     */
    private void performObtenerUsuario(String nombreUsuario, String password) {
        Log.d(TAG, "Obteniendo usuario con nombre");

        ObtenerUsuarioRequest request = new ObtenerUsuarioRequest();
        request.setNombre(nombreUsuario);
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new ObtenerUsuarioRequestListener(nombreUsuario, password));

    }

    /**
     * Looks up the user by the club access token, not by name. Its listener needs the token again
     * to build the account.
     */
    private void performObtenerUsuario(String clubToken, ExternalAccount externalAccount) {
        Log.d(TAG, "Obteniendo usuario con access token");

        ObtenerUsuarioRequest request = new ObtenerUsuarioRequest();
        request.setToken(clubToken);
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new ObtenerNombreUsuarioListener(clubToken, externalAccount));

    }

    /**
     * Exchanges the saved Facebook account for a club access token of mAuthTokenType.
     */
    private void performObtenerTokenConFacebook (String username) {
        Log.d(TAG, "Login Oauth con Facebook");

        AccessTokenRequest request = new AccessTokenRequest(getFacebookExternalAccount(), mAuthTokenType);
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new FacebookAccessTokenRequestListener(username));
    }

    /**
     * Links the external account to the user. The token and password travel only to the listener,
     * which builds the account once linking succeeds.
     */
    private void performVincularCuenta (String nombreUsuario, ExternalAccount externalAccount, String token, String password) {
        Log.d(TAG, "Vinculando cuenta externa");

        VincularCuentaExternaRequest request = new VincularCuentaExternaRequest(nombreUsuario, externalAccount);
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new VincularCuentaExternaRequestListener(nombreUsuario, externalAccount, token, password, accountType));
    }

    /**
     * Password grant. vincularFacebook tells the listener whether to link the saved Facebook
     * account before the account is added.
     */
    private void performObtenerToken(String username, String password, boolean vincularFacebook) {
        Log.d(TAG, "Login Oauth");

        AccessTokenRequest request = new AccessTokenRequest(username, password, mAuthTokenType);
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new AccessTokenRequestListener(accountType, username, password, vincularFacebook));
    }

    /**
     * Final step of every successful path, including results from sign-up and change-password.
     * Name, type, token, password and Facebook token all come from the given intent's extras.
     */
    private void finishLogin(Intent intent) {

        Log.d(TAG, "finishLogin ");

        String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String accountPassword = intent.getStringExtra(PARAM_USER_PASS);
        String facebookToken = intent.getStringExtra(PARAM_FACEBOOK_TOKEN);

        Log.d(TAG, "accountName " + accountName);
        Log.d(TAG, "accountType " + intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

        // The account type comes from the result intent, which addPersonalAccount fills from the
        // caller's ARG_ACCOUNT_TYPE.
        final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

        // New account: saved with its password and, when present, the Facebook token as user data.
        // The auth token is cached under mAuthTokenType so later requests for that type need no
        // login. Existing account: only the password is replaced.
        if (getIntent().getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT, false)) {
            Log.d(TAG, "addAccountExplicitly");
            String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            Bundle userdata = null;

            // The user-data bundle stays null when there is no Facebook token.
            if (facebookToken != null) {
                userdata = new Bundle();
                userdata.putString(PARAM_FACEBOOK_TOKEN, facebookToken);
            }

            accountManager.addAccountExplicitly(account, accountPassword, userdata);

            accountManager.setAuthToken(account, mAuthTokenType, authtoken);

        } else {
            Log.d(TAG, "setPassword");
            accountManager.setPassword(account, accountPassword);
        }

        // The same extras go both to the AccountManager response and to a startActivityForResult
        // caller, then the screen closes.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Closes the timing pair begun on submit. Both token listeners call this on success and on
     * failure.
     */
    private void registrarTiempoFinalizacionPeticion() {
        ScreenEvent screenEventPeticion = new ScreenEvent(ScreenEvent.Type.ASYNC_TASK,System.currentTimeMillis());
        screenEventPeticion.setExtra("AccessTokenRequestListener");
        screenEventProcessor.register(screenEventPeticion);
    }

    /**
     * Logs the submit button height in px and in dp, using the horizontal DPI against the 160
     * baseline. Example: 96 px at xdpi 320 gives 96 / (320 / 160) = 48 dp.
     */
    private void printButtonHeight () {
        int height = findViewById(R.id.submit).getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dps = (height / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT) );
        int roundedDps = Math.round(dps);

        Log.i(TAG, "Button Height px :" + height);
        Log.i(TAG, "Button Height dp exact :" + dps);
        Log.i(TAG, "Button Height dp :" + roundedDps);
    }

    /**
     * Same conversion as printButtonHeight, applied to the register view.
     */
    private void printTextHeight () {
        int height = findViewById(R.id.register).getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dps = (height / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT) );
        int roundedDps = Math.round(dps);

        Log.i(TAG, "Text Height px :" + height);
        Log.i(TAG, "Text Height dp exact :" + dps);
        Log.i(TAG, "Text Height dp :" + roundedDps);
    }

    /**
     * Binds the spice manager, then matches the progress dialog to whatever requests are still
     * pending.
     */
    @Override
    protected void onStart () {

        super.onStart();

        this.spiceManager.start(this);

        mostrarProgressDialogSiHayRequestPendientes();
    }

    @Override
    protected void onStop () {

        // Unbinds the spice manager before the activity stops. The timing events are cleared so a
        // half-finished pair is not matched with events from a later login.
        this.spiceManager.shouldStop();

        super.onStop();

        screenEventProcessor.clear();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Tracked after super.onBackPressed, which closes the screen without a result.
        CPGoogleAnalytics.trackEvent(getApplication(),AuthenticatorEvent.Type.CERRAR_LOGIN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;

        // Repeats the check on resume, in case requests finished or started while the screen was
        // paused.
        mostrarProgressDialogSiHayRequestPendientes();
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
    }

    /**
     * Keeps the dialog in step with the queue. Shown with no pending request hides it; hidden with
     * one or more pending shows it; the other two cases change nothing.
     */
    private void mostrarProgressDialogSiHayRequestPendientes () {

        boolean isShowing = getProgressDialog().isShowing();
        boolean isRequestPending = (this.spiceManager.getPendingRequestCount() > 0);

        if (isShowing && !isRequestPending)
            getProgressDialog().hide();
        else if (!isShowing && isRequestPending)
            getProgressDialog().show();
    }

    protected SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * RoboSpice policy: retryAttempts retries, 2500 ms before the first, backoff multiplier 1.0,
     * so every retry waits the same 2.5 s.
     */
    public RetryPolicy getRetryPolicy(int retryAttempts) {
        return new DefaultRetryPolicy(retryAttempts, 2500L, 1.0F);
    }

    private String getStringRes (int resourceId) {
        return this.getString(resourceId);
    }

    /**
     * Joins the resource text and the cause with " : ". Example: "Imposible iniciar sesión :
     * <cause>".
     */
    private String buildErrorMessage(int errorMessage, String cause) {
        return getStringRes(errorMessage) + " : " + cause;
    }

    /**
     * The "try again later" text is the fallback ExceptionUtils receives for when the error yields
     * no message.
     */
    private String obtenerMensajeError(py.com.personal.webvas.authentication.exception.Error error) {
        return ExceptionUtils.obtenerMensajeError(error,getStringRes(R.string.intentar_mas_tarde));
    }

    private String obtenerMensajeError(Respuesta respuesta) {
        return ExceptionUtils.obtenerMensajeError(respuesta,getStringRes(R.string.intentar_mas_tarde));
    }

    /**
     * Shared failure handler for listeners without their own message mapping. The exception is
     * turned into an Error, then into a prefixed message in a dialog.
     */
    public void manejarError(SpiceException e) {
        py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(this,e);
        String message = obtenerMensajeError(error);
        String errorMessage = buildErrorMessage(R.string.imposible_iniciar_sesion, message);
        mostrarDialogoError(errorMessage);
    }

    /**
     * Hides the progress dialog first so the error is not covered by it. The error dialog's only
     * button just hides it, leaving the form ready for another try.
     */
    private void mostrarDialogoError (String errorMessage) {
        if (getProgressDialog().isShowing())
            getProgressDialog().hide();

        new MaterialDialog.Builder(this)
                .positiveText(R.string.aceptar)
                .content(errorMessage)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.hide();
                    }
                })
                .typeface("Platform-Medium.otf", "Platform-Regular.otf")
                .build().show();
    }

    public MaterialDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Wraps the base context with Calligraphy so custom fonts apply to this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Handles the lookup by name. An expired token clears the stored one and repeats the same
     * lookup. Otherwise the user needs MiMundo; a club user who is a member or cannot use the club
     * goes on to the token request, anyone else gets a club user first. Example: existeClub true,
     * esSocio false, puedeUsarClub true leads to performNuevoUsuarioClub.
     */
    private class ObtenerUsuarioRequestListener implements RequestListener<Respuesta> {

        private String username;
        private String password;

        private ObtenerUsuarioRequestListener (String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.e(TAG, "ObtenerUsuarioRequestListener - onRequestFailure: ", e);

            manejarError(e);
        }

        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            Log.i(TAG,"ObtenerUsuarioRequestListener - onRequestSuccess: " + respuesta);

            // The expired-token check comes first because such a reply would otherwise take the
            // error branch.
            if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {
                TokenRepository.invalidarToken();
                performObtenerUsuario(username, password);
            } else if (!respuesta.esFallido() && !respuesta.esError()) {

                UsuarioClub usuarioClub = ClubUtils.getEntity(respuesta, UsuarioClub.class);
                boolean existeMiMundo = usuarioClub.getExisteMiMundo();
                boolean existeClub = usuarioClub.getExisteClub();
                boolean esSocio = usuarioClub.getEsSocio();
                boolean puedeUsarElClub = usuarioClub.getPuedeUsarClub();

                if (!existeMiMundo)
                    mostrarDialogoError(getStringRes(R.string.usuario_no_existe));
                else {
                    if (existeClub && (esSocio || !puedeUsarElClub)) {
                        performObtenerToken(username, password, true);
                    } else {
                        performNuevoUsuarioClub(username, password);
                    }
                }

            } else {

                String message = obtenerMensajeError(respuesta);
                String errorMessage = buildErrorMessage(R.string.imposible_iniciar_sesion, message);

                mostrarDialogoError(errorMessage);
            }
        }
    }

    /**
     * Same decision as ObtenerUsuarioRequestListener, but for the Facebook path. A usable club
     * user is added at once with the club token already held, and the name is taken from the
     * server reply, not from input.
     */
    private class ObtenerNombreUsuarioListener implements RequestListener<Respuesta> {

        private String clubToken;
        private ExternalAccount externalAccount;

        public ObtenerNombreUsuarioListener(String clubToken, ExternalAccount externalAccount) {
            this.clubToken = clubToken;
            this.externalAccount = externalAccount;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.e(TAG, "ObtenerUsuarioRequestListener - onRequestFailure: ", e);

            manejarError(e);
        }

        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            Log.i(TAG,"ObtenerUsuarioRequestListener - onRequestSuccess: "+ respuesta);

            if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {
                TokenRepository.invalidarToken();
                performObtenerUsuario(clubToken, externalAccount);
            } else if (!respuesta.esFallido() && !respuesta.esError()) {

                UsuarioClub usuarioClub = ClubUtils.getEntity(respuesta, UsuarioClub.class);
                boolean existeMiMundo = usuarioClub.getExisteMiMundo();
                boolean existeClub = usuarioClub.getExisteClub();
                boolean esSocio = usuarioClub.getEsSocio();
                boolean puedeUsarElClub = usuarioClub.getPuedeUsarClub();

                if (!existeMiMundo)
                    mostrarDialogoError(getStringRes(R.string.usuario_no_existe));
                else {
                    if (existeClub && (esSocio || !puedeUsarElClub)) {
                        addPersonalAccount(usuarioClub.getNombre(), accountType, clubToken, externalAccount);
                    } else {
                        performNuevoUsuarioClub(usuarioClub.getNombre(), externalAccount);
                    }
                }

            } else {

                String message = obtenerMensajeError(respuesta);
                String errorMessage = buildErrorMessage(R.string.imposible_iniciar_sesion, message);

                mostrarDialogoError(errorMessage);
            }
        }

    }

    /**
     * The two constructors fill either externalAccount or password, and externalAccount being null
     * selects the password path both on retry and on success.
     */
    private class NuevoUsuarioClubListener implements RequestListener<Respuesta> {

        private String username;
        private String password;
        private ExternalAccount externalAccount;

        public NuevoUsuarioClubListener(String username, ExternalAccount externalAccount) {
            this.username = username;
            this.externalAccount = externalAccount;
        }

        private NuevoUsuarioClubListener(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.e(TAG,"NuevoUsuarioClubListener - onRequestFailure: ",e);

            manejarError(e);
        }

        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            Log.i(TAG, "NuevoUsuarioClubListener - onRequestSuccess: " + respuesta);

            if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {
                TokenRepository.invalidarToken();

                if (externalAccount != null)
                    performNuevoUsuarioClub(username, externalAccount);
                else
                    performNuevoUsuarioClub(username, password);
            } else if (!respuesta.esFallido() && !respuesta.esError()) {

                // With an external account, only the FACEBOOK type continues to a token request;
                // other types end here without a dialog change.
                if (externalAccount != null) {

                    if (externalAccount.getType() == ExternalAccount.Type.FACEBOOK) {
                        performObtenerTokenConFacebook(username);
                    }
                } else {
                    performObtenerToken(username, password, false);
                }

            } else {

                String message = obtenerMensajeError(respuesta);
                String errorMessage = buildErrorMessage(R.string.imposible_iniciar_sesion, message);

                mostrarDialogoError(errorMessage);
            }
        }
    }

    /**
     * Handles the password grant. Failures map a null message to "try again later" and "Error de
     * autenticacion." to the check-password text. Success tracks LOGIN, then either links the
     * saved Facebook account or adds the account directly.
     */
    private class AccessTokenRequestListener implements RequestListener<AccessTokenResponse> {

        private String accountType;
        private String username;
        private String password;
        private boolean vincularFacebook;

        private AccessTokenRequestListener(String accountType, String username, String password, boolean vincularFacebook) {
            this.accountType = accountType;
            this.username = username;
            this.password = password;
            this.vincularFacebook = vincularFacebook;
        }

        @Override
        public void onRequestFailure(SpiceException e) {

            Log.e(TAG,"AccessTokenRequestListener - onRequestFailure: ",e);

            registrarTiempoFinalizacionPeticion();

            py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(AuthenticatorActivity.this, e);
            String mensaje = error.getMessage();

            if (mensaje == null)
                mensaje = getStringRes(R.string.intentar_mas_tarde);
            else if (mensaje.equals("Error de autenticacion."))
                mensaje = getStringRes(R.string.verificar_contrasenha);
            String errorMessage = buildErrorMessage(R.string.imposible_iniciar_sesion, mensaje);

            mostrarDialogoError(errorMessage);
        }

        @Override
        public void onRequestSuccess(AccessTokenResponse result) {
            Log.e(TAG, "AccessTokenRequestListener - onRequestSuccess: " + result);

            registrarTiempoFinalizacionPeticion();

            CPGoogleAnalytics.trackEvent(getApplication(), AuthenticatorEvent.Type.LOGIN);

            // Linking needs both the flag and a saved Facebook account; without one the account is
            // added with the password alone.
            if (vincularFacebook && getFacebookExternalAccount() != null)
                performVincularCuenta(username, getFacebookExternalAccount(), result.getAccessToken(), password);
            else
                addPersonalAccount(username, accountType, result.getAccessToken(), password);
        }
    }

    /**
     * Handles the Facebook token exchange. Failures use the same message mapping as
     * AccessTokenRequestListener.
     */
    private class FacebookAccessTokenRequestListener implements RequestListener<AccessTokenResponse> {

        private String username;

        public FacebookAccessTokenRequestListener(String username) {
            this.username = username;
        }

        @Override
        public void onRequestFailure(SpiceException e) {

            Log.e(TAG,"AccessTokenRequestListener - onRequestFailure: ",e);

            registrarTiempoFinalizacionPeticion();

            py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(AuthenticatorActivity.this, e);
            String mensaje = error.getMessage();

            if (mensaje == null)
                mensaje = getStringRes(R.string.intentar_mas_tarde);
            else if (mensaje.equals("Error de autenticacion."))
                mensaje = getStringRes(R.string.verificar_contrasenha);
            String errorMessage = buildErrorMessage(R.string.imposible_iniciar_sesion, mensaje);

            mostrarDialogoError(errorMessage);
        }

        @Override
        public void onRequestSuccess(AccessTokenResponse result) {

            // A 302 code stops the chain. The progress dialog is hidden and the description shows
            // the Facebook-linking message, leaving the user on the form.
            if (result.getCode() != null && result.getCode() == 302) {
                //vincular cuenta de facebook
                Log.d(TAG, "Al finalizar el login/registro se vinculará la cuenta de facebook");

                if (getProgressDialog().isShowing())
                    getProgressDialog().hide();

                TextView textDescription = (TextView) findViewById(R.id.description);
                textDescription.setText(R.string.mensaje_vinculacion_facebook);
            } else {
                // Missing "CLUB-USUARIO" scope is only logged; no request follows.
                if (! result.getScopesAsList().contains("CLUB-USUARIO")) {
                    Log.d(TAG, "Se procederá a agregar scopes de club y hacer un relogin");
                }

                // A null username means the name is not yet known, so it is fetched with the new
                // token before the account is added.
                if (username == null) {
                    performObtenerUsuario(result.getAccessToken(), getFacebookExternalAccount());
                } else {
                    addPersonalAccount(username, accountType, result.getAccessToken(), getFacebookExternalAccount());
                }

            }

        }
    }

    /**
     * Handles linking after a password login. On success the account is built from the password
     * and the token obtained earlier, so no Facebook token goes into the result.
     */
    private class VincularCuentaExternaRequestListener implements RequestListener<Respuesta> {

        private String username;
        private ExternalAccount externalAccount;
        private String password;
        private String accountType;
        private String token;

        public VincularCuentaExternaRequestListener(String username, ExternalAccount externalAccount, String token, String password, String accountType) {
            this.username = username;
            this.externalAccount = externalAccount;
            this.password = password;
            this.accountType = accountType;
            this.token = token;
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.e(TAG, "VincularCuentaExternaRequestistener - onRequestFailure: ", e);

            py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(AuthenticatorActivity.this, e);

            Log.e(TAG, "Error al vincular la cuenta de facebook", error.getCause());

            // A fixed message is shown here instead of the one derived from the error, which is
            // only logged with its cause.
            mostrarDialogoError("No se pudo iniciar sesión. Vuelva a intentar");
        }

        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            Log.d(TAG, "VincularCuentaExternaRequestListener - onRequestSuccess: " + respuesta);

            // An expired token clears the stored one and repeats the link with the same arguments.
            if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {
                TokenRepository.invalidarToken();
                performVincularCuenta(username, externalAccount, token, password);
            } else if (respuesta.esFallido() || respuesta.esError()) {
                String message = obtenerMensajeError(respuesta);
                String errorMessage = buildErrorMessage(R.string.imposible_iniciar_sesion, message);

                mostrarDialogoError(errorMessage);
            } else {
                addPersonalAccount(username, accountType, token, password);
            }
        }
    }

    /**
     * Reads the locally saved Facebook external account; the paths above treat a null result as
     * "no Facebook account".
     */
    public ExternalAccount getFacebookExternalAccount() {
        return ExternalAccounts.get(ExternalAccount.Type.FACEBOOK);
    }

    /**
     * Null removes both the stored Facebook token and the saved account; otherwise both are saved
     * from the same object.
     */
    public void setFacebookExternalAccount(ExternalAccount externalAccount) {
        if (externalAccount == null) {
            ExternalAccountTokenRepository.invalidateToken(ExternalAccount.Type.FACEBOOK);
            ExternalAccounts.delete(ExternalAccount.Type.FACEBOOK);
        } else {
            ExternalAccountTokenRepository.setToken(externalAccount);
            ExternalAccounts.save(externalAccount);
        }
    }

    /**
     * Facebook variant. The result carries the Facebook token but no PARAM_USER_PASS, so
     * finishLogin stores the account with a null password. externalAccount is read here without a
     * check.
     */
    private void addPersonalAccount(String nombreUsuario, String accountType, String token, ExternalAccount externalAccount) {
        Bundle data = new Bundle();
        data.putString(AccountManager.KEY_ACCOUNT_NAME, nombreUsuario);
        data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        data.putString(AccountManager.KEY_AUTHTOKEN, token);

        if (externalAccount.getType() == ExternalAccount.Type.FACEBOOK) {
            data.putString(PARAM_FACEBOOK_TOKEN, externalAccount.getToken());
        }

        final Intent res = new Intent();
        res.putExtras(data);
        finishLogin(res);
    }

    /**
     * Password variant. The result carries the password, which finishLogin saves as the account
     * password or sets on the existing account.
     */
    private void addPersonalAccount(String nombreUsuario, String accountType, String token, String password) {
        Bundle data = new Bundle();
        data.putString(AccountManager.KEY_ACCOUNT_NAME, nombreUsuario);
        data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        data.putString(AccountManager.KEY_AUTHTOKEN, token);
        data.putString(PARAM_USER_PASS, password);

        final Intent res = new Intent();
        res.putExtras(data);
        finishLogin(res);
    }
}
