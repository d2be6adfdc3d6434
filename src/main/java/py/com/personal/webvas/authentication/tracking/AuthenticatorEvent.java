/*
 * Lists the authentication analytics events. Each enum constant carries a category (login,
 * registro or cambio_clave) and an action, which it returns through EventInterface.
 */
package py.com.personal.webvas.authentication.tracking;

import py.com.personal.webvas.analytics.EventInterface;

public final class AuthenticatorEvent {

    public static final String LOGIN = "login";
    public static final String REGISTRO = "registro";
    public static final String CAMBIO_CLAVE = "cambio_clave";

    public enum Type implements EventInterface {

        /**
         * The outer string is written as AuthenticatorEvent.LOGIN because inside Type the bare
         * name LOGIN means the enum constant below; REGISTRO and CAMBIO_CLAVE need no qualifier.
         */
        VER_PANTALLA_LOGIN(AuthenticatorEvent.LOGIN, "Visualizar"),
        LOGIN(AuthenticatorEvent.LOGIN, "Iniciar"),
        CERRAR_LOGIN(AuthenticatorEvent.LOGIN, "Cerrar"),
        REGISTRO_EMPEZAR(REGISTRO, "Empezar"),
        REGISTRO_COMPLETAR(REGISTRO, "Completar"),
        REGISTRO_CANCELAR(REGISTRO, "Cancelar"),
        CAMBIO_CLAVE_EMPEZAR(CAMBIO_CLAVE, "Empezar"),
        ;

        private String category;
        private String action;

        private Type(String category, String action) {
            this.category = category;
            this.action = action;
        }

        @Override
        public String getCategory() {
            return category;
        }

        @Override
        public String getAction() {
            return action;
        }

    }

}
