/*
 * Adds signed-in user handling on top of its parent activity. On each resume with an existing
 * account it calls the updateUserData hook. It listens for local LOGIN_STATE_CHANGED and
 * DATOS_USUARIO_CHANGED broadcasts and calls refreshView or updateUserView. performUsuarioRequest
 * fetches user data. Its listener stores a member or corporate user in CPApplication.datosUsuario
 * and the corporate flag in shared preferences, then broadcasts DATOS_USUARIO_CHANGED, which
 * returns to this same receiver. An expired access token makes both listeners invalidate the token
 * with a callback code; performRequest links a Facebook account.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.client.DatosUsuarioRequest;
import py.com.personal.webvas.clubpersonal.app.client.VincularCuentaRequest;
import py.com.personal.webvas.clubpersonal.app.model.DatosCuenta;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;
import py.com.personal.webvas.clubpersonal.app.model.response.Respuesta;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaDatosUsuario;
import py.com.personal.webvas.clubpersonal.app.utils.AccountUtils;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class BaseAuthActivity extends BaseLocationActivity implements AccountUtils.OnAccountAuthTokenRetrieved {

    /**
     * Codes passed to invalidateAuthToken as the callback method; this class itself uses only
     * USER_DATA and VINCULACION_FB.
     */
    public static final int CALLBACK_METHOD_USER_DATA = 1;
    protected static final int CALLBACK_METHOD_CANJE = 2;
    protected static final int CALLBACK_METHOD_CANJE_PREMIO = 3;
    protected static final int CALLBACK_METHOD_VINCULACION_FB = 4;

    public static final String CUENTA_TIPO_FACEBOOK = "facebook";
    protected static final String INGRESO_USUARIO = "INGRESO";
    protected static final String CANJE_USUARIO = "CANJE";
    public static final String PUBLISH_PERMISSION = "publish_actions";

    private static final String TAG = "BaseAuthActivity";
    protected AccountUtils mAccountUtils;
    /**
     * Appended to the user-data cache key; raising it gives a new key, so a retry does not reuse a
     * result cached under the previous one.
     */
    private Integer retryNo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccountUtils = new AccountUtils(this);

        // Both actions go to the same receiver, which tells them apart in onReceive; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver((mReceiver),
                new IntentFilter(
                        "py.com.personal.webvas.clubpersonal.app.LOGIN_STATE_CHANGED"
                ));

        LocalBroadcastManager.getInstance(this).registerReceiver((mReceiver),
                new IntentFilter(
                        "py.com.personal.webvas.clubpersonal.app.DATOS_USUARIO_CHANGED"
                ));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateUserData is empty here, so the refresh depends on a subclass override and runs
        // only when an account exists.
        if(mAccountUtils.checkAccountExists()) {
            updateUserData();
        }
    }

    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // filterEquals compares action, data, type, class and categories, so only intents
            // built with exactly these actions match. The broadcast from updateUserDataStatus
            // arrives here and calls updateUserView.
            if (intent.filterEquals(new Intent("py.com.personal.webvas.clubpersonal.app.LOGIN_STATE_CHANGED"))) {
                refreshView();
            } else if (intent.filterEquals(new Intent("py.com.personal.webvas.clubpersonal.app.DATOS_USUARIO_CHANGED"))){
                updateUserView();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Empty hooks for subclasses; this class calls refreshView, updateUserView and updateUserData
     * itself.
     */
    public void refreshView() {
    }

    @Override
    public void setLoggedInView() {

    }

    @Override
    public void performLoggedInAction(int callbackMethod) {
    }

    protected void updateUserView() {

    }


    protected void updateUserData() {

    }

    public AccountUtils getmAccountUtils() {
        return mAccountUtils;
    }

    private View loadingDatosUsuarioView;

    public View getLoadingDatosUsuarioView() {
        return loadingDatosUsuarioView;
    }

    public void setLoadingDatosUsuarioView(View loadingDatosUsuarioView) {
        this.loadingDatosUsuarioView = loadingDatosUsuarioView;
    }

    /**
     * Without a loading view, showing falls back to a short toast and hiding does nothing.
     */
    private void onLoadingDatosUsuarioProgress(boolean showLoading) {
        if(showLoading) {
            if(getLoadingDatosUsuarioView() != null) {
                getLoadingDatosUsuarioView().setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "Cargando...", Toast.LENGTH_SHORT).show();
            }
        } else {
            if(getLoadingDatosUsuarioView() != null) {
                getLoadingDatosUsuarioView().setVisibility(View.GONE);
            }
        }
    }


    public final class DatosUsuarioRequestListener implements RequestListener<RespuestaDatosUsuario> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingDatosUsuarioProgress(false);
            showError(getCoordinatorView(), "Ocurrió un error al consultar los datos del usuario", null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaDatosUsuario datosUsuario) {
            onLoadingDatosUsuarioProgress(false);
            // Token expiry is checked before any other status. retryNo is raised so that the next
            // user-data request builds a fresh cache key.
            if(ExceptionUtils.accessTokenHaExpirado(datosUsuario)) {
                mAccountUtils.invalidateAuthToken(CALLBACK_METHOD_USER_DATA);
                retryNo++;
            } else {
                // Failed or error responses show the server message, or the default text. A retry
                // action is wired to userDataClickListener.
                if(datosUsuario.esFallido() || datosUsuario.esError()) {
                    String errorMessage = ExceptionUtils.obtenerMensajeError(datosUsuario, "Vuelva a intentarlo más tarde");
                    showError(getCoordinatorView(), errorMessage,
                            py.com.personal.webvas.clubpersonal.app.R.string.snackbar_retry, userDataClickListener);
                } else {
                    DatosUsuario usuario = datosUsuario.getEntidad();
                    if(usuario != null) {
                        // Members and corporate users take the same path: stored as the app-wide
                        // user, the corporate flag persisted, the change broadcast. Any other user
                        // only gets a toast, and nothing is stored.
                        if(usuario.isSocio()) {
                            CPApplication.datosUsuario = usuario;
                            SharedPreferences sharedPrefs = getSharedPreferences(
                                    "ClubPreferencesFile", Context.MODE_PRIVATE);

                            sharedPrefs.edit().putBoolean("user_corporativo_key", usuario.isCorporativo()).apply();
                            updateUserDataStatus();
                        } else if(usuario.isCorporativo()) {
                            CPApplication.datosUsuario = usuario;
                            SharedPreferences sharedPrefs = getSharedPreferences(
                                    "ClubPreferencesFile", Context.MODE_PRIVATE);

                            sharedPrefs.edit().putBoolean("user_corporativo_key", usuario.isCorporativo()).apply();
                            updateUserDataStatus();
                        } else {
                            Toast.makeText(BaseAuthActivity.this, "El usuario no posee una cuenta de club personal!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached for every response that is not failed or an error, including one
                    // with a null entity, so the next request starts again from key suffix 0.
                    retryNo = 0;
                }
            }
        }
    }

    final View.OnClickListener userDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The user's retry also raises retryNo, for example from 0 to 1, giving key suffix
            // ".1".
            retryNo++;
            performUsuarioRequest();
        }
    };

    /**
     * Shows loading first; the listener hides it on both success and failure.
     */
    protected void performUsuarioRequest() {
        onLoadingDatosUsuarioProgress(true);
        DatosUsuarioRequest datosUsuarioRequest = new DatosUsuarioRequest();
        // The key changes with the signed-in session's token, so another user's data is never served.
        String cacheKey = datosUsuarioRequest.createCacheKey() + String.valueOf(CPApplication.OAUTH_TOKEN).hashCode() + "." + retryNo;
        // With base key K, a token whose string hashes to 12345 and retryNo 2, the key is
        // "K12345.2". A null token still hashes the string "null". The 20000 ms expiry lets a
        // request with the same key within 20 seconds be answered from cache.
        getSpiceManager().execute(datosUsuarioRequest, cacheKey, 20000, new DatosUsuarioRequestListener());
    }

    /**
     * Handles the Facebook linking result; a null response or a successful one gives no feedback.
     */
    public final class VincularCuentaRequestListener implements RequestListener<Respuesta> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showError(getCoordinatorView(), "Ocurrió un error al vincular la cuenta de Facebook: " +
                    spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(Respuesta respuesta) {
            if (respuesta != null) {
                if (ExceptionUtils.accessTokenHaExpirado(respuesta)) {
                    // The renewal callback code here is CALLBACK_METHOD_VINCULACION_FB.
                    mAccountUtils.invalidateAuthToken(CALLBACK_METHOD_VINCULACION_FB);
                } else {
                    if (respuesta.esFallido() || respuesta.esError()) {
                        String errorMessage = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                        showError(getCoordinatorView(), errorMessage, null, null);
                    }
                }
            }
        }
    }


    /**
     * The cache key is whatever the request's createCacheKey returns. It uses the same 20-second
     * expiry as the user-data request.
     */
    public void performRequest(DatosCuenta datosCuenta) {
        VincularCuentaRequest request = new VincularCuentaRequest(datosCuenta);
        String cacheKey = request.createCacheKey();
        getSpiceManager().execute(request, cacheKey, 20000, new VincularCuentaRequestListener());
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process get it, this
     * activity's own mReceiver included.
     */
    private void updateUserDataStatus() {
        Intent intent = new Intent("py.com.personal.webvas.clubpersonal.app.DATOS_USUARIO_CHANGED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
