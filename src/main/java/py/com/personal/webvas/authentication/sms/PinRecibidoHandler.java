package py.com.personal.webvas.authentication.sms;

/**
 * Una interfaz que permite delegar el manejo de un PIN detectado.
 */
public interface PinRecibidoHandler {
    /**
     * Procesa el PIN recibido.
     *
     * @param pin
     *            el PIN recibido via SMS.
     */
    void handle(String pin);
    
}
