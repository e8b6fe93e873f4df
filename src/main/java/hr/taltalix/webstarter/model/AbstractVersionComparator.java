/*
 * Decides whether an installed zip is current. It fetches the remote MD5 file text and compares
 * it, ignoring case, with the text the updater last saved in Md5Store for the destination path and
 * zip name. The result is true only if both values are present and equal and the destination
 * directory exists. Subclasses supply only the log messages.
 */
package hr.taltalix.webstarter.model;

import hr.taltalix.webstarter.util.UtilitiesFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

public abstract class AbstractVersionComparator implements VersionComparator {
	private static final Logger LOG = Logger
			.getLogger(ApplicationVersionComparator.class.getName());

	protected String sourcePath;

	protected String destinationPath;
	
	private Md5Store md5Store;

	/**
	 * Takes the destination first, unlike the updaters; subclass constructors swap their arguments
	 * to match.
	 */
	public AbstractVersionComparator(String destinationPath, String sourcePath) {
		this.destinationPath = destinationPath;
		this.sourcePath = sourcePath;
	}

	public boolean compare(String zipName) throws SourceUnreachableException {
		LOG.info(getCompareMessage(zipName));
		String sourceMd5 = null;
		try {
			sourceMd5 = getMd5(sourcePath, zipName);
		} catch (IOException e) {
			throw new SourceUnreachableException("Server je nedostupan!", e);
		}
		// Stored values are keyed by destination path and zip name, so each plugin and the
		// application keep separate entries.
		String destinationMd5 = md5Store.get(destinationPath, zipName);
		boolean destinationExists = new File(destinationPath).exists();
		if (!destinationExists) {
			LOG.info(getNoDestinationMessage(zipName));
		}
		// A missing destination directory forces an update even when the stored MD5 matches, e.g.
		// after the folder was removed by hand.
		return (sourceMd5 != null && destinationMd5 != null && 
			sourceMd5.compareToIgnoreCase(destinationMd5) == 0 && destinationExists);
	}
	
	protected abstract String getCompareMessage(String zipName);
	
	protected abstract String getNoDestinationMessage(String zipName);
	
	private String getMd5(String filePath, String zipName)
			throws SourceUnreachableException, IOException {
		// Failure to build the location propagates as IOException, which compare turns into
		// "server unreachable".
		URL md5Url = getUrl(filePath, zipName, "md5");
		try {
			return new String(UtilitiesFile.getUrlContent(md5Url));
		} catch (IOException e) {
			throw new SourceUnreachableException("Neispravna MD5 datoteka!", e);
		}
	}


	private URL getUrl(String filePath, String zipName, String ext)
			throws IOException {
		return UtilitiesFile.getUrl(filePath + "/" + zipName + "." + ext);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hr.taltalix.webstarter.model.VersionComparator#setMd5Store(hr.taltalix.webstarter.model.Md5Store
	 * )
	 */
	public void setMd5Store(Md5Store md5Store) {
		this.md5Store = md5Store;
	}
}
