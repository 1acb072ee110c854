/*
 * Stub server (see StubServer): AMap's web service (restapi.amap.com), which the served search
 * client (com.amap.api:search) posts its forms to. It answers in the service's JSON (status "1",
 * info, infocode) from the districts and places of seed.json, distances by the points' coordinates:
 * reverse geocoding, place search by keyword within a city and around a point, districts, and
 * walking routes (east or west, then north or south, at walking pace). The client's encrypted
 * /v3/iasdkauth gets a plain "OK", on which it goes on.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static stubserver.Shop.all;
import static stubserver.StubServer.*;

class Amap {

    static void register() {
        route(r -> status("1", "OK", "10000"), "v3/iasdkauth");
        route(Amap::regeo, "v3/geocode/regeo");
        route(r -> search(r, false), "v3/place/text");
        route(r -> search(r, true), "v3/place/around");
        route(Amap::district, "v3/config/district");
        route(Amap::walking, "v3/direction/walking");
    }

    /**
     * Places whose name, address or type hold one of the keywords, of one of the types (typecode prefixes; both split by "|"), in
     * the city when citylimit is set; around a point: within the radius, nearest first. One page (page from 1, offset).
     */
    static JsonObject search(Req r, boolean around) {
        double[] p = around ? point(r.form.get("location")) : null;
        if (around && p == null) return status("0", "INVALID_PARAMS", "20000");
        String[] kw = r.form.getOrDefault("keywords", "").toLowerCase().split("\\|"), types = r.form.getOrDefault("types", "").split("\\|");
        boolean limit = "true".equals(r.form.get("citylimit"));
        // An empty keywords or types field matches every place here, because each splits to one
        // empty string, which every text contains and every typecode starts with. The service
        // itself requires at least one of keywords and types.
        List<JsonObject> found = all("places", x -> Arrays.stream(kw).anyMatch(k -> (str(x, "name") + " " + str(x, "address") + " " + str(x, "type")).toLowerCase().contains(k))
                && Arrays.stream(types).anyMatch(t -> str(x, "typecode").startsWith(t))
                && (!limit || inCity(x, r.form.getOrDefault("city", ""))));
        JsonArray pois = places(found, p, number(r.form.get("radius"), 3000));
        int size = (int) number(r.form.get("offset"), 20), from = ((int) number(r.form.get("page"), 1) - 1) * size;
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(pois.size(), from + size); i++) part.add(pois.get(i));
        return found("pois", part, pois.size());
    }

    /** Whether a place lies in the city named (by name, adcode or citycode) by its district or one above it; any city when none is named. */
    static boolean inCity(JsonObject place, String city) {
        for (JsonObject d = find("districts", "adcode", str(place, "adcode")); d != null; d = find("districts", "adcode", str(d, "parent"))) {
            if (city.isEmpty() || city.equalsIgnoreCase(str(d, "name")) || city.equals(str(d, "adcode")) || city.equals(str(d, "citycode"))) return true;
        }
        return false;
    }

    /** Districts named (or coded) by the keywords, the country without them, with their subdistricts when showChild is set. */
    static JsonObject district(Req r) {
        String kw = r.form.getOrDefault("keywords", "");
        JsonArray a = new JsonArray();
        for (JsonObject d : all("districts", x -> kw.isEmpty() ? str(x, "level").equals("country") : kw.equalsIgnoreCase(str(x, "name")) || kw.equals(str(x, "adcode")))) {
            JsonObject o = district(d);
            if ("true".equals(r.form.get("showChild"))) for (JsonObject c : all("districts", x -> str(x, "parent").equals(str(d, "adcode")))) o.getAsJsonArray("districts").add(district(c));
            a.add(o);
        }
        return found("districts", a, a.size());
    }

    /** A search's answer: one page of what it found under field, the count of all, no suggestions. */
    static JsonObject found(String field, JsonArray page, int count) {
        JsonObject o = status("1", "OK", "10000");
        o.addProperty("count", String.valueOf(count));
        JsonObject suggestion = with("keywords", new JsonArray());
        suggestion.add("cities", new JsonArray());
        o.add("suggestion", suggestion);
        o.add(field, page);
        return o;
    }

    static JsonObject district(JsonObject d) {
        JsonObject o = copy(d, "lg", "lat", "parent");
        o.addProperty("center", d.get("lg").getAsString() + "," + d.get("lat").getAsString());
        o.add("districts", new JsonArray());
        return o;
    }

    /** A walk from origin to destination: east or west along the origin's latitude, then north or south, at 1.2 m/s. */
    static JsonObject walking(Req r) {
        double[] from = point(r.form.get("origin")), to = point(r.form.get("destination"));
        if (from == null || to == null) return status("0", "INVALID_PARAMS", "20000");
        double[] corner = {to[0], from[1]};
        JsonArray steps = new JsonArray();
        long distance = step(steps, from, corner, to[0] >= from[0] ? "东" : "西") + step(steps, corner, to, to[1] >= from[1] ? "北" : "南");
        JsonObject path = new JsonObject();
        path.addProperty("distance", String.valueOf(distance));
        path.addProperty("duration", String.valueOf(Math.round(distance / 1.2)));
        path.add("steps", steps);
        JsonObject route = new JsonObject();
        route.addProperty("origin", r.form.get("origin"));
        route.addProperty("destination", r.form.get("destination"));
        route.add("paths", Shop.oneOf(path));
        JsonObject o = status("1", "OK", "10000");
        o.addProperty("count", "1");
        o.add("route", route);
        return o;
    }

    /** Adds the straight step from a to b (none when they meet); returns its length in metres. */
    static long step(JsonArray steps, double[] a, double[] b, String orientation) {
        long m = Math.round(metres(a[0], a[1], b[0], b[1]));
        if (m == 0) return 0;
        JsonObject s = new JsonObject();
        s.addProperty("instruction", "向" + orientation + "步行" + m + "米");
        s.addProperty("orientation", orientation);
        s.addProperty("road", "");
        s.addProperty("distance", String.valueOf(m));
        s.addProperty("duration", String.valueOf(Math.round(m / 1.2)));
        s.addProperty("polyline", a[0] + "," + a[1] + ";" + b[0] + "," + b[1]);
        s.add("action", new JsonArray());
        s.add("assistant_action", new JsonArray());
        steps.add(s);
        return m;
    }

    /** Reverse geocoding: the district whose centre lies nearest, and the places within the radius, nearest first. */
    static JsonObject regeo(Req r) {
        double[] p = point(r.form.get("location"));
        if (p == null) return status("0", "INVALID_PARAMS", "20000");
        JsonObject district = nearest(all("districts", d -> str(d, "level").equals("district")), p);
        JsonObject city = find("districts", "adcode", str(district, "parent")), province = find("districts", "adcode", str(city, "parent"));
        JsonObject c = new JsonObject();
        c.addProperty("country", str(find("districts", "adcode", str(province, "parent")), "name"));
        c.addProperty("province", str(province, "name"));
        c.addProperty("city", str(city, "name"));
        c.addProperty("citycode", str(district, "citycode"));
        c.addProperty("district", str(district, "name"));
        c.addProperty("adcode", str(district, "adcode"));
        // Pois come back whatever extensions asks for, and the radius is used as given. The
        // service returns pois, roads and aois only with extensions=all, and it takes a radius of
        // 0 to 3000 metres.
        JsonArray pois = places(all("places", x -> true), p, number(r.form.get("radius"), 1000));
        JsonObject first = pois.size() > 0 ? pois.get(0).getAsJsonObject() : null;
        JsonObject street = new JsonObject();
        street.addProperty("street", str(first, "address"));
        street.addProperty("location", str(first, "location"));
        street.addProperty("distance", str(first, "distance"));
        c.add("streetNumber", street);
        c.add("businessAreas", new JsonArray());
        JsonObject g = with("addressComponent", c);
        g.addProperty("formatted_address", (first == null ? "" : str(first, "address") + ", ") + str(district, "name") + ", " + str(city, "name"));
        g.add("pois", pois);
        g.add("roads", new JsonArray());
        g.add("roadinters", new JsonArray());
        g.add("aois", new JsonArray());
        JsonObject o = status("1", "OK", "10000");
        o.add("regeocode", g);
        return o;
    }

    /** The places as the service's pois; around a point p, those within radius metres of it, nearest first, with their distance. */
    static JsonArray places(List<JsonObject> from, double[] p, double radius) {
        if (p != null) {
            from.removeIf(x -> metres(x, p) > radius);
            from.sort(Comparator.comparingDouble(x -> metres(x, p)));
        }
        JsonArray a = new JsonArray();
        for (JsonObject x : from) {
            JsonObject poi = copy(x, "lg", "lat");
            poi.addProperty("location", x.get("lg").getAsString() + "," + x.get("lat").getAsString());
            if (p != null) poi.addProperty("distance", String.valueOf(Math.round(metres(x, p))));
            a.add(poi);
        }
        return a;
    }

    static JsonObject nearest(List<JsonObject> from, double[] p) {
        from.sort(Comparator.comparingDouble(x -> metres(x, p)));
        return from.isEmpty() ? null : from.get(0);
    }

    /** Metres between an entry {lg, lat} and p {lng, lat}, on a sphere of the earth's radius. */
    static double metres(JsonObject x, double[] p) {
        return metres(x.get("lg").getAsDouble(), x.get("lat").getAsDouble(), p[0], p[1]);
    }

    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dy = Math.toRadians(lat2 - lat1), dx = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return 6371000 * Math.sqrt(dx * dx + dy * dy);
    }

    /** A point "lng,lat" as the service writes it; null when it is none. */
    static double[] point(String s) {
        // Only a single point is read. The service also takes several points split by "|" when
        // batch is true; here such a string splits into more than two parts and gives null, so the
        // caller answers INVALID_PARAMS.
        String[] v = s == null ? new String[0] : s.split(",");
        try {
            return v.length == 2 ? new double[]{Double.parseDouble(v[0]), Double.parseDouble(v[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double number(String s, double def) {
        try {
            return s == null || s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonObject status(String status, String info, String infocode) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        o.addProperty("infocode", infocode);
        return o;
    }
}
