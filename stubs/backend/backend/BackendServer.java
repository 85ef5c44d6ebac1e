// Stand-in for the app's back end (feedback.example, update.example, pay.example), which cannot be
// had here. It is reached as an HTTP proxy: point the JVM's http.proxyHost and http.proxyPort at
// 127.0.0.1 and its port, so no address in the app changes. It keeps each feedback it receives, answers
// the update check with the version of the apk it serves and serves that apk, and answers a recharge
// with an order string made from the mobile number and the fee.
// Start: java -cp target/test-classes backend.BackendServer PORT VERCODE VERNAME APKFILE
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer implements HttpHandler {
	public static final String APK_URL = "http://update.example/chuan.apk";

	private final HttpServer server;
	private final int verCode;
	private final String verName;
	private final byte[] apk;
	private final List<Map<String, String>> feedbacks = new ArrayList<>();

	public BackendServer(int port, int verCode, String verName, byte[] apk) throws IOException {
		this.verCode = verCode;
		this.verName = verName;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized List<Map<String, String>> getFeedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestURI().getHost() + "";
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parseForm(exchange.getRequestBody());
		if (host.equals("feedback.example") && path.equals("/advice.php")) {
			int count;
			synchronized (this) {
				feedbacks.add(form);
				count = feedbacks.size();
			}
			reply(exchange, 200, ("已收到您的第" + count + "条反馈（" + form.get("contact") + "），谢谢！").getBytes(StandardCharsets.UTF_8));
		} else if (host.equals("update.example") && path.equals("/updateapk.php")) {
			String json = "{\"verCode\":" + verCode + ",\"verName\":\"" + verName
					+ "\",\"updateMessage\":\"新版本" + verName + "\",\"apkUrl\":\"" + APK_URL + "\"}";
			reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
		} else if ((host + path).equals(APK_URL.substring("http://".length()))) {
			reply(exchange, 200, apk);
		} else if (host.equals("pay.example") && path.equals("/alipay/mobile/recharge.php")) {
			if (form.get("mobile") == null || form.get("fee") == null) {
				reply(exchange, 400, new byte[0]);
				return;
			}
			String order = "subject=recharge&mobile=" + form.get("mobile") + "&total_fee=" + form.get("fee")
					+ "&out_trade_no=" + form.get("mobile") + System.currentTimeMillis();
			reply(exchange, 200, ("{\"orderString\":\"" + order + "\"}").getBytes(StandardCharsets.UTF_8));
		} else {
			reply(exchange, 404, new byte[0]);
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
				Files.readAllBytes(Paths.get(args[3])));
		System.out.println("back end on 127.0.0.1:" + server.getPort());
	}
}
