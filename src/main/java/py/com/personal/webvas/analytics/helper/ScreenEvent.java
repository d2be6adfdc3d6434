/*
 * Timestamped marker for one point in a screen measurement: an INITIAL event starts it, later
 * ASYNC_TASK events with the same id end it, and events are ordered by timestamp alone.
 */
package py.com.personal.webvas.analytics.helper;

public class ScreenEvent implements Comparable<ScreenEvent> {

    public enum Type {
        // da inicio a la medición
        INITIAL,
        // espera resultado o finalizó
        ASYNC_TASK
    }

    private Type type;
    private long timestamp;
    private String id;
    private String extra;

    public ScreenEvent(Type type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    /**
     * The processor pairs events only when their ids match, with null matching null.
     */
    public ScreenEvent(Type type, long timestamp, String id) {
        this.type = type;
        this.timestamp = timestamp;
        this.id = id;
    }

    /**
     * Returns this so the call can be chained after the constructor; extra only appears in
     * toString.
     */
    public ScreenEvent setExtra(String extra){
        this.extra = extra;
        return this;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Orders by timestamp only, so type, id and extra play no part, and two different events at
     * the same instant compare as 0.
     */
    @Override
    public int compareTo(ScreenEvent screenEvent){
        if (this.getTimestamp() > screenEvent.getTimestamp()) {
            return 1;
        } else if (this.getTimestamp() < screenEvent.getTimestamp()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "ScreenEvent{" +
                "type=" + type +
                ", timestamp=" + timestamp +
                ", extra='" + extra + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
