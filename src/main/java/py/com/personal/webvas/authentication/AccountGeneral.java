package py.com.personal.webvas.authentication;

import py.com.personal.webvas.authentication.proxy.ClubServerAuthenticatorProxy;
import py.com.personal.webvas.authentication.proxy.ServerAuthenticateProxy;

/**
 * Clase principal que agrupa datos importantes sobre la cuenta de usuario.
 */
public class AccountGeneral {

	/**
	 * La implementación de ServerAuthenticateProxy a utilizar.
	 */
	public static final ServerAuthenticateProxy serverProxy = new ClubServerAuthenticatorProxy();

	public static final String KEY_SOURCE_ARG = "_SOURCE_SCREEN_";

	/**
	 * Definición del tipo de cuenta.
	 */
	public static final String ACCOUNT_NAME = "Acme";
	/**
	 * These strings act as identifiers wherever they are compared, so each is defined once here
	 * and read from these constants rather than copied as literals.
	 */
	public static final String ACCOUNT_TYPE = "py.com.personal";
	public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Acceso a la cuenta de Club Acme";
	public static final String AUTHTOKEN_CLUB_ACCESS = "Acceso completo club";

}
