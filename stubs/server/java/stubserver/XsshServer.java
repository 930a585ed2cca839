// Stand-in for the app's server: answers the app's requests on 127.0.0.1 from stubs/server/data.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's server, run in-process. Every request is an HTTP POST of form fields (multipart when
 * it uploads a file) under {@link #getRoot()}; the reply is the JSON the app's framework reads:
 * {"success":..,"msg":..,"error_code":..,"infor":..}. GET answers the images the data points at
 * (a tiny PNG) and the files uploaded through file_upload. What is posted is kept in memory only.
 */
public class XsshServer {
	/** Path of the server root, as in the app's SYS_ROOT. */
	static final String ROOT_PATH = "/group6/hm_xssh/";
	private static final String INIT = "index.php/webservice/index/init";
	private static final String SERVICE = "index.php/Webservice/V100/";
	private static final String PLUGINS = "plugins/";
	/** A 1x1 PNG, answered for every image the data names. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private final Api api;
	private HttpServer server;
	private ExecutorService executor;
	private String root;

	/** Loads the data file; nothing listens until {@link #start(int)}. */
	public XsshServer(File dataFile) {
		try {
			api = new Api(new Tables(new JSONObject(new String(read(new FileInputStream(dataFile)),
					StandardCharsets.UTF_8))));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad data file " + dataFile, e);
		}
	}

	/** Listens on 127.0.0.1 at the port (0 picks a free one) and returns the port. */
	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable task) {
				Thread thread = new Thread(task, "XsshServer");
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(executor);
		server.start();
		int bound = server.getAddress().getPort();
		root = "http://127.0.0.1:" + bound + ROOT_PATH;
		return bound;
	}

	/** The root the app's SYS_ROOT is set to, ending in "/". */
	public String getRoot() {
		return root;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Every token issued so far stops being valid, as when the sessions time out on the server. */
	public void expireTokens() {
		synchronized (api) {
			api.expireTokens();
		}
	}

	/** Every released task's wait runs out, as when task_seconds pass with no runner taking it. */
	public void endTaskWaits() throws JSONException {
		synchronized (api) {
			api.endTaskWaits();
		}
	}

	/** How many tokens are live: the log-ins neither logged out nor expired. */
	public int liveTokens() {
		synchronized (api) {
			return api.liveTokens();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (!path.startsWith(ROOT_PATH)) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			path = path.substring(ROOT_PATH.length());
			if ("GET".equals(exchange.getRequestMethod())) {
				byte[] file = path.startsWith("images/") ? PNG : null;
				if (path.startsWith("uploads/"))
					synchronized (api) {
						file = api.upload(path.substring("uploads/".length()));
					}
				if (file == null)
					send(exchange, 404, "text/plain", new byte[0]);
				else
					send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
				return;
			}
			String endpoint = path.equals(INIT) ? path
					: path.startsWith(SERVICE) ? path.substring(SERVICE.length())
					: path.startsWith(PLUGINS) ? path.substring(PLUGINS.length()) : null;
			Map<String, String> params = new HashMap<String, String>();
			Map<String, Api.Upload> files = new HashMap<String, Api.Upload>();
			readBody(exchange, params, files);
			JSONObject reply;
			synchronized (api) {
				reply = endpoint == null ? null : api.answer(endpoint, params, files);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			String text = reply.toString().replace(Tables.ROOT, root);
			send(exchange, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Reads the form fields of a url-encoded or multipart body; file parts go to files. */
	private static void readBody(HttpExchange exchange, Map<String, String> params,
			Map<String, Api.Upload> files) throws IOException {
		byte[] body = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
			// ISO-8859-1 keeps one char per byte, so indexes in text are indexes in body.
			String text = new String(body, StandardCharsets.ISO_8859_1);
			int at = text.indexOf(boundary);
			while (at >= 0) {
				int start = at + boundary.length();
				if (text.startsWith("--", start))
					break;
				int headersEnd = text.indexOf("\r\n\r\n", start);
				int end = text.indexOf("\r\n" + boundary, headersEnd);
				if (headersEnd < 0 || end < 0)
					break;
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				String name = attribute(headers, "name");
				String fileName = attribute(headers, "filename");
				int from = headersEnd + 4;
				if (fileName != null) {
					byte[] data = new byte[end - from];
					System.arraycopy(body, from, data, 0, data.length);
					files.put(name, new Api.Upload(fileName, data));
				} else if (name != null) {
					params.put(name, new String(body, from, end - from, StandardCharsets.UTF_8));
				}
				at = end + 2;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
	}

	/** The value of name="..." in a part's headers, or null. */
	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int at = headers.indexOf(key);
		if (at < 0)
			key = ";" + name + "=\"";
		at = headers.indexOf(key);
		if (at < 0)
			return null;
		int start = at + key.length();
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
