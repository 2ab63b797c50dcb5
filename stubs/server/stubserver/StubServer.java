/*
 * Stand-in for the app's server: one small HTTP server on this machine, its data in data.json
 * beside it. It keeps per-uid coins, task commits, novice claims and click records in memory.
 * Run: java -cp <gson jar> stubs/server/stubserver/StubServer.java [port] (default 8765)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

	private static final Pattern GOODS = Pattern.compile("/goods/sid_(\\d+)/p_(\\d+)");

	private final JsonObject data;
	private final HttpServer http;
	private final Map<String, Double> avail = new HashMap<>();
	private final Map<String, Integer> commitsOfDay = new HashMap<>();
	private final Set<String> checks = new HashSet<>();
	private final Set<String> noviceClaimed = new HashSet<>();
	/** Each click or switch record: its path, then the params it was sent. */
	public final List<String> records = Collections.synchronizedList(new ArrayList<>());

	public StubServer(String dataFile, int port) throws IOException {
		data = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = "application/json; charset=utf-8";
		byte[] reply;
		try {
			if (path.equals("/")) {
				type = "text/html; charset=utf-8";
				reply = data.get("home").getAsString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				reply = image(path);
			} else if (path.startsWith("/apk/")) {
				type = "application/vnd.android.package-archive";
				reply = ("APK " + path.substring(5)).getBytes(StandardCharsets.UTF_8);
			} else {
				JsonObject params = JsonParser.parseString(new String(Base64.getDecoder().decode(body),
						StandardCharsets.UTF_8)).getAsJsonObject();
				reply = answer(path, params, "http://" + ex.getRequestHeaders().getFirst("Host")).toString()
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, reply.length);
		ex.getResponseBody().write(reply);
		ex.close();
	}

	private JsonObject answer(String path, JsonObject params, String base) {
		String uid = params.get("uid").getAsString();
		String dayKey = uid + "@" + LocalDate.now();
		JsonObject out = new JsonObject();
		Matcher goods = GOODS.matcher(path);
		if (path.equals("/task/list")) {
			JsonArray tasks = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("tasks")) {
				JsonObject task = e.getAsJsonObject().deepCopy();
				task.addProperty("apkUrl", base + "/apk/" + task.get("name").getAsString() + ".apk");
				task.addProperty("imgUrl", base + "/img/" + task.get("id").getAsString() + ".png");
				tasks.add(task);
			}
			JsonObject midpage = data.getAsJsonObject("midpage").deepCopy();
			midpage.addProperty("can_commit", commitsOfDay.getOrDefault(dayKey, 0) < quota());
			out.add("tasks", tasks);
			out.add("midpage", midpage);
		} else if (path.startsWith("/task/commit/")) {
			String check = uid + " " + params.get("check").getAsString();
			if (checks.contains(check)) {
				return result(out, 1, "repeated check");
			}
			if (commitsOfDay.getOrDefault(dayKey, 0) >= quota()) {
				return result(out, 2, "the day's quota is used");
			}
			checks.add(check);
			commitsOfDay.merge(dayKey, 1, Integer::sum);
			avail.merge(uid, price(params.get("tid").getAsString()), Double::sum);
			out.addProperty("avail", avail.get(uid).longValue());
			return result(out, 0, "ok");
		} else if (path.equals("/coin/search/avail")) {
			out.addProperty("avail", avail.getOrDefault(uid, 0.0).longValue());
		} else if (goods.matches()) {
			JsonArray all = data.getAsJsonObject("goods").has(goods.group(1))
					? data.getAsJsonObject("goods").getAsJsonArray(goods.group(1)) : new JsonArray();
			JsonArray page = new JsonArray();
			for (int i = (Integer.parseInt(goods.group(2)) - 1) * 10; i >= 0 && i < all.size() && page.size() < 10; i++) {
				page.add(all.get(i));
			}
			out.add("goods", page);
		} else if (path.startsWith("/record/")) {
			records.add(path + " " + params);
			return result(out, 0, "ok");
		} else if (path.equals("/novice/claim")) {
			if (!noviceClaimed.add(uid)) {
				out.addProperty("claimed", true);
				return result(out, 1, "already claimed");
			}
			avail.merge(uid, data.get("novice_gift").getAsDouble(), Double::sum);
			return result(out, 0, "ok");
		} else {
			return null;
		}
		return out;
	}

	private static JsonObject result(JsonObject out, int code, String msg) {
		out.addProperty("code", code);
		out.addProperty("msg", msg);
		return out;
	}

	private int quota() {
		return data.get("quota_of_day").getAsInt();
	}

	private double price(String tid) {
		for (JsonElement e : data.getAsJsonArray("tasks")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(tid)) {
				return e.getAsJsonObject().get("price").getAsDouble();
			}
		}
		return 0;
	}

	/** A solid image, its colour from the path, as PNG. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(path.hashCode() & 0xFFFFFF);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer("stubs/server/data.json", args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("StubServer on http://127.0.0.1:" + server.port());
	}
}
