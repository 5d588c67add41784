/*
 * Part of the platform's backend stand-in (see PlatformServer): the purchase plans (集结号) from catalogue.json, a
 * plan's detail with its deals (the orders that users placed on it, kept by Orders), and the coal types of the plans.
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
    /** The coal type that the order filter (PurchaseScreenActivity) sends when none is picked: all types. */
    static final int ALL_COAL_TYPES = 47;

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
            // the earnest money is due by the close of the subscription, the advance charge before the delivery starts
            p.addProperty("earnestMoneyEndDate", p.get("expirationDate").getAsLong());
            p.addProperty("advanceChargeEndDate", p.get("periodMin").getAsLong());
            plans.add(p);
        }

        server.route("/api/purch/getRecommendPurchase", c -> {
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(plans.size()));
            o.add("data", recommended(c.intParam("page", 1), c.intParam("pageSize", 10), c.param("flag")));
            o.addProperty("serverTime", System.currentTimeMillis());
            return o;
        });
        // a plan's detail: EntrustPurchaseActivity asks with cpId, PurchaseDetailActivity with id
        server.route("/api/purch/plan", c -> {
            JsonObject plan = plan(c.intParam("cpId", c.intParam("id", -1)));
            Orders orders = server.get(Orders.class);
            List<Orders.Order> deals = orders.deals(plan.get("id").getAsInt());
            JsonObject o = PlatformServer.ok();
            o.add("centralizedPurchasing", plan);
            o.add("data", plan);
            JsonObject dealMap = new JsonObject();
            dealMap.addProperty("total", String.valueOf(deals.size()));
            dealMap.add("data", orders.dealRows(PlatformServer.page(deals, 1, 10)));
            o.add("purchaseOrderListMap", dealMap);
            o.addProperty("surplusWeight", surplusWeight(plan));
            Orders.Order unpaid = c.user() == null ? null : orders.unpaidOrder(c.user(), plan.get("id").getAsInt());
            o.add("purchaseOrder", unpaid == null ? null : unpaid.toJson());
            o.addProperty("serverTime", System.currentTimeMillis());
            return o;
        });
        // the deals of a plan (成交展示), page by page
        server.route("/api/purch/planDealMore", c -> {
            Orders orders = server.get(Orders.class);
            List<Orders.Order> deals = orders.deals(plan(c.intParam("cpId", -1)).get("id").getAsInt());
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(deals.size()));
            o.add("data", orders.dealRows(PlatformServer.page(deals, c.intParam("page", 1), c.intParam("pageSize", 10))));
            return o;
        });
        // the coal types that the order filter offers: all types, then each type that a plan has
        server.route("/api/purch/coalTypeList", c -> {
            JsonArray types = new JsonArray();
            types.add(coalType(ALL_COAL_TYPES, "全部"));
            List<Integer> seen = new ArrayList<>();
            for (JsonObject p : plans) {
                int type = p.get("coalTypes").getAsInt();
                if (!seen.contains(type)) {
                    seen.add(type);
                    types.add(coalType(type, p.get("coalTypeName").getAsString()));
                }
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", types);
            return o;
        });
    }

    /** The plan with this id; a call about a plan that does not exist is refused. */
    public JsonObject plan(int id) {
        for (JsonObject p : plans) {
            if (p.get("id").getAsInt() == id) {
                return p;
            }
        }
        throw new PlatformServer.Refused("404", "集采计划不存在");
    }

    /** What is left of a plan's purchase amount after the weights of its orders that are not cancelled. */
    public int surplusWeight(JsonObject plan) {
        double taken = 0;
        for (Orders.Order order : server.get(Orders.class).deals(plan.get("id").getAsInt())) {
            taken += order.weight;
        }
        return (int) (plan.get("planPurchaseAmount").getAsDouble() - taken);
    }

    /** Whether a plan still takes subscriptions: its status is open (F05005) and it has not expired. */
    public static boolean open(JsonObject plan) {
        return "F05005".equals(plan.get("status").getAsString())
                && System.currentTimeMillis() <= plan.get("expirationDate").getAsLong();
    }

    private static JsonObject coalType(int id, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("type", name);
        return t;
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
