/*
 * Tests the launcher end to end by running Main in a separate JVM on the test classpath, then
 * reading its merged output and exit code. launch builds the argument list: title, source,
 * application name, destination, the temp folder, the program command, then any plugin names. It
 * then checks that the launcher exits with 0 and that the program command created the marker file
 * ran in the temp folder. The tests share that folder, local http sources from Sources, and the
 * program field, which one test swaps for a script.
 */
package hr.taltalix.webstarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Runs the launcher in a child JVM, as its users start it, since it ends with System.exit. */
class MainTest {
	@TempDir
	Path dir;

	private int exitCode;
	private String program = "touch ran";

	/**
	 * Stderr is merged into stdout so one read captures every message. The output is read to the
	 * end before waitFor, so the child cannot block on a full pipe.
	 */
	private String run(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(
				System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
				"-cp", System.getProperty("java.class.path"), Main.class.getName()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Waits at most 30 seconds and shows the output if the child is still running.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS), output);
		exitCode = process.exitValue();
		return output;
	}

	private String launch(String source, String... plugins) throws Exception {
		List<String> args = new ArrayList<>(List.of("Naslov", source, "app",
				dir.resolve("dest").toString(), dir.toString(), program));
		args.addAll(List.of(plugins));
		// Removing the marker first keeps a previous launch's file from passing the check.
		Files.deleteIfExists(dir.resolve("ran"));
		String output = run(args.toArray(new String[0]));
		assertEquals(0, exitCode, output);
		assertTrue(waitFor(dir.resolve("ran")), "PROGRAM did not run: " + output);
		return output;
	}

	/**
	 * The marker can appear after the launcher has exited, so it is polled for 50 times 100 ms,
	 * about 5 seconds.
	 */
	private static boolean waitFor(Path file) throws InterruptedException {
		for (int i = 0; i < 50 && !Files.exists(file); i++) {
			Thread.sleep(100);
		}
		return Files.exists(file);
	}

	@Test
	void tooFewArgumentsExitWith255() throws Exception {
		// Three arguments are too few; the launcher prints the message and exits with 255.
		String output = run("a", "b", "c");
		assertEquals(255, exitCode);
		assertTrue(output.contains("Premalo argumenata!"), output);
	}

	/**
	 * First launch installs app and plugin, second finds both current, third gets a new app
	 * version and reinstalls the plugin.
	 */
	@Test
	void installRunAgainNewVersionAndPlugins() throws Exception {
		Path source = dir.resolve("source");
		Sources.publish(source, "app", "a.txt", "1", "sub/", "", "sub/b.txt", "2");
		Sources.publish(source, "plug", "plug.txt", "p");
		HttpServer server = Sources.serve(source);
		try {
			String output = launch(Sources.url(server), "plug");
			for (String message : new String[] { "Uspoređujem verzije aplikacije app",
					"Aplikacija app nije instalirana", "Preuzimanje nove verzije aplikacije",
					"Stara verzija aplikacije obrisana", "Instalacija nove verzije aplikacije",
					"Preuzimanje nove verzije dodatka plug", "Pokrećem aplikaciju." }) {
				assertTrue(output.contains(message), message + " missing in " + output);
			}
			assertTrue(Files.exists(dir.resolve("dest/sub/b.txt")));
			assertTrue(Files.exists(dir.resolve("dest/plug.txt")));

			// The zips are unchanged, so nothing is downloaded again.
			output = launch(Sources.url(server), "plug");
			assertTrue(output.contains("Uspoređujem verzije dodatka plug"), output);
			assertFalse(output.contains("Preuzimanje"), output);

			// The republished zip has new contents and md5. Per the asserts below, a.txt
			// disappears, c.txt appears, and plug.txt is installed again.
			Sources.publish(source, "app", "c.txt", "3");
			output = launch(Sources.url(server), "plug");
			assertFalse(Files.exists(dir.resolve("dest/a.txt")));
			assertTrue(Files.exists(dir.resolve("dest/c.txt")));
			assertTrue(Files.exists(dir.resolve("dest/plug.txt")));
			assertTrue(output.contains("Instalacija nove verzije dodatka plug"), output);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void unreachableSourceStillStartsProgramWithSpaceInPath() throws Exception {
		// The space in the folder name checks that a program path with a space still runs.
		Path script = Files.createDirectories(dir.resolve("moj program")).resolve("run.sh");
		Files.writeString(script, "#!/bin/sh\ntouch ran\n");
		script.toFile().setExecutable(true);
		program = script.toString();
		// Starting and stopping the server gives a URL whose port no longer answers.
		HttpServer server = Sources.serve(dir);
		server.stop(0);
		Files.createDirectories(dir.resolve("dest"));
		Files.writeString(dir.resolve("dest/keep.txt"), "x");
		// An unreachable source only warns, leaves keep.txt in place and still starts the program.
		String output = launch(Sources.url(server));
		assertTrue(output.contains("WARNING"), output);
		assertTrue(Files.exists(dir.resolve("dest/keep.txt")));
	}
}
