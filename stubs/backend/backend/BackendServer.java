// Stand-in for the app's back end (feedback.example, update.example, pay.example), which cannot be
// had here. It is reached as an HTTP proxy: point the JVM's http.proxyHost and http.proxyPort at
// 127.0.0.1 and its port, so no address in the app changes. For https it is a CONNECT proxy
// (https.proxyPort at its tunnel port) in front of a TLS server whose self-signed certificate, made with
// the JDK's keytool, a client trusts through sslContext(). It keeps each feedback it receives, answers
// the update check with the version of the apk it serves and serves that apk, and answers a recharge
// with an order string made from the mobile number and the fee.
// Start: java -cp target/test-classes backend.BackendServer PORT VERCODE VERNAME APKFILE
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer implements HttpHandler {
	public static final String APK_URL = "https://update.example/chuan.apk";
	private static SSLContext sslContext;

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final int verCode;
	private final String verName;
	private final byte[] apk;
	private final List<Map<String, String>> feedbacks = new ArrayList<>();

	public BackendServer(int port, int verCode, String verName, byte[] apk) throws Exception {
		this.verCode = verCode;
		this.verName = verName;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		tlsServer.createContext("/", this);
		tlsServer.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::acceptTunnels);
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getTunnelPort() {
		return tunnel.getLocalPort();
	}

	// One key and certificate for the three hosts, made once per run; the same context trusts it.
	public static synchronized SSLContext sslContext() throws Exception {
		if (sslContext == null) {
			File store = File.createTempFile("backend", ".p12");
			store.delete();
			store.deleteOnExit();
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "backend",
					"-alias", "backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=update.example",
					"-ext", "SAN=dns:update.example,dns:pay.example,dns:feedback.example").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, "backend".toCharArray());
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "backend".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			sslContext = context;
		}
		return sslContext;
	}

	// Answers each CONNECT request and then pipes its bytes both ways to the TLS server.
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				InputStream in = client.getInputStream();
				String end = "\r\n\r\n";
				for (int matched = 0, b; matched < end.length() && (b = in.read()) != -1;) {
					matched = b == end.charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort());
				pipe(client, target);
				pipe(target, client);
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		Thread copy = new Thread(() -> {
			// When either copy ends, both sockets close, so a write on the other side fails instead of waiting for good.
			try (from; to) {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// the other side closed
			}
		});
		copy.setDaemon(true);
		copy.start();
	}

	public synchronized List<Map<String, String>> getFeedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host") + "";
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
		} else if ((host + path).equals(APK_URL.substring("https://".length()))) {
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

	public static void main(String[] args) throws Exception {
		BackendServer server = new BackendServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
				Files.readAllBytes(Paths.get(args[3])));
		System.out.println("back end on 127.0.0.1:" + server.getPort() + ", https tunnel on 127.0.0.1:" + server.getTunnelPort());
	}
}
