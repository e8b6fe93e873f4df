/*
 * Version check for one plugin zip; it supplies log messages naming the plugin and leaves the MD5
 * comparison to the base class.
 */
package hr.taltalix.webstarter.model;

import java.text.MessageFormat;

public class PluginVersionComparator extends AbstractVersionComparator {
	/**
	 * Konstruktor.
	 * 
	 * @param sourcePath
	 * @param destinationPath
	 */
	public PluginVersionComparator(String sourcePath, String destinationPath) {
		// Swaps the arguments to the base constructor's destination-first order.
		super(destinationPath, sourcePath);
	}

	@Override
	protected String getNoDestinationMessage(String zipName) {
		return MessageFormat.format("Dodatak {0} nije instaliran", zipName);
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
		return MessageFormat.format("Uspoređujem verzije dodatka {0}",
				zipName);
	}
}
