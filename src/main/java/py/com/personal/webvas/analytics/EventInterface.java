package py.com.personal.webvas.analytics;

/**
 * Los eventos que se envian a Google analytics deben implementar esta interfaz
 */
public interface EventInterface {
    /**
     * @return la categor&iacute;a del evento
     */
    String getCategory();

    /**
     * @return la acci&oacute;n del evento
     */
    String getAction();
}
