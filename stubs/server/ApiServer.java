/*
 * Stand-in for the app's own API server (App.apiRoot) and photo server (App.photoRoot), which can't be had
 * here. One com.sun.net.httpserver server on 127.0.0.1 keeps members, photos, relations, messages and travel
 * plans in memory and computes every answer from them: apiRoot() takes the app's posts (form-encoded or
 * multipart, plus query strings) and answers {"code": ...}; photoRoot() serves the uploaded pictures.
 * A seed file (stubs/server/seed.txt) may preload members and travel plans. One thread serves all requests.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each /api request goes through api(), which merges query-string and body parameters into a Call.
 * For any path not under /pub/, it then checks the u and p headers through member() before
 * answer() dispatches on the path. A Refusal becomes {"code": ...}, any other exception a 500, and
 * a path answer() does not know (once past the credentials check) a 404. The handlers share the
 * in-memory collections and one sequence counter that numbers photos, messages and seeded plans,
 * so a dialog's deletedUpTo, taken from that counter, hides every message posted before the
 * delete. Relations (view, favorite, unlock, meetup, block) feed the MyList and Popular searches,
 * the profile's interaction flags and find()'s two-way block filter. picture() finds a file by the
 * member name second to last in the path and the file name last.
 */
public class ApiServer {

	/** Profile fields kept as sent, under the keys the app sends and reads. */
	static final String[] TEXTS = {"nickName", "intro", "privateIntro", "status", "myType", "facebook", "twitter",
			"weibo", "wechat", "instagram", "line", "kik", "place", "homeCountry"};
	static final String[] INDEXES = {"roleIndex", "relationshipIndex", "ethnicityIndex", "buildIndex"};
	/** Sizes in pairs (cm and inches, kg and pounds); FACTORS turn the first of a pair into the second. */
	static final String[] SIZES = {"height", "heightInch", "weight", "weightPounds"};
	static final double[] FACTORS = {1 / 2.54, 2.20462};
	static final List<String> LIST_KEYS = List.of("lookingFor", "lang", "interestedIn");
	/** MyListType name: the relation, and "in" when the caller is its target, "out" when its source. */
	static final Map<String, String[]> LISTS = Map.of("ViewedMe", new String[] {"view", "in"},
			"MyFavorite", new String[] {"favorite", "out"}, "WhoDateMe", new String[] {"meetup", "in"},
			"WhoIDated", new String[] {"meetup", "out"}, "WhoUnlocked4Me", new String[] {"unlock", "in"},
			"WhoIUnlocked4", new String[] {"unlock", "out"});
	/** TimeType name: its period in days; All has none. */
	static final Map<String, Long> PERIODS = Map.of("Just", 1L, "Week", 7L, "Month", 30L);
	static final long DAY = 24 * 3600 * 1000L;
	/** MessageType positions. */
	static final int UNLOCK = 6, MEETUP = 7;
	static final String EMAIL = "[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+";

	static class Member {
		String username, password, email, token, country;
		Map<String, String> texts = new HashMap<>();
		Map<String, Integer> indexes = new HashMap<>();
		Map<String, Double> sizes = new HashMap<>();
		List<Integer> lookingFor = new ArrayList<>(), lang = new ArrayList<>();
		Long dob;
		Double lat, lng;
		long lastOnline;
		int av, cv;
		byte[] home, cover;
		boolean suspended;
	}

	static class Photo {
		long id;
		String owner, key;
		int access;
		byte[] bytes;
	}

	static class Relation {
		String type, from, to;
		long ts;
	}

	static class Msg {
		long id, ts;
		String sender, receiver, text, info;
		int type;
		boolean read;
	}

	/** One member's side of a conversation. */
	static class Dialog {
		boolean favorite, hidden;
		long deletedUpTo;
	}

	/** A refusal, answered as {"code": code}. */
	static class Refusal extends RuntimeException {
		Refusal(String code) {
			super(code);
		}
	}

	/** One request: its parameters from the query string and the body, its files, its member. */
	static class Call {
		Map<String, List<String>> params = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		Member me;

		/** Adds a value; "lookingFor[][]" (loopj's name for a list) counts as "lookingFor". */
		void add(String name, String value) {
			while (name.endsWith("[]"))
				name = name.substring(0, name.length() - 2);
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		String get(String key) {
			List<String> values = params.get(key);
			return values == null ? null : values.get(0);
		}

		boolean has(String key) {
			return get(key) != null && !get(key).isEmpty();
		}

		List<String> all(String key) {
			return params.getOrDefault(key, List.of());
		}
	}

	final Map<String, Member> members = new LinkedHashMap<>();
	final List<Photo> photos = new ArrayList<>();
	final List<Relation> relations = new ArrayList<>();
	final List<Msg> messages = new ArrayList<>();
	final Map<String, Dialog> dialogs = new HashMap<>();
	final List<Map<String, Object>> plans = new ArrayList<>();
	final long startTime = System.currentTimeMillis();
	final Random random = new Random();
	long sequence;
	HttpServer http;

	/** Starts on a free port, with the members and plans of seedFile (none when null). */
	public static ApiServer start(String seedFile) throws IOException {
		ApiServer s = new ApiServer();
		if (seedFile != null)
			s.loadSeed(seedFile);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		s.http.createContext("/api", s::api);
		s.http.createContext("/photo", s::picture);
		s.http.start();
		return s;
	}

	int port() {
		return http.getAddress().getPort();
	}

	/** For App.apiRoot. */
	public String apiRoot() {
		return "http://127.0.0.1:" + port() + "/api";
	}

	/** For App.photoRoot. */
	public String photoRoot() {
		return "http://127.0.0.1:" + port() + "/photo";
	}

	public void stop() {
		http.stop(0);
	}

	/** Lines "member|key=value|..." and "plan|key=value|..." with the API's keys; see seed.txt. */
	void loadSeed(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] fields = line.split("\\|");
			Call c = new Call();
			for (int i = 1; i < fields.length; i++) {
				String[] kv = fields[i].split("=", 2);
				for (String v : LIST_KEYS.contains(kv[0]) ? kv[1].split(",") : new String[] {kv[1]})
					c.add(kv[0], v);
			}
			if (fields[0].equals("member")) {
				Member m = newMember(c);
				m.lat = c.has("lat") ? Double.valueOf(c.get("lat")) : null;
				m.lng = c.has("lng") ? Double.valueOf(c.get("lng")) : null;
				m.suspended = "true".equals(c.get("suspended"));
			} else {
				plans.add(map("id", "" + ++sequence, "username", c.get("username"), "country", c.get("country"),
						"locality", c.get("locality"), "schedules", c.get("schedules"),
						"confirmed", Integer.valueOf(c.get("confirmed")), "stay", c.get("stay"),
						"purpose", Integer.valueOf(c.get("purpose")), "with", Integer.valueOf(c.get("with")),
						"desc", c.get("desc"), "interestedIn", ints(c.all("interestedIn")),
						"arrive", startTime + Long.parseLong(c.get("arrive")) * DAY,
						"leave", startTime + Long.parseLong(c.get("leave")) * DAY));
			}
		}
	}

	void api(HttpExchange ex) throws IOException {
		Call c = new Call();
		Object answer;
		try {
			form(ex.getRequestURI().getRawQuery(), c);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9), c);
			else
				form(new String(body, UTF_8), c);
			String path = ex.getRequestURI().getPath().substring("/api".length());
			if (!path.startsWith("/pub/"))
				c.me = member(ex.getRequestHeaders().getFirst("u"), ex.getRequestHeaders().getFirst("p"));
			answer = answer(path, c);
		} catch (Refusal r) {
			answer = map("code", r.getMessage());
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString().getBytes(UTF_8));
			return;
		}
		if (answer == null)
			send(ex, 404, null, new byte[0]);
		else
			send(ex, 200, "application/json; charset=utf-8", json(answer, new StringBuilder()).toString().getBytes(UTF_8));
	}

	/** The caller by the headers u and p. */
	Member member(String username, String password) {
		Member m = members.get(username);
		if (m == null || !m.password.equals(password))
			throw new Refusal("INCORRECT_CREDENTIAL");
		if (m.suspended)
			throw new Refusal("SUSPENDED");
		m.lastOnline = System.currentTimeMillis();
		return m;
	}

	/** The answer to a call, or null for a path the API doesn't have. */
	Map<String, Object> answer(String path, Call c) {
		Member me = c.me;
		switch (path) {
		case "/pub/signup":
			return signup(c);
		case "/pub/login": {
			Member m = members.get(c.get("username"));
			if (m == null || !m.password.equals(c.get("password")))
				throw new Refusal("LOGIN_FAILED");
			m.lastOnline = System.currentTimeMillis();
			return ok(null, null);
		}
		case "/pub/has-profile-picture": {
			Member m = members.get(c.get("username"));
			return ok(m != null && m.home != null, null);
		}
		case "/core/register-device":
			me.token = c.get("tokenId");
			return ok(null, null);
		case "/core/init-from-server": {
			long unread = messages.stream().filter(m -> !m.read && m.receiver.equals(me.username)).count();
			List<Object> commands = new ArrayList<>();
			if (unread > 0)
				commands.add(map("cmd", "toast", "text",
						"You have " + unread + (unread == 1 ? " unread message" : " unread messages")));
			return ok(commands, null);
		}
		case "/photo/do-upload":
			return upload(c);
		case "/photo/set-profile-picture":
			me.home = ownPhoto(c).bytes;
			me.av++;
			return ok(null, null);
		case "/photo/delete-photo":
			photos.remove(ownPhoto(c));
			return ok(null, null);
		case "/member/find":
			return ok(find(c), null);
		case "/member/profile":
			return profile(c);
		case "/member/profile/update":
			fill(me, c, true);
			return ok(null, null);
		case "/member/favorite":
		case "/member/unlock":
		case "/member/meetup":
		case "/member/block":
			return relate(path.substring("/member/".length()), c);
		case "/gallery/find": {
			List<Object> found = new ArrayList<>();
			for (Photo p : reversed(photos))
				if (p.access == 0 && (!c.has("country") || c.get("country").equals(members.get(p.owner).country)))
					found.add(photo(p));
			return ok(found, null);
		}
		case "/travel/find": {
			List<Object> found = new ArrayList<>();
			for (Map<String, Object> plan : reversed(plans))
				if ((!"MyPlan".equals(c.get("type")) || me.username.equals(plan.get("username")))
						&& (!c.has("country") || c.get("country").equals(plan.get("country"))))
					found.add(plan);
			return ok(found, null);
		}
		case "/message/post": {
			Member to = members.get(c.get("receiver"));
			if (to == null)
				throw new Refusal("NOT_FOUND");
			post(me, to, Integer.parseInt(c.get("type")), orEmpty(c.get("text")), orEmpty(c.get("info")));
			return ok(null, null);
		}
		case "/message/load-dialog":
			return loadDialog(me, c.get("sender"));
		case "/message/load-conversations":
			return loadConversations(c);
		case "/message/favorite-dialog":
			dialog(me.username, c.get("sender")).favorite = true;
			return ok(null, null);
		case "/message/delete-dialog":
			dialog(me.username, c.get("sender")).deletedUpTo = sequence;
			return ok(null, null);
		case "/message/block-dialog":
			dialog(me.username, c.get("sender")).hidden = true;
			return ok(null, null);
		case "/message/mark-all-as-read":
			for (Msg m : messages)
				if (m.receiver.equals(me.username))
					m.read = true;
			return ok(null, null);
		default:
			return null;
		}
	}

	Map<String, Object> signup(Call c) {
		String username = c.get("username"), password = c.get("password"), email = c.get("email");
		String token = c.get("tokenId");
		if (username == null || username.length() < 4)
			throw new Refusal("USERNAME_INVALID");
		if (password == null || password.length() < 6)
			throw new Refusal("PASSWORD_INVALID");
		if (email == null || !email.matches(EMAIL))
			throw new Refusal("EMAIL_INVALID");
		if (members.containsKey(username))
			throw new Refusal("USERNAME_NOT_AVAILABLE");
		if (token != null && members.values().stream().anyMatch(m -> token.equals(m.token)))
			throw new Refusal("DUPLICATED");
		newMember(c);
		return ok(null, null);
	}

	Member newMember(Call c) {
		Member m = new Member();
		m.username = c.get("username");
		m.password = c.get("password");
		m.email = c.get("email");
		m.token = c.get("tokenId");
		m.lastOnline = System.currentTimeMillis();
		fill(m, c, false);
		members.put(m.username, m);
		return m;
	}

	/** Takes the profile fields sent; with all (an update) a text field or list left out is cleared. */
	void fill(Member m, Call c, boolean all) {
		for (String key : TEXTS)
			if (all || c.get(key) != null)
				m.texts.put(key, c.get(key));
		for (String key : INDEXES)
			if (c.has(key))
				m.indexes.put(key, Integer.valueOf(c.get(key)));
		for (int i = 0; i < SIZES.length; i += 2) {
			String first = SIZES[i], second = SIZES[i + 1];
			if (c.has(first))
				m.sizes.put(first, Double.valueOf(c.get(first)));
			if (c.has(second))
				m.sizes.put(second, Double.valueOf(c.get(second)));
			// One unit sent: the other one follows it.
			if (c.has(first) && !c.has(second))
				m.sizes.put(second, Math.round(m.sizes.get(first) * FACTORS[i / 2] * 10) / 10.0);
			if (c.has(second) && !c.has(first))
				m.sizes.put(first, Math.round(m.sizes.get(second) / FACTORS[i / 2] * 10) / 10.0);
		}
		if (all || c.has("lookingFor"))
			m.lookingFor = ints(c.all("lookingFor"));
		if (all || c.has("lang"))
			m.lang = ints(c.all("lang"));
		if (c.has("country"))
			m.country = c.get("country");
		if (c.has("dobString")) {
			String[] date = c.get("dobString").split("-");
			m.dob = LocalDate.of(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]))
					.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
	}

	Map<String, Object> upload(Call c) {
		Member me = c.me;
		byte[] file = c.files.get("file");
		if ("2".equals(c.get("type"))) {
			me.home = file;
			me.av++;
		} else if ("1".equals(c.get("type"))) {
			me.cover = file;
			me.cv++;
		} else {
			Photo p = new Photo();
			p.id = ++sequence;
			p.owner = me.username;
			p.access = Integer.parseInt(c.get("access"));
			p.key = String.format("%08x", random.nextInt());
			p.bytes = file;
			photos.add(p);
		}
		return ok(null, null);
	}

	Photo ownPhoto(Call c) {
		for (Photo p : photos)
			if (p.owner.equals(c.me.username) && String.valueOf(p.id).equals(c.get("photoId")))
				return p;
		throw new Refusal("NOT_FOUND");
	}

	Map<String, Object> photo(Photo p) {
		return map("id", String.valueOf(p.id), "owner", p.owner, "access", p.access,
				"country", orEmpty(members.get(p.owner).country), "key", p.key);
	}

	List<Object> find(Call c) {
		Member me = c.me;
		List<Member> found = new ArrayList<>();
		if ("MyList".equals(c.get("searchType"))) {
			String[] list = LISTS.get(c.get("myListType"));
			boolean in = list[1].equals("in");
			for (Relation r : reversed(relations))
				if (r.type.equals(list[0]) && (in ? r.to : r.from).equals(me.username))
					found.add(members.get(in ? r.from : r.to));
		} else if ("Popular".equals(c.get("searchType"))) {
			Long days = PERIODS.get(c.get("timeType"));
			long since = days == null ? 0 : System.currentTimeMillis() - days * DAY;
			Map<String, Integer> favorites = new HashMap<>();
			for (Relation r : relations)
				if (r.type.equals("favorite") && r.ts >= since)
					favorites.merge(r.to, 1, Integer::sum);
			found.addAll(members.values());
			found.sort(Comparator.comparingInt(m -> -favorites.getOrDefault(m.username, 0)));
		} else {
			me.lat = Double.valueOf(c.get("latitude"));
			me.lng = Double.valueOf(c.get("longitude"));
			for (Member m : members.values())
				if (m.lat != null && m.lng != null)
					found.add(m);
			found.sort(Comparator.comparingDouble(m -> distance(me, m)));
		}
		List<Object> data = new ArrayList<>();
		for (Member m : found)
			if (m != me && !has("block", me, m) && !has("block", m, me)
					&& (!c.has("country") || c.get("country").equals(m.country)))
				data.add(map("u", m.username, "lat", m.lat, "lng", m.lng, "t", m.lastOnline, "pv", m.av,
						"info", orEmpty(m.texts.get("status"))));
		return data;
	}

	/** Great-circle distance in km. */
	static double distance(Member a, Member b) {
		double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	Map<String, Object> profile(Call c) {
		Member me = c.me, m = members.get(c.get("username"));
		if (m == null)
			throw new Refusal("NOT_FOUND");
		if (m != me) {
			relations.removeIf(r -> r.type.equals("view") && r.from.equals(me.username) && r.to.equals(m.username));
			record("view", me, m);
		}
		boolean interaction = !"false".equals(c.get("loadInteraction"));
		Map<String, Object> p = new LinkedHashMap<>(m.texts);
		p.putAll(m.sizes);
		for (String key : INDEXES)
			p.put(key, m.indexes.getOrDefault(key, 0));
		p.putAll(map("country", m.country, "lat", m.lat, "lng", m.lng, "lookingFor", m.lookingFor, "lang", m.lang,
				"dobString", m.dob, "av", m.av, "cv", m.cv, "lastVisit", m.lastOnline,
				"unlocked", interaction && has("unlock", m, me),
				"unlockedForMe", interaction && has("unlock", me, m),
				"favorited", interaction && has("favorite", me, m),
				"favEachOther", interaction && has("favorite", me, m) && has("favorite", m, me),
				"meetup", interaction && has("meetup", me, m)));
		List<Object> own = new ArrayList<>();
		if (!"false".equals(c.get("loadPhotos")))
			for (Photo photo : reversed(photos))
				if (photo.owner.equals(m.username))
					own.add(photo(photo));
		return ok(p, own);
	}

	/** favorite, unlock, meetup or block; an unlock or a meetup also leaves that member a message. */
	Map<String, Object> relate(String type, Call c) {
		Member me = c.me, m = members.get(c.get("username"));
		if (m == null)
			throw new Refusal("NOT_FOUND");
		if (has(type, me, m))
			throw new Refusal("DUPLICATED");
		record(type, me, m);
		if (type.equals("unlock"))
			post(me, m, UNLOCK, "Unlocked private photos for you", "");
		if (type.equals("meetup"))
			post(me, m, MEETUP, "Wants to meet up", "");
		return ok(null, null);
	}

	void record(String type, Member from, Member to) {
		Relation r = new Relation();
		r.type = type;
		r.from = from.username;
		r.to = to.username;
		r.ts = System.currentTimeMillis();
		relations.add(r);
	}

	boolean has(String type, Member from, Member to) {
		return relations.stream()
				.anyMatch(r -> r.type.equals(type) && r.from.equals(from.username) && r.to.equals(to.username));
	}

	void post(Member from, Member to, int type, String text, String info) {
		Msg m = new Msg();
		m.id = ++sequence;
		m.ts = System.currentTimeMillis();
		m.sender = from.username;
		m.receiver = to.username;
		m.type = type;
		m.text = text;
		m.info = info;
		messages.add(m);
	}

	Dialog dialog(String owner, String partner) {
		return dialogs.computeIfAbsent(owner + "\n" + partner, k -> new Dialog());
	}

	/** The other member of a message of owner's, or null when it isn't owner's. */
	static String partner(Msg m, String owner) {
		return m.sender.equals(owner) ? m.receiver : m.receiver.equals(owner) ? m.sender : null;
	}

	/** The messages between the caller and sender, newest first; sender's are read from now on. */
	Map<String, Object> loadDialog(Member me, String sender) {
		Dialog d = dialog(me.username, sender);
		List<Object> found = new ArrayList<>();
		for (Msg m : reversed(messages))
			if (m.id > d.deletedUpTo && sender.equals(partner(m, me.username))) {
				if (m.sender.equals(sender))
					m.read = true;
				found.add(map("text", m.text, "ts", m.ts, "t", m.type, "i", m.info, "m", m.sender.equals(sender) ? 0 : 1));
			}
		return ok(found, null);
	}

	/** One row a partner, newest first: the hidden ones under hidden only, deleted ones not at all. */
	Map<String, Object> loadConversations(Call c) {
		String me = c.me.username;
		Map<String, Msg> last = new LinkedHashMap<>();
		Map<String, Boolean> unread = new HashMap<>();
		for (Msg m : messages) {
			String partner = partner(m, me);
			if (partner != null && m.id > dialog(me, partner).deletedUpTo) {
				last.remove(partner);
				last.put(partner, m);
				unread.merge(partner, !m.read && m.receiver.equals(me), Boolean::logicalOr);
			}
		}
		List<Object> rows = new ArrayList<>();
		for (Msg m : reversed(new ArrayList<>(last.values()))) {
			String partner = partner(m, me);
			Dialog d = dialog(me, partner);
			if (c.has("hidden") ? d.hidden
					: !d.hidden && (!c.has("favorite") || d.favorite) && (!c.has("unread") || unread.get(partner)))
				rows.add(map("sender", partner, "text", m.text, "t", m.type, "ts", m.ts));
		}
		return ok(rows, null);
	}

	void picture(HttpExchange ex) throws IOException {
		// photoRoot + /a/l/i/alice + /home.jpg, /cover.jpg, /<id>.jpg or /<id>:<first 5 of key>.jpg
		String[] parts = ex.getRequestURI().getPath().split("/");
		Member m = parts.length > 2 ? members.get(parts[parts.length - 2]) : null;
		String file = parts[parts.length - 1];
		byte[] bytes = null;
		if (m != null && file.equals("home.jpg"))
			bytes = m.home;
		else if (m != null && file.equals("cover.jpg"))
			bytes = m.cover;
		else if (m != null && file.endsWith(".jpg")) {
			String[] name = file.substring(0, file.length() - 4).split(":");
			for (Photo p : photos)
				if (p.owner.equals(m.username) && String.valueOf(p.id).equals(name[0])
						&& (name.length == 1 || p.key.startsWith(name[1])))
					bytes = p.bytes;
		}
		if (bytes == null)
			send(ex, 404, null, new byte[0]);
		else
			send(ex, 200, "image/jpeg", bytes);
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	static void form(String text, Call c) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			c.add(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
	}

	/** multipart/form-data: a part with a filename goes to the files, the others to the parameters. */
	static void multipart(byte[] body, String boundary, Call c) {
		String text = new String(body, ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headEnd < 0 || !name.find())
				continue;
			// The part ends with the CRLF before the next boundary.
			byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (part.substring(0, headEnd).contains("filename="))
				c.files.put(name.group(1), content);
			else
				c.add(name.group(1), new String(content, UTF_8));
		}
	}

	static Map<String, Object> ok(Object data, Object extra) {
		Map<String, Object> answer = map("code", "ok", "data", data);
		if (extra != null)
			answer.put("extra", extra);
		return answer;
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	static <T> List<T> reversed(List<T> list) {
		List<T> copy = new ArrayList<>(list);
		Collections.reverse(copy);
		return copy;
	}

	static List<Integer> ints(List<String> values) {
		List<Integer> ints = new ArrayList<>();
		for (String v : values)
			ints.add(Integer.valueOf(v.trim()));
		return ints;
	}

	static String orEmpty(String text) {
		return text == null ? "" : text;
	}

	/** Writes maps, lists, strings, numbers, booleans and null as JSON. */
	static StringBuilder json(Object o, StringBuilder b) {
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (b.charAt(b.length() - 1) != '{')
					b.append(',');
				json(e.getKey(), b).append(':');
				json(e.getValue(), b);
			}
			return b.append('}');
		}
		if (o instanceof List) {
			b.append('[');
			for (Object item : (List<?>) o) {
				if (b.charAt(b.length() - 1) != '[')
					b.append(',');
				json(item, b);
			}
			return b.append(']');
		}
		if (!(o instanceof String))
			return b.append(o);
		b.append('"');
		for (char ch : ((String) o).toCharArray()) {
			if (ch == '"' || ch == '\\')
				b.append('\\').append(ch);
			else if (ch < 0x20)
				b.append(String.format("\\u%04x", (int) ch));
			else
				b.append(ch);
		}
		return b.append('"');
	}
}
