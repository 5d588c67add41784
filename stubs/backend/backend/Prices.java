/*
 * Part of the platform's backend stand-in (see PlatformServer): coal prices and their origins, everyday freight lines
 * and prices, and the logistics providers with their vehicles, all from catalogue.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Prices {

    /** The transport types of the freight lines and their names. */
    static final String[][] TRANSPORT_TYPES = {{"F29001", "汽运"}, {"F29002", "铁运"}, {"F29003", "海运"}};

    private final PlatformServer server;
    /** Coal prices: an origin, a coal type and its daily prices, newest first (today, yesterday, ...). */
    private final List<JsonObject> coalPrices = new ArrayList<>();
    /** Freight lines: a transport type, a start and an end place and their daily prices, newest first. */
    private final List<JsonObject> freight = new ArrayList<>();
    /** Logistics providers and their vehicles. */
    private final List<JsonObject> providers = new ArrayList<>();

    Prices(PlatformServer server) {
        this.server = server;
        for (JsonElement e : PlatformServer.array(server.catalogue, "coalPrices")) {
            coalPrices.add(e.getAsJsonObject());
        }
        for (JsonElement e : PlatformServer.array(server.catalogue, "freight")) {
            freight.add(e.getAsJsonObject());
        }
        for (JsonElement e : PlatformServer.array(server.catalogue, "vehicles")) {
            providers.add(e.getAsJsonObject());
        }

        server.route("/api/coalPrice/getPriceOriginList", c -> {
            Set<String> origins = new LinkedHashSet<>();
            for (JsonObject p : coalPrices) {
                origins.add(p.get("origin").getAsString());
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", server.json(origins));
            return o;
        });
        server.route("/api/coalPrice/selectCoalTypeNewsPriceList", c -> {
            List<JsonObject> found = new ArrayList<>();
            String origin = c.param("priceOrigin");
            for (JsonObject p : coalPrices) {
                if (origin.isEmpty() || origin.equals(p.get("origin").getAsString())) {
                    found.add(latestCoalPrice(p));
                }
            }
            return paged(found, c);
        });
        server.route("/api/coalPrice/selectLastChartDataByCoalType", c -> {
            JsonObject data = new JsonObject();
            for (JsonObject p : coalPrices) {
                if (p.get("coalType").getAsString().equals(c.param("coalType"))
                        && p.get("origin").getAsString().equals(c.param("priceOrigin"))) {
                    data.add("dateList", dates(p.getAsJsonArray("prices").size()));
                    data.add("dataList", amounts(p.getAsJsonArray("prices")));
                }
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", data);
            return o;
        });

        server.route("/api/logistics/getStartEndPlaceList", c -> {
            Set<String> starts = new LinkedHashSet<>();
            Set<String> ends = new LinkedHashSet<>();
            for (JsonObject line : freight) {
                starts.add(line.get("startPlace").getAsString());
                ends.add(line.get("endPlace").getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("startPlaceList", server.json(starts));
            data.add("endPlaceList", server.json(ends));
            JsonObject o = PlatformServer.ok();
            o.add("data", data);
            return o;
        });
        server.route("/api/logistics/selectLineNewsPriceList", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject line : freight) {
                if (matches(c.param("transportType"), line.get("transportType"))
                        && matches(c.param("startPlace"), line.get("startPlace"))
                        && matches(c.param("endPlace"), line.get("endPlace"))) {
                    found.add(latestFreight(line));
                }
            }
            return paged(found, c);
        });
        server.route("/api/logistics/linePriceAvg4IndexChart", c -> {
            // the line's average over its transport types, day by day, as far back as every one of them goes
            List<JsonArray> histories = new ArrayList<>();
            for (JsonObject line : freight) {
                if (line.get("startPlace").getAsString().equals(c.param("startPlace"))
                        && line.get("endPlace").getAsString().equals(c.param("endPlace"))) {
                    histories.add(line.getAsJsonArray("prices"));
                }
            }
            JsonObject data = new JsonObject();
            if (!histories.isEmpty()) {
                int days = Integer.MAX_VALUE;
                for (JsonArray h : histories) {
                    days = Math.min(days, h.size());
                }
                JsonArray averages = new JsonArray();
                for (int day = 0; day < days; day++) {
                    double sum = 0;
                    for (JsonArray h : histories) {
                        sum += h.get(day).getAsDouble();
                    }
                    averages.add(sum / histories.size());
                }
                data.add("dateItem", dates(days));
                data.add("priceItem", amounts(averages));
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", data);
            return o;
        });
        server.route("/api/transPortPriceJson", c -> {
            // the transport prices of all lines, those whose start or end place holds the condition
            List<JsonObject> found = new ArrayList<>();
            String condition = c.param("condition");
            for (JsonObject line : freight) {
                if (line.get("startPlace").getAsString().contains(condition)
                        || line.get("endPlace").getAsString().contains(condition)) {
                    found.add(latestFreight(line));
                }
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(found.size()));
            o.add("data", server.json(PlatformServer.page(found, c.intParam("page", 1), c.intParam("pageSize", 10))));
            return o;
        });

        server.route("/api/vehicle/selectPage", c -> paged(providers, c));
    }

    private static boolean matches(String wanted, JsonElement value) {
        return wanted.isEmpty() || wanted.equals(value.getAsString());
    }

    /** A page of a list as these screens parse it: the rows and the total inside "data". */
    private JsonObject paged(List<JsonObject> found, PlatformServer.Call c) {
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(found.size()));
        data.add("data", server.json(PlatformServer.page(found, c.intParam("page", 1), c.intParam("pageSize", 10))));
        JsonObject o = PlatformServer.ok();
        o.add("data", data);
        return o;
    }

    /** A coal type's newest price at its origin, with its change since the day before. */
    private JsonObject latestCoalPrice(JsonObject p) {
        JsonArray prices = p.getAsJsonArray("prices");
        JsonObject row = new JsonObject();
        row.addProperty("id", coalPrices.indexOf(p) + 1);
        row.addProperty("coalId", coalPrices.indexOf(p) + 1);
        row.addProperty("coalType", p.get("coalType").getAsString());
        row.addProperty("cname", p.get("coalType").getAsString());
        row.addProperty("price", prices.get(0).getAsDouble());
        if (prices.size() > 1) {
            row.addProperty("up", Math.round(prices.get(0).getAsDouble() - prices.get(1).getAsDouble()));
        }
        row.addProperty("priceDate", System.currentTimeMillis());
        row.addProperty("createTime", System.currentTimeMillis());
        return row;
    }

    /** A freight line's newest price, with its change since the day before. */
    private static JsonObject latestFreight(JsonObject line) {
        JsonArray prices = line.getAsJsonArray("prices");
        JsonObject row = new JsonObject();
        row.addProperty("transportType", line.get("transportType").getAsString());
        for (String[] type : TRANSPORT_TYPES) {
            if (type[0].equals(line.get("transportType").getAsString())) {
                row.addProperty("transportTypeStr", type[1]);
            }
        }
        row.addProperty("startPlace", line.get("startPlace").getAsString());
        row.addProperty("endPlace", line.get("endPlace").getAsString());
        row.addProperty("price", prices.get(0).getAsDouble());
        if (prices.size() > 1) {
            row.addProperty("diffPrice", prices.get(0).getAsDouble() - prices.get(1).getAsDouble());
        }
        row.addProperty("priceDate", System.currentTimeMillis());
        return row;
    }

    /** The dates of the last days, today first ("2024-05-20"). */
    private static JsonArray dates(int days) {
        JsonArray array = new JsonArray();
        for (int day = 0; day < days; day++) {
            array.add(LocalDate.now().minusDays(day).toString());
        }
        return array;
    }

    /** Amounts as the charts read them: text with two decimals ("652.50"). */
    private static JsonArray amounts(JsonArray values) {
        JsonArray array = new JsonArray();
        for (JsonElement v : values) {
            array.add(String.format(Locale.ROOT, "%.2f", v.getAsDouble()));
        }
        return array;
    }
}
