/*
 * Stand-in for the app's web service (the "restapi" that the classes in service/ call). It is a
 * small working replacement for this machine only: the JDK's HTTP server and Gson, state kept in
 * memory, seeded from seed.json beside it, and every reply computed from that state. It follows
 * the wire rules the client code expects: POST forms, GET queries, multipart uploads with the
 * image in "Filedata", XML envelopes for users/login and users/new, {"error": ...} elsewhere,
 * [] for an empty list, paging by startIndex/numItems, images at their URL and at URL + "_G".
 * Mail can't be delivered here: every message it would send goes to an outbox that it prints.
 * Start: mvn -q test-compile exec:java@standin (port 18089), then run the app with
 * -Distunning.api=http://127.0.0.1:18089/restapi/
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandIn {

	/** One request: its parameters, with "", "null" and bare keys read as absent, and the upload. */
	public static class Req {
		final Map<String, String> params = new HashMap<>();
		byte[] file;

		public String get(String key) {
			String v = params.get(key);
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}

		public String need(String key, String message) {
			String v = get(key);
			if (v == null) throw new Refused(message);
			return v;
		}

		public int num(String key, int fallback) {
			String v = get(key);
			return v == null ? fallback : Integer.parseInt(v.trim());
		}
	}

	/** A request the service refuses; its text is what the app shows. */
	public static class Refused extends RuntimeException {
		final int status;

		public Refused(String message) {
			this(400, message);
		}

		public Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** What a route answers. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public interface Route {
		Object handle(Req r) throws Exception;
	}

	public static final Gson gson = new Gson();
	public final String base;
	public final JsonObject db;
	public final List<String> outbox = new ArrayList<>();
	final Map<String, Route> routes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	private final HttpServer server;
	private int nextId = 1000;

	public StandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String seed = new String(resource("seed.json"), StandardCharsets.UTF_8)
				.replace("${base}", base).replace("${hoje}", hoje());
		db = JsonParser.parseString(seed).getAsJsonObject();
		Contas.rotas(this);
		Vitrine.rotas(this);
		Desejos.rotas(this);
		Brechic.rotas(this);
		Looks.rotas(this);
		server.createContext("/", this::serve);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		StandIn s = new StandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
		System.out.println("Web-service stand-in on " + s.base + "restapi/");
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	// ---- helpers for the routes ----

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public static String hoje() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	public JsonArray table(String name) {
		if (!db.has(name)) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	/** The first row of a table whose field equals the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement e : table(table)) {
			if (value != null && value.equals(s(e.getAsJsonObject(), field))) return e.getAsJsonObject();
		}
		return null;
	}

	public static String s(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public static boolean b(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	/** The rows from startIndex, numItems of them; past the end, none. */
	public static JsonArray page(List<JsonObject> rows, Req r) {
		int start = Math.max(0, r.num("startIndex", 0));
		int end = Math.min(rows.size(), start + r.num("numItems", rows.size()));
		JsonArray out = new JsonArray();
		for (int i = start; i < end; i++) out.add(rows.get(i));
		return out;
	}

	/** A money text as the app may send it ("59.90", "59,90", "R$ 1.059,90") as "59.90". */
	public static String dinheiro(String v) {
		if (v == null) return null;
		String d = v.replaceAll("[^0-9,.]", "");
		if (d.contains(",")) d = d.replace(".", "").replace(',', '.');
		return d.isEmpty() ? null : String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(d));
	}

	public void mail(String to, String subject, String text) {
		String m = "To: " + to + "\nSubject: " + subject + "\n\n" + text;
		outbox.add(m);
		System.out.println("[stand-in outbox]\n" + m + "\n");
	}

	/** Keeps an uploaded image and gives its URL. */
	public String keepImage(byte[] jpeg) {
		String name = "up" + newId() + ".jpg";
		uploads.put(name, jpeg);
		return base + "img/" + name;
	}

	public static Reply ok() {
		return json(200, new JsonObject());
	}

	public static Reply json(int status, Object o) {
		return new Reply(status, "application/json; charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(int status, String type, String body) {
		return new Reply(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	// ---- the wire ----

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = StandIn.class.getResourceAsStream("/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		// Paths are read with repeated slashes folded: the profile path is written with "//".
		String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
		try {
			if (path.startsWith("/img/")) {
				String name = path.substring(5).replaceAll("_G$", "");
				byte[] img = uploads.containsKey(name) ? uploads.get(name) : resource("img/" + name);
				reply = img == null ? text(404, "text/plain", "no image") : new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", img);
			} else {
				Route route = path.startsWith("/restapi/") ? routes.get(path.substring(9)) : null;
				if (route == null) {
					reply = json(404, error("Serviço não encontrado: " + path));
				} else {
					Req r = read(ex);
					synchronized (this) {
						Object out = route.handle(r);
						reply = out instanceof Reply ? (Reply) out : json(200, out);
					}
				}
			}
		} catch (Refused e) {
			reply = json(e.status, error(e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			reply = json(500, error("Erro no servidor: " + e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	public static JsonObject error(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("error", text);
		return o;
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	private static void form(String text, Req r) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			r.params.put(k, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int headStart = at + sep.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, sep, headStart);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			content.write(body, headEnd + 4, next - 2 - (headEnd + 4));
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) r.file = content.toByteArray();
			else r.params.put(name, content.toString(StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}
}
