package app.chart.view;

/**
 * Source of chart events; a listener gets each event through onEvent.
 */
public class EventSource {

    public interface Listener<T> {
        void onEvent(T event);
    }
}
