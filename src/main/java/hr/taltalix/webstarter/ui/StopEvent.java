/*
 * Event whose only data is its source, the Messenger that stopped or was cancelled.
 */
package hr.taltalix.webstarter.ui;

import java.util.EventObject;

public class StopEvent extends EventObject {

    public StopEvent(Object source) {
        super(source);
    }
}
