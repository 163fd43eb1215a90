/*
 * Stand-in for the OfficeWorld server (officeworld.example and officeworld-api.example), which can't
 * be had here. It answers the app's requests over HTTPS on 127.0.0.1:443 and keeps its companies,
 * employees, sessions, check-ins, activities and comments in memory, seeded from
 * stubs/officeworld-seed.txt. Its certificate is the keystore that javax.net.ssl.trustStore names, so
 * the app's JVM trusts it; -Djdk.net.hosts.file=stubs/hosts points both names at this machine.
 */
package com.allefen.officeworld.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeWorldServer implements HttpHandler {
	/** What the app sends as the password when the password field is empty: md5 of "". */
	private static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";

	public static class Employee {
		public String email, password, name, picture, companyID;
		public long latitude, longitude;
	}

	public static class Activity {
		public String id, type, text, date, companyID;
		public Employee employee;
		public boolean shared;
	}

	public static class Comment {
		public String id, activityId, text, date;
		public Employee employee;
	}

	public static final Map<String, String> companies = new HashMap<String, String>();
	public static final Map<String, Employee> employees = new HashMap<String, Employee>();
	public static final Map<String, Employee> sessions = new HashMap<String, Employee>();
	/** Open check-ins: check-in id to the employee who made it. */
	public static final Map<String, Employee> openCheckins = new HashMap<String, Employee>();
	public static final List<Activity> activities = new ArrayList<Activity>();
	public static final List<Comment> comments = new ArrayList<Comment>();
	/** While set, every request is answered 503, as by a server that is down for maintenance. */
	public static boolean unavailable;
	private static int lastId;
	private static HttpsServer server;

	/** Starts the server once in this JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(System.getProperty("officeworld.seed", "stubs/officeworld-seed.txt")))) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("company")) {
				companies.put(f[1], f[2]);
			} else if (f[0].equals("employee")) {
				addEmployee(f[1], f[2], f[3], f[4], f[5]);
			}
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new OfficeWorldServer());
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("OfficeWorld stand-in server on https://127.0.0.1:443");
	}

	private static Employee addEmployee(String email, String password, String name, String picture, String companyID) {
		Employee e = new Employee();
		e.email = email;
		e.password = password;
		e.name = name;
		e.picture = picture;
		e.companyID = companyID;
		employees.put(email, e);
		return e;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Object reply;
		if (unavailable) {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
			return;
		}
		try {
			synchronized (OfficeWorldServer.class) {
				reply = answer(exchange.getRequestURI().getPath(), p);
			}
		} catch (Exception e) {
			reply = "{\"error\":\"error\"}";
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JSONObject error(String value) throws Exception {
		return new JSONObject().put("error", value);
	}

	private static boolean empty(String value) {
		return value == null || value.length() == 0;
	}

	private static String newId() {
		return String.valueOf(++lastId);
	}

	private static Activity addActivity(Employee user, String type, String text, Map<String, String> p) {
		Activity a = new Activity();
		a.id = newId();
		a.type = type;
		a.text = text;
		a.date = new Date().toString();
		a.companyID = user.companyID;
		a.employee = user;
		a.shared = "yes".equals(p.get("shareToPublic"));
		activities.add(a);
		return a;
	}

	/** The activity with this id in the user's company, or null. */
	private static Activity activity(Employee user, String id) {
		for (Activity a : activities) {
			if (a.id.equals(id) && a.companyID.equals(user.companyID)) {
				return a;
			}
		}
		return null;
	}

	private static Object answer(String path, Map<String, String> p) throws Exception {
		Employee user = sessions.get(p.containsKey("sessionId") ? p.get("sessionId") : p.get("sessionID"));
		if (path.equals("/clientLogin")) {
			Employee e = employees.get(p.get("email"));
			if (e == null || !e.password.equals(p.get("password"))) {
				return new JSONObject().put("status", "error");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, e);
			return new JSONObject().put("status", "success").put("sessionID", session).put("employeeEmail", e.email)
					.put("companyID", e.companyID).put("companyName", companies.get(e.companyID))
					.put("employeeName", e.name).put("profilePicture", e.picture);
		}
		if (path.equals("/clientSignup")) {
			String password = p.get("password");
			if (empty(p.get("name")) || empty(p.get("email")) || empty(password) || password.equals(EMPTY_MD5)
					|| employees.containsKey(p.get("email"))) {
				return new JSONObject().put("status", "error");
			}
			for (Map.Entry<String, String> company : companies.entrySet()) {
				if (company.getValue().equals("Individual")) {
					addEmployee(p.get("email"), password, p.get("name"), "", company.getKey());
				}
			}
			return new JSONObject().put("status", "success");
		}
		if (path.equals("/clientUpdateLocation")) {
			Employee e = employees.get(p.get("email"));
			if (e == null) {
				return error("error");
			}
			e.latitude = Long.parseLong(p.get("latitude"));
			e.longitude = Long.parseLong(p.get("longitude"));
			return error("none");
		}
		if (user == null) {
			return path.startsWith("/client") ? error("error") : null;
		}
		if (path.equals("/clientCheckin")) {
			String option = p.get("activityOpt");
			if (option.equals("checkin")) {
				String checkinID = newId();
				openCheckins.put(checkinID, user);
				addActivity(user, "checkin", "Checked in", p);
				return error("none").put("checkinID", checkinID);
			}
			if (option.equals("checkout") && openCheckins.get(p.get("checkinID")) == user) {
				openCheckins.remove(p.get("checkinID"));
				addActivity(user, "checkout", "Checked out", p);
				return error("none");
			}
			if (option.equals("statustext") && !empty(p.get("text"))) {
				addActivity(user, "status", p.get("text"), p);
				return error("none");
			}
			return error("error");
		}
		if (path.equals("/clientSocial")) {
			boolean individual = "Individual".equals(companies.get(user.companyID));
			JSONArray feed = new JSONArray();
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity a = activities.get(i);
				if (a.companyID.equals(user.companyID) && (!individual || a.shared || a.employee == user)) {
					feed.put(new JSONObject().put("activityId", a.id).put("activityType", a.type)
							.put("activityText", a.text).put("activityDate", a.date)
							.put("employeeName", a.employee.name).put("employeePicUrl", a.employee.picture));
				}
			}
			return feed;
		}
		Activity activity = activity(user, p.get("activityId"));
		if (path.equals("/clientSocialComment") && activity != null) {
			JSONArray list = new JSONArray();
			for (Comment c : comments) {
				if (c.activityId.equals(activity.id)) {
					list.put(new JSONObject().put("employeeName", c.employee.name).put("employeePicUrl", c.employee.picture)
							.put("commentDate", c.date).put("commentId", c.id).put("commentEmail", c.employee.email)
							.put("commentText", c.text));
				}
			}
			return list;
		}
		if (path.equals("/clientPostComment") && activity != null && !empty(p.get("commentText"))) {
			Comment c = new Comment();
			c.id = newId();
			c.activityId = activity.id;
			c.text = p.get("commentText");
			c.date = new Date().toString();
			c.employee = user;
			comments.add(c);
			return error("none");
		}
		if (path.equals("/clientDeleteComment")) {
			for (Comment c : comments) {
				if (c.id.equals(p.get("commentId")) && c.employee == user) {
					comments.remove(c);
					return error("none");
				}
			}
		}
		if (path.equals("/clientDeleteStatus") && activity != null && activity.employee == user) {
			activities.remove(activity);
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (comments.get(i).activityId.equals(activity.id)) {
					comments.remove(i);
				}
			}
			return error("none");
		}
		return path.startsWith("/client") ? error("error") : null;
	}
}
