/*
 * Callback that Messenger's fireStop calls when the messenger stops or is cancelled.
 */
package hr.taltalix.webstarter.ui;

import java.util.EventListener;

public interface MessengerStopListener extends EventListener {

    public void onStop(StopEvent evt);
}
