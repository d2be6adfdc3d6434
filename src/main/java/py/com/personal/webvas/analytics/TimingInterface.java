/*
 * Supplies the category, variable and label for a timing hit sent by trackTimingEvent.
 */
package py.com.personal.webvas.analytics;

public interface TimingInterface {
    String getCategory();
    String getLabel();
    String getVariable();
}
