/*
 * Stub server (see StubServer): AMap's web service (restapi.amap.com), which the served search
 * client (com.amap.api:search) posts its forms to. It answers in the service's JSON (status "1",
 * info, infocode) from the districts and places of seed.json, distances by the points' coordinates:
 * reverse geocoding. The client's encrypted /v3/iasdkauth gets a plain "OK", on which it goes on.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static stubserver.Shop.all;
import static stubserver.StubServer.*;

class Amap {

    static void register() {
        route(r -> status("1", "OK", "10000"), "v3/iasdkauth");
        route(Amap::regeo, "v3/geocode/regeo");
    }

    /** Reverse geocoding: the district whose centre lies nearest, and the places within the radius, nearest first. */
    static JsonObject regeo(Req r) {
        double[] p = point(r.form.get("location"));
        if (p == null) return status("0", "INVALID_PARAMS", "20000");
        JsonObject district = nearest(all("districts", d -> str(d, "level").equals("district")), p);
        JsonObject city = find("districts", "adcode", str(district, "parent")), province = find("districts", "adcode", str(city, "parent"));
        JsonObject c = new JsonObject();
        c.addProperty("country", "China");
        c.addProperty("province", str(province, "name"));
        c.addProperty("city", str(city, "name"));
        c.addProperty("citycode", str(district, "citycode"));
        c.addProperty("district", str(district, "name"));
        c.addProperty("adcode", str(district, "adcode"));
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

    /** The places within radius metres of p (all with radius 0), nearest first, as the service's pois. */
    static JsonArray places(List<JsonObject> from, double[] p, double radius) {
        from.removeIf(x -> radius > 0 && metres(x, p) > radius);
        from.sort(Comparator.comparingDouble(x -> metres(x, p)));
        JsonArray a = new JsonArray();
        for (JsonObject x : from) {
            JsonObject poi = copy(x, "lg", "lat");
            poi.addProperty("location", x.get("lg").getAsString() + "," + x.get("lat").getAsString());
            poi.addProperty("distance", String.valueOf(Math.round(metres(x, p))));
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
