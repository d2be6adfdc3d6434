package py.com.personal.webvas.analytics.helper;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Esta clase <p>Procesa eventos</p>
 */
public class ScreenEventProcessor {

    private static String TAG = "ScreenEventProcessor";
    // primer evento encontrado.
    private ScreenEvent first;
    // último evento encontrado.
    private ScreenEvent last;
    // cantidad de eventos que dispara el procesamiento.
    private int triggerQtty;
    // parametros para enviar al handler.
    private Map<String, Object> params;
    private Handler handler;
    private int quantity;

    /**
     * A null params becomes a new empty map. Otherwise the caller's own map is kept and written to
     * on every dispatch.
     */
    public ScreenEventProcessor(int triggerQtty, Map<String, Object> params, Handler handler) {
        this.triggerQtty = triggerQtty;
        this.quantity = 0;
        this.first = this.last = null;
        this.handler = handler;
        if (params == null) {
            this.params = new HashMap<String, Object>(1);
        } else {
            this.params = params;
        }
    }

    /**
     * Every non-null event counts toward the trigger, including end events that processLast
     * ignores. An INITIAL event resets the count to 0, so it counts as 1.
     */
    public synchronized void register(ScreenEvent event) {
        // establece los valores para first y last
        if (event == null) return;

        if (event.getType() == ScreenEvent.Type.INITIAL) {
            processFirst(event);
        } else {
            processLast(event);
        }

        setQuantity(getQuantity() + 1);

        // si el contador es igual a la cantidad establecida se procesa el evento.
        if (getQuantity() == triggerQtty) {
            // Example with triggerQtty 2: INITIAL at 1000, then a matching ASYNC_TASK at 1450,
            // dispatches 450.
            long timing = getTiming();
            // sin una medición positiva no se envía nada.
            if (timing <= 0) {
                // State is kept here. The count then passes triggerQtty and cannot meet it again
                // until an INITIAL event resets it.
                return;
            }
            // "_ESTIMATED_TIMING_" es una constante pública de handler interface.
            params.put(Handler.TIMING, new Long(timing));
            // The same map instance goes out each time. TIMING is overwritten and the other
            // entries remain.
            handler.dispatch(params);
            Log.d(TAG, "Llamando al handler con parámetros : " + params);
            // First is cleared too, so the next measurement needs a new INITIAL event.
            clear();
        }
    }

    /**
     * deja el valor last_event a valor nulo y cantidad a cero.
     */
    private void reboot() {
        setQuantity(0);
        setLast(null);
    }

    public void clear() {
        setQuantity(0);
        setFirst(null);
        setLast(null);
    }

    /**
     * A new INITIAL event replaces any earlier first and drops the pending last.
     */
    private synchronized void processFirst(ScreenEvent event) {
        // tipo INITIAL no tiene porque tener extra atributo.
        setFirst(event);
        // comienza de nuevo el contador para last_event
        reboot();
        Log.d(TAG, "Nuevo first: " + getFirst());
    }

    private synchronized void processLast(ScreenEvent event) {

        // debe tener por lo menos el first y que el evento corresponda al mismo.
        if (event == null || getFirst() == null) {
            return;
        }

        // si es nulo o más reciente que el anterior a este se registra;
        if (getLast() == null || event.compareTo(getLast()) > 0) {
            // si realmente pertenecen al mismo el event.id debe ser igual al del first_event.
            if (event.getId() == null ? getFirst().getId() == null : event.getId().equals(getFirst().getId())) {
                setLast(event);
                Log.d(TAG, "Nuevo último: " + getLast());
            }
        }
    }

    private long getTiming() {

        if (getLast() == null || getFirst() == null) {
            // Returns -1 when either end is missing, so register sends nothing.
            return -1;
        }

        // no tiene sentido hacer la resta si el last es menor que el first.
        if (getLast().compareTo(getFirst()) < 0) {
            return 0;
        }
        return getLast().getTimestamp() - getFirst().getTimestamp();
    }

    private ScreenEvent getFirst() {
        return first;
    }

    private void setFirst(ScreenEvent first) {
        this.first = first;
    }

    private ScreenEvent getLast() {
        return last;
    }

    private void setLast(ScreenEvent last) {
        this.last = last;
    }

    private int getQuantity() {
        return quantity;
    }

    private void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
