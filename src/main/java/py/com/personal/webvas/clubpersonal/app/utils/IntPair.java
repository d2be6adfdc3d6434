/*
 * Mutable holder for two ints with getters, setters and a readable toString for logging.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

public class IntPair {
    private int first;
    private int second;

    /**
     * Both fields start at 0 until the setters run.
     */
    public IntPair(){

    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    @Override
    public String toString() {
        return "IntPair{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
