/*
 * Parses JSON replies into the typed response classes with the Google HTTP client's Jackson
 * factory, the app's parser. Then it checks esFallido and esError, the typing of entidad, and the
 * ExceptionUtils helpers for messages and session expiry. The club Respuesta of the authentication
 * module is read with the Codehaus ObjectMapper instead and held to the same rule.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.api.client.json.jackson.JacksonFactory;

import java.io.IOException;
import java.io.StringReader;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * The envelope rule: codigo 200 success, 4xx fallido, 5xx or none error, 401 with a known message
 * an expired session. Replies are parsed as the app parses them.
 */
public class RespuestaTest {

    private static <T> T parse(String json, Class<T> type) throws IOException {
        // Each call builds its own factory and parser. parseAndClose also closes the reader.
        return new JacksonFactory().createJsonObjectParser().parseAndClose(new StringReader(json), type);
    }

    @Test
    public void codigo200IsSuccessAndEntidadIsTyped() throws IOException {
        RespuestaZonas zonas = parse("{\"codigo\":200,\"mensaje\":\"OK\",\"entidad\":{\"lista\":[{\"id\":3,\"nombreZona\":\"Centro\"}]}}", RespuestaZonas.class);
        // Success is neither flag being set.
        assertFalse(zonas.esFallido() || zonas.esError());
        assertEquals("Centro", zonas.getEntidad().getLista().get(0).getNombreZona());
    }

    @Test
    public void datosUsuarioKeepsItsOwnCodigoAndSurvivesTheCache() throws IOException {
        // entidad carries its own codigo 0 beside the envelope's 200. After a write and read round
        // trip, each must keep its own value.
        String json = "{\"codigo\":200,\"mensaje\":\"OK\",\"entidad\":{\"codigo\":0,\"mensaje\":\"ok\",\"puntos\":5000,\"socio\":true}}";
        JacksonFactory factory = new JacksonFactory();
        // The cache persister writes and reads back with the same JSON library.
        RespuestaDatosUsuario cached = parse(factory.toString(parse(json, RespuestaDatosUsuario.class)), RespuestaDatosUsuario.class);
        assertFalse(cached.esFallido() || cached.esError());
        assertEquals(Integer.valueOf(0), cached.getEntidad().getCodigo());
        assertEquals(Integer.valueOf(5000), cached.getEntidad().getPuntos());
    }

    @Test
    public void codigo4xxIsFallidoAnd5xxOrNoneIsError() throws IOException {
        RespuestaCupon conflicto = parse("{\"codigo\":409,\"mensaje\":\"Sin puntos\"}", RespuestaCupon.class);
        assertTrue(conflicto.esFallido());
        assertFalse(conflicto.esError());
        // For a fallido reply the server's mensaje is returned, not the fallback "otro".
        assertEquals("Sin puntos", ExceptionUtils.obtenerMensajeError(conflicto, "otro"));
        assertTrue(parse("{\"codigo\":500,\"mensaje\":\"x\"}", RespuestaCupon.class).esError());
        // A reply with no codigo at all is classed as an error, like a 5xx.
        assertTrue(parse("{}", RespuestaCupon.class).esError());
    }

    @Test
    public void expiredSessionIs401WithAKnownMessage() throws IOException {
        RespuestaDatosUsuario expirada = parse("{\"codigo\":401,\"mensaje\":\"No se encontraron sesiones activas para el token.\",\"entidad\":null}", RespuestaDatosUsuario.class);
        assertTrue(expirada.esFallido());
        // Expiry needs both codigo 401 and this exact mensaje. A 401 with any other text is not
        // treated as expiry.
        assertTrue(ExceptionUtils.accessTokenHaExpirado(expirada));
        assertFalse(ExceptionUtils.accessTokenHaExpirado(parse("{\"codigo\":401,\"mensaje\":\"Otro\"}", RespuestaDatosUsuario.class)));
    }

    @Test
    public void clubRespuestaFollowsTheSameRule() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        py.com.personal.webvas.authentication.api.club.model.Respuesta ok = mapper.readValue(
                "{\"codigo\":200,\"mensaje\":\"OK\",\"entidad\":{\"nombre\":\"Ana\"}}", py.com.personal.webvas.authentication.api.club.model.Respuesta.class);
        // This envelope classes codigo 200 the same way, with nothing flagged.
        assertFalse(ok.esFallido() || ok.esError());
        assertTrue(mapper.readValue("{\"codigo\":409,\"mensaje\":\"El usuario ya existe.\"}", py.com.personal.webvas.authentication.api.club.model.Respuesta.class).esFallido());
        // 503 with no mensaje is an error here as well.
        assertTrue(mapper.readValue("{\"codigo\":503}", py.com.personal.webvas.authentication.api.club.model.Respuesta.class).esError());
    }
}
