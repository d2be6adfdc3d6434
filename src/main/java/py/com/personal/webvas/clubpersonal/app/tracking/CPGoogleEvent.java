/*
 * Holds one analytics event as three parts: a Type that gives category and action, a label object
 * that gives the label text, and a numeric value. The constructors that take no value set it to 1,
 * and the string constructor wraps its text in a label whose track id is 0. The enum constants
 * pair a category path with an action text. Many share a category and differ only in action, and
 * many reuse the shared view and select action texts.
 */
package py.com.personal.webvas.clubpersonal.app.tracking;

public final class CPGoogleEvent {

    /**
     * Public, non-final static source names; nothing in this class reads them.
     */
    public static String SOURCE_MENU = "Menú";
    public static String SOURCE_BENEFICIATE = "Beneficiate";
    public static String SOURCE_RUBROS = "Rubros";
    public static String SOURCE_COLECCIONES = "Colecciones";
    public static String SOURCE_CANJE = "Canje";

    /**
     * Shared action texts used by many view and select constants, so viewing a benefit reports the
     * same action whatever section it was in.
     */
    private static final String SELECT_BENEF_TEXT = "Seleccionar beneficio";
    private static final String VIEW_BENEF_TEXT = "Visualizar beneficio";

    private final CPGoogleEventLabel label;
    private final Type type;
    /**
     * Boxed; CPGoogleAnalytics unboxes it when it builds the hit, so it must be non-null by then.
     */
    private final Long value;

    /**
     * Sets the value to 1, so each hit counts a single occurrence.
     */
    public CPGoogleEvent(Type type, CPGoogleEventLabel label) {
        this(type, label, 1L);
    }

    /**
     * This label wrapper matches the one in CPGoogleAnalytics.trackEvent: track id 0, and the
     * captured text returned unchanged.
     */
    public CPGoogleEvent(Type type, final String label) {
        this(type, new CPGoogleEventLabel() {
            @Override
            public int getTrackId() {
                return 0;
            }
            @Override
            public String getLabelValue() {
                return label;
            }
        }, 1L);
    }

    /**
     * Stores the references as given, with no checks. A null type or label only fails later, when
     * CPGoogleAnalytics reads it to build the hit.
     */
    public CPGoogleEvent(Type type, CPGoogleEventLabel label, Long value) {
        this.type = type;
        this.label = label;
        this.value = value;
    }

    public CPGoogleEventLabel getLabel() {
        return label;
    }

    public Long getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    /**
     * Each constant fixes the category and action sent with its hit. Categories are
     * slash-separated paths naming the screen and section, and actions are display texts.
     */
    public enum Type {

        //Canjes
        //Canje de beneficios
        CONFIRMAR_CANJE("canje_beneficio", "Confirmar Canje"),
        FAB_CANJE("canje_beneficio", "Iniciar Canje"),

        //Canje de premios
        CANJE_PERSONAL_INTANGIBLE("canjes", "Personal - Intangible"),
        CANJE_PERSONAL_TANGIBLE("canjes", "Personal - Tangible"),

        //Premios
        VER_PREMIOS("premios", "Ver premios"),
        VER_HISTORIAL("premios", "Ver historial"),

        //Home
        //Destacados en INICIO
        VIEW_INI_BENEF_DEST_1("inicio/destacados/1", VIEW_BENEF_TEXT),
        VIEW_INI_BENEF_DEST_2("inicio/destacados/2", VIEW_BENEF_TEXT),
        VIEW_INI_BENEF_DEST_3("inicio/destacados/3", VIEW_BENEF_TEXT),
        VIEW_INI_BENEF_DEST_4("inicio/destacados/4", VIEW_BENEF_TEXT),
        VIEW_INI_BENEF_DEST_5("inicio/destacados/5", VIEW_BENEF_TEXT),

        SELECT_INI_BENEF_DEST_1("inicio/destacados/1", SELECT_BENEF_TEXT),
        SELECT_INI_BENEF_DEST_2("inicio/destacados/2", SELECT_BENEF_TEXT),
        SELECT_INI_BENEF_DEST_3("inicio/destacados/3", SELECT_BENEF_TEXT),
        SELECT_INI_BENEF_DEST_4("inicio/destacados/4", SELECT_BENEF_TEXT),
        SELECT_INI_BENEF_DEST_5("inicio/destacados/5", SELECT_BENEF_TEXT),

        //Destacados
        VIEW_BENEF_DEST("beneficios/destacados", VIEW_BENEF_TEXT),
        SELECT_BENEF_DEST("beneficios/destacados", SELECT_BENEF_TEXT),

        //Por Utilizar (Proximos a vencer)
        VIEW_BENEF_UPCOM("beneficios/hoy", VIEW_BENEF_TEXT),
        SELECT_BENEF_UPCOM("beneficios/hoy", SELECT_BENEF_TEXT),

        VIEW_BENEF("beneficios", VIEW_BENEF_TEXT),
        SELECT_BENEF("beneficios", SELECT_BENEF_TEXT),

        //Lista de Todos los Beneficios
        VIEW_BENEF_TODOS("beneficios/todos", VIEW_BENEF_TEXT),
        SELECT_BENEF_TODOS("beneficios/todos", SELECT_BENEF_TEXT),

        //Tabs
        //Rubros
        SELECT_RUBRO("rubros", "Seleccionar rubro"),

        //Colecciones
        SELECT_COLECCION("colecciones", "Seleccionar colección"),

        //Comercios
        SELECT_COMERCIO("comercios", "Seleccionar comercio"),
        VIEW_COMERCIO("comercios", "Visualizar comercio"),

        /**
         * The benefit lists reached from a merchant, an area or a collection reuse the shared view
         * and select texts, each under its own category.
         */
        SELECT_COM_BENEF("comercios/beneficios", SELECT_BENEF_TEXT),
        VIEW_COM_BENEF("comercios/beneficios", VIEW_BENEF_TEXT),

        //Rubros
        SELECT_RUBRO_BENEF("rubros/beneficios", SELECT_BENEF_TEXT),
        VIEW_RUBRO_BENEF("rubros/beneficios", VIEW_BENEF_TEXT),

        //Colecciones
        SELECT_COLECC_BENEF("colecciones/beneficios", SELECT_BENEF_TEXT),
        VIEW_COLECC_BENEF("colecciones/beneficios", VIEW_BENEF_TEXT),

        //Salas de cine
        VIEW_CINE_SALA("cines/sala de cines", "Visualizar sala de cine"),
        SELECT_CINE_SALA("cines/sala de cines", "Seleccionar sala de cine"),

        VIEW_CINE_PELICULA("cines/películas", "Visualizar película"),
        SELECT_CINE_PELICULA("cines/películas", "Seleccionar película"),
        /**
         * These movie actions share the cinema category and differ only in action text.
         * VIEW_LOCAL_CINE_PELICULA uses the same text as VIEW_LOCAL but a different category.
         */
        WATCH_CINE_PELICULA("cines/películas", "cine-ver video"),
        CALL_CINE_PELICULA("cines/películas", "cine-llamar local"),
        ATC_CINE_PELICULA("cines/películas", "cine-agregar al calendario"),
        VIEW_LOCAL_CINE_PELICULA("cines/películas", "Ver local"),
        HTG_CINE_PELICULA("cines/películas", "cine-como llegar"),
        OPEN_SNW_CINE_PELICULA("cines/películas", "cine-redes sociales"),

        //Beneficios Cercanos
        VIEW_CERCANOS("mapa_canje", VIEW_BENEF_TEXT),
        SELECT_CERCANOS("mapa_canje", SELECT_BENEF_TEXT),

        //Local
        VIEW_LOCAL("local", "Ver local"),
        CALL_LOCAL("local", "Llamar local"),
        HTG_LOCAL("local", "Como llegar al local"),
        OPEN_SNW_LOCAL("local", "Ver redes sociales del local"),

        //Compartir la app
        HIT_SHARE("configuración/compartir", "Compartir la aplicación"),

        //Buscador
        BUSQUEDA_PALABRA_CLAVE("búsqueda", "buscar");

        /**
         * Not final, but set only by the constructor.
         */
        private String categoria;
        private String accion;

        Type(String categoria, String accion) {
            this.categoria = categoria;
            this.accion = accion;
        }

        public String getCategoria() {
            return this.categoria;
        }

        public String getAccion() {
            return this.accion;
        }
    }
}
