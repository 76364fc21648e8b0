// Stand-in for the location service l.geoservice.example, which the location SDK
// (com.pririria.positioning, com.pririria.mobilelocus) asks: "key" is its licence check and always
// refuses (no key passes it); "query/c" and "query/w" answer from the known cells and access
// points in stubs/data/geoservice.txt and with 404 for others; "collect" stores the collector's
// uploads.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationService {
  private static final List<String> UPLOADS = Collections.synchronizedList(new ArrayList<String>());
  private static List<String[]> known;

  private LocationService() {
  }

  static void register() {
    StandInServer.host("l.geoservice.example", LocationService::handle);
  }

  /** The collector's uploads stored so far, each the JSON body it posted. */
  public static List<String> uploads() {
    return new ArrayList<String>(UPLOADS);
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String body = StandInServer.body(exchange);
    try {
      JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
      JSONObject answer;
      if (path.equals("/key")) {
        answer = new JSONObject().put("r", -105);
      } else if (path.equals("/query/c")) {
        answer = cell(request.optString("cellInfo").split(","));
      } else if (path.equals("/query/w")) {
        answer = accessPoint(request.optString("m").toLowerCase());
      } else if (path.equals("/collect")) {
        UPLOADS.add(body);
        answer = new JSONObject().put("r", 0);
      } else {
        answer = null;
      }
      if (answer == null) StandInServer.reply(exchange, 404, "text/plain", "not found");
      else StandInServer.reply(exchange, 200, "application/json", answer.toString());
    } catch (JSONException e) {
      StandInServer.reply(exchange, 400, "text/plain", String.valueOf(e));
    }
  }

  /**
   * A known cell (mcc, mnc, lac, cid) answers with its own place (m 2); an unknown cell of a known
   * area (mcc, mnc, lac) with the middle of the area's cells, their cid range (L, H) and their
   * largest accuracy (m 3).
   */
  private static JSONObject cell(String[] id) throws IOException, JSONException {
    if (id.length != 4) return null;
    double latitude = 0, longitude = 0;
    int accuracy = 0, low = Integer.MAX_VALUE, high = Integer.MIN_VALUE, count = 0;
    for (String[] row : known()) {
      if (!row[0].equals("cell") || !row[1].equals(id[0]) || !row[2].equals(id[1]) || !row[3].equals(id[2])) continue;
      if (row[4].equals(id[3])) return place(row[5], row[6], row[7]).put("m", 2);
      latitude += Double.parseDouble(row[5]);
      longitude += Double.parseDouble(row[6]);
      accuracy = Math.max(accuracy, Integer.parseInt(row[7]));
      low = Math.min(low, Integer.parseInt(row[4]));
      high = Math.max(high, Integer.parseInt(row[4]));
      count++;
    }
    if (count == 0) return null;
    return new JSONObject().put("a", latitude / count).put("o", longitude / count).put("A", accuracy)
        .put("L", low).put("H", high).put("m", 3);
  }

  /** A known access point answers with its place; c 0 lets any signal level use it. */
  private static JSONObject accessPoint(String bssid) throws IOException, JSONException {
    for (String[] row : known()) {
      if (row[0].equals("ap") && row[1].equals(bssid)) return place(row[2], row[3], row[4]).put("m", 2).put("c", 0);
    }
    return null;
  }

  private static JSONObject place(String latitude, String longitude, String accuracy) throws JSONException {
    return new JSONObject().put("a", Double.parseDouble(latitude)).put("o", Double.parseDouble(longitude))
        .put("A", Integer.parseInt(accuracy));
  }

  private static synchronized List<String[]> known() throws IOException {
    if (known == null) {
      known = new ArrayList<String[]>();
      for (String line : Files.readAllLines(Paths.get("stubs/data/geoservice.txt"))) {
        if (!line.isEmpty() && !line.startsWith("#")) known.add(line.trim().split("\\s+"));
      }
    }
    return known;
  }
}
