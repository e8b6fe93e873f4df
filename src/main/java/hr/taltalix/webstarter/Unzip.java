/*
 * Extracts every entry of a zip archive under a destination folder. unzipFile walks the entries,
 * makes folders for directory entries, and passes each file entry's input stream and a new output
 * file to copyInputStream, which copies the bytes and closes both streams.
 */
package hr.taltalix.webstarter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unzip {
	/**
	 * Kopira sav sadržaj ulaza u izlaz i zatvara oba.
	 */
	public static void copyInputStream(InputStream in, OutputStream out)
			throws IOException {
		try {
			in.transferTo(out);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Raspakira sve stavke zip datoteke, mape uključene, u odredište.
	 */
	public static void unzipFile(File zipFile, File destination)
			throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destination, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// The parent is made for each file because an archive need not list a folder
					// entry before the files inside it.
					file.getParentFile().mkdirs();
					copyInputStream(zip.getInputStream(entry),
							new FileOutputStream(file));
				}
			}
		} finally {
			zip.close();
		}
	}
}
