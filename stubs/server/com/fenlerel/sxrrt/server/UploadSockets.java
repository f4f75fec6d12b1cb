/*
 * Stand-in backend: the two upload sockets. Protocol (video: ui/upload/utils/FileUploader; image:
 * utils/UploadUtils): client sends a JSON header {"action","filename","fileLength",...} with no
 * delimiter; server answers {"position":n} (bytes already held for that file); client sends the
 * rest raw; once fileLength bytes are stored the server answers {"code":0,"message","filename","url"}.
 * A client that stops early leaves the part on disk, and the next upload of that name resumes it.
 * Videos are stored under their own file name; images under a new name each (kept per user, name
 * and length until complete). A "headPhotos" image becomes the user's photo_url.
 */
package com.fenlerel.sxrrt.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UploadSockets {
	private final Store store;
	private final Gson gson;
	private final List<ServerSocket> servers = new ArrayList<>();
	private final List<Thread> acceptors = new ArrayList<>();
	/** Incomplete images: user_id/filename/fileLength -> stored name. */
	private final Map<String, String> partImages = new HashMap<>();
	private int imageCount;

	UploadSockets(Store store, Gson gson) throws IOException {
		this.store = store;
		this.gson = gson;
		listen(StandInServer.IMAGE_PORT, true);
		listen(StandInServer.VIDEO_PORT, false);
	}

	private void listen(int port, boolean image) throws IOException {
		ServerSocket server = new ServerSocket();
		servers.add(server);
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(StandInServer.HOST, port));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> receive(s, image)).start();
				} catch (IOException closed) {
					// stop() closed the socket
				}
			}
		}, "upload-" + port);
		accept.setDaemon(true);
		accept.start();
		acceptors.add(accept);
	}

	void close() {
		for (ServerSocket server : servers) {
			try {
				server.close();
			} catch (IOException ignored) {
			}
		}
		// a socket closed under a blocked accept() frees its port only once that thread has left it
		for (Thread accept : acceptors) {
			try {
				accept.join(1000);
			} catch (InterruptedException ignored) {
			}
		}
	}

	private void receive(Socket socket, boolean image) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			JsonObject head = JsonParser.parseString(readHeader(in)).getAsJsonObject();
			String filename = Path.of(head.get("filename").getAsString()).getFileName().toString();
			long length = head.get("fileLength").getAsLong();
			String userId = head.has("user_id") ? head.get("user_id").getAsString() : "";
			String key = userId + "/" + filename + "/" + length, name = filename;
			Path f;
			long pos;
			synchronized (store) {
				if (image) {
					name = partImages.get(key);
					if (name == null || !Files.exists(store.file(name))) {
						int dot = filename.lastIndexOf('.');
						name = "img" + (++imageCount) + (dot > 0 ? filename.substring(dot) : "");
						partImages.put(key, name);
					}
				}
				f = store.file(name);
				if (f == null)
					throw new IOException("bad file name " + name);
				pos = Files.exists(f) ? Files.size(f) : 0;
				if (pos > length) {
					Files.delete(f);
					pos = 0;
				}
			}
			write(out, Map.of("position", pos));
			try (OutputStream file = Files.newOutputStream(f, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
				byte[] buf = new byte[8192];
				int n;
				while (pos < length && (n = in.read(buf, 0, (int) Math.min(buf.length, length - pos))) != -1) {
					file.write(buf, 0, n);
					pos += n;
				}
			}
			if (pos < length)
				return;
			String url = store.url(name);
			synchronized (store) {
				partImages.remove(key);
				Store.User u = store.user(userId);
				if (image && u != null && head.has("type") && "headPhotos".equals(head.get("type").getAsString()))
					u.photo_url = url;
			}
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("code", 0);
			reply.put("message", "上传成功");
			reply.put("filename", name);
			reply.put("url", url);
			write(out, reply);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads one JSON object: up to the brace that closes the first one, outside strings. */
	private static String readHeader(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int depth = 0, c;
		boolean string = false, escape = false;
		while ((c = in.read()) != -1) {
			head.write(c);
			if (string) {
				if (escape)
					escape = false;
				else if (c == '\\')
					escape = true;
				else if (c == '"')
					string = false;
			} else if (c == '"')
				string = true;
			else if (c == '{')
				depth++;
			else if (c == '}' && --depth == 0)
				return head.toString(StandardCharsets.UTF_8);
		}
		throw new IOException("header not closed");
	}

	private void write(OutputStream out, Object json) throws IOException {
		out.write(gson.toJson(json).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
