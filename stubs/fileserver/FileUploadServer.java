// Stand-in for the file upload server at file_upload_url, which can't be had here; written from
// the calls of the service's Files class. JDK only. Start it with
//   java stubs/fileserver/FileUploadServer.java ROOT PORT
// - POST, multipart with parts file, path and type: stores the file under ROOT at path.
// - DELETE, JSON {"path": ..., "type": ...}: removes the file under ROOT at path.
// - GET /some/path: serves the file stored under ROOT at that path.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUploadServer {

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern JSON_PATH = Pattern.compile("\"path\"\\s*:\\s*\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		Path root = Paths.get(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			try {
				byte[] body = exchange.getRequestBody().readAllBytes();
				switch (exchange.getRequestMethod()) {
					case "POST":
						Map<String, byte[]> parts = parts(body, exchange.getRequestHeaders().getFirst("Content-Type"));
						Path target = root.resolve(new String(parts.get("path"), StandardCharsets.UTF_8));
						Files.createDirectories(target.getParent());
						Files.write(target, parts.get("file"));
						respond(exchange, 200, new byte[0]);
						break;
					case "DELETE":
						Matcher path = JSON_PATH.matcher(new String(body, StandardCharsets.UTF_8));
						respond(exchange, path.find() && Files.deleteIfExists(root.resolve(path.group(1))) ? 200 : 404, new byte[0]);
						break;
					default:
						Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
						if (Files.isRegularFile(file)) {
							respond(exchange, 200, Files.readAllBytes(file));
						} else {
							respond(exchange, 404, new byte[0]);
						}
				}
			} catch (RuntimeException | IOException e) {
				respond(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/**
	 * The parts of a multipart/form-data body by name, each with its content.
	 */
	private static Map<String, byte[]> parts(byte[] body, String contentType) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : text.split(Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
			if (name.find()) {
				String content = part.substring(headersEnd + 4, part.length() - 2);
				parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
