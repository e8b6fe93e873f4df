package hr.taltalix.webstarter.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UtilitiesFile {
	/**
	 * Adresa kako je zadana (http, https, file) ili adresa datoteke kad je
	 * zadana obična putanja.
	 */
	public static URL getUrl(String path) throws IOException {
		try {
			return new URL(path);
		} catch (MalformedURLException e) {
			return new File(path).toURI().toURL();
		}
	}

	public static byte[] getUrlContent(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * Apsolutna putanja mape u jednom obliku, bez završnog ili dvostrukog
	 * separatora; ponovna primjena daje isti rezultat.
	 */
	public static String getFilePath(String path) {
		return new File(path).toPath().toAbsolutePath().normalize().toString();
	}
}
