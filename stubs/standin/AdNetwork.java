// Stand-in for the ad network's servers (com.cynomex, CynoMexConstants): ad.pushads.example serves
// the ads listed in stubs/data/adnetwork.txt (403 for an unknown app key, 404 for an unknown ad
// id), takes the ad reports and draws the bigview images; push.pushads.example registers devices
// for pushes, sends a registered device its test push and takes the bigview feedback. It keeps
// every request it takes, which GET /stats?path=PATH lists, one request's parameters a line.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

final class AdNetwork {
  private static final Set<String> KEYS = ConcurrentHashMap.newKeySet();
  /** Ad id to its entries: {kind, content}. */
  private static final Map<String, List<String[]>> ADS = new ConcurrentHashMap<String, List<String[]>>();
  private static final Map<String, Integer> TURNS = new ConcurrentHashMap<String, Integer>();
  /** Session id to the ad id it was issued for. */
  private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();
  /** Device id to its push token. */
  private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
  private static final Map<String, List<String>> LOG = new ConcurrentHashMap<String, List<String>>();

  private AdNetwork() {
  }

  static void register() {
    try {
      for (String line : Files.readAllLines(Path.of(System.getProperty("user.dir"), "stubs/data/adnetwork.txt"))) {
        String[] f = line.split(" ", 4);
        if (f[0].equals("key")) KEYS.add(f[1]);
        else if (f[0].equals("ad")) ADS.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(new String[] {f[2], f[3]});
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    StandInServer.host("ad.pushads.example", AdNetwork::ads);
    StandInServer.host("push.pushads.example", AdNetwork::push);
  }

  private static Map<String, String> params(HttpExchange ex) throws IOException {
    Map<String, String> p = StandInServer.query(ex);
    p.putAll(StandInServer.params(StandInServer.body(ex)));
    String path = ex.getRequestURI().getPath();
    if (!path.equals("/stats")) LOG.computeIfAbsent(path, k -> new CopyOnWriteArrayList<String>()).add(p.toString());
    return p;
  }

  private static void ads(HttpExchange ex) throws IOException {
    Map<String, String> p = params(ex);
    String path = ex.getRequestURI().getPath();
    if (path.equals("/stats")) {
      StandInServer.reply(ex, 200, "text/plain", String.join("\n", LOG.getOrDefault(p.get("path"), List.of())));
    } else if (path.startsWith("/img/")) {
      BufferedImage image = new BufferedImage(256, 128, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(new Color(path.hashCode() & 0xffffff));
      g.fillRect(0, 0, 256, 128);
      g.dispose();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      StandInServer.reply(ex, 200, "image/png", png.toByteArray());
    } else if (!KEYS.contains(String.valueOf(p.get("key")))) {
      StandInServer.reply(ex, 403, "text/plain", "unknown key");
    } else if (path.equals("/dev_html5/ad")) {
      List<String[]> entries = ADS.get(String.valueOf(p.get("id")));
      if (entries == null) {
        StandInServer.reply(ex, 404, "text/plain", "no ad");
        return;
      }
      String[] ad = entries.get((TURNS.merge(p.get("id"), 1, Integer::sum) - 1) % entries.size());
      if ("1".equals(p.get("dry")) || ad[0].equals("html") || ad[0].equals("video")) {
        StandInServer.reply(ex, 200, "text/html", "1".equals(p.get("dry")) ? "" : ad[1]);
      } else {
        StandInServer.reply(ex, 200, "application/json", withSession(p.get("id"), ad[1]));
      }
    } else if (path.equals("/dev_html5/report")) {
      boolean issued = String.valueOf(p.get("ad_id")).equals(SESSIONS.get(String.valueOf(p.get("session_id"))));
      StandInServer.reply(ex, 200, "application/json", "{\"err\":" + (issued ? 0 : -1) + "}");
    } else {
      StandInServer.reply(ex, 404, "text/plain", "not found");
    }
  }

  /** The ad's JSON with its id and a new session id first. */
  private static String withSession(String adId, String json) {
    String session = UUID.randomUUID().toString();
    SESSIONS.put(session, adId);
    return "{\"ad_id\":\"" + adId + "\",\"session_id\":\"" + session + "\"," + json.substring(1);
  }

  private static void push(HttpExchange ex) throws IOException {
    Map<String, String> p = params(ex);
    String path = ex.getRequestURI().getPath();
    if (path.equals("/push/feedback")) {
      StandInServer.reply(ex, 200, "application/json", "{\"err\":0}");
    } else if (!KEYS.contains(String.valueOf(p.get("key")))) {
      StandInServer.reply(ex, 403, "text/plain", "unknown key");
    } else if (path.equals("/push/register")) {
      String token = UUID.randomUUID().toString();
      TOKENS.put(String.valueOf(p.get("device_id")), token);
      StandInServer.reply(ex, 200, "application/json", "{\"err\":0,\"token\":\"" + token + "\"}");
    } else if (path.equals("/push/test")) {
      if (!String.valueOf(TOKENS.get(p.get("device_id"))).equals(p.get("token"))) {
        StandInServer.reply(ex, 403, "text/plain", "device not registered");
        return;
      }
      String payload = withSession("push-demo", ADS.get("push-demo").get(0)[1]);
      StandInServer.reply(ex, 200, "application/json", "{\"ad_id\":\"push-demo\",\"payload\":\""
          + payload.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    } else {
      StandInServer.reply(ex, 404, "text/plain", "not found");
    }
  }
}
