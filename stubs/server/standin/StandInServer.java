/*
 * Stand-in for the app's REST server (and its file and web addresses, all on one port), used by
 * the tests and the README's start command. It listens on 127.0.0.1 only, keeps its state in
 * memory, seeded from stubs/server/seed.json (read from the working directory), and computes every
 * answer from that state.
 *
 * Contract with the app (net.parser and TokenManager):
 *   Authorization: Basic base64("account:password")  login with a password (LoginParamParser)
 *   AdKey: <token from /saml/login>                   login through the AD page (AdKeyParser)
 *   AuthKey: <UserInfo.AuthKey>                       /api/SessionKey/Get (TokenManager)
 *   SessionKey: <session key>                         every other API call (SessionKeyParser)
 * A request carrying an unknown SessionKey is refused with 401, as is a session route without one.
 * Errors answer {"ErrorCode": int, "Message": string}.
 *
 * Later endpoints: add a line to routes(); "{name}" in a path matches one path segment
 * (c.path.group(n)), paths match case-insensitively.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
	static final Charset UTF8 = Charset.forName("UTF-8");
	/** One char a byte: raw bytes kept in a string. */
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	/** The store: companies, users, rootFolders, folders, files (seed.json's shape). */
	public final JsonObject state;
	/** auth key (a logged-in client) -> user id */
	final Map<String, Integer> clients = new HashMap<String, Integer>();
	/** session key -> user id */
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** single-use AD token -> user id */
	final Map<String, Integer> adTokens = new HashMap<String, Integer>();
	private final List<Route> routes = new ArrayList<Route>();
	private final HttpServer http;

	public interface Handler {
		Answer on(Call c) throws IOException;
	}

	static class Route {
		Pattern method;
		Pattern path;
		boolean session;
		Handler handler;
	}

	/** One request: path groups, query and form parameters, body (raw and as UTF-8), and the session's user. */
	public static class Call {
		public HttpExchange ex;
		public Matcher path;
		public JsonObject user;
		public byte[] raw;
		public String body;
		Map<String, String> params = new HashMap<String, String>();

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	public static class Answer {
		int status = 200;
		String type;
		byte[] bytes = new byte[0];
		String location;
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(Integer.parseInt(args[0]));
		System.out.println("stand-in server on http://127.0.0.1:" + s.getPort());
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	StandInServer(int port) throws IOException {
		InputStreamReader seed = new InputStreamReader(new FileInputStream("stubs/server/seed.json"), UTF8);
		state = JsonParser.parseReader(seed).getAsJsonObject();
		seed.close();
		// Each area's own seed file (seed-*.json) adds its top-level lists to the store.
		File[] more = new File("stubs/server").listFiles();
		for (File f : more) {
			if (f.getName().startsWith("seed-") && f.getName().endsWith(".json")) {
				seed = new InputStreamReader(new FileInputStream(f), UTF8);
				for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(seed).getAsJsonObject().entrySet()) {
					state.add(e.getKey(), e.getValue());
				}
				seed.close();
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		routes();
	}

	// ---- route table ----

	private void routes() {
		add("POST", "/api/Client/Create", false, new Handler() {
			public Answer on(Call c) {
				return login(c);
			}
		});
		add("GET", "/api/SessionKey/Get", false, new Handler() {
			public Answer on(Call c) {
				return sessionKey(c);
			}
		});
		add("GET", "/api/CompanySet", true, new Handler() {
			public Answer on(Call c) {
				return companySet(c);
			}
		});
		add("GET", "/api/policy", true, new Handler() {
			public Answer on(Call c) {
				return policy(c);
			}
		});
		add("GET", "/api/companysettings/customization", true, new Handler() {
			public Answer on(Call c) {
				return customization(c);
			}
		});
		add("GET", "/api/companysettings/customization/package", true, new Handler() {
			public Answer on(Call c) throws IOException {
				return customizationPackage(c);
			}
		});
		add("GET|POST", "/saml/login", false, new Handler() {
			public Answer on(Call c) {
				return samlLogin(c);
			}
		});
		add("GET|POST", "/forget", false, new Handler() {
			public Answer on(Call c) {
				return forget(c);
			}
		});
		add("GET|POST", "/register", false, new Handler() {
			public Answer on(Call c) {
				return register(c);
			}
		});
		MainRoutes.add(this);
		HomeRoutes.add(this);
		FileRoutes.add(this);
		FileActionRoutes.add(this);
		ShareRoutes.add(this);
		MessageRoutes.add(this);
		UploadRoutes.add(this);
		ProfileRoutes.add(this);
	}

	public void add(String method, String path, boolean session, Handler handler) {
		Route r = new Route();
		r.method = Pattern.compile(method);
		r.path = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"), Pattern.CASE_INSENSITIVE);
		r.session = session;
		r.handler = handler;
		routes.add(r);
	}

	/** add, ahead of the routes already there: a test gives a path another answer. */
	public void addFirst(String method, String path, boolean session, Handler handler) {
		add(method, path, session, handler);
		routes.add(0, routes.remove(routes.size() - 1));
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		Answer a;
		try {
			a = dispatch(ex);
		} catch (Exception e) {
			e.printStackTrace();
			a = error(500, 0, String.valueOf(e));
		}
		if (a.type != null) {
			ex.getResponseHeaders().set("Content-Type", a.type);
		}
		if (a.location != null) {
			ex.getResponseHeaders().set("Location", a.location);
		}
		ex.sendResponseHeaders(a.status, a.bytes.length == 0 ? -1 : a.bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(a.bytes);
		out.close();
	}

	private Answer dispatch(HttpExchange ex) throws IOException {
		Call c = new Call();
		c.ex = ex;
		c.raw = readAll(ex.getRequestBody());
		c.body = new String(c.raw, UTF8);
		parseForm(ex.getRequestURI().getRawQuery(), c.params);
		String type = c.header("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(c.body, c.params);
		}
		String key = c.header("SessionKey");
		if (key != null) {
			Integer id = sessions.get(key);
			if (id == null) {
				return error(401, 0, "会话已失效，请重新登录");
			}
			c.user = user(id);
		}
		for (Route r : routes) {
			Matcher m = r.path.matcher(ex.getRequestURI().getPath());
			if (r.method.matcher(ex.getRequestMethod()).matches() && m.matches()) {
				if (r.session && c.user == null) {
					return error(401, 0, "未登录");
				}
				c.path = m;
				return r.handler.on(c);
			}
		}
		return error(404, 0, "找不到 " + ex.getRequestURI().getPath());
	}

	// ---- login and session ----

	Answer login(Call c) {
		JsonObject u = null;
		String basic = c.header("Authorization");
		String ad = c.header("AdKey");
		if (basic != null && basic.startsWith("Basic ")) {
			String[] ap = new String(Base64.getDecoder().decode(basic.substring(6)), UTF8).split(":", 2);
			u = find("users", "Email", ap[0]);
			if (u != null && !(ap.length > 1 && str(u, "Password").equals(ap[1]))) {
				u = null;
			}
		} else if (ad != null) {
			Integer id = adTokens.remove(ad);
			u = id == null ? null : user(id);
		}
		if (u == null) {
			return error(401, 0, "账号或密码错误");
		}
		String authKey = UUID.randomUUID().toString();
		clients.put(authKey, u.get("UserId").getAsInt());
		JsonObject info = publicUser(u);
		JsonObject owner = new JsonObject();
		owner.addProperty("UserId", u.get("UserId").getAsInt());
		info.add("ClientOwner", owner);
		info.addProperty("AuthKey", authKey);
		return json(info);
	}

	Answer sessionKey(Call c) {
		Integer id = c.header("AuthKey") == null ? null : clients.get(c.header("AuthKey"));
		if (id == null) {
			return error(401, 0, "客户端未登录");
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, id);
		return text(key);
	}

	// ---- company, policy, customization ----

	/** The user's company, null for a personal account. */
	JsonObject companyOf(JsonObject user) {
		return find("companies", "CompanyId", user.get("CompanyId").getAsString());
	}

	JsonObject customizationOf(JsonObject user) {
		JsonObject company = companyOf(user);
		JsonElement cust = company == null ? null : company.get("Customization");
		return cust == null || cust.isJsonNull() ? null : cust.getAsJsonObject();
	}

	Answer companySet(Call c) {
		JsonObject company = companyOf(c.user);
		JsonObject r = new JsonObject();
		r.addProperty("CompanyId", company == null ? 0 : company.get("CompanyId").getAsInt());
		if (company != null) {
			JsonObject policy = new JsonObject();
			policy.add("AccountConfiguration", company.get("AccountConfiguration"));
			r.add("CompanyPolicy", policy);
		}
		return json(r);
	}

	Answer policy(Call c) {
		JsonObject cust = customizationOf(c.user);
		JsonObject r = new JsonObject();
		r.addProperty("CustomizationVersion", cust == null ? 0 : cust.get("Version").getAsInt());
		r.addProperty("RequirePasscode", state.get("passcodeRequired").getAsBoolean());
		return json(r);
	}

	Answer customization(Call c) {
		JsonObject cust = customizationOf(c.user);
		if (cust == null) {
			return error(404, 0, "公司没有定制");
		}
		JsonObject mobile = new JsonObject();
		mobile.addProperty("DownloadUrl", "http://" + c.header("Host") + "/api/companysettings/customization/package");
		JsonObject r = new JsonObject();
		r.addProperty("CustomizationCode", str(cust, "Code"));
		r.add("MsgOptions", cust.get("MsgOptions"));
		r.add("MobileCustomization", mobile);
		return json(r);
	}

	/** A zip of config.json ({"Color"}) and the customization's pages. */
	Answer customizationPackage(Call c) throws IOException {
		JsonObject cust = customizationOf(c.user);
		if (cust == null) {
			return error(404, 0, "公司没有定制");
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(buf);
		JsonObject config = new JsonObject();
		config.addProperty("Color", str(cust, "Color"));
		zip.putNextEntry(new ZipEntry("config.json"));
		zip.write(config.toString().getBytes(UTF8));
		for (Map.Entry<String, JsonElement> page : cust.getAsJsonObject("Pages").entrySet()) {
			zip.putNextEntry(new ZipEntry(page.getKey()));
			zip.write(page.getValue().getAsString().getBytes(UTF8));
		}
		zip.close();
		Answer a = new Answer();
		a.type = "application/zip";
		a.bytes = buf.toByteArray();
		return a;
	}

	// ---- web pages ----

	/** The AD login page; right AD credentials redirect to redirect_url + a single-use token. */
	Answer samlLogin(Call c) {
		String account = c.param("account");
		String redirect = c.param("redirect_url");
		String note = "";
		if (account != null) {
			JsonObject u = find("users", "AdAccount", account);
			if (u != null && str(u, "Password").equals(c.param("password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				adTokens.put(token, u.get("UserId").getAsInt());
				Answer a = new Answer();
				a.status = 302;
				a.location = redirect + token;
				return a;
			}
			note = "<p>域账号或密码错误</p>";
		}
		return page("域账号登录", note + "<form method='post' action='/saml/login'>"
				+ "<input type='hidden' name='redirect_url' value='" + redirect + "'>"
				+ "<input name='account' placeholder='域账号'><input name='password' type='password' placeholder='密码'>"
				+ "<button type='submit'>登录</button></form>");
	}

	Answer forget(Call c) {
		String email = c.param("email");
		String note = email == null ? "" : find("users", "Email", email) == null
				? "<p>账号不存在</p>" : "<p>重置密码的邮件已发送至 " + email + "</p>";
		return page("忘记密码", note + "<form method='post' action='/forget'>"
				+ "<input name='email' placeholder='邮箱'><button type='submit'>发送</button></form>");
	}

	/** Creates a personal account (CompanyId 0). */
	Answer register(Call c) {
		String email = c.param("email");
		String password = c.param("password");
		String note = "";
		if (email != null && password != null) {
			if (find("users", "Email", email) != null) {
				note = "<p>该账号已注册</p>";
			} else {
				JsonArray users = state.getAsJsonArray("users");
				int id = 0;
				for (JsonElement e : users) {
					id = Math.max(id, e.getAsJsonObject().get("UserId").getAsInt());
				}
				JsonObject u = new JsonObject();
				u.addProperty("UserId", id + 1);
				u.addProperty("Email", email);
				u.addProperty("Password", password);
				u.addProperty("NickName", email.split("@")[0]);
				u.addProperty("CompanyId", 0);
				users.add(u);
				note = "<p>注册成功，请返回登录</p>";
			}
		}
		return page("注册", note + "<form method='post' action='/register'>"
				+ "<input name='email' placeholder='邮箱'><input name='password' type='password' placeholder='密码'>"
				+ "<button type='submit'>注册</button></form>");
	}

	// ---- helpers ----

	public JsonObject user(int id) {
		return find("users", "UserId", String.valueOf(id));
	}

	/** The first element of a state list whose field equals value (case-insensitive). */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : state.getAsJsonArray(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value)) {
				return o;
			}
		}
		return null;
	}

	/** A user as the app sees it: without password and AD account. */
	public static JsonObject publicUser(JsonObject u) {
		JsonObject r = u.deepCopy();
		r.remove("Password");
		r.remove("AdAccount");
		return r;
	}

	static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	public static Answer json(Object body) {
		return bytes(200, "application/json; charset=utf-8", new Gson().toJson(body));
	}

	public static Answer text(String body) {
		return bytes(200, "text/plain; charset=utf-8", body);
	}

	public static Answer page(String title, String body) {
		return bytes(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	public static Answer error(int status, int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("ErrorCode", code);
		r.addProperty("Message", message);
		return bytes(status, "application/json; charset=utf-8", r.toString());
	}

	static Answer bytes(int status, String type, String body) {
		Answer a = new Answer();
		a.status = status;
		a.type = type;
		a.bytes = body.getBytes(UTF8);
		return a;
	}

	static void parseForm(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
