/*
 * Part of the replacement servers for tests and local runs (time-stamp server, OCSP responder):
 * an HTTP server on 127.0.0.1.
 */
package servers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Enumeration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves every request on 127.0.0.1 through handle(); port 0 picks a free port.
 */
public abstract class LoopbackServer {

	private final int requestedPort;
	private HttpServer server;

	protected LoopbackServer(int port) {
		this.requestedPort = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int getPort() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	protected abstract void handle(HttpExchange exchange) throws IOException;

	protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The first key entry of a PKCS#12 file whose key password is the store password.
	 */
	protected static KeyStore.PrivateKeyEntry keyEntry(String file, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file)) {
			store.load(in, password.toCharArray());
		}
		for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			if (store.isKeyEntry(alias)) {
				return (KeyStore.PrivateKeyEntry) store.getEntry(alias, new KeyStore.PasswordProtection(password.toCharArray()));
			}
		}
		throw new IllegalArgumentException("No private key in " + file);
	}
}
