/*
 * Feeds determineError exceptions wrapped at different depths and checks the message of what it
 * returns. An OAuth2 error gives the server's error_description. A timeout or refused connection
 * under a RequestException gives a message starting with Timeout or No se pudo conectar. A bare
 * RequestException gives a fixed authentication message, and an IllegalStateException with no
 * cause gives a null message.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.authentication.api.oauth2.response.ErrorResponse;

/**
 * determineError classifies by the innermost cause.
 */
public class ExceptionUtilsTest {

    @Test
    public void theRootCauseDecidesTheMessage() throws Exception {
        // The ErrorResponse is read from JSON with Jackson, so its description arrives as it would
        // from the server.
        ErrorResponse errorResponse = new ObjectMapper().readValue(
                "{\"error\":\"invalid_grant\",\"error_description\":\"Error de autenticacion.\"}", ErrorResponse.class);
        assertEquals("Error de autenticacion.",
                ExceptionUtils.determineError(new RuntimeException(new OAuth2Exception(errorResponse))).getMessage());
        assertTrue(ExceptionUtils.determineError(new RuntimeException(new RequestException("x", new SocketTimeoutException())))
                .getMessage().startsWith("Timeout"));
        assertTrue(ExceptionUtils.determineError(new RequestException("x", new ConnectException()))
                .getMessage().startsWith("No se pudo conectar"));
        assertEquals("Ocurrió un problema con el proceso de autenticación",
                ExceptionUtils.determineError(new RuntimeException(new RequestException("x"))).getMessage());
        assertNull(ExceptionUtils.determineError(new IllegalStateException()).getMessage());
    }
}
