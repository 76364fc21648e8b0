// Stand-in for the outside servers the code names (the taximeter API, Google Directions, the
// location service and the ad network): one small HTTP server on 127.0.0.1:80 that hands each
// request to the stand-in registered for its Host header. stubs/hosts points those names here
// (surefire's -Djdk.net.hosts.file). Tests and the start example start it in-process.
package standin;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {
  private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<String, HttpHandler>();
  private static HttpServer server;

  private StandInServer() {
  }

  /** Starts the server once; later calls do nothing. */
  public static synchronized void start() throws IOException {
    if (server != null) return;
    LocationService.register();
    TaximeterApi.register();
    Directions.register();
    AdNetwork.register();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    server.createContext("/", StandInServer::dispatch);
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stand-in server");
      t.setDaemon(true);
      return t;
    }));
    server.start();
  }

  /** Registers the stand-in that answers for a host name. */
  static void host(String name, HttpHandler handler) {
    HOSTS.put(name, handler);
  }

  private static void dispatch(HttpExchange exchange) throws IOException {
    String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
    HttpHandler handler = HOSTS.get(host);
    try {
      if (handler == null) reply(exchange, 404, "text/plain", "unknown host " + host);
      else handler.handle(exchange);
    } catch (RuntimeException e) {
      reply(exchange, 500, "text/plain", String.valueOf(e));
    } finally {
      exchange.close();
    }
  }

  /** The request body as text. */
  static String body(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
    return out.toString(StandardCharsets.UTF_8);
  }

  /** Decodes "a=1&b=2" text (a query string or a form body) into a map. */
  static Map<String, String> params(String text) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    if (text == null || text.isEmpty()) return map;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return map;
  }

  /** The query string's parameters. */
  static Map<String, String> query(HttpExchange exchange) {
    return params(exchange.getRequestURI().getRawQuery());
  }

  static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
    reply(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
  }

  static void reply(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(data);
    }
  }
}
