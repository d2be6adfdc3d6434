/*
 * Turns failures from the authentication calls into user-facing Error objects and reads server
 * replies. determinarError walks the cause chain to the innermost throwable and picks a localized
 * message by its type. obtenerMensajeError falls back to a general message, and
 * accessTokenHaExpirado checks a Respuesta for an expired session.
 */
package py.com.personal.webvas.authentication.exception;

import android.content.Context;

import com.octo.android.robospice.exception.NoNetworkException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.codehaus.jackson.map.ObjectMapper;

import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.mimundo.model.ErrorMiMundo;
import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;

public class ExceptionUtils {

  public static Error determinarError(Context ctx, Throwable throwable){
    
    Error error = new Error();
    
    // Only the innermost cause is classified, so an OAuth2Exception wrapped in another exception
    // is still recognised, but one that itself has a cause is classified by that cause.
    Throwable rootCause = getRootCause(throwable);
    error.setErrorClass(rootCause.getClass());
    error.setCause(rootCause);
    
    if(rootCause instanceof OAuth2Exception){
      // The text comes from the server's error response; callers such as PersonalAuthenticator
      // replace a null message with a generic one.
      error.setMessage(((OAuth2Exception)rootCause).getErrorResponse().getErrorDescription());
    } else if(rootCause instanceof SocketTimeoutException){
      error.setMessage(ctx.getString(R.string.error_timeout));
    } else if(rootCause instanceof NoNetworkException){
      error.setMessage(ctx.getString(R.string.error_sin_internet));
    } else if(rootCause instanceof RequestException){
      error.setMessage(ctx.getString(R.string.error_proceso_autenticacion));
    } else if(rootCause instanceof ParseException){
      error.setMessage(ctx.getString(R.string.error_proceso_autenticacion));
    } else if(rootCause instanceof ConnectException){
      error.setMessage(ctx.getString(R.string.error_sin_internet));
    }
    
    // For any root cause not listed above, the message stays null.
    return error;
  }
  
  public static Throwable getRootCause(Throwable throwable) {
    Throwable cause;
    // For example, a RuntimeException wrapping an IOException that wraps a SocketTimeoutException
    // returns the SocketTimeoutException.
    while ((cause = throwable.getCause()) != null) {
      throwable = cause;
    }
    return throwable;
  }
  
  public static boolean accessTokenHaExpirado(Respuesta respuesta){
    // True only for code 401 with one of three exact messages; a 401 with any other message is not
    // treated as an expired session.
    return ((respuesta.getCodigo()==401) && (respuesta.getMensaje().equals("No existe una session.") || respuesta.getMensaje().equals("expired")||respuesta.getMensaje().equals("No se encontraron sesiones activas para el token.")));
  }
  
  public static String obtenerMensajeError(Respuesta respuesta, String mensajeGeneral){
    // Only a 409 reply shows its own message; for example, code 500 returns mensajeGeneral.
    return (respuesta.getCodigo()==409)?respuesta.getMensaje():mensajeGeneral;
  }

  public static String obtenerMensajeError(py.com.personal.webvas.authentication.exception.Error error, String mensajeGeneral) {
    return error.getMessage() != null ? error.getMessage() : mensajeGeneral;
  }
  
  private static ErrorMiMundo getErrorMiMundo(byte[] data) {
    final ObjectMapper mapper = new ObjectMapper();
    try {
      // Any parse failure is rethrown as an unchecked RuntimeException, with the original
      // exception kept as its cause.
      return mapper.readValue(data, ErrorMiMundo.class);
    } catch (Exception e) {
      throw new RuntimeException("Error fatal", e);
    }
  }
}
