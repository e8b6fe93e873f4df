/*
 * Supplies fixed progress messages for the application update and ignores the zip name. Main calls
 * update on it with deleteExisting true, so the old installation directory is removed before
 * unpacking.
 */
package hr.taltalix.webstarter.model;

public class ApplicationUpdater extends AbstractUpdater {
	/**
	 * Konstruktor.
	 * 
	 * @param sourcePath
	 * @param destinationPath
	 */
	public ApplicationUpdater(String sourcePath, String destinationPath) {
		super(sourcePath, destinationPath);
	}

	@Override
	protected String getInstallMessage(String zipName) {
		return "Instalacija nove verzije aplikacije";
	}

	@Override
	protected String getDeletedMessage(String zipName) {
		return "Stara verzija aplikacije obrisana";
	}

	@Override
	protected String getNotDeletedMessage(String zipName) {
		return "Ne mogu obrisati stari verziju aplikacije";
	}

	@Override
	protected String getUpdateMessage(String zipName) {
		return "Preuzimanje nove verzije aplikacije";
	}
}
