package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server, which can't be had here: a small HTTP server on localhost that
 * answers each request, whatever its method, with the file at the request's path under the folder
 * it is given (404 when there is none). A file "<path>.location" beside it answers with a 302 to
 * the URL it holds. Every request is kept, with its headers and body, for whoever runs it to read.
 */
public class GameServer implements HttpHandler {

	/** One request as the server received it. */
	public static class Request {
		public final String method;
		public final String uri;
		public final Map<String, List<String>> headers;
		public final String body;

		Request(String method, String uri, Map<String, List<String>> headers, String body) {
			this.method = method;
			this.uri = uri;
			this.headers = headers;
			this.body = body;
		}

		public String header(String name) {
			List<String> values = headers.get(name);
			return (values == null) ? null : values.get(0);
		}
	}

	private final File root;
	private final HttpServer server;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private GameServer(int port, File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static GameServer start(int port, File root) throws IOException {
		return new GameServer(port, root);
	}

	public void stop() {
		server.stop(0);
	}

	public List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
				exchange.getRequestHeaders(), new String(readAll(exchange.getRequestBody()), "UTF-8")));
		File file = new File(root, path);
		File location = new File(root, path + ".location");
		if (location.isFile()) {
			exchange.getResponseHeaders().set("Location", new String(Files.readAllBytes(location.toPath()), "UTF-8").trim());
			exchange.sendResponseHeaders(302, -1);
		} else if (file.isFile()) {
			byte[] data = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", contentType(path));
			exchange.sendResponseHeaders(200, data.length);
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private static String contentType(String path) {
		String[][] types = { { ".png", "image/png" }, { ".gif", "image/gif" }, { ".jpg", "image/jpeg" },
				{ ".js", "application/x-javascript" }, { ".css", "text/css" }, { ".apk", "application/vnd.android.package-archive" } };
		for (String[] type : types) {
			if (path.endsWith(type[0])) {
				return type[1];
			}
		}
		return "text/html";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			data.write(buffer, 0, n);
		}
		return data.toByteArray();
	}
}
