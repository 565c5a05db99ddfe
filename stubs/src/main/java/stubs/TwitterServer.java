// Stand-in for Twitter's REST API: serves POST /1.1/statuses/update.json on localhost to the accounts given (four values
// each: consumer key and secret, access token and secret), checking OAuth 1.0a HMAC-SHA1 signatures as Twitter does.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TwitterServer {
	/** The statuses posted, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<>();
	private final String[] accounts;
	private final HttpServer http;

	public TwitterServer(int port, String... accounts) throws IOException {
		this.accounts = accounts;
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		// Any request method and any path under this prefix reach update, whereas Twitter's update
		// endpoint takes only POST.
		http.createContext("/1.1/statuses/update.json", this::update);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void update(HttpExchange exchange) throws IOException {
		// The form's and the header's parameters, percent-encoded and sorted for the signature base string.
		Map<String, String> params = new TreeMap<>();
		read(params, new String(exchange.getRequestBody().readAllBytes(), UTF_8), "&");
		read(params, ("" + exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^OAuth ", "").replace("\"", ""), ", *");
		String signature = params.remove("oauth_signature"), status = params.get("status");
		StringBuilder normalized = new StringBuilder();
		params.forEach((key, value) -> normalized.append(normalized.length() > 0 ? "&" : "").append(key + "=" + value));
		String base = exchange.getRequestMethod() + "&" + encode("http://" + exchange.getRequestHeaders().getFirst("Host")
				+ exchange.getRequestURI().getPath()) + "&" + encode(normalized.toString());
		String reply = "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}";
		int code = 401;
		// Nonce and timestamp are never checked, unlike Twitter, which rejects stale timestamps
		// and reused nonces.
		for (int i = 0; i + 3 < accounts.length && code == 401 && status != null; i += 4) {
			if (encode(accounts[i]).equals(params.get("oauth_consumer_key")) && encode(accounts[i + 2]).equals(params.get("oauth_token"))
					&& encode(sign(base, encode(accounts[i + 1]) + "&" + encode(accounts[i + 3]))).equals(signature)) {
				status = URLDecoder.decode(status, UTF_8);
				statuses.add(status);
				System.out.println(accounts[i + 2] + " tweeted: " + status);
				// The reply holds only id and text, unlike Twitter's full status object, and the
				// id is this server's count of statuses.
				reply = "{\"id\":" + statuses.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
				code = 200;
			}
		}
		byte[] body = reply.getBytes(UTF_8);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static void read(Map<String, String> params, String text, String separator) {
		for (String pair : text.split(separator)) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2)
				params.put(encode(URLDecoder.decode(keyValue[0], UTF_8)), encode(URLDecoder.decode(keyValue[1], UTF_8)));
		}
	}

	/** Percent-encoding as RFC 3986 asks. */
	private static String encode(String value) {
		return URLEncoder.encode(value, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String sign(String base, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		new TwitterServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
	}
}
