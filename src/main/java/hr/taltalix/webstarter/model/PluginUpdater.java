/*
 * Supplies progress messages naming the plugin zip. Main calls update on it with deleteExisting
 * false, so the plugin is unpacked into the shared destination directory without removing existing
 * files, and the delete messages are not used on that path.
 */
package hr.taltalix.webstarter.model;

import java.text.MessageFormat;

public class PluginUpdater extends AbstractUpdater {
	/**
	 * Konstruktor.
	 * 
	 * @param sourcePath
	 * @param destinationPath
	 */
	public PluginUpdater(String sourcePath, String destinationPath) {
		super(sourcePath, destinationPath);
	}

	@Override
	protected String getInstallMessage(String zipName) {
		return MessageFormat.format("Instalacija nove verzije dodatka {0}", zipName);
	}

	@Override
	protected String getDeletedMessage(String zipName) {
		return MessageFormat.format("Stara verzija dodatka {0} obrisana", zipName);
	}

	@Override
	protected String getNotDeletedMessage(String zipName) {
		return MessageFormat.format("Ne mogu obrisati staru verzija dodatka {0}", zipName);
	}

	@Override
	protected String getUpdateMessage(String zipName) {
		return MessageFormat.format("Preuzimanje nove verzije dodatka {0}", zipName);
	}
}
