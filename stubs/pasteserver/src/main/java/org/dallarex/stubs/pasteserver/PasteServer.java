// Stand-in of the paste service (stubs/pasteserver): an HTTP server on loopback that keeps each POSTed body and
// answers {"key":"<id>"}; GET /<id> gives the body back. Usage: java -jar pasteserver.jar [port] (8000).
package org.dallarex.stubs.pasteserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PasteServer {
	private static final Map<String, byte[]> pastes = new ConcurrentHashMap<>();
	private static final AtomicInteger ids = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", PasteServer::handle);
		server.start();
		System.out.println("Paste server on http://127.0.0.1:" + port + "/");
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] answer;
		int status = 200;
		if (ex.getRequestMethod().equals("POST")) {
			String key = "paste" + ids.incrementAndGet();
			pastes.put(key, read(ex.getRequestBody()));
			answer = ("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8);
		} else {
			answer = pastes.get(ex.getRequestURI().getPath().substring(1));
			if (answer == null) {
				status = 404;
				answer = "Not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.sendResponseHeaders(status, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}
}
