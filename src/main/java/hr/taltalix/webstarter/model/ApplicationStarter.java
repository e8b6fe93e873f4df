/*
 * Runnable that starts the configured program as a separate process in the working directory,
 * logging a SEVERE message if it cannot be started. Main runs it on a daemon thread once all
 * updates are done.
 */
package hr.taltalix.webstarter.model;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplicationStarter implements Runnable {
	private static final Logger LOG = Logger
			.getLogger(ApplicationStarter.class.getName());
	private String workingPath;
	private String programPath;

	/**
	 * Konstruktor.
	 *
	 */
	public ApplicationStarter(String workingPath, String programPath) {
		super();
		this.workingPath = workingPath;
		this.programPath = programPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
	        LOG.info("Pokrećem aplikaciju.");
			// An existing file path is passed as a single-element array, so a path containing
			// spaces stays one argument; otherwise the string is split on whitespace into a
			// command and its arguments.
			if (new File(programPath).isFile()) {
				// A null environment makes the child inherit the launcher's environment.
				Runtime.getRuntime().exec(new String[] { programPath }, null, new File(workingPath));
			} else {
				Runtime.getRuntime().exec(programPath, null, new File(workingPath));
			}
		} catch (IOException e) {
            // SEVERE reaches the messenger, which stops and stays visible; the exception itself is
            // not logged.
            LOG.log(Level.SEVERE, "Aplikaciju nije moguće pokrenuti.");
		}
	}
}
