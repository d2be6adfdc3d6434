/*
 * Runs the PIN step of sign-up. On start it shows the line number with the country prefix and asks
 * the server to send a PIN by SMS. On the keyboard's Done action it moves to the personal-data
 * step with the typed PIN. The server's PIN id arrives in PinRequestListener and is kept in pinId:
 * onStart requests a PIN only while pinId is null, and Done goes no further until it is set. A
 * ScreenEventProcessor is built in onCreateView and cleared in onStop; it receives an event on
 * each successful request, and its handler reports a timing value to analytics.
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
import py.com.personal.webvas.authentication.api.mimundo.MiMundoUtils;
import py.com.personal.webvas.authentication.api.mimundo.model.ErrorMiMundo;
import py.com.personal.webvas.authentication.api.mimundo.model.Pin;
import py.com.personal.webvas.authentication.api.mimundo.request.PinRequest;
import py.com.personal.webvas.authentication.exception.Error;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.tracking.AuthenticatorTimingEvent;

public class PinFragment extends BaseFragment {

    private static final String TAG = PinFragment.class.getSimpleName();
    /**
     * Event count the ScreenEventProcessor is created with, here 2.
     */
    private int CANTIDAD_EVENTOS = 2;
    private String username;

    private SignUpActivity signUpActivity;
    private EditText pinEditText;
    private ScreenEventProcessor screenEventProcessor;
    /**
     * Server id of the sent PIN. Null means this instance has no successful request yet, which
     * both triggers a request in onStart and blocks the Done handler from moving on.
     */
    private Integer pinId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_pin, container, false);

        pinEditText = (EditText) rootView.findViewById(R.id.pin);
        // The host must be a SignUpActivity, since error dialogs are shown through it; any other
        // host makes this cast fail.
        signUpActivity = ((SignUpActivity) getActivity());
        bindListeners();
        // The handler takes the Long stored under "_ESTIMATED_TIMING_" in the attributes it
        // receives and sends it as the confirmation-code timing event.
        screenEventProcessor = new ScreenEventProcessor(CANTIDAD_EVENTOS, null, new Handler() {
            @Override
            public void dispatch(Map<String, Object> attributes) {
                Long estimatedTiming = (Long) attributes.get("_ESTIMATED_TIMING_");
                CPGoogleAnalytics.trackTimingEvent(signUpActivity.getApplication(),
                        AuthenticatorTimingEvent.Type.REGISTRO_CODIGO_CONFIRMACION, estimatedTiming);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The username is read again from the arguments on every start, so the description and any
        // request use the value the previous step passed in.
        setUsername(getArguments().getString(SignUpActivity.ARG_USERNAME));
        ((TextView) getActivity().findViewById(R.id.description)).setText(String.format(getActivity().
                getString(R.string.mensaje_pin_enviado), (getString(R.string.codigo_internacional_paraguay) + " " + username)));

        // A failed request leaves pinId null, so the next onStart sends the request again. After a
        // success, this instance requests no further SMS.
        if (getPinId() == null) {
            performPinRequest(getUsername());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newly created fragment always starts without a PIN id, so its first onStart sends a
        // request.
        setPinId(null);
    }

    /**
     * Realiza la peticion de obtencion del pin a partir de un numero de linea
     *
     * @param numeroLinea
     */
    private void performPinRequest(String numeroLinea) {
        Pin pin = new Pin();
        pin.setNumeroLinea(numeroLinea);
        // The %s in this template is left for the server to fill, and the message goes out over
        // the SMS channel.
        pin.setMensaje("Tu pin de Club Demo es %s");
        pin.setCanalEnvio(Pin.CANAL_ENVIO_SMS);

        PinRequest pinRequest = new PinRequest(pin);
        // The retry policy comes from getRetryPolicy(2) in the base class. The listener receives
        // either the PIN id or the final failure.
        pinRequest.setRetryPolicy(getRetryPolicy(2));

        getSpiceManager().execute(pinRequest, new PinRequestListener());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Agrega los listeners en los eventos.
     */
    private void bindListeners() {
        pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Only the Done action is handled here. Returning false for any other action
                // leaves it to the editor's default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ocultarTeclado(pinEditText);
                    String pin = pinEditText.getText().toString().trim();
                    // After a failed check the action is still consumed, because validaEntrada has
                    // already shown the error dialog.
                    if (!validaEntrada(pin)) {
                        return true;
                    }

                    // Without a PIN id from the server the typed PIN is not passed on, so Done is
                    // consumed silently until onRequestSuccess sets the id.
                    if (getPinId() != null) {
                        pasarPantallaDatosPersonales(getUsername(), getPinId(), pin);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Valida que el pin ingresado no este vacio
     *
     * @param pin
     * @return
     */
    private boolean validaEntrada(String pin) {
        // The input is trimmed before this check, so a PIN of only spaces counts as empty and
        // shows the pin_no_valido dialog.
        boolean esValido = (pin != null && !pin.isEmpty());
        if (!esValido) {
            signUpActivity.mostrarDialogoError(getString(R.string.pin_no_valido));
        }

        return esValido;
    }

    /**
     * Pasa a la pantalla de obtencion de datos personales
     *
     * @param numeroLinea
     */
    private void pasarPantallaDatosPersonales(String numeroLinea, int pinId, String pin) {
        final DatosPersonalesFragment fragment = new DatosPersonalesFragment();
        // The same arguments Bundle is extended and handed on. The next fragment therefore keeps
        // the username and also gets the PIN and its id, and this fragment's own arguments change
        // with it.
        Bundle bundle = getArguments();
        bundle.putString(SignUpActivity.ARG_PIN, pin);
        bundle.putInt(SignUpActivity.ARG_PIN_ID, pinId);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        transaction.replace(R.id.container, fragment);
        // Adding the transaction to the back stack lets Back return to this PIN screen.
        transaction.addToBackStack(null);

        transaction.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        screenEventProcessor.clear();
    }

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

    /**
     * Listener para recibir el resultado de la peticion de obtencion de un pin
     */
    private class PinRequestListener implements RequestListener<Integer> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "PinRequestListener - onRequestFailure: ", spiceException);
            Error error = ExceptionUtils.determinarError(getActivity(), spiceException);
            CPGoogleAnalytics.trackearSiHayErrorRed(getActivity().getApplication(), spiceException);
            // A message already resolved from the exception is shown directly. Otherwise the text
            // is built from the error kept in the cause. Both paths use the default_error_pin
            // format.
            if (error.getMessage() != null) {
                signUpActivity.mostrarDialogoError(f(R.string.default_error_pin, error.getMessage()));
            } else {
                ErrorMiMundo errorMiMundo = MiMundoUtils.getError(error.getCause());
                String mensajeError = MiMundoUtils.getMensajeError(getActivity(), errorMiMundo);
                signUpActivity.mostrarDialogoError(f(R.string.default_error_pin, mensajeError));
            }
        }

        @Override
        public void onRequestSuccess(Integer pinId) {
            Log.d(TAG, "PinRequestListener - onRequestSuccess: " + pinId);
            // The success time is registered as an INITIAL event before pinId is stored.
            ScreenEvent screenEvent = new ScreenEvent(ScreenEvent.Type.INITIAL,
                    System.currentTimeMillis());
            screenEventProcessor.register(screenEvent.setExtra("PinRequestListener-onRequestSuccess"));

            // From here on, the Done action can move to the personal-data step.
            setPinId(pinId);
        }
    }
}
