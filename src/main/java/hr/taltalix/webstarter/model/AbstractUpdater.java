/*
 * Downloads a named zip and its MD5 file from the source path and checks the download against that
 * MD5. It then optionally deletes the destination directory, unpacks the zip into it and records
 * the MD5 text in the shared Md5Store. Subclasses supply only the four progress messages.
 * setMd5Store must be called before update, since update writes to the store. Every I/O failure
 * reaches the caller as SourceUnreachableException.
 */
package hr.taltalix.webstarter.model;

import hr.taltalix.webstarter.Unzip;
import hr.taltalix.webstarter.util.UtilitiesFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public abstract class AbstractUpdater implements Updater {
	/**
	 * Both updaters log under the ApplicationUpdater class name, which still falls under the
	 * package logger that feeds the messenger.
	 */
	private static final Logger LOG = Logger.getLogger(ApplicationUpdater.class
			.getName());

	protected String sourcePath;

	protected String destinationPath;
	
	private Md5Store md5Store;

	public AbstractUpdater(String sourcePath, String destinationPath) {
		this.sourcePath = sourcePath;
		this.destinationPath = destinationPath;
	}

	public void update(String zipName, boolean deleteExisting)
			throws SourceUnreachableException {
        LOG.info(getUpdateMessage(zipName));
		try {
			// The zip name is used as the temp file prefix, and the download is removed when the
			// JVM exits.
			File sourceZipFile = File.createTempFile(zipName, ".zip");
			sourceZipFile.deleteOnExit();
			String sourceMd5 = getMd5(sourcePath, zipName);
			Unzip.copyInputStream(getZip(sourcePath, zipName), new FileOutputStream(sourceZipFile));
			// Only the first whitespace-separated token of the MD5 file is compared; for content "
			// 3fa1…  app.zip\n", trim and split give "3fa1…". The comparison ignores case, and
			// fileMd5 yields lowercase hex.
			String expectedMd5 = sourceMd5.trim().split("\\s+")[0];
			// On a mismatch nothing has been deleted or unpacked yet, so the existing installation
			// is left untouched.
			if (!expectedMd5.equalsIgnoreCase(fileMd5(sourceZipFile))) {
				throw new SourceUnreachableException(
						"Preuzeta datoteka ne odgovara MD5 zapisu!", null);
			}
			File destinationFile = new File(destinationPath);
		    // A failed delete is logged as SEVERE, which stops the messenger and keeps it visible,
		    // but the install still goes ahead over the remaining files.
		    if(deleteExisting){
		    	try{
			        FileUtils.deleteDirectory(destinationFile);
			        LOG.info(getDeletedMessage(zipName));
		    	}catch(IOException e){
		    		//Očito se ne mogu obrisati postojeće datoteke. Neka čovjek to napravi ručno.
		    		LOG.severe(getNotDeletedMessage(zipName));
		    	}
		    }
			LOG.info(getInstallMessage(zipName));
		    // Recreates the directory removed above, or creates it on first install.
		    destinationFile.mkdirs();
			Unzip.unzipFile(sourceZipFile, destinationFile);
			// Stores the whole MD5 file text rather than just the first token, because the
			// comparators compare against the raw remote text.
			md5Store.save(UtilitiesFile.getFilePath(destinationPath), zipName, sourceMd5);
		} catch (IOException e) {
			// Any IOException, including one from download, hashing or unzipping, is reported as
			// the server being unreachable.
			throw new SourceUnreachableException("Server je nedostupan!", e);
		}
	}
	
	private static String fileMd5(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Turned into an IOException so that update reports it like any other I/O failure.
			throw new IOException(e.getMessage());
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xff stops sign extension, so byte -1 prints as "ff" and every byte
			// gives two lowercase hex digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	protected abstract String getInstallMessage(String name);
	
	protected abstract String getDeletedMessage(String name);

	protected abstract String getNotDeletedMessage(String name);

	protected abstract String getUpdateMessage(String name);

    private String getMd5(String filePath, String zipName)
			throws SourceUnreachableException {
		URL md5Url = getUrl(filePath, zipName, "md5");
		try {
			return new String(UtilitiesFile.getUrlContent(md5Url));
		} catch (IOException e) {
			throw new SourceUnreachableException("Neispravna MD5 datoteka!", e);
		}
	}

	private InputStream getZip(String filePath, String zipName)
			throws SourceUnreachableException {
		URL zipUrl = getUrl(filePath, zipName, "zip");
		try {
			return zipUrl.openStream();
		} catch (IOException e) {
			throw new SourceUnreachableException("Neispravna MD5 datoteka!", e);
		}
	}

	private URL getUrl(String filePath, String zipName, String ext)
			throws SourceUnreachableException {
		try {
			// Builds the location by joining the path, name and extension, e.g. "/srv/dist",
			// "app", "md5" gives "/srv/dist/app.md5".
			return UtilitiesFile.getUrl(filePath + "/" + zipName + "." + ext);
		} catch (IOException e) {
			throw new SourceUnreachableException("Server je nedostupan!", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * hr.taltalix.webstarter.model.Updater#setMd5Store(hr.taltalix.webstarter.model.Md5Store
	 * )
	 */
	public void setMd5Store(Md5Store md5Store) {
		this.md5Store = md5Store;
	}
}
