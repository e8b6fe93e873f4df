package hr.taltalix.webstarter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helpers: a SOURCE folder with NAME.zip and NAME.md5, served over http on 127.0.0.1 when
 * needed, and the log records that reach the launcher's logger.
 */
public class Sources {
	public static final Logger LOGGER = Logger.getLogger("hr.taltalix.webstarter");

	/** Writes NAME.zip with the given entries (name, content; a name ending in / is a folder) and NAME.md5 as md5sum does. */
	public static void publish(Path source, String name, String... entries) throws Exception {
		Files.createDirectories(source);
		Path zip = source.resolve(name + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip))) {
			hex.append(String.format("%02x", b));
		}
		Files.writeString(source.resolve(name + ".md5"), hex + "  " + name + ".zip\n");
	}

	/** Serves the files of the folder on 127.0.0.1; a missing file answers 404. */
	public static HttpServer serve(Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Collects the records logged under hr.taltalix.webstarter until removed. */
	public static class Records extends Handler implements AutoCloseable {
		public final List<LogRecord> list = new ArrayList<>();

		public Records() {
			LOGGER.addHandler(this);
		}

		public List<String> messages() {
			List<String> messages = new ArrayList<>();
			list.forEach(r -> messages.add(r.getMessage()));
			return messages;
		}

		@Override
		public synchronized void publish(LogRecord record) {
			list.add(record);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
			LOGGER.removeHandler(this);
		}
	}
}
