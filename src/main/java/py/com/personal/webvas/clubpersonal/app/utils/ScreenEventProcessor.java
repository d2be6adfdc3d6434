/*
 * Measures the time between an INITIAL screen event and the latest later event with the same id,
 * and passes it to a handler once a set number of events has arrived. register sends INITIAL
 * events to processFirst, which starts a new window, and all other events to processLast, which
 * may replace the end mark. When the count reaches triggerQtty, the timestamp difference is stored
 * in params and dispatched, and then all state is cleared.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ScreenEventProcessor {

    private ScreenEvent first;
    private ScreenEvent last;
    private int quantity;
    private int triggerQtty;
    private Handler handler;
    private Map<String, Object> params;

    private static String TAG = "ScreenEventProcessor";

    public ScreenEventProcessor(int triggerQtty, Map<String, Object> params, Handler handler) {
        this.triggerQtty = triggerQtty;
        this.quantity = 0;
        this.first = null;
        this.last = null;
        this.handler = handler;

        if(params == null){
            this.params = new HashMap<>(1);
        } else {
            this.params = params;
        }
    }

    public synchronized void register(ScreenEvent event){
        if(event == null){
            return;
        }
        if(event.getType() == ScreenEvent.Type.INITIAL){
            this.processFirst(event);
        } else {
            this.processLast(event);
        }

        // Every non-null event counts, including one that processLast rejected. After an INITIAL
        // event, reboot has set the count to zero, so it becomes 1 here; with triggerQtty 3, an
        // INITIAL event plus two more events fires the handler.
        this.setQuantity(this.getQuantity() + 1);

        if(this.getQuantity() == this.triggerQtty){
            long timing = this.getTiming();
            // A timing of zero or less returns here before clear, so the stored events are kept.
            if(timing <= 0){
                return;
            }
            this.params.put("_ESTIMATED_TIMING_", new Long(timing));
            handler.dispatch(params);
            Log.d(TAG, "Llamando al handler con parámetros : " + params);
            this.clear();
        }
    }

    /**
     * Unlike clear, this keeps first, so the new INITIAL event stays as the start of the window.
     */
    private void reboot(){
        this.setQuantity(0);
        this.setLast(null);
    }

    public void clear(){
        this.setQuantity(0);
        this.setFirst(null);
        this.setLast(null);
    }

    private synchronized void processFirst(ScreenEvent first){
        this.setFirst(first);
        this.reboot();
        Log.d(TAG, "Nuevo first: " + this.getFirst());
    }

    private synchronized void processLast(ScreenEvent last){

        if(last == null || this.getFirst() == null){
            return;
        }

        // A later event only replaces last if it orders after the stored one and its id matches
        // first's id, where two null ids count as equal.
        boolean greaterThanLast = this.getLast() == null || last.compareTo(this.getLast()) > 0;
        boolean sameIdAsFirstOne = (last.getId() == null && this.getFirst().getId() == null)
                                   || (last.getId() != null && last.getId().equals(this.getFirst().getId()));

        if(greaterThanLast && sameIdAsFirstOne) {
            this.setLast(last);
            Log.d(TAG, "Nuevo último: " + this.getLast());
        }
    }

    /**
     * Returns -1 when no pair exists, 0 when last orders before first, and otherwise the timestamp
     * difference, for example 1500 - 1000 = 500.
     */
    private long getTiming(){

        if(this.getLast() == null || this.getFirst() == null){
            return -1;
        }

        if(this.getLast().compareTo(this.getFirst()) < 0){
            return 0;
        }

        return this.getLast().getTimestamp() - this.getFirst().getTimestamp();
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
