package py.com.personal.webvas.authentication.api.mimundo;

import android.content.Context;
import android.util.Log;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.mimundo.model.ErrorMiMundo;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;

/**
 * Helpers for Mi Mundo calls. These carry only the client header and no Authorization token.
 */
public class MiMundoUtils {

    private static String TAG = MiMundoUtils.class.getSimpleName();

    /**
     * Obtener los header para autenticar la llamada al api
     *
     * @return headers
     */
    public static HttpHeaders getRequestHeaders() {
        // headers
        HttpHeaders requestHeaders = new HttpHeaders();
        // clave de cliente
        requestHeaders.add("Client_Id", "YOUR_CLIENT_ID");
        return requestHeaders;
    }

    /**
     * Obtener el location header como string
     *
     * @param response
     * @return location header
     */
    public static String getIdFromLocationHeader(ResponseEntity<? extends Object> response) {
        // Expects a Location header and returns its last path segment, e.g.
        // "/mimundo/rest/v1/pines/42" gives "42".
        String location = response.getHeaders().getLocation().getPath();
        return location.substring(location.lastIndexOf("/") + 1);
    }

    /**
     * Obtener el mensaje a mostrar para el error
     *
     * @param context
     * @param errorMiMundo
     * @return mensaje de error
     */
    public static String getMensajeError(Context context, ErrorMiMundo errorMiMundo) {
        // Only a 400 error shows the server's message. A null error and every other code fall back
        // to the default PIN error text.
        if (errorMiMundo == null)
            return context.getString(R.string.default_error_pin);
        else if (errorMiMundo.getCodigo() == 400)
            return errorMiMundo.getMensaje();
        else
            return context.getString(R.string.default_error_pin);
    }

    /**
     * Obtener el error, controlando la respuesta
     *
     * @param throwable
     * @return error
     */
    public static ErrorMiMundo getError(Throwable throwable) {
        // 5xx and 4xx errors are parsed the same way. Any other throwable returns null. A body
        // that cannot be parsed is logged and also returns null, so callers must handle null.
        try {
            ErrorMiMundo errorMiMundo = null;
            if (throwable instanceof HttpServerErrorException) {
                HttpServerErrorException serverErrorException = (HttpServerErrorException) throwable;
                errorMiMundo = MiMundoUtils.getErrorMiMundoResponse(serverErrorException.getResponseBodyAsByteArray());
            } else if (throwable instanceof HttpClientErrorException) {
                HttpClientErrorException clientErrorException = (HttpClientErrorException) throwable;
                errorMiMundo = MiMundoUtils.getErrorMiMundoResponse(clientErrorException.getResponseBodyAsByteArray());
            }
            return errorMiMundo;
        } catch (Exception e) {
            Log.e(TAG, "Excepci\u00f3n obtentiendo error de mi mundo", e);
            return null;
        }
    }

    /**
     * Obtener el error desde la respuesta del cliente
     *
     * @param body
     * @return error
     */
    private static ErrorMiMundo getErrorMiMundoResponse(byte[] body) throws ParseException {
        // A fresh mapper is created on each call. Parse failures are wrapped in ParseException.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readValue(body, ErrorMiMundo.class);
        } catch (Exception e) {
            throw new ParseException("No se puede parsear el contenido de la respuesta con error", e);
        }
    }

}
