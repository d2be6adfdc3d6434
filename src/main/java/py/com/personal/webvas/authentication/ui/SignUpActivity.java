/*
 * Hosts the sign-up flow. It places the first step, NumeroLineaFragment, in the container and
 * serves its fragments with shared argument keys, a progress dialog and error dialogs. Request
 * errors are turned into text through ExceptionUtils, with intentar_mas_tarde passed as the
 * fallback. The text is shown by mostrarDialogoError, which first hides the progress dialog.
 */
package py.com.personal.webvas.authentication.ui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;

import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.exception.Error;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;

/**
 * Actividad encargada de gestionar el registro de un usuario de MiMundo
 */
public class SignUpActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "SignUpActivity";
    /**
     * Bundle keys shared by the steps. PinFragment reads ARG_USERNAME and adds ARG_PIN and
     * ARG_PIN_ID before handing the bundle to the next step.
     */
    public static String ARG_USERNAME = "_USERNAME_";
    public static String ARG_PIN = "_PIN_";
    public static String ARG_PIN_ID = "_PIN_ID_";
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        // An indeterminate spinner the user cannot dismiss, so only code hides it, as
        // mostrarDialogoError does.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.espere)
                .progress(true, 0)
                .cancelable(false)
                .typeface("Platform-Medium.otf", "Platform-Regular.otf").build();

        // The first step receives the intent extras as its arguments. A recreated activity keeps
        // the restored step.
        if (savedInstanceState == null) {
            NumeroLineaFragment fragment = new NumeroLineaFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Maneja los mensajes de errores
     *
     * @param spiceException
     */
    public void manejarError(SpiceException spiceException) {
        // Uses imposible_crear_usuario as the format around the error text. The overload below
        // takes the format resource from the caller instead.
        Error error = ExceptionUtils.determinarError(this, spiceException);

        String mensajeError = obtenerMensajeError(error);
        mostrarDialogoError(f(R.string.imposible_crear_usuario, mensajeError));
    }

    public void manejarError(SpiceException spiceException, final int mensaje) {
        Error error = ExceptionUtils.determinarError(this, spiceException);
        String mensajeError = obtenerMensajeError(error);
        mostrarDialogoError(f(mensaje, mensajeError));
    }

    /**
     * Obtiene el mensaje de error independientemente desde donde se obtuvo
     *
     * @param error
     * @return
     */
    public String obtenerMensajeError(Error error) {
        // The intentar_mas_tarde text is passed to ExceptionUtils as the fallback message.
        return ExceptionUtils.obtenerMensajeError(error, s(R.string.intentar_mas_tarde));
    }

    /**
     * Obtiene el mensaje de un objeto de respuesta
     *
     * @param respuesta
     * @return
     */
    @Override
    public String obtenerMensajeError(Respuesta respuesta) {
        return ExceptionUtils.obtenerMensajeError(respuesta, s(R.string.intentar_mas_tarde));
    }

    /**
     * Muestra el dialogo de error
     *
     * @param mensaje
     */
    public void mostrarDialogoError(String mensaje) {
        // Hiding the progress dialog first keeps the spinner from staying up beside the error.
        if (getProgressDialog().isShowing()) {
            getProgressDialog().hide();
        }

        new MaterialDialog.Builder(this)
                .positiveText(R.string.aceptar)
                .content(mensaje)
                .callback(new MaterialDialog.ButtonCallback() {
                              @Override
                              public void onPositive(MaterialDialog dialog) {
                                  // The dialog has only the accept button, and that button closes
                                  // it.
                                  dialog.hide();
                              }
                          }
                )
                .typeface("Platform-Medium.otf", "Platform-Regular.otf")
                .build()
                .show();
    }

    @Override
    public MaterialDialog getProgressDialog() {
        return progressDialog;
    }
}
