// Stand-in for the diary's password server (GET /webserver/drypswdreset.php?command=forgotPassword|emailVerify&email=..&key=..).
// It checks the command and parameters, "mails" the key to the address by appending a message to an outbox file
// (the mailbox a tester reads the key from), and answers SUCCESS, else FAILURE.
// Run as root from the project's folder: java stubs/server/PasswordServer.java [outbox-file]
// It listens for HTTPS on 127.0.0.1:443; the outbox defaults to /tmp/diary-outbox.txt. The app's JVM maps the host
// names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts and trusts the stand-in's self-signed certificate
// (for those names, in diary-server.p12, password changeit) with -Djavax.net.ssl.trustStore=stubs/server/diary-server.p12.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PasswordServer {

	public static void main(final String[] args) throws IOException, GeneralSecurityException {
		final Path outbox = Paths.get((args.length > 0) ? args[0] : "/tmp/diary-outbox.txt");
		start(443, outbox);
		System.out.println("PasswordServer listening on 127.0.0.1:443, outbox " + outbox.toAbsolutePath());
	}

	public static HttpsServer start(final int port, final Path outbox) throws IOException, GeneralSecurityException {
		final KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server/diary-server.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		final SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/webserver/drypswdreset.php", exchange -> answer(exchange, outbox));
		server.start();
		return server;
	}

	private static void answer(final HttpExchange exchange, final Path outbox) throws IOException {
		final Map<String, String> query = new HashMap<String, String>();
		final String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (final String pair : rawQuery.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		final String command = query.get("command");
		final String email = query.getOrDefault("email", "");
		final String key = query.getOrDefault("key", "");
		String subject = null;
		if ("forgotPassword".equals(command)) {
			subject = "Your new Diary password";
		} else if ("emailVerify".equals(command)) {
			subject = "Your Diary e-mail verification key";
		}
		boolean sent = false;
		if ((subject != null) && (email.indexOf('@') > 0) && !key.isEmpty()) {
			try {
				Files.writeString(outbox, "To: " + email + "\nSubject: " + subject + "\n\n" + key + "\n\n",
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				sent = true;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		final byte[] body = (sent ? "SUCCESS" : "FAILURE").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
