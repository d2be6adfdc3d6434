/*
 * Holds the MiMundo REST base URL and the resource paths relative to it.
 */
package py.com.personal.webvas.authentication.api.mimundo;

public class MiMundoConstants {

    // The system property club.server (e.g. "http://127.0.0.1:8080") replaces scheme and host.
    public static final String MIMUNDO_URL = System.getProperty("club.server", "https://www.operador.example") + "/mimundo/rest/v1";

    public final static String USUARIOS_URL = "usuarios";

    public final static String PINES_URL = "pines";

    /**
     * Resolves to "usuarios/temporal".
     */
    public final static String USUARIOS_TEMPORAL_URL = USUARIOS_URL + "/temporal";

    /**
     * A String.format pattern: formatting it with "juan" gives "usuarios/juan/clave".
     */
    public final static String CAMBIO_CLAVE_URL = USUARIOS_URL + "/%s/clave";

    public static final String VALIDACION_CREACION_USUARIO = USUARIOS_URL + "/validaciones/creacion";

}
