/*
 * Downloads and installs a named zip, recording its MD5 in the store that must be set first.
 */
package hr.taltalix.webstarter.model;

public interface Updater {
	void update(String zipName, boolean deleteExisting) throws SourceUnreachableException;

	void setMd5Store(Md5Store md5Store);
}
