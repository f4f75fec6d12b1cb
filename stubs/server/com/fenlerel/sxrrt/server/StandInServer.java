/*
 * Stand-in backend (not the product's server): a small in-memory replacement written from the
 * app's callers. HTTP services on 127.0.0.1:8090 (POST /services/<group>/<method>.do, form params,
 * one JSON reply), image upload socket on 8091, video upload socket on 8092, and GET /files/<name>
 * for the files it received. Tests start it in-process; README's start command runs main.
 */
package com.fenlerel.sxrrt.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 8090, IMAGE_PORT = 8091, VIDEO_PORT = 8092;

	/** One service method. Missing params read as "". Returns a Reply, or data for Reply.ok. */
	public interface Endpoint {
		Object handle(Map<String, String> p) throws Exception;
	}

	private static StandInServer running;

	public final Store store = new Store("http://" + HOST + ":" + HTTP_PORT + "/files/");
	public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	private HttpServer http;
	private ExecutorService pool;
	private UploadSockets sockets;

	/** Starts the server, or returns the one already running in this JVM. */
	public static synchronized StandInServer start() {
		if (running == null) {
			StandInServer s = new StandInServer();
			try {
				s.listen();
			} catch (IOException e) {
				s.stop();
				throw new UncheckedIOException(e);
			}
			running = s;
		}
		return running;
	}

	/** Endpoint groups: one line each. */
	private void register() {
		new UserApi(this).register();
		new VideoApi(this).register();
		new QuestionApi(this).register();
		new InboxApi(this).register();
		new EssayApi(this).register();
		new SettingApi(this).register();
		new PeopleApi(this).register();
	}

	/** Registers "group/method", served at /services/group/method.do. */
	public void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** Clears all state (users, codes, files, ...) and endpoints a test replaced, between tests. */
	public void reset() {
		store.reset();
		endpoints.clear();
		register();
	}

	public void stop() {
		synchronized (StandInServer.class) {
			if (http != null)
				http.stop(0);
			if (pool != null)
				pool.shutdownNow();
			if (sockets != null)
				sockets.close();
			if (running == this)
				running = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server: http://" + HOST + ":" + HTTP_PORT + "/, image socket "
				+ IMAGE_PORT + ", video socket " + VIDEO_PORT);
		Thread.currentThread().join();
	}

	private void listen() throws IOException {
		register();
		http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
		http.setExecutor(pool = Executors.newCachedThreadPool());
		http.createContext("/services/", this::service);
		http.createContext("/files/", this::file);
		http.start();
		sockets = new UploadSockets(store, gson);
	}

	private void service(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/services/".length()).replaceFirst("\\.do$", "");
		Endpoint endpoint = endpoints.get(name);
		if (endpoint == null) {
			System.err.println("stand-in server: no endpoint " + name);
			send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object result;
		try {
			Map<String, String> p = params(ex);
			synchronized (store) {
				result = endpoint.handle(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = Reply.fail(2, "服务器错误：" + e);
		}
		Reply r = result instanceof Reply ? (Reply) result : Reply.ok(result);
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("code", r.code);
		json.put("message", r.message);
		json.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		json.put("data", r.data == null ? "" : r.data);
		send(ex, 200, "application/json;charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		Path f = store.file(ex.getRequestURI().getPath().substring("/files/".length()));
		if (f == null || !Files.isRegularFile(f)) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
