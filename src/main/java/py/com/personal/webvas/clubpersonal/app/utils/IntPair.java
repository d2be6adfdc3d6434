package py.com.personal.webvas.clubpersonal.app.utils;

/**
 * Mutable pair of ints with no equals or hashCode, so two pairs compare by identity.
 */
public class IntPair {
    private int fist;
    private int second;

    /**
     * Both values start at 0.
     */
    public IntPair(){

    }

    public IntPair(int fist, int second) {
        this.fist = fist;
        this.second = second;
    }

    public int getFist() {
        return fist;
    }

    public void setFist(int fist) {
        this.fist = fist;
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
                "fist=" + fist +
                ", second=" + second +
                '}';
    }
}
