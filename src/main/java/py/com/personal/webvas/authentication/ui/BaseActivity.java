package py.com.personal.webvas.authentication.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Class from which al other activities extends
 * for common functionality.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Separator the f overloads place between a label and its text. For example, f("Estado", "OK")
     * gives "Estado : OK".
     */
    public static final String DP = " : ";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The flow's wait dialog, which subclasses that have one return; none here.
     */
    public MaterialDialog getProgressDialog() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Dismissed rather than only hidden, so its window goes with the activity.
        if (getProgressDialog() != null) {
            getProgressDialog().dismiss();
        }
        super.onDestroy();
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
        // A backoff multiplier of 1 keeps every wait at 2500 ms. For example, 3 retries wait 7500
        // ms in total.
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
        // Short alias for getString. A resId that names no string resource throws
        // Resources.NotFoundException.
        return getString(resId);
    }

    /**
     * Formatea una etiqueta de texto para mostrar, uniendo ambas partes con {@link #DP}.
     * 
     * @param label
     *            la etiqueta a formatear.
     * @param texto
     *            el texto a incluir en la misma.
     * @return el texto unido de ambas partes.
     */
    public String f(String label, String texto) {
        return label + DP + texto;
    }

    /**
     * Formatea una etiqueta de texto para mostrar, uniendo ambas partes con {@link #DP}.
     * 
     * @param labelResId
     *            el recurso ID de la etiqueta.
     * @param texto
     *            el texto a incluir en la misma.
     * @return el string con ambas partes.
     */
    public String f(int labelResId, String texto) {
        return s(labelResId) + DP + texto;
    }

    /**
     * Formatea una etiqueta de texto para mostrar, uniendo ambas partes con {@link #DP}.
     * 
     * @param labelResId
     *            el recurso ID de la etiqueta.
     * @param textoResId
     *            id del recurso del texto a unir a la etiqueta.
     * @return el string con ambas partes.
     */
    public String f(int labelResId, int textoResId) {
        return s(labelResId) + DP + s(textoResId);
    }

    /**
     * Obtiene el mensaje de error en base al error ocurrido.
     *
     * @param respuesta
     *            el objeto que contiene los codigos de error
     * @return el mensaje de error localizado
     */
    public String obtenerMensajeError(Respuesta respuesta) {
        // Passes the localized intentar_mas_tarde text to ExceptionUtils as the default message.
        return ExceptionUtils.obtenerMensajeError(respuesta, s(R.string.intentar_mas_tarde));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity and its subclasses.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
