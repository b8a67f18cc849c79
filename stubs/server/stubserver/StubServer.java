// Stand-in for the reader's outside servers, plain JDK HttpServer + Gson. Port 8089: the book site
// (/book/<name>.php), the platform (/platform/...), the ad manager (/imSdk/restfulApi/adManager), covers and
// banners (/img/<name>.png), the discover page (/find); port 9090: the ad server (/GameServer/adinfo!adinfo.action).
// Both ports run the same routes. Data from stubs/data/catalog.json, loaded at start; users, favourites, comments,
// searches and visits live in memory. Relative catalog URLs ("/...") are answered as "http://<Host header>/...".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
	public static final int PORT = 8089, AD_PORT = 9090;
	private static final Gson GSON = new Gson();
	private static StubServer sInstance;

	static class Chapter { int id; String name, text; }
	static class Book { int id, sortid, visits, goodnum, badnum; long postdate, lastupdate; String name, author, channel, intro; List<Chapter> chapters; }
	static class Category { int id; String caption, shortname; }
	static class Fav { int arcid; String chapterid, chaptername; }
	static class User { String userid, uname, password, email, token, secret; long logintime; List<Fav> favs = new ArrayList<Fav>(); }
	static class Comment { int arcid; String poster, posttext, arctitle; long posttime; }
	static class Catalog {
		List<Category> categories; List<Book> books; List<User> users; String find;
		JsonArray notice, banners, positions, ads, apps; JsonObject plug, update, files;
	}

	private final Catalog cat;
	private final List<Comment> comments = new ArrayList<Comment>(); // 新的在前
	private final Map<String, Integer> searches = new HashMap<String, Integer>();
	private int reports;
	private static final String SERVERS_KEY = "stubserver.servers";
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private ExecutorService pool;

	private StubServer(Catalog cat) {
		this.cat = cat;
	}

	/**
	 * Starts both ports once; later calls return the running instance. Each Robolectric sandbox loads its own copy
	 * of this class, so the ports' owner is kept JVM-wide (system properties) and a new copy takes them over.
	 */
	public static synchronized StubServer start() {
		if (sInstance != null && System.getProperties().get(SERVERS_KEY) != sInstance.servers)
			sInstance = null;
		if (sInstance == null) {
			stop();
			try {
				String json = new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")), StandardCharsets.UTF_8);
				StubServer s = new StubServer(GSON.fromJson(json, Catalog.class));
				System.setProperty("java.awt.headless", "true");
				s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "stubserver");
						t.setDaemon(true);
						return t;
					}
				});
				sInstance = s;
				for (int port : new int[] { PORT, AD_PORT }) {
					HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
					server.createContext("/", s);
					server.setExecutor(s.pool);
					server.start();
					s.servers.add(server);
				}
				System.getProperties().put(SERVERS_KEY, s.servers);
			} catch (IOException e) {
				stop();
				throw new UncheckedIOException(e);
			}
		}
		return sInstance;
	}

	public static synchronized void stop() {
		Object running = System.getProperties().remove(SERVERS_KEY);
		if (running instanceof List) {
			for (Object server : (List<?>) running) {
				((HttpServer) server).stop(0);
			}
		}
		if (sInstance != null) {
			for (HttpServer server : sInstance.servers) {
				server.stop(0);
			}
			sInstance.pool.shutdown();
			sInstance = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("StubServer listening on localhost:" + PORT + " and :" + AD_PORT);
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		Object body;
		int code = 200;
		try {
			synchronized (this) {
				body = route(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
			}
		} catch (Exception e) {
			code = 500;
			body = obj("error", String.valueOf(e));
		}
		if (body == null) {
			code = 404;
			body = new JsonObject();
		}
		String type = body instanceof JsonElement ? "application/json; charset=utf-8"
				: body instanceof String ? "text/html; charset=utf-8"
				: path.endsWith(".png") ? "image/png" : "application/octet-stream";
		byte[] out = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** null = 404 */
	private Object route(String path, Map<String, String> p, String base) throws IOException {
		if (path.startsWith("/book/") && path.endsWith(".php")) {
			return book(path.substring(6, path.length() - 4), p, base);
		}
		if (path.startsWith("/platform/")) {
			return platform(path.substring(10), p, base);
		}
		if (path.equals("/imSdk/restfulApi/adManager")) {
			return obj("notice", abs(cat.notice, base), "banners", abs(cat.banners, base), "find", base + cat.find);
		}
		if (path.equals("/GameServer/adinfo!adinfo.action")) {
			if ("positions".equals(p.get("method"))) {
				return obj("positions", cat.positions);
			}
			for (JsonElement ad : cat.ads) {
				if (ad.getAsJsonObject().get("adid").getAsString().equals(p.get("adid"))) {
					return abs(ad, base);
				}
			}
			return null;
		}
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			return png(path.substring(5, path.length() - 4));
		}
		if (path.equals("/find")) {
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>发现</title></head><body><h3>热门好书</h3><ol>");
			for (Book b : sorted(cat.books, "visits")) {
				sb.append("<li>").append(b.name).append(" - ").append(b.author).append("</li>");
			}
			return sb.append("</ol></body></html>").toString();
		}
		return null;
	}

	private Object book(String name, Map<String, String> p, String base) {
		User user = auth(p);
		if (name.equals("indexlist")) {
			// page 0 女生, 1 男生, 2-6 推荐（按好评轮换）
			int tab = num(p.get("page"), 0), count = num(p.get("count"), 20);
			List<Book> list;
			if (tab <= 1) {
				list = sorted(cat.books, "visits");
				final String first = tab == 0 ? "girl" : "boy";
				Collections.sort(list, new Comparator<Book>() {
					@Override
					public int compare(Book a, Book b) {
						return (first.equals(a.channel) ? 0 : 1) - (first.equals(b.channel) ? 0 : 1);
					}
				});
			} else {
				list = sorted(cat.books, "goodnum");
				Collections.rotate(list, -((tab - 2) * 3 % list.size()));
			}
			return obj("total", cat.books.size(), "group", books(list.subList(0, Math.min(count, list.size())), base));
		} else if (name.equals("toplist")) {
			return page(sorted(cat.books, "visits"), p, base);
		} else if (name.equals("category")) {
			JsonArray data = new JsonArray();
			for (Category c : cat.categories) {
				data.add(obj("sortid", c.id, "caption", c.caption, "shortname", c.shortname));
			}
			return obj("total", data.size(), "data", data);
		} else if (name.equals("categorylist")) {
			List<Book> list = new ArrayList<Book>();
			for (Book b : sorted(cat.books, "lastupdate")) {
				if (b.sortid == num(p.get("classpath"), -1)) {
					list.add(b);
				}
			}
			return page(list, p, base);
		} else if (name.equals("searchlist")) {
			String key = p.containsKey("key") ? p.get("key").trim().toLowerCase() : "";
			List<Book> list = new ArrayList<Book>();
			if (key.length() > 0) {
				searches.put(key, searches.containsKey(key) ? searches.get(key) + 1 : 1);
				for (Book b : cat.books) {
					if (b.name.toLowerCase().contains(key) || b.author.toLowerCase().contains(key)) {
						list.add(b);
					}
				}
			}
			return page(list, p, base);
		} else if (name.equals("hotsearchlist")) {
			// 搜得最多的词在前，不足六个时用最热的书名补
			List<String> words = new ArrayList<String>(searches.keySet());
			Collections.sort(words, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return searches.get(b) - searches.get(a);
				}
			});
			for (Book b : sorted(cat.books, "visits")) {
				if (words.size() < 6 && !words.contains(b.name)) {
					words.add(b.name);
				}
			}
			return obj("data", words.subList(0, Math.min(6, words.size())));
		} else if (name.equals("detail")) {
			Book b = bookById(p.get("articleid"));
			if (b == null) {
				return null;
			}
			b.visits++;
			JsonArray data = new JsonArray();
			for (Chapter c : b.chapters) {
				data.add(obj("chapterid", c.id, "chaptername", c.name));
			}
			return obj("articleid", "" + b.id, "articlename", b.name, "author", b.author, "size", size(b), "intro", b.intro, "data", data);
		} else if (name.equals("zhangjie")) {
			Book b = bookById(p.get("articleid"));
			for (Chapter c : b == null ? new ArrayList<Chapter>() : b.chapters) {
				if (("" + c.id).equals(p.get("chapterid"))) {
					return obj("content", c.text);
				}
			}
			return null;
		} else if (name.equals("userreg")) {
			User u = new User();
			if ("auto".equals(p.get("tag"))) {
				// 游客账号，密码固定 123456（书架页用它自动登录）
				for (int n = cat.users.size() + 1; u.uname == null || userByName(u.uname) != null; n++) {
					u.uname = "书友" + (10000 + n);
				}
				u.password = md5("123456");
				u.email = "";
			} else if (isEmpty(p.get("username")) || isEmpty(p.get("password"))) {
				return obj("status", "fail", "reason", "用户名和密码不能为空");
			} else if (userByName(p.get("username")) != null) {
				return obj("status", "fail", "reason", "用户名已存在");
			} else {
				u.uname = p.get("username");
				u.password = p.get("password");
				u.email = p.containsKey("email") ? p.get("email") : "";
			}
			u.userid = "" + (10001 + cat.users.size());
			cat.users.add(u);
			return login(u);
		} else if (name.equals("userlogin")) {
			User u = userByName(p.get("username"));
			if (u == null) {
				return obj("status", "fail", "reason", "用户不存在");
			}
			return u.password.equalsIgnoreCase(p.get("password")) ? login(u) : obj("status", "fail", "reason", "密码错误");
		} else if (name.equals("feedback")) {
			// 不带 arcid（我的评论）或 arcid=0（书评区）时列出全部评论
			List<Comment> list = new ArrayList<Comment>();
			for (Comment c : comments) {
				if (!p.containsKey("arcid") || "0".equals(p.get("arcid")) || ("" + c.arcid).equals(p.get("arcid"))) {
					list.add(c);
				}
			}
			int size = num(p.get("pagesize"), 20), from = Math.min(list.size(), num(p.get("page"), 0) * size);
			JsonArray data = new JsonArray();
			for (Comment c : list.subList(from, Math.min(list.size(), from + size))) {
				Book b = bookById("" + c.arcid);
				JsonObject o = b != null ? bookJson(b, base) : obj("articleid", c.arcid, "articlename", c.arctitle);
				o.addProperty("poster", c.poster);
				o.addProperty("posttime", c.posttime);
				o.addProperty("posttext", c.posttext);
				data.add(o);
			}
			return obj("total", list.size(), "data", data);
		} else if (!name.equals("favlist") && !name.equals("randomlist") && !name.equals("addfav")
				&& !name.equals("delfav") && !name.equals("addfeedback")) {
			return null;
		}
		// 以下接口带 token/secret，须与该用户当前的一致
		if (user == null) {
			return name.endsWith("list") ? obj("total", 0, "group", new JsonArray(), "reason", "token invalid")
					: result(false, "token invalid");
		}
		if (name.equals("favlist")) {
			List<Book> list = new ArrayList<Book>();
			for (Fav f : user.favs) {
				list.add(bookById("" + f.arcid));
			}
			return page(list, p, base);
		} else if (name.equals("randomlist")) {
			// 随机顺序，同类（sortid）的排在前面，不含当前书
			List<Book> list = new ArrayList<Book>();
			for (Book b : cat.books) {
				if (!("" + b.id).equals(p.get("articleid"))) {
					list.add(b);
				}
			}
			Collections.shuffle(list);
			final int sortid = num(p.get("sortid"), 0);
			Collections.sort(list, new Comparator<Book>() {
				@Override
				public int compare(Book a, Book b) {
					return (a.sortid == sortid ? 0 : 1) - (b.sortid == sortid ? 0 : 1);
				}
			});
			return page(list, p, base);
		}
		int arcid = num(p.get("arcid"), -1);
		if (name.equals("addfeedback")) {
			// arcid 可以是书，也可以是讨论区（0 书评区，45330 综合讨论区）
			if (isEmpty(p.get("msg")) || arcid < 0) {
				return result(false, "评论内容为空或讨论区不存在");
			}
			Comment c = new Comment();
			c.arcid = arcid;
			c.arctitle = p.get("arctitle");
			c.poster = isEmpty(p.get("uname")) ? user.uname : p.get("uname");
			c.posttext = p.get("msg").trim();
			c.posttime = System.currentTimeMillis() / 1000;
			comments.add(0, c);
			return result(true, null);
		}
		Fav old = null;
		for (Fav f : user.favs) {
			if (f.arcid == arcid) {
				old = f;
			}
		}
		if (name.equals("delfav")) {
			return result(user.favs.remove(old), "书架中没有这本书");
		}
		if (bookById("" + arcid) == null) {
			return result(false, "书籍不存在");
		}
		Fav f = old != null ? old : new Fav();
		f.arcid = arcid;
		f.chapterid = p.get("chapterid");
		f.chaptername = p.get("chaptername");
		user.favs.remove(old);
		user.favs.add(0, f);
		return result(true, null);
	}

	private Object platform(String name, Map<String, String> p, String base) {
		if (name.equals("plugconfig")) {
			JsonObject o = cat.plug.deepCopy();
			o.addProperty("urlhost", base + "/book");
			return o;
		} else if (name.equals("update")) {
			return abs(cat.update, base);
		} else if (name.equals("report")) {
			reports++;
			return obj("result", "ok", "count", reports);
		} else if (name.equals("recommend")) {
			return abs(cat.apps, base);
		} else if (name.startsWith("download/") && cat.files.has(name.substring(9))) {
			return cat.files.get(name.substring(9)).getAsString().getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	private JsonObject login(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.secret = UUID.randomUUID().toString().replace("-", "");
		u.logintime = System.currentTimeMillis() / 1000;
		return obj("status", "success", "reason", "ok", "uname", u.uname, "name", u.uname, "sex", "", "email", u.email,
				"logintime", "" + u.logintime, "scores", 0, "userid", u.userid, "mtype", "30", "qq", "", "website", "",
				"sign", "", "intro", "", "experience", 0, "token", u.token, "secret", u.secret);
	}

	private User auth(Map<String, String> p) {
		for (User u : cat.users) {
			if (u.userid.equals(p.get("userid")) && u.token != null && u.token.equals(p.get("token"))
					&& u.secret.equals(p.get("secret"))) {
				return u;
			}
		}
		return null;
	}

	private User userByName(String name) {
		for (User u : cat.users) {
			if (u.uname.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private Book bookById(String id) {
		for (Book b : cat.books) {
			if (("" + b.id).equals(id)) {
				return b;
			}
		}
		return null;
	}

	/** 按 visits / goodnum / lastupdate 从大到小 */
	private static List<Book> sorted(List<Book> books, final String key) {
		List<Book> list = new ArrayList<Book>(books);
		Collections.sort(list, new Comparator<Book>() {
			@Override
			public int compare(Book a, Book b) {
				return Long.compare(value(b), value(a));
			}

			private long value(Book b) {
				return key.equals("visits") ? b.visits : key.equals("goodnum") ? b.goodnum : b.lastupdate;
			}
		});
		return list;
	}

	/** {"total":N,"group":[..]}，page 从 0 起，pagesize 默认 20 */
	private JsonObject page(List<Book> list, Map<String, String> p, String base) {
		int size = num(p.get("pagesize"), 20), from = Math.min(list.size(), num(p.get("page"), 0) * size);
		return obj("total", list.size(), "group", books(list.subList(from, Math.min(list.size(), from + size)), base));
	}

	private JsonArray books(List<Book> list, String base) {
		JsonArray group = new JsonArray();
		for (Book b : list) {
			group.add(bookJson(b, base));
		}
		return group;
	}

	private JsonObject bookJson(Book b, String base) {
		Category c = cat.categories.get(0);
		for (Category x : cat.categories) {
			c = x.id == b.sortid ? x : c;
		}
		return obj("articleid", b.id, "siteid", "0", "postdate", b.postdate, "lastupdate", b.lastupdate, "author", b.author,
				"articlename", b.name, "intro", b.intro, "chapters", b.chapters.size(), "size", size(b), "lastvisit", b.visits,
				"goodnum", b.goodnum, "badnum", b.badnum, "pic", base + "/img/cover" + b.id + ".png", "sortid", b.sortid,
				"shortname", c.shortname, "caption", c.caption, "lastchapter", b.chapters.get(b.chapters.size() - 1).name);
	}

	private static int size(Book b) {
		int n = 0;
		for (Chapter c : b.chapters) {
			n += c.text.length();
		}
		return n;
	}

	private static JsonObject result(boolean ok, String reason) {
		return obj("message", ok ? "success" : "fail", "reason", ok ? "ok" : reason);
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	/** 复制一份，"/" 开头的字符串前加上 base */
	private static JsonElement abs(JsonElement e, String base) {
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(abs(x, base));
			}
			return a;
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				o.add(en.getKey(), abs(en.getValue(), base));
			}
			return o;
		}
		boolean rel = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/");
		return rel ? new JsonPrimitive(base + e.getAsString()) : e;
	}

	/** 纯色图：cover* 120x160 封面，app* 96x96 图标，其余 320x100 横幅；颜色由名字决定 */
	private static byte[] png(String name) throws IOException {
		int w = name.startsWith("cover") ? 120 : name.startsWith("app") ? 96 : 320;
		int h = name.startsWith("cover") ? 160 : name.startsWith("app") ? 96 : 100;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(color.darker());
		g.fillRect(0, h * 2 / 3, w, h / 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
