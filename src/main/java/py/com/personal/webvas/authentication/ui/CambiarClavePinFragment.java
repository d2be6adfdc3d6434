/*
 * First step of the password change: it asks for the line number, requests a pin by SMS for it,
 * then takes the pin the user types and opens CambiarClaveFragment with the user, pin and pin id.
 * Both fields react to the keyboard Done action. The number field asks for confirmation in a
 * dialog and sends the PinRequest, and its listener swaps the number layout for the pin layout and
 * stores the returned pin id. The pin field moves on only once that id is set, so the pin step
 * waits for a successful request. A timing processor measures from the number confirmation to the
 * pin reply.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import py.com.personal.webvas.analytics.CPGoogleAnalytics;
import py.com.personal.webvas.analytics.helper.Handler;
import py.com.personal.webvas.analytics.helper.ScreenEvent;
import py.com.personal.webvas.analytics.helper.ScreenEventProcessor;
import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.mimundo.MiMundoUtils;
import py.com.personal.webvas.authentication.api.mimundo.model.ErrorMiMundo;
import py.com.personal.webvas.authentication.api.mimundo.model.Pin;
import py.com.personal.webvas.authentication.api.mimundo.request.PinRequest;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.tracking.AuthenticatorTimingEvent;

public class CambiarClavePinFragment extends BaseFragment {

    private static final String TAG = CambiarClavePinFragment.class.getSimpleName();

    private LinearLayout userLayout;

    private LinearLayout pinLayout;

    private EditText usernameEditText;

    private EditText pinEditText;

    private CambiarClaveActivity cambiarClaveActivity;

    /**
     * Pin id from the last successful pin request. It stays null until then, which blocks the move
     * to the next step.
     */
    private Integer pinId;

    /**
     * Trimmed line number taken on Done; it is reset to "" when the user cancels the SMS dialog.
     */
    private String username;

    private ScreenEventProcessor screenEventProcessor;

    /**
     * Count passed to the timing processor. Two events are registered here: one when the number is
     * confirmed and one when the pin request succeeds.
     */
    private int CANTIDAD_EVENTOS = 2;

    /**
     * onCreateView
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return viewContainer
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContainer = getActivity().getLayoutInflater().inflate(R.layout.fragment_cambio_clave_step1, container, false);
        userLayout = (LinearLayout) viewContainer.findViewById(R.id.user_number_layout);
        pinLayout = (LinearLayout) viewContainer.findViewById(R.id.pin_requested_layout);
        usernameEditText = (EditText) viewContainer.findViewById(R.id.username);
        pinEditText = (EditText) viewContainer.findViewById(R.id.pin);
        cambiarClaveActivity = (CambiarClaveActivity) getActivity();
        bindListeners();
        // The handler reads the "_ESTIMATED_TIMING_" value from the event map and sends it as the
        // confirmation code timing.
        screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {
            @Override
            public void dispatch(Map<String, Object> event) {
                Long totalTiming = (Long) event.get("_ESTIMATED_TIMING_");
                CPGoogleAnalytics.trackTimingEvent(cambiarClaveActivity.getApplication(),
                                                          AuthenticatorTimingEvent.Type.REGISTRO_CODIGO_CONFIRMACION,
                                                          totalTiming
                );
            }
        });
        return viewContainer;
    }

    /**
     * onStart
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment instance starts with no pin id, so a typed pin cannot open the next
        // step until a new pin request succeeds.
        setPinId(null);
    }

    /**
     * performPinRequest hace la request de generacion de pin al getSpiceManager()
     *
     * @param username numero de linea
     */
    private void performPinRequest(String username) {
        // The pin request carries the number, a message template with a %s placeholder and the SMS
        // channel. It uses a retry policy with argument 2, like the other requests.
        final Pin pinSms = new Pin();
        pinSms.setNumeroLinea(username);
        pinSms.setMensaje("Tu pin de Club Personal es %s");
        pinSms.setCanalEnvio(Pin.CANAL_ENVIO_SMS);

        PinRequest request = new PinRequest(pinSms);
        request.setRetryPolicy(getRetryPolicy(2));
        getSpiceManager().execute(request, new PinRequestListener());
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * bindListeners
     */
    private void bindListeners() {
        //manejamos el enter tambien :)
        usernameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The number is trimmed and stored before validation, so the confirmation
                    // dialog and the request both use the stored value.
                    setUsername(usernameEditText.getText().toString().trim());
                    ocultarTeclado(usernameEditText);
                    if (!validaEntrada(getUsername())) {
                        // Returns true on invalid input so the Done action is consumed, and the
                        // error dialog from validaEntrada is the only response.
                        return true;
                    }
                    // The progress dialog and the INITIAL event start before the confirmation
                    // dialog, so the measured time includes how long the user takes to answer it.
                    cambiarClaveActivity.getProgressDialog().show();
                    ScreenEvent initialEvent = new ScreenEvent(ScreenEvent.Type.INITIAL, System.currentTimeMillis());
                    screenEventProcessor.register(initialEvent.setExtra("CambiarClavePinFragment#performPinRequest"));
                    new MaterialDialog.Builder(getActivity())
                            .content("Enviar SMS al nro +595" + getUsername() + "?")
                            .cancelable(false)
                            .positiveText("Ok")
                            .negativeText("Cancelar")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    performPinRequest(getUsername());
                                }

                                // Cancel clears the stored number and the field and hides the
                                // progress dialog. The INITIAL event already registered is not
                                // removed.
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    setUsername("");
                                    usernameEditText.setText("");
                                    cambiarClaveActivity.getProgressDialog().hide();
                                }
                            }).build().show();

                    handled = true;
                }
                return handled;
            }
        });

        pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ocultarTeclado(pinEditText);
                    // The pin is only checked for being empty. If no pin id has been stored yet,
                    // the action is still consumed and nothing else happens.
                    String respuesta = pinEditText.getText().toString().trim();
                    if (!validaEntrada(respuesta)) {
                        return true;
                    } else if (getPinId() != null) {
                        // getPinId is unboxed into the int parameter here, which the null check
                        // just above allows.
                        pasarPantallaNuevaClave(getUsername(),
                                                getPinId(),
                                                respuesta
                        );
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * validaEntrada verifica si el campo especificado no esta vacio
     *
     * @param string el texto del campo
     * @return true o false
     */
    private boolean validaEntrada(String string) {
        // Only null or empty text fails. The same pin_no_valido message is used for both the
        // number field and the pin field.
        if (string == null || string.isEmpty()) {
            cambiarClaveActivity.mostrarDialogoError(getString(R.string.pin_no_valido));
            return false;
        }
        return true;
    }

    /**
     * pasarPantallaNuevaClave pasa la pantalla de cambio de clave despues de haber pedido el pin exitosamente.
     *
     * @param username
     * @param pinId
     * @param pin
     */
    private void pasarPantallaNuevaClave(String username, int pinId, String pin) {
        CambiarClaveFragment step2Fragment = new CambiarClaveFragment();
        // This fragment's own argument bundle is reused for the next step. Keys already in it,
        // such as the auth and account types the next step reads in onStart, travel along with the
        // new user, pin and pin id. getArguments must not be null.
        Bundle args = getArguments();
        args.putString(CambiarClaveActivity.ARG_USERNAME, username);
        args.putString(CambiarClaveActivity.ARG_PIN, pin);
        args.putInt(CambiarClaveActivity.ARG_PIN_ID, pinId);
        step2Fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        //reemplazamos la actual por este nuevo fragment
        fragmentTransaction.replace(R.id.container, step2Fragment);
        // Adding the replace to the back stack lets back navigation reverse it and return to this
        // step.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * PinRequestListener es la clase que procesa el resultado del request
     * de generacion de pin.
     */
    private class PinRequestListener implements RequestListener<Integer> {
        /**
         * onRequestFailure
         *
         * @param spiceException spiceException
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "PinRequestListener - onRequestFailure: ", spiceException);
            py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(getActivity(), spiceException);
            CPGoogleAnalytics.trackearSiHayErrorRed(getActivity().getApplication(), spiceException);
            // If the error has a message, it is shown inside default_error_pin. Otherwise the
            // cause is turned into a MiMundo error and that error's message is shown in the same
            // text.
            if (error.getMessage() != null) {
                cambiarClaveActivity.mostrarDialogoError(f(R.string.default_error_pin, error.getMessage()));
            } else {
                ErrorMiMundo errorMiMundo = MiMundoUtils.getError(error.getCause());
                String mensaje = MiMundoUtils.getMensajeError(getActivity(), errorMiMundo);
                cambiarClaveActivity.mostrarDialogoError(f(R.string.default_error_pin, mensaje));
            }
        }

        /**
         * Cuando el request es exitoso.
         *
         * @param nuevoPinId pin id
         */
        @Override
        public void onRequestSuccess(Integer nuevoPinId) {
            Log.d(TAG, "PinRequestListener - onRequestSuccess: " + nuevoPinId);
            // Registers the second timing event with the reply time, then shows the pin field in
            // place of the number field.
            ScreenEvent finalEvent = new ScreenEvent(ScreenEvent.Type.INITIAL, System.currentTimeMillis());
            screenEventProcessor.register(finalEvent.setExtra("PinRequestListener-onRequestSuccess"));
            userLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            if (cambiarClaveActivity.getProgressDialog().isShowing()) {
                cambiarClaveActivity.getProgressDialog().hide();
            }
            // The id is stored last, and storing it is what lets the pin field's Done action open
            // the next step.
            setPinId(nuevoPinId);
        }
    }

    /**
     * onStop
     */
    @Override
    public void onStop() {
        super.onStop();
        screenEventProcessor.clear();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    public Integer getPinId() {
        return pinId;
    }

    public void setPinId(Integer pinId) {
        this.pinId = pinId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
