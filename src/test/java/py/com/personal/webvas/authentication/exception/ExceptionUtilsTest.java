/*
 * Unit tests of two static helpers of ExceptionUtils, run under Robolectric so determinarError can
 * read string resources from an application context. Inputs are built by hand or parsed from JSON
 * with the Jackson 1 ObjectMapper.
 */
package py.com.personal.webvas.authentication.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;

import py.com.personal.webvas.authentication.R;
import py.com.personal.webvas.authentication.api.club.model.Respuesta;
import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.authentication.api.oauth2.response.ErrorResponse;

/**
 * determinarError classifies by the innermost cause; an expired session is a 401 with a known
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionUtilsTest {

    @Test
    public void theRootCauseDecidesTheMessage() throws Exception {
        // Expected texts come from the app's string resources rather than literals.
        Context ctx = RuntimeEnvironment.getApplication();
        ErrorResponse errorResponse = new ObjectMapper().readValue(
                "{\"error\":\"invalid_grant\",\"error_description\":\"Error de autenticacion.\"}", ErrorResponse.class);
        // An OAuth2 error wrapped in a RuntimeException surfaces its error_description as the
        // message.
        assertEquals("Error de autenticacion.",
                ExceptionUtils.determinarError(ctx, new RuntimeException(new OAuth2Exception(errorResponse))).getMessage());
        // Here the timeout is the cause of the RequestException, and the timeout text wins over
        // the text asserted for a bare RequestException next.
        assertEquals(ctx.getString(R.string.error_timeout),
                ExceptionUtils.determinarError(ctx, new RequestException("x", new SocketTimeoutException())).getMessage());
        // A RequestException with no cause, itself wrapped, maps to the generic sign-in process
        // error.
        assertEquals(ctx.getString(R.string.error_proceso_autenticacion),
                ExceptionUtils.determinarError(ctx, new RuntimeException(new RequestException("x"))).getMessage());
        // An exception of no handled kind still yields a result, whose message is null.
        assertNull(ExceptionUtils.determinarError(ctx, new IllegalStateException()).getMessage());
    }

    @Test
    public void expiredSessionIs401WithAKnownMessage() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        assertTrue(ExceptionUtils.accessTokenHaExpirado(mapper.readValue(
                "{\"codigo\":401,\"mensaje\":\"No existe una session.\",\"entidad\":null}", Respuesta.class)));
        // Both bodies carry codigo 401 and only the message differs, so the code alone does not
        // mark an expired session.
        assertFalse(ExceptionUtils.accessTokenHaExpirado(mapper.readValue(
                "{\"codigo\":401,\"mensaje\":\"Otro\"}", Respuesta.class)));
    }
}
