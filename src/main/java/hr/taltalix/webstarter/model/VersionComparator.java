/*
 * Reports whether a named zip is installed and current, using the MD5 store that must be set
 * first.
 */
package hr.taltalix.webstarter.model;

public interface VersionComparator {
	boolean compare(String zipName) throws SourceUnreachableException;

	void setMd5Store(Md5Store md5Store);
}
