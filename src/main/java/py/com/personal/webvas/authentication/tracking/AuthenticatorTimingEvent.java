/*
 * Lists the timing measurements of the account flows. Each enum constant carries the category,
 * variable and label that it exposes through TimingInterface.
 */
package py.com.personal.webvas.authentication.tracking;

import py.com.personal.webvas.analytics.TimingInterface;

public class AuthenticatorTimingEvent {

    /**
     * Read once when the Type constants are built and copied into each, so all four timings report
     * "cuentas"; reassigning this field later would not change them.
     */
    private static String AUTH_CATEGORY = "cuentas";

    public static enum Type implements TimingInterface {
        LOGIN (AUTH_CATEGORY, "login", "Inicio sesión"),
        /**
         * The REGISTRO_* constants share the variable "registro" and are told apart only by their
         * label.
         */
        REGISTRO_NUMERO_USUARIO(AUTH_CATEGORY, "registro", "Validación numero usuario"),
        REGISTRO_CODIGO_CONFIRMACION(AUTH_CATEGORY, "registro", "Detección pin SMS"),
        REGISTRO_DATOS_USUARIO(AUTH_CATEGORY, "registro", "Creación de usuario"),
        ;

        private String category;
        private String variable;
        private String label;

        private Type(String category, String variable, String label) {
            this.category = category;
            this.variable = variable;
            this.label = label;
        }

        @Override
        public String getCategory() {
            return category;
        }

        @Override
        public String getVariable() {
            return variable;
        }

        @Override
        public String getLabel() {
            return label;
        }

    }
}
