/*
 * Keeps the last installed MD5 text per destination path and zip name in user Preferences, so it
 * persists between runs.
 */
package hr.taltalix.webstarter.model;

import hr.taltalix.webstarter.util.UtilitiesFile;

import java.util.prefs.Preferences;

public class Md5Store {
	private static final String WEBSTART = "webstart";
	private static final String MD5 = "md5";
	/**
	 * Static, so every Md5Store instance reads and writes the same "webstart" node.
	 */
	private static final Preferences preferences = Preferences.userRoot().node(
			WEBSTART);

	/**
	 * Konstruktor.
	 * 
	 */
	public Md5Store() {
		super();
	}

	public String get(String pathNodeName, String appNodeName) {
		Preferences p = preferences.node(UtilitiesFile
				.getFilePath(pathNodeName)).node(appNodeName);
		// Returns an empty string when nothing has been saved for this path and name.
		return p.get(MD5, "");
	}
	
	public void save(String pathNodeName, String appNodeName, String md5) {
		Preferences p = preferences.node(UtilitiesFile
				.getFilePath(pathNodeName)).node(appNodeName);
		p.put(MD5, md5);
	}
}
