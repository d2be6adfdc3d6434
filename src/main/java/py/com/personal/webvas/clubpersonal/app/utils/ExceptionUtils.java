/*
 * Turns failures into text for the user. determineError unwraps a Throwable to its innermost cause
 * and fills an Error with that cause, its class and a Spanish message chosen by its type. The
 * Respuesta helpers read a server reply's code and message to detect an expired session and to
 * choose between a generic message and the server's own.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

import com.octo.android.robospice.exception.NoNetworkException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.codehaus.jackson.map.ObjectMapper;

import py.com.personal.webvas.authentication.api.mimundo.model.ErrorMiMundo;
import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.authentication.exception.Error;
import py.com.personal.webvas.clubpersonal.app.model.response.Respuesta;

public class ExceptionUtils {

    /**
     * The checks run in order and the first matching type sets the message; for an OAuth2Exception
     * it is the server's error description. Any other cause leaves the message unset.
     */
    public static Error determineError(Throwable e) {

        Error error = new Error();
        Throwable rootCause = getRootCause(e);
        error.setErrorClass(rootCause.getClass());
        error.setCause(rootCause);


        if (rootCause instanceof OAuth2Exception) {
            error.setMessage(((OAuth2Exception) rootCause).getErrorResponse().getErrorDescription());
        } else if (rootCause instanceof SocketTimeoutException) {
            error.setMessage("Timeout: Error al intentar conectar a los servidores de Personal. Vuelve a intentarlo mas tarde");
        } else if (rootCause instanceof NoNetworkException) {
            error.setMessage("No se pudo conectar a la red: Compruebe su conexión a internet");
        } else if (rootCause instanceof RequestException) {
            error.setMessage("Ocurrió un problema con el proceso de autenticación");
        } else if (rootCause instanceof ParseException) {
            error.setMessage("Ocurrió un problema con el proceso de autenticación");
        } else if (rootCause instanceof ConnectException) {
            error.setMessage("No se pudo conectar a la red: Compruebe su conexión a internet");
        }


        return error;
    }

    /**
     * Follows getCause until it returns null or the throwable itself. Example: a RuntimeException
     * wrapping an IOException wrapping a SocketTimeoutException yields the SocketTimeoutException;
     * a throwable with no cause is returned as is.
     */
    public static Throwable getRootCause(Throwable e) {

        Throwable cause;
        Throwable result = e;

        while (null != (cause = result.getCause()) && result != cause) {
            result = cause;
        }
        return result;
    }

    /**
     * True only for code 401 together with one of three exact, case-sensitive messages; a 401 with
     * any other text returns false.
     */
    public static boolean accessTokenHaExpirado(Respuesta respuesta) {

        if (respuesta.getCodigo() == 401 && (respuesta.getMensaje().equals("No existe una session.") || respuesta.getMensaje().equals("expired") || respuesta.getMensaje().equals("No se encontraron sesiones activas para el token."))) {
            return true;
        }
        return false;
    }


    /**
     * Only a 409 reply replaces the caller's generic text with the server's message.
     */
    public static String obtenerMensajeError(Respuesta respuesta, String mensajeGenerico) {

        String mensaje = mensajeGenerico;

        if (respuesta.getCodigo() == 409) {
            mensaje = respuesta.getMensaje();
        }


        return mensaje;
    }

    private static ErrorMiMundo getErrorMiMundo(byte[] data) {
        ObjectMapper objectMapper = new ObjectMapper();
        ErrorMiMundo errorMiMundo;
        try {
            errorMiMundo = objectMapper.readValue(data, ErrorMiMundo.class);

        } catch (Exception e) {
            throw new RuntimeException("Error fatal", e);
        }

        return errorMiMundo;
    }
}
