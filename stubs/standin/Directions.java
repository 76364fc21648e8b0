// Stand-in for Google Directions (maps.google.com/maps/api/directions/json), which cannot be had
// here. `origin` and `destination` are "lat,lon" or a place named in stubs/data/places.txt; the
// answer is one straight route between them (distance and duration texts, encoded overview
// polyline, one leg), at a city taxi's 30 km/h. A place it does not know gives NOT_FOUND.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Directions {
  private static final double METRES_PER_SECOND = 30 / 3.6;
  private static final Map<String, double[]> PLACES = new LinkedHashMap<String, double[]>();

  private Directions() {
  }

  static void register() throws IOException {
    for (String line : Files.readAllLines(Paths.get("stubs/data/places.txt"), StandardCharsets.UTF_8)) {
      String[] f = line.split("\\|");
      if (line.startsWith("#") || f.length < 3) continue;
      PLACES.put(f[0].trim().toLowerCase(Locale.ROOT), new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2])});
    }
    StandInServer.host("maps.google.com", Directions::handle);
  }

  private static void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = StandInServer.query(exchange);
    JSONObject answer = new JSONObject();
    try {
      answer.put("routes", new JSONArray());
      if (!exchange.getRequestURI().getPath().equals("/maps/api/directions/json")) {
        StandInServer.reply(exchange, 404, "text/plain", "not found");
        return;
      }
      String origin = query.get("origin"), destination = query.get("destination");
      if (origin == null || destination == null) {
        answer.put("status", "INVALID_REQUEST");
      } else {
        double[] from = place(origin), to = place(destination);
        if (from == null || to == null) answer.put("status", "NOT_FOUND");
        else {
          answer.put("status", "OK");
          answer.getJSONArray("routes").put(route(origin.trim(), from, destination.trim(), to));
        }
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    StandInServer.reply(exchange, 200, "application/json; charset=UTF-8", answer.toString());
  }

  private static double[] place(String text) {
    String[] f = text.trim().split(",");
    try {
      if (f.length == 2) return new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1])};
    } catch (NumberFormatException e) {
      // a name with a comma in it
    }
    return PLACES.get(text.trim().toLowerCase(Locale.ROOT));
  }

  private static JSONObject route(String fromName, double[] from, String toName, double[] to) throws JSONException {
    long metres = Math.round(distance(from, to));
    long seconds = Math.round(metres / METRES_PER_SECOND);
    JSONObject leg = new JSONObject()
        .put("distance", new JSONObject().put("text", distanceText(metres)).put("value", metres))
        .put("duration", new JSONObject().put("text", durationText(seconds)).put("value", seconds))
        .put("start_address", fromName)
        .put("end_address", toName)
        .put("start_location", new JSONObject().put("lat", from[0]).put("lng", from[1]))
        .put("end_location", new JSONObject().put("lat", to[0]).put("lng", to[1]));
    return new JSONObject()
        .put("summary", fromName + " - " + toName)
        .put("copyrights", "Stand-in directions: straight line")
        .put("legs", new JSONArray().put(leg))
        .put("overview_polyline", new JSONObject().put("points", encode(from) + encode(to, from)));
  }

  /** Great-circle distance in metres. */
  private static double distance(double[] a, double[] b) {
    double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
    double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
    double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    return 2 * 6371000 * Math.asin(Math.sqrt(h));
  }

  private static String distanceText(long metres) {
    return metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
  }

  private static String durationText(long seconds) {
    long minutes = Math.max(1, Math.round(seconds / 60.0));
    String mins = (minutes % 60) + ((minutes % 60) == 1 ? " min" : " mins");
    if (minutes < 60) return mins;
    long hours = minutes / 60;
    return hours + (hours == 1 ? " hour " : " hours ") + mins;
  }

  /** The encoded polyline of a first point. */
  private static String encode(double[] point) {
    return encode(point, new double[] {0, 0});
  }

  /** The encoded polyline step from one point to the next: 1e-5 degree deltas in 5-bit chunks. */
  private static String encode(double[] point, double[] previous) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < 2; i++) {
      long delta = Math.round(point[i] * 1E5) - Math.round(previous[i] * 1E5);
      long value = delta < 0 ? ~(delta << 1) : delta << 1;
      while (value >= 0x20) {
        out.append((char) ((0x20 | (value & 0x1f)) + 63));
        value >>= 5;
      }
      out.append((char) (value + 63));
    }
    return out.toString();
  }
}
