/*
 * Version check for the main application zip; it only supplies the log messages, with the zip name
 * filled in, and leaves the MD5 comparison to the base class.
 */
package hr.taltalix.webstarter.model;

import java.text.MessageFormat;

public class ApplicationVersionComparator extends AbstractVersionComparator {
	/**
	 * Konstruktor.
	 * 
	 * @param sourcePath
	 * @param destinationPath
	 */
	public ApplicationVersionComparator(String sourcePath, String destinationPath) {
		// Swaps the arguments because the base constructor takes destination first.
		super(destinationPath, sourcePath);
	}

	@Override
	protected String getNoDestinationMessage(String zipName) {
		return MessageFormat.format("Aplikacija {0} nije instalirana", zipName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hr.taltalix.webstarter.model.AbstractVersionComparator#getCompareMessage(java
	 * .lang.String)
	 */
	@Override
	protected String getCompareMessage(String zipName) {
		return MessageFormat.format("Uspoređujem verzije aplikacije {0}",
				zipName);
	}
}
