/*
 * Part of the platform's backend stand-in (see PlatformServer): the purchase plans (集结号) from catalogue.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Purchases {

    static final long DAY = 86_400_000L;

    private final PlatformServer server;
    final List<JsonObject> plans = new ArrayList<>();

    Purchases(PlatformServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        for (JsonElement e : PlatformServer.array(server.catalogue, "plans")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            // the catalogue gives a plan's dates in days from today; the platform answers with times
            p.addProperty("createTime", now - p.remove("daysOld").getAsLong() * DAY);
            p.addProperty("expirationDate", now + p.remove("expiresInDays").getAsLong() * DAY);
            p.addProperty("periodMin", now + p.remove("deliveryFromDays").getAsLong() * DAY);
            p.addProperty("periodMax", now + p.remove("deliveryToDays").getAsLong() * DAY);
            plans.add(p);
        }

        server.route("/api/purch/getRecommendPurchase", c -> {
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(plans.size()));
            o.add("data", recommended(c.intParam("page", 1), c.intParam("pageSize", 10), c.param("flag")));
            o.addProperty("serverTime", System.currentTimeMillis());
            return o;
        });
    }

    /** A page of the plans, ordered by price ("price"), by closing time ("time"), or newest first. */
    JsonArray recommended(int page, int size, String flag) {
        List<JsonObject> sorted = new ArrayList<>(plans);
        if ("price".equals(flag)) {
            sorted.sort(Comparator.comparingDouble(p -> p.get("estimatedPurchasePrice").getAsDouble()));
        } else if ("time".equals(flag)) {
            sorted.sort(Comparator.comparingLong(p -> p.get("expirationDate").getAsLong()));
        } else {
            sorted.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
        }
        JsonArray array = new JsonArray();
        for (JsonObject p : PlatformServer.page(sorted, page, size)) {
            array.add(p);
        }
        return array;
    }
}
