/*
 * Records one timed screen event with a type, an epoch timestamp, an optional id and optional
 * extra text. Instances order themselves by timestamp alone, so sorting a list of them gives
 * chronological order.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

public class ScreenEvent implements Comparable<ScreenEvent> {

    public enum Type {
        INITIAL,
        ASYNC_TASK
    }

    private Type type;

    private long timestamp;

    private String extra;

    private String id;


    /**
     * Leaves id and extra null.
     */
    public ScreenEvent(Type type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public ScreenEvent(Type type, long timestamp, String id) {
        this.type = type;
        this.timestamp = timestamp;
        this.id = id;
    }

    /**
     * Returns this so it can be chained after the constructor; extra is read only by toString.
     */
    public ScreenEvent setExtra(String extra) {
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

    @Override
    public int compareTo(ScreenEvent that) {
        if (this.getTimestamp() > that.getTimestamp()) {
            return 1;
        }

        if (this.getTimestamp() < that.getTimestamp()) {
            return -1;
        }

        return 0;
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
