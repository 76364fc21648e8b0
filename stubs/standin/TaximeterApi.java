// Stand-in for the taximeter API (geo01.meterservice.example, ApiUrls' /TaxiAPI/phn/ paths),
// whose server cannot be had here. It asks for basic auth with the account in
// stubs/data/taximeter-api.txt, starts from the dealers and ratings listed there and keeps what it
// is sent: pid hands out a phone id per device string; nearby, rate, cmt and backup take that id
// as the last part of the path. nearby lists the dealers of the city or within 20 km, nearest
// first, with the star counts of their ratings; rate adds a rating; cmt lists a dealer's ratings;
// backup publishes the shared dealers of a favourites list that the server does not have yet.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TaximeterApi {
  private static final String PATH = "/TaxiAPI/phn/";
  private static final double NEARBY_METRES = 20000;
  private static final List<Dealer> DEALERS = new ArrayList<Dealer>();
  private static final List<Rating> RATINGS = new ArrayList<Rating>();
  private static final Map<String, String> PIDS = new HashMap<String, String>();
  private static String account;

  private TaximeterApi() {
  }

  private static final class Dealer {
    long phnid;
    String name, phone, description, city;
    double lat, lon;
    long added;
  }

  private static final class Rating {
    long phnid;
    int star;
    String name, comment;
    long added;
  }

  static void register() throws IOException {
    for (String line : Files.readAllLines(Paths.get("stubs/data/taximeter-api.txt"), StandardCharsets.UTF_8)) {
      String[] f = line.split("\\|", -1);
      if (f[0].equals("account")) account = f[1] + ":" + f[2];
      else if (f[0].equals("dealer")) {
        Dealer d = new Dealer();
        d.phnid = Long.parseLong(f[1]);
        d.name = f[2];
        d.phone = f[3];
        d.description = f[4];
        d.city = f[5];
        d.lat = Double.parseDouble(f[6]);
        d.lon = Double.parseDouble(f[7]);
        d.added = Long.parseLong(f[8]);
        DEALERS.add(d);
      } else if (f[0].equals("rating")) {
        RATINGS.add(rating(Long.parseLong(f[1]), Integer.parseInt(f[2]), f[3], f[4], Long.parseLong(f[5])));
      }
    }
    StandInServer.host("geo01.meterservice.example", TaximeterApi::handle);
  }

  private static Rating rating(long phnid, int star, String name, String comment, long added) {
    Rating r = new Rating();
    r.phnid = phnid;
    r.star = star;
    r.name = name;
    r.comment = comment;
    r.added = added;
    return r;
  }

  private static synchronized void handle(HttpExchange exchange) throws IOException {
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    String expected = "Basic " + Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8));
    if (!expected.equals(auth)) {
      exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"TaxiAPI\"");
      StandInServer.reply(exchange, 401, "text/plain", "unauthorized");
      return;
    }
    String path = exchange.getRequestURI().getPath();
    String[] parts = path.startsWith(PATH) ? path.substring(PATH.length()).split("/", -1) : new String[0];
    Map<String, String> params = StandInServer.params(StandInServer.body(exchange));
    String call = parts.length == 2 ? parts[0] : "";
    JSONObject answer;
    try {
      if (!List.of("pid", "nearby", "rate", "cmt", "backup").contains(call)) {
        StandInServer.reply(exchange, 404, "text/plain", "not found");
        return;
      } else if (call.equals("pid")) answer = pid(params.get("unique_str"));
      else if (!PIDS.containsValue(parts[1])) answer = new JSONObject().put("err", 2);
      else if (call.equals("nearby")) answer = nearby(params);
      else if (call.equals("rate")) answer = rate(params);
      else if (call.equals("cmt")) answer = comments(params);
      else answer = backup(params);
    } catch (JSONException | NumberFormatException e) {
      StandInServer.reply(exchange, 400, "text/plain", "bad request: " + e.getMessage());
      return;
    }
    StandInServer.reply(exchange, 200, "application/json; charset=UTF-8", answer.toString());
  }

  private static JSONObject pid(String unique) throws JSONException {
    if (unique == null || unique.isEmpty()) return new JSONObject().put("err", 1).put("pid", "");
    String pid = PIDS.get(unique);
    if (pid == null) PIDS.put(unique, pid = "P" + (1001 + PIDS.size()));
    return new JSONObject().put("err", 0).put("pid", pid);
  }

  private static JSONObject nearby(Map<String, String> params) throws JSONException {
    double[] here = {Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon"))};
    String city = params.get("city");
    List<Dealer> found = new ArrayList<Dealer>();
    for (Dealer d : DEALERS)
      if (d.city.equalsIgnoreCase(String.valueOf(city)) || distance(here, d) <= NEARBY_METRES) found.add(d);
    found.sort(Comparator.comparingDouble(d -> distance(here, d)));
    JSONArray list = new JSONArray();
    for (Dealer d : found) {
      int[] stars = new int[6];
      int count = 0, sum = 0;
      for (Rating r : RATINGS)
        if (r.phnid == d.phnid) {
          stars[r.star]++;
          count++;
          sum += r.star;
        }
      JSONObject o = new JSONObject().put("phnid", d.phnid).put("name", d.name).put("phn", d.phone)
          .put("desc", d.description).put("add_ts", d.added).put("point_ppl", count)
          .put("point", count == 0 ? 0 : Math.round(sum * 10.0 / count) / 10.0);
      for (int s = 1; s <= 5; s++) o.put("star" + s, stars[s]);
      list.put(o);
    }
    return new JSONObject().put("err", 0).put("phn_json", list);
  }

  /** Metres to a dealer; one with no position (-1, -1) lies beyond any distance. */
  private static double distance(double[] here, Dealer d) {
    if (d.lat == -1 && d.lon == -1) return Double.MAX_VALUE;
    double lat1 = Math.toRadians(here[0]), lat2 = Math.toRadians(d.lat);
    double dLat = lat2 - lat1, dLon = Math.toRadians(d.lon - here[1]);
    double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    return 2 * 6371000 * Math.asin(Math.sqrt(h));
  }

  private static JSONObject rate(Map<String, String> params) throws JSONException {
    long phnid = Long.parseLong(params.get("phnid"));
    int star = Integer.parseInt(params.get("star"));
    if (star < 1 || star > 5) return new JSONObject().put("err", 1).put("ret", 0);
    boolean known = false;
    for (Dealer d : DEALERS) known |= d.phnid == phnid;
    if (!known) return new JSONObject().put("err", 0).put("ret", 0);
    RATINGS.add(rating(phnid, star, params.getOrDefault("name", ""), params.getOrDefault("cmt", ""),
        System.currentTimeMillis()));
    return new JSONObject().put("err", 0).put("ret", 1);
  }

  private static JSONObject comments(Map<String, String> params) throws JSONException {
    long phnid = Long.parseLong(params.get("phnid"));
    JSONArray list = new JSONArray();
    for (int i = RATINGS.size() - 1; i >= 0; i--) {
      Rating r = RATINGS.get(i);
      if (r.phnid == phnid)
        list.put(new JSONObject().put("cmtid", i + 1).put("name", r.name).put("add_ts", r.added)
            .put("star", r.star).put("ref_good", 0).put("ref_bad", 0).put("cmt", r.comment));
    }
    return new JSONObject().put("err", 0).put("cmt_json", list);
  }

  private static JSONObject backup(Map<String, String> params) throws JSONException {
    JSONArray list = new JSONObject(params.get("phn_json")).getJSONArray("phn_json");
    for (int i = 0; i < list.length(); i++) {
      JSONObject o = list.getJSONObject(i);
      if (o.getInt("share") != 1 || o.has("phnid")) continue;
      boolean known = false;
      for (Dealer d : DEALERS) known |= d.name.equals(o.getString("name")) && d.phone.equals(o.getString("phn"));
      if (known) continue;
      Dealer d = new Dealer();
      d.phnid = DEALERS.stream().mapToLong(x -> x.phnid).max().orElse(100) + 1;
      d.name = o.getString("name");
      d.phone = o.getString("phn");
      d.description = o.optString("desc", "");
      d.city = o.getString("city");
      d.lat = o.getDouble("lat");
      d.lon = o.getDouble("lon");
      d.added = o.getLong("add_ts");
      DEALERS.add(d);
    }
    return new JSONObject().put("err", 0);
  }
}
