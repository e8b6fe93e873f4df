/*
 * Tests the model layer directly: unzipping, application and plugin updaters, version comparators
 * and the starter, with log output captured through Sources.Records. A comparator and an updater
 * share one Md5Store; compare returns false until update has installed the zip currently
 * published, and false again once a new zip is published. A failed md5 check leaves the
 * destination as it was, and a plugin update adds to the destination without removing what is
 * there.
 */
package hr.taltalix.webstarter.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.taltalix.webstarter.Sources;
import hr.taltalix.webstarter.Unzip;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class UpdaterTest {
	@TempDir
	Path dir;

	/**
	 * A new store is created for each test instance, and the comparator and updater receive the
	 * same one, so a version the updater installs is seen by compare.
	 */
	private final Md5Store md5Store = new Md5Store();

	@Test
	void unzipWritesFoldersAndNestedFiles() throws Exception {
		Sources.publish(dir, "app", "empty/", "", "sub/b.txt", "2");
		Unzip.unzipFile(dir.resolve("app.zip").toFile(), dir.resolve("out").toFile());
		assertTrue(Files.isDirectory(dir.resolve("out/empty")));
		assertEquals("2", Files.readString(dir.resolve("out/sub/b.txt")));
	}

	@Test
	void updateFromFolderAndFromHttpIsRemembered() throws Exception {
		Path source = dir.resolve("source");
		Sources.publish(source, "app", "sub/a.txt", "1");
		HttpServer server = Sources.serve(source);
		try {
			// The same steps run once with a plain folder path and once with an http URL, each
			// into its own destination dest0 or dest1.
			String[] sourcePaths = { source.toString(), Sources.url(server) };
			for (int i = 0; i < sourcePaths.length; i++) {
				String sourcePath = sourcePaths[i];
				String destination = dir.resolve("dest" + i) + "/";
				VersionComparator comparator = new ApplicationVersionComparator(sourcePath, destination);
				comparator.setMd5Store(md5Store);
				Updater updater = new ApplicationUpdater(sourcePath, destination);
				updater.setMd5Store(md5Store);
				assertFalse(comparator.compare("app"));
				updater.update("app", true);
				assertEquals("1", Files.readString(Path.of(destination, "sub/a.txt")));
				assertTrue(comparator.compare("app"));
				// Publishing other contents changes the zip's md5, so the installed version no
				// longer matches.
				Sources.publish(source, "app", "sub/a.txt", "2");
				assertFalse(comparator.compare("app"));
				// Restores content 1, which the next pass expects to read back after its update.
				Sources.publish(source, "app", "sub/a.txt", "1");
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	void zipNotMatchingMd5IsRefused() throws Exception {
		Sources.publish(dir, "app", "a.txt", "1");
		// The md5 record no longer matches the zip, so update must refuse it.
		Files.writeString(dir.resolve("app.md5"), "0123456789abcdef0123456789abcdef  app.zip\n");
		Path destination = Files.createDirectories(dir.resolve("dest"));
		Files.writeString(destination.resolve("old.txt"), "0");
		Updater updater = new ApplicationUpdater(dir.toString(), destination.toString());
		updater.setMd5Store(md5Store);
		SourceUnreachableException e = assertThrows(SourceUnreachableException.class,
				() -> updater.update("app", true));
		assertEquals("Preuzeta datoteka ne odgovara MD5 zapisu!", e.getMessage());
		// Only old.txt remains, so nothing was deleted or extracted before the refusal.
		assertEquals(List.of(destination.resolve("old.txt")), List.of(Files.list(destination).toArray()));
	}

	@Test
	void pluginUpdateKeepsExistingFiles() throws Exception {
		Sources.publish(dir, "plug", "plug.txt", "p");
		Path destination = Files.createDirectories(dir.resolve("dest"));
		Files.writeString(destination.resolve("old.txt"), "0");
		Updater updater = new PluginUpdater(dir.toString(), destination.toString());
		updater.setMd5Store(md5Store);
		// A plugin update extracts beside existing files instead of clearing the folder.
		updater.update("plug", false);
		assertTrue(Files.exists(destination.resolve("old.txt")));
		assertTrue(Files.exists(destination.resolve("plug.txt")));
	}

	@Test
	void missingDestinationIsReported() throws Exception {
		Sources.publish(dir, "app", "a.txt", "1");
		Sources.publish(dir, "plug", "plug.txt", "p");
		// This folder is never created, so neither the application nor the plugin counts as
		// installed.
		String destination = dir.resolve("missing").toString();
		VersionComparator application = new ApplicationVersionComparator(dir.toString(), destination);
		VersionComparator plugin = new PluginVersionComparator(dir.toString(), destination);
		application.setMd5Store(md5Store);
		plugin.setMd5Store(md5Store);
		try (Sources.Records records = new Sources.Records()) {
			assertFalse(application.compare("app"));
			assertFalse(plugin.compare("plug"));
			assertTrue(records.messages().containsAll(List.of(
					"Aplikacija app nije instalirana", "Dodatak plug nije instaliran")), records.messages().toString());
		}
	}

	@Test
	void programThatCannotRunIsSevere() {
		try (Sources.Records records = new Sources.Records()) {
			// The program path nema does not exist. The check reads the second record, so one
			// record is logged before the SEVERE failure.
			new ApplicationStarter(dir.toString(), dir.resolve("nema").toString()).run();
			assertEquals("Aplikaciju nije moguće pokrenuti.", records.messages().get(1));
			assertEquals(Level.SEVERE, records.list.get(1).getLevel());
		}
	}
}
