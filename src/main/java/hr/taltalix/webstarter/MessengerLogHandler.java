/*
 * A java.util.logging handler that shows each record's message in the Messenger window, stops the
 * window but keeps it open on a SEVERE record, and schedules the window to stop when the handler
 * is closed.
 */
package hr.taltalix.webstarter;

import hr.taltalix.webstarter.ui.Messenger;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class MessengerLogHandler extends Handler {
	/**
	 * Milliseconds; Main also uses it for the stop after the program has been launched.
	 */
	static final int STOP_DELAY = 2000;
	private Messenger messenger;

	/**
	 * Konstruktor.
	 * 
	 * @param messenger
	 */
	public MessengerLogHandler(Messenger messenger) {
		super();
		if (messenger == null) {
			throw new IllegalArgumentException("messenger = null");
		}
		this.messenger = messenger;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.logging.Handler#publish(java.util.logging.LogRecord)
	 */
	@Override
	public void publish(LogRecord record) {
		// Appends the raw message text, so any record parameters are not substituted.
		messenger.append(record.getMessage());
		if (record.getLevel().equals(Level.SEVERE)) {
			messenger.stopAndStayVisible();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.logging.Handler#flush()
	 */
	@Override
	public void flush() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.logging.Handler#close()
	 */
	@Override
	public void close() throws SecurityException {
		// Called when the handler is closed, for example by a LogManager reset.
		messenger.stopAfter(STOP_DELAY);
	}
}
