package axis.anytime.service;

import android.app.Service;

/**
 * Base of a Service that hosts the AnyTime client: piAxisAnyTime keeps it and sends it the AnyTime events
 * when it also implements piAxisAnyTime.OnAnyTimeEventListener.
 */
public abstract class piAnyTimeService extends Service {
}
