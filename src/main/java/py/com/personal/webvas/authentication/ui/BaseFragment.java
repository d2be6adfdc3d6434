package py.com.personal.webvas.authentication.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import py.com.personal.webvas.authentication.util.CustomSpiceService;

/**
 * Fragment base that owns one SpiceManager per instance. It repeats BaseActivity's string helpers,
 * writing " : " inline instead of DP.
 */
public class BaseFragment extends Fragment {

    private SpiceManager spiceManager = new SpiceManager(CustomSpiceService.class);

    @Override
    public void onStart() {
        // The manager is started on every onStart and bound to the hosting activity, so it is
        // ready before subclass onStart code runs.
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        // The guard keeps shouldStop from being called on a manager that was never started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    protected SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Crea un objeto de {@link RetryPolicy} con la cantidad de
     * reintentos dada.
     *
     * @param retryCount
     *            la cantidad de reintentos.
     * @return un retry policy con 2500 ms de espera entre reintentos.
     */
    public RetryPolicy getRetryPolicy(int retryCount) {
        // Same policy as BaseActivity: a constant 2500 ms between retries, since the multiplier is
        // 1.
        return new DefaultRetryPolicy(retryCount, 2500L, 1f);
    }

    /**
     * Obtiene un recurso String del R.java de la aplicacion dado un ID de resource.
     *
     * @param resId
     *            el id de resource del String.
     * @return el String deseado.
     */
    public String s(int resId) {
        return getString(resId);
    }

    /**
     * Formatea una etiqueta de texto para mostrar, uniendo ambas partes con " : ".
     *
     * @param label
     *            la etiqueta a formatear.
     * @param texto
     *            el texto a incluir en la misma.
     * @return el texto unido de ambas partes.
     */
    public String f(String label, String texto) {
        return label + " : " + texto;
    }

    /**
     * Formatea una etiqueta de texto para mostrar, uniendo ambas partes con " : ".
     *
     * @param labelResId
     *            el recurso ID de la etiqueta.
     * @param texto
     *            el texto a incluir en la misma.
     * @return el string con ambas partes.
     */
    public String f(int labelResId, String texto) {
        return s(labelResId) + " : " + texto;
    }

    /**
     * Formatea una etiqueta de texto para mostrar, uniendo ambas partes con " : ".
     *
     * @param labelResId
     *            el recurso ID de la etiqueta.
     * @param textoResId
     *            id del recurso del texto a unir a la etiqueta.
     * @return el string con ambas partes.
     */
    public String f(int labelResId, int textoResId) {
        return s(labelResId) + " : " + s(textoResId);
    }

    public void ocultarTeclado(EditText campoTexto) {
        // getActivity() returns null once the fragment is detached, so call this only while it is
        // attached.
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(campoTexto.getWindowToken(), 0);
    }

    /**
     * Muestra el dialogo de espera si hay una llamada al servicio pendiente, en caso contrario lo oculta
     */
    public void mostrarProgressDialogSiHayRequestPendientes(MaterialDialog dialog) {
        // The dialog changes only on a mismatch: shown with nothing pending hides it, and hidden
        // with requests pending shows it. Call this after each request completes to keep the two
        // in step.
        boolean progressDialogMostrado = dialog.isShowing();
        boolean hayLlamadasDeServicioPendientes = (getSpiceManager().getPendingRequestCount() > 0);

        if (progressDialogMostrado && !hayLlamadasDeServicioPendientes) {
            dialog.hide();
        } else if (!progressDialogMostrado && hayLlamadasDeServicioPendientes) {
            dialog.show();
        }
    }
}
