package py.com.personal.webvas.authentication.ui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;

import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.exception.ExceptionUtils;

/**
 * Hosts the password change flow. It starts with CambiarClavePinFragment and owns the progress and
 * error dialogs its fragments use.
 */
public class CambiarClaveActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "CambiarClaveActivity";
    /**
     * Intent extra keys. onCreate passes every extra unchanged as the first fragment's arguments.
     */
    public static String ARG_USERNAME = "_USERNAME_";
    public static String ARG_PIN_ID = "_PIN_ID_";
    public static String ARG_PIN = "_PIN_";

    private MaterialDialog progressDialog;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with registration. It must contain R.id.container, which receives
        // the fragment below.
        setContentView(R.layout.activity_register);

        // The dialog is not cancelable, so the user cannot dismiss it while a request runs. Both
        // typeface files must exist in assets.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.espere)
                .progress(true, 0)
                .cancelable(false)
                .typeface("Platform-Medium.otf", "Platform-Regular.otf")
                .build();

        if (savedInstanceState == null) {
            CambiarClavePinFragment cambiarClavePinFragment = new CambiarClavePinFragment();
            // getExtras() is null when the intent carries no extras, and the fragment then receives
            // null arguments.
            cambiarClavePinFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, cambiarClavePinFragment)
                    .commit();
            currentFragment = cambiarClavePinFragment;
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    /**
     * Muestra un mensaje de error usando al metodo {@link ExceptionUtils#determinarError}
     * @param spiceException la excepción sobre la cual se intenta determinar el tipo de error
     */
    public void manejarError(SpiceException spiceException) {
        // The type is fully qualified because a plain Error would resolve to java.lang.Error.
        py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(this, spiceException);
        String mensajeError = obtenerMensajeError(error);
        // The resolved message follows the fixed label, giving "<imposible_cambiar_clave text> :
        // <message>".
        String mensajeErrorCompleto = f(R.string.imposible_cambiar_clave, mensajeError);
        mostrarDialogoError(mensajeErrorCompleto);

    }

    /**
     * Muestra un mensaje de error personalizado usando al metodo {@link ExceptionUtils#determinarError}
     * @param spiceException la excepción sobre la cual se intenta determinar el tipo de error
     * @param mensajePersonalizado un mensaje customizado para mostrar sobre el error
     */
    public void manejarError(SpiceException spiceException, int mensajePersonalizado) {
        // mensajePersonalizado is a string resource id used as the label, not literal text.
        py.com.personal.webvas.authentication.exception.Error error = ExceptionUtils.determinarError(this, spiceException);
        String mensajeError = obtenerMensajeError(error);
        String mensajeErrorCompleto = f(mensajePersonalizado, mensajeError);
        mostrarDialogoError(mensajeErrorCompleto);
    }

    /**
     * Obtiene el mensaje de error en base al error ocurrido.
     *
     * @param error
     *            el objeto que contiene los codigos de error
     * @return el mensaje de error localizado
     */
    public String obtenerMensajeError(py.com.personal.webvas.authentication.exception.Error error) {
        // Overload for the local Error type. It uses the same intentar_mas_tarde default as the
        // Respuesta variant.
        return ExceptionUtils.obtenerMensajeError(error, s(R.string.intentar_mas_tarde));
    }


    /**
     * Obtiene el mensaje de error en base al error ocurrido.
     *
     * @param respuesta
     *            el objeto que contiene los codigos de error
     * @return el mensaje de error localizado
     */
    @Override
    public String obtenerMensajeError(Respuesta respuesta) {
        return ExceptionUtils.obtenerMensajeError(respuesta, s(R.string.intentar_mas_tarde));
    }

    /**
     * Muestra un mensaje de error utilizando un dialogo personalizado.
     *
     * @param mensajeError
     *            el mensaje de error a mostrar
     */
    public void mostrarDialogoError(String mensajeError) {
        // The non-cancelable wait dialog is hidden first, so the error dialog is not left paired
        // with a spinner the user cannot close.
        if (getProgressDialog().isShowing()) {
            getProgressDialog().hide();
        }
        MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.hide();
            }
        };

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .positiveText(R.string.aceptar)
                .content(mensajeError)
                .callback(callback)
                .typeface("Platform-Medium.otf", "Platform-Regular.otf")
                .build();

        dialog.show();
    }

    /**
     * Fragments use this to show and hide the shared wait dialog. It is null until onCreate has
     * run.
     */
    @Override
    public MaterialDialog getProgressDialog() {
        return progressDialog;
    }

}
