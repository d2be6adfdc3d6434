package py.com.personal.webvas.authentication.api.club;

public final class ClubConstants {

    public static final String CLUB_USUARIO_SCOPE = "CLUB-USUARIO";

    public final static String USUARIOS_URL = "usuarios";
    public final static String CUENTA_EXTERNA_URL = "cuentas-externas";

    /**
     * Base for every club request URL. The paths are appended after a "/" separator, so this value
     * must not end with a slash. The system property club.server replaces scheme and host.
     */
    public static final String CLUB_URL = System.getProperty("club.server", "https://www.operador.example") + "/club/v2";

    public static final boolean CORPORATIVO_PUEDE_INICIAR_SESION = true;

    public static final String FACEBOOK_TOKEN_HEADER = "X-FacebookToken";

}
