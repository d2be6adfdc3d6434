/*
 * An immutable timing measurement. A Type constant supplies the three names that label it, and
 * timing holds the measured value, whose unit is set by whoever builds it.
 */
package py.com.personal.webvas.clubpersonal.app.tracking;

/**
 * A timing hit: the screen is the category, the sub-screen the variable.
 */
public class CPGoogleTimeEvent {

    /**
     * This must be non-null, because the category, variable and label getters all dereference it.
     */
    private final Type type;
    private final long timing;

    public CPGoogleTimeEvent(Type type, long timing) {
        this.type = type;
        this.timing = timing;
    }

    public String getCategory() {
        return type.getScreen();
    }

    public String getVariable() {
        return type.getSubScreen();
    }

    public String getLabel() {
        return type.getLabel();
    }

    public long getTiming() {
        return timing;
    }

    /**
     * Each constant fixes the screen, sub-screen and label sent with the timing.
     */
    public enum Type {
        INICIO("inicio", "home", "Carga de inicio"),
        /**
         * The lone semicolon closes the constant list, so a new constant can be added above it
         * after a trailing comma.
         */
        ;

        private String screen;
        private String subScreen;
        private String label;

        private Type(String screen, String subScreen, String label) {
            this.screen = screen;
            this.subScreen = subScreen;
            this.label = label;
        }

        public String getScreen() {
            return screen;
        }

        public String getSubScreen() {
            return subScreen;
        }

        public String getLabel() {
            return label;
        }
    }
}
