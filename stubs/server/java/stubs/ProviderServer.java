/*
 * STAND-IN, not part of the app: a small plain HTTP server that replaces the provider's
 * sign-in and billing server (accounts, balances, rates, callback, calling cards, call forward,
 * user lists, bulletins, chat file store), which is not rebuilt here. It answers the requests
 * that com.DrateRex.utils.httpgetdataserver sends (GET /vms45/softapidigest?req_type=<id>&...)
 * in the XML forms that com.DrateRex.utils.Readxml parses and RSS 2.0 for bulletins, computing
 * every answer from what it is sent and what it holds in memory. It also stores files posted to
 * /files/upload?name=<name> and serves them at /files/yyyy/MM/<name>, and serves a few plain
 * pages (privacy, terms, faq, tariff, promo, account, service, and a paypal page that takes no
 * payment). It listens on 127.0.0.1, port 18080 unless the system property provider.port says
 * otherwise; start(port)/stop() are used by tests and by the start command.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProviderServer {
	/** Credit of a new account, bonus of a referral, per-minute rates by dialled prefix. */
	static final double WELCOME_CREDIT = 2.00, REFERRAL_BONUS = 1.00, DEFAULT_RATE = 0.10;
	static final Map<String, Double> RATES = new LinkedHashMap<>();
	static {
		RATES.put("852", 0.05);
		RATES.put("886", 0.06);
		RATES.put("86", 0.03);
		RATES.put("44", 0.03);
		RATES.put("1", 0.02);
	}

	static class Account {
		String phone, email, password, pin, sso, token, forwardTo = "", onoff = "0";
		double balance = WELCOME_CREDIT;
		int seenUsers;
		boolean referred;
		final List<double[]> calls = new ArrayList<>(); // {seconds, rate} not yet charged
	}

	private static HttpServer server;
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Account> accounts = new LinkedHashMap<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, Double> cards = new HashMap<>();
	private static final Map<String, String> usedCards = new HashMap<>();
	private static final Map<String, byte[]> files = new HashMap<>();
	private static final List<String[]> bulletins = new ArrayList<>();
	private static final List<String> callbacks = new ArrayList<>();
	private static int usersVersion;

	public static void start(int port) throws IOException {
		stop();
		synchronized (ProviderServer.class) {
			accounts.clear(); codes.clear(); cards.clear(); usedCards.clear(); files.clear();
			bulletins.clear(); callbacks.clear(); usersVersion = 0;
			postBulletin("Service started", "The provider service has been running since " + rfc822(new Date()) + ".", "/faq");
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", ProviderServer::handle);
			server.start();
		}
	}

	/** Stops outside the lock: a request being handled waits for it, and stop waits for that request. */
	public static void stop() {
		HttpServer s;
		synchronized (ProviderServer.class) {
			s = server;
			server = null;
		}
		if (s != null) s.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("provider.port", 18080);
		start(port);
		System.out.println("ProviderServer on http://127.0.0.1:" + port + "/ ; calling cards "
				+ issueCard(10.00) + " and " + issueCard(10.00) + " hold 10.00 each");
	}

	/** The code that request 20 "sent" to this phone (by SMS/e-mail), or null. */
	public static synchronized String sentCode(String phone) { return codes.get(phone); }

	/** Creates an unused calling card of this value and returns its PIN. */
	public static synchronized String issueCard(double amount) {
		String pin = digits(12);
		cards.put(pin, amount);
		return pin;
	}

	/** A call of this account, charged by the next request 7; one on the free route ("0001", between app users) costs nothing. */
	public static synchronized void recordCall(String phone, String number, int seconds) {
		Account a = accounts.get(phone);
		if (a != null) a.calls.add(new double[] { seconds, number.startsWith("0001") ? 0 : rate(number) });
	}

	public static synchronized String balance(String phone) {
		Account a = accounts.get(phone);
		return a == null ? null : money(a.balance);
	}

	public static synchronized List<String> callbacks() { return new ArrayList<>(callbacks); }

	/** The push token this account last sent (request 6), or null. */
	public static synchronized String token(String phone) {
		Account a = accounts.get(phone);
		return a == null ? null : a.token;
	}

	public static synchronized void postBulletin(String title, String description, String link) {
		bulletins.add(0, new String[] { title, description, link, rfc822(new Date()) });
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.endsWith("/softapidigest")) {
				int type = Integer.parseInt(q.getOrDefault("req_type", "0"));
				String body = type == 900 ? rss(q.get("groupid"), base) : api(type, q, base);
				reply(ex, 200, type == 900 ? "application/rss+xml; charset=utf-8" : "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/files/upload") && ex.getRequestMethod().equals("POST")) {
				String name = q.get("name");
				if (name == null || name.contains("/")) { reply(ex, 400, "text/plain", "bad name".getBytes()); return; }
				String at = new SimpleDateFormat("yyyy/MM/", Locale.US).format(new Date()) + name;
				files.put(at, readAll(ex.getRequestBody()));
				reply(ex, 200, "text/plain", ("/files/" + at).getBytes());
			} else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
				reply(ex, 200, "application/octet-stream", files.get(path.substring(7)));
			} else {
				String page = page(path.replaceAll("^.*/", "").replace(".html", ""), base);
				if (page == null) reply(ex, 404, "text/plain", "not found".getBytes());
				else reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	/** One account request; Readxml reads the Message envelope, see httpgetdataserver. */
	static String api(int type, Map<String, String> q, String base) {
		String user = q.getOrDefault("pin", ""), pwd = q.get("pwd");
		Account a = accounts.get(user);
		if (type == 20 || type == 620) {
			if (!user.matches("\\d{6,}")) return msg(type, "001", "ErrorMessage", "invalid phone number");
			codes.put(user, digits(6));
			System.out.println("ProviderServer: password for " + user + " (" + q.get("email") + "): " + codes.get(user));
			return msg(type, "000");
		}
		if (type == 21 || type == 621) {
			String code = codes.get(user);
			if (code == null) return msg(type, "001", "ShowMessage", "request a password first");
			if (!code.equals(q.get("pwd"))) return msg(type, "002", "ShowMessage", "wrong password");
			codes.remove(user);
			if (a == null) {
				a = new Account();
				a.phone = user;
				a.password = alnum(10);
				a.pin = digits(12);
				accounts.put(user, a);
				usersVersion++;
			}
			a.email = q.get("email");
			return msg(type, "000", "PhoneNo", a.pin, "Password", a.password, "Balance", money(a.balance),
					"DescriptionLink", base + "/promo");
		}
		if (a == null) return msg(type, type == 80 || type == 81 ? "003" : "001", "ErrorMessage", "unknown user");
		if (pwd != null && pwd.length() > 0 && !pwd.equals(a.password)) return msg(type, "002", "ErrorMessage", "bad password");
		switch (type) {
		case 1: case 1001: case 22:
			return msg(type, "000", "Balance", money(a.balance), "PhoneBookUpdate", a.seenUsers < usersVersion ? "1" : "0",
					"PhoneNo", a.pin, "DescriptionLink", base + "/promo");
		case 3: case 4: {
			String called = q.getOrDefault("called", ""), calling = q.getOrDefault("calling", "");
			double rate = rate(called) + (type == 4 ? rate(calling) : 0);
			if (called.isEmpty() || (type == 4 && calling.isEmpty())) return msg(type, "004", "ErrorMessage", "number missing");
			if (type == 4 && a.balance < rate) return msg(type, "025", "ResultRate", money(rate), "Balance", money(a.balance));
			if (type == 4) callbacks.add(user + ":" + calling + "->" + called);
			return msg(type, "000", "ResultRate", money(rate), "Balance", money(a.balance),
					"Duration", String.valueOf((int) (a.balance / rate)));
		}
		case 6:
			a.token = q.get("token");
			return msg(type, "000");
		case 70: // the SIP network's record of a call that ended (stubs.sip.SipEngine): pin, called, seconds
			recordCall(user, q.getOrDefault("called", ""), Integer.parseInt(q.getOrDefault("seconds", "0")));
			return msg(type, "000");
		case 7: {
			double charge = 0;
			int minutes = 0;
			for (double[] call : a.calls) {
				int m = (int) Math.ceil(call[0] / 60);
				minutes += m;
				charge += m * call[1];
			}
			a.calls.clear();
			charge = Math.min(charge, a.balance);
			a.balance -= charge;
			return msg(type, "000", "ResultRate", money(charge), "Balance", money(a.balance), "Duration", String.valueOf(minutes));
		}
		case 23: case 622: {
			String card = q.getOrDefault("cardpin", "");
			if (usedCards.containsKey(card)) return msg(type, "013", "ErrorMessage", "card already used");
			if (!cards.containsKey(card)) return msg(type, "014", "ErrorMessage", "card not found");
			a.balance += cards.remove(card);
			usedCards.put(card, user);
			if (type == 23) a.pin = card;
			return msg(type, "000", "PhoneNo", a.pin, "Balance", money(a.balance));
		}
		case 33: {
			StringBuilder roster = new StringBuilder();
			for (Account o : accounts.values())
				if (o != a) roster.append("<Roster id=\"").append(esc(o.phone)).append("\" UsedDrateRex=\"1\" rostermsg=\"\"/>");
			a.seenUsers = usersVersion;
			return msg(type, "000").replace("</Message>", roster + "</Message>");
		}
		case 44:
			a.sso = alnum(16);
			return msg(type, "000", "SingleSignOnPassword", a.sso);
		case 62:
			return msg(type, "0", "GroupPhoneNo", a.forwardTo, "NeedDisplayPBX", a.onoff);
		case 63:
			if ("1".equals(q.get("onoff")) && q.getOrDefault("forwardto", "").isEmpty())
				return msg(type, "004", "ErrorMessage", "forward number missing");
			a.forwardTo = q.getOrDefault("forwardto", "");
			a.onoff = "1".equals(q.get("onoff")) ? "1" : "0";
			return msg(type, "0", "GroupPhoneNo", a.forwardTo, "NeedDisplayPBX", a.onoff);
		case 80: {
			Account r = accounts.get(q.getOrDefault("referrer", ""));
			if (r == null) return msg(type, "007");
			if (r == a) return msg(type, "013");
			if (a.referred) return msg(type, "046");
			a.referred = true;
			a.balance += REFERRAL_BONUS;
			r.balance += REFERRAL_BONUS;
			return msg(type, "000", "Balance", money(a.balance));
		}
		case 81:
			return msg(type, a.referred ? "047" : "000");
		default:
			return msg(type, "100", "ErrorMessage", "unknown request");
		}
	}

	/** RSS 2.0 feed of the bulletins held, newest first and marked with comments 1. */
	static String rss(String groupid, String base) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
		s.append("<title>DrateRex news</title><link>").append(base).append("/</link><description>Bulletins of ")
				.append(esc(groupid)).append("</description>");
		StringBuilder tariff = new StringBuilder();
		for (Map.Entry<String, Double> e : RATES.entrySet()) tariff.append("+").append(e.getKey()).append(": ").append(money(e.getValue())).append("/min; ");
		List<String[]> items = new ArrayList<>(bulletins);
		items.add(new String[] { "Tariff", tariff + "others: " + money(DEFAULT_RATE) + "/min", "/tariff", items.get(items.size() - 1)[3] });
		for (int i = 0; i < items.size(); i++) {
			String[] b = items.get(i);
			s.append("<item><title>").append(esc(b[0])).append("</title><link>").append(esc(base + b[2]))
					.append("</link><description>").append(esc(b[1])).append("</description><comments>")
					.append(i == 0 ? "1" : "0").append("</comments><pubDate>").append(b[3]).append("</pubDate></item>");
		}
		return s.append("</channel></rss>").toString();
	}

	static String page(String name, String base) {
		String text;
		switch (name) {
		case "privacy": text = "Your phone number and e-mail address are kept to run your account and are not shared."; break;
		case "terms": text = "Calls are charged per started minute at the tariff rates; credit comes from calling cards."; break;
		case "faq": text = "Sign in with your phone number and the password sent to you; recharge with a calling card."; break;
		case "account": text = accounts.size() + " accounts are served; each sees its balance in the app's settings."; break;
		case "service": text = "Callback, calling-card recharge, call forward and bulletins are offered to signed-in accounts."; break;
		case "paypal": text = "Online payment is not available here; nothing has been charged."; break;
		case "promo": text = "Refer a friend: both accounts receive " + money(REFERRAL_BONUS) + " credit."; break;
		case "tariff":
			StringBuilder t = new StringBuilder();
			for (Map.Entry<String, Double> e : RATES.entrySet()) t.append("+").append(e.getKey()).append(" ").append(money(e.getValue())).append("/min<br>");
			text = t + "others " + money(DEFAULT_RATE) + "/min";
			break;
		default: return null;
		}
		return "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1><p>" + text + "</p></body></html>";
	}

	/** The Message envelope: ErrorCode, then tag/value pairs (ErrorMessage and ShowMessage as attributes). */
	static String msg(int type, String errorCode, String... pairs) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message message_type=\"" + type + "\">");
		s.append("<ErrorCode>").append(errorCode).append("</ErrorCode>");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i].endsWith("Message")) s.append('<').append(pairs[i]).append(" lang=\"en\" message=\"").append(esc(pairs[i + 1])).append("\"/>");
			else s.append('<').append(pairs[i]).append('>').append(esc(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return s.append("</Message>").toString();
	}

	static double rate(String number) {
		String n = number.replaceAll("[^0-9]", "").replaceFirst("^(0002|00)", ""); // the paid route's prefix, or the international one
		for (Map.Entry<String, Double> e : RATES.entrySet()) if (n.startsWith(e.getKey())) return e.getValue();
		return DEFAULT_RATE;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String p : raw.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0) q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static String money(double v) { return String.format(Locale.US, "%.2f", v); }

	static String rfc822(Date d) { return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(d); }

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) s.append((char) ('0' + (i == 0 ? 1 + random.nextInt(9) : random.nextInt(10))));
		return s.toString();
	}

	static String alnum(int n) {
		String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) s.append(chars.charAt(random.nextInt(chars.length())));
		return s.toString();
	}
}
