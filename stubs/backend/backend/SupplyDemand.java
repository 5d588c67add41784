/*
 * Part of the platform's backend stand-in (see PlatformServer): supply and demand posts, taking part in them, and the areas they name.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SupplyDemand {

    /** A post's states: waiting for its coal indexes (待发布), published (已发布), taken down (已下架). */
    static final int PENDING = -1, PUBLISHED = 0, WITHDRAWN = 1;

    /** A supply offer (type 0) or a want-to-buy (type 1). */
    static class Post {
        int id;
        Accounts.Account owner;
        int type;
        int status = PENDING;
        String coalType, transferType, settlementType, contactor, phone;
        String tradeProvince, tradeCity, tradeCounty, tradeAddress;
        int coalUnitPrice;
        double coalWeight;
        long endDate, pubDate;
        /** The chosen item of each coal index, by index name. */
        Map<String, String> coalInfo = new HashMap<>();
    }

    /** Taking part in a post: buying from an offer, or supplying a want-to-buy. */
    static class Order {
        Post post;
        Accounts.Account account;
        long weight;
        long orderTime;
    }

    /** An area of the catalogue: a province (level 1), a city (2) or a county (3). */
    static class Area {
        int id;
        int parentId;
        int level;
        String name;
    }

    private final PlatformServer server;
    private final List<Area> areas = new ArrayList<>();
    private final Set<String> coalTypes = new HashSet<>();
    /** The coal indexes with their items, as step two offers them. */
    private final JsonArray coalIndexes = new JsonArray();
    /** Each item id of the coal indexes: its index name and its text. */
    private final Map<Integer, String[]> coalItems = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    /**
     * The post that a user's release form was opened on (addBasicInfo), by user: the form names no id when it is
     * saved, so saving it changes that post, as a form session would; a new form (demandSupplyList) forgets it.
     */
    private final Map<Integer, Post> editing = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextId = 1;

    SupplyDemand(PlatformServer server) {
        this.server = server;
        for (JsonElement e : PlatformServer.array(server.catalogue, "areas")) {
            addArea(e.getAsJsonObject(), -1, 1);
        }
        JsonObject catalogue = server.catalogue.getAsJsonObject("demandSupply");
        for (JsonElement e : catalogue.getAsJsonArray("coalTypes")) {
            coalTypes.add(e.getAsJsonObject().get("codeNo").getAsString());
        }
        // the catalogue numbers the items of an index from its firstItemId on
        for (JsonElement e : catalogue.getAsJsonArray("coalIndexes")) {
            JsonObject index = e.getAsJsonObject();
            String name = index.get("coalIndex").getAsString();
            int id = index.get("firstItemId").getAsInt();
            JsonArray items = new JsonArray();
            for (JsonElement item : index.getAsJsonArray("items")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("item", item.getAsString());
                items.add(o);
                coalItems.put(id++, new String[]{name, item.getAsString()});
            }
            JsonObject o = new JsonObject();
            o.addProperty("coalIndex", name);
            o.add("items", items);
            coalIndexes.add(o);
        }

        server.route("/api/area/findAreaList", c -> {
            int level = c.intParam("level", 1);
            int parentId = c.intParam("parentId", -1);
            JsonArray list = new JsonArray();
            for (Area a : areas) {
                if (a.level == level && a.parentId == parentId) {
                    JsonObject o = new JsonObject();
                    o.addProperty("areaId", a.id);
                    o.addProperty("areaName", a.name);
                    list.add(o);
                }
            }
            JsonObject o = PlatformServer.ok();
            o.add("areaList", list);
            return o;
        });
        server.route("/api/demandSupply/demandSupplyList", c -> {
            Accounts.Account a = c.user();
            if (a != null) {
                editing.remove(a.uid); // a new release form
            }
            JsonObject o = PlatformServer.ok();
            o.add("coalTypeList", catalogue.getAsJsonArray("coalTypes"));
            return o;
        });
        server.route("/api/demandSupply/saveBasicInfo", c -> saveBasicInfo(c, c.requireUser()));
        server.route("/api/demandSupply/addBasicInfo", c -> {
            Post p = own(c, c.intParam("id", -1));
            editing.put(p.owner.uid, p);
            JsonObject o = PlatformServer.ok();
            o.add("demandSupplyBasicInfo", json(p));
            return o;
        });
        server.route("/api/demandSupply/addCoalInfo", c -> {
            own(c, c.intParam("dsbiId", -1));
            JsonObject o = PlatformServer.ok();
            o.add("coalIndexItemList", coalIndexes);
            return o;
        });
        server.route("/api/demandSupply/saveCoalInfo", c -> {
            Post p = own(c, c.intParam("dsbiId", -1));
            Map<String, String> chosen = new HashMap<>();
            for (String id : c.param("list").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                String[] item = null;
                try {
                    item = coalItems.get(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // answered below
                }
                if (item == null) {
                    throw new PlatformServer.Refused("400", "煤炭指标有误");
                }
                chosen.put(item[0], item[1]); // a later choice of the same index wins
            }
            synchronized (this) {
                p.coalInfo = chosen;
                p.status = PUBLISHED;
                p.pubDate = System.currentTimeMillis();
            }
            return PlatformServer.ok();
        });
        server.route("/api/demandSupply/getBasicAndCoalInfoList", c -> {
            List<Post> found = new ArrayList<>();
            synchronized (this) {
                for (Post p : posts) {
                    if (matches(p, c)) {
                        found.add(p);
                    }
                }
            }
            found.sort(Comparator.comparingLong((Post p) -> p.pubDate).thenComparingInt(p -> p.id).reversed());
            return list(found, c, null);
        });
        server.route("/api/demandSupply/redirectToDemandAndSupplyDetail", c -> {
            Post p = post(c.intParam("id", -1));
            JsonArray coalInfoList = new JsonArray();
            for (JsonElement e : coalIndexes) {
                String index = e.getAsJsonObject().get("coalIndex").getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("coalIndex", index);
                o.addProperty("item", p.coalInfo.get(index)); // null: not chosen
                coalInfoList.add(o);
            }
            JsonArray orderInfo = new JsonArray();
            for (Order order : ordersOf(p)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", company(order.account));
                o.addProperty("orderWeight", (double) order.weight);
                o.addProperty("orderTime", order.orderTime);
                orderInfo.add(o);
            }
            JsonObject o = PlatformServer.ok();
            o.add("basicInfo", json(p));
            o.add("coalInfoList", coalInfoList);
            o.add("orderInfo", orderInfo);
            return o;
        });
        server.route("/api/demandSupply/saveOrderInfo", c -> {
            Accounts.Account a = c.requireUser();
            Post p = post(c.intParam("dsbiId", -1));
            long weight;
            try {
                weight = Long.parseLong(c.param("orderWeight").trim());
            } catch (NumberFormatException e) {
                weight = 0;
            }
            synchronized (this) {
                if (p.status != PUBLISHED) {
                    throw new PlatformServer.Refused("R501", "该信息已下架");
                }
                if (p.owner == a) {
                    throw new PlatformServer.Refused("R502", "不能参与自己发布的信息");
                }
                if (weight <= 0) {
                    throw new PlatformServer.Refused("R503", "请输入正确的数量（整吨）");
                }
                if (weight > remain(p)) {
                    throw new PlatformServer.Refused("R504", "数量超出剩余量（剩余" + tons(remain(p)) + "吨）");
                }
                Order order = new Order();
                order.post = p;
                order.account = a;
                order.weight = weight;
                order.orderTime = System.currentTimeMillis();
                orders.add(order);
            }
            return PlatformServer.ok();
        });
        server.route("/api/demandSupply/launchListJson", c -> {
            Accounts.Account a = c.requireUser();
            List<Post> found = new ArrayList<>();
            synchronized (this) {
                for (Post p : posts) {
                    if (p.owner == a && ofType(p, c)) {
                        found.add(p);
                    }
                }
            }
            found.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
            return list(found, c, null);
        });
        server.route("/api/demandSupply/participateListJson", c -> {
            Accounts.Account a = c.requireUser();
            List<Order> found = new ArrayList<>();
            synchronized (this) {
                for (Order order : orders) {
                    if (order.account == a && ofType(order.post, c)) {
                        found.add(order);
                    }
                }
            }
            found.sort(Comparator.comparingLong((Order o) -> o.orderTime).thenComparingInt(orders::indexOf).reversed());
            List<Post> joined = new ArrayList<>();
            for (Order order : found) {
                joined.add(order.post);
            }
            return list(joined, c, found);
        });
        // 下架: a published post is taken down
        server.route("/api/demandSupply/updateBasicInfo", c -> {
            Post p = own(c, c.intParam("id", -1));
            synchronized (this) {
                if (p.status != PUBLISHED) {
                    throw new PlatformServer.Refused("R505", "该信息未在发布中");
                }
                p.status = WITHDRAWN;
            }
            return PlatformServer.ok();
        });
    }

    private void addArea(JsonObject o, int parentId, int level) {
        Area a = new Area();
        a.id = o.get("areaId").getAsInt();
        a.parentId = parentId;
        a.level = level;
        a.name = o.get("areaName").getAsString();
        areas.add(a);
        if (o.has("children")) {
            for (JsonElement e : o.getAsJsonArray("children")) {
                addArea(e.getAsJsonObject(), a.id, level + 1);
            }
        }
    }

    /** Step one of a release: a new post, or the one the user's form was opened on, waiting for its coal indexes. */
    private JsonObject saveBasicInfo(PlatformServer.Call c, Accounts.Account a) {
        String type = c.param("type");
        if (!"0".equals(type) && !"1".equals(type)) {
            throw new PlatformServer.Refused("400", "发布类型有误");
        }
        if (!coalTypes.contains(c.param("coalType"))) {
            throw new PlatformServer.Refused("400", "请选择煤种");
        }
        int price;
        double weight;
        try {
            price = Integer.parseInt(c.param("coalUnitPrice").trim());
            weight = Double.parseDouble(c.param("coalWeight").trim());
        } catch (NumberFormatException e) {
            price = 0;
            weight = 0;
        }
        if (price <= 0) {
            throw new PlatformServer.Refused("400", "请输入正确的煤炭价格（元/吨，整数）");
        }
        if (weight <= 0) {
            throw new PlatformServer.Refused("400", "请输入正确的数量");
        }
        if (!c.param("transferType").matches("[0-3]")) {
            throw new PlatformServer.Refused("400", "请选择运输方式");
        }
        String settlementType = c.required("settlementType", "请输入结算方式");
        Area province = area(c.param("tradeProvince"), 1, -1);
        Area city = province == null ? null : area(c.param("tradeCity"), 2, province.id);
        if (city == null || area(c.param("tradeCounty"), 3, city.id) == null) {
            throw new PlatformServer.Refused("400", "请选择交货地点的省、市、区县");
        }
        long endDate = endDate(c.param("endDate"));
        String contactor = c.required("contactor", "请输入联系人");
        String phone = c.required("phone", "请输入联系电话");
        synchronized (this) {
            Post p = editing.remove(a.uid);
            if (p == null || p.type != Integer.parseInt(type)) {
                p = new Post();
                p.id = nextId++;
                p.owner = a;
                p.type = Integer.parseInt(type);
                posts.add(p);
            }
            p.status = PENDING;
            p.coalType = c.param("coalType");
            p.coalUnitPrice = price;
            p.coalWeight = weight;
            p.transferType = c.param("transferType");
            p.settlementType = settlementType;
            p.tradeProvince = c.param("tradeProvince");
            p.tradeCity = c.param("tradeCity");
            p.tradeCounty = c.param("tradeCounty");
            p.tradeAddress = c.param("tradeAddress").trim();
            p.endDate = endDate;
            p.contactor = contactor;
            p.phone = phone;
            p.pubDate = System.currentTimeMillis();
            JsonObject o = PlatformServer.ok();
            o.add("demandSupplyBasicInfo", json(p));
            return o;
        }
    }

    /** The day a post runs to: "2026-03-09", or a month ("2026-03"), which runs to its last day. */
    private static long endDate(String text) {
        Calendar day = Calendar.getInstance();
        try {
            if (text.trim().matches("\\d{4}-\\d{1,2}")) {
                day.setTime(new SimpleDateFormat("yyyy-MM").parse(text.trim()));
                day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setLenient(false);
                day.setTime(format.parse(text.trim()));
            }
        } catch (ParseException e) {
            throw new PlatformServer.Refused("400", "请选择截止时间");
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (day.before(today)) {
            throw new PlatformServer.Refused("400", "截止时间不能早于今天");
        }
        return day.getTimeInMillis();
    }

    private Area area(String name, int level, int parentId) {
        for (Area a : areas) {
            if (a.level == level && a.parentId == parentId && a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** What the supply and want-to-buy lists ask for: type, state, coal type, a price band [min, max), a place. */
    private static boolean matches(Post p, PlatformServer.Call c) {
        String coalType = c.param("coalType");
        String place = c.param("tradeAddress");
        // the public lists show published posts unless a state is asked for
        String status = c.param("status", String.valueOf(PUBLISHED));
        // the screens name a coal type by its place in their list, 1 to 7, which is F45001 to F45007
        return ofType(p, c)
                && String.valueOf(p.status).equals(status)
                && (coalType.isEmpty() || coalType.equals(p.coalType) || p.coalType.equals(String.format("F45%03d", intOf(coalType))))
                && (c.param("minPrice").isEmpty() || p.coalUnitPrice >= c.doubleParam("minPrice", 0))
                && (c.param("maxPrice").isEmpty() || p.coalUnitPrice < c.doubleParam("maxPrice", Double.MAX_VALUE))
                && (p.tradeProvince + p.tradeCity + p.tradeCounty + p.tradeAddress).startsWith(place);
    }

    private static boolean ofType(Post p, PlatformServer.Call c) {
        return c.param("type").isEmpty() || String.valueOf(p.type).equals(c.param("type"));
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A page of posts; for the joined list, each row is one order of the user, with its weight and time. */
    private synchronized JsonObject list(List<Post> found, PlatformServer.Call c, List<Order> byOrder) {
        int page = c.intParam("page", 1);
        int size = c.intParam("pageSize", 20);
        JsonArray data = new JsonArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(from + size, found.size()); i++) {
            JsonObject o = json(found.get(i));
            if (byOrder != null) {
                o.addProperty("orderWeight", byOrder.get(i).weight);
                o.addProperty("orderTime", byOrder.get(i).orderTime);
            }
            data.add(o);
        }
        JsonObject o = PlatformServer.ok();
        o.addProperty("total", String.valueOf(found.size()));
        o.add("data", data);
        return o;
    }

    /** A post as the screens read it (BasicInfoBean), with what has been taken of it. */
    private synchronized JsonObject json(Post p) {
        long taken = 0;
        Set<Accounts.Account> takers = new HashSet<>();
        for (Order order : ordersOf(p)) {
            taken += order.weight;
            takers.add(order.account);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("status", p.status);
        o.addProperty("coalType", p.coalType);
        o.addProperty("coalUnitPrice", p.coalUnitPrice);
        o.addProperty("coalWeight", p.coalWeight);
        o.addProperty("transferType", p.transferType);
        o.addProperty("settlementType", p.settlementType);
        o.addProperty("tradeProvince", p.tradeProvince);
        o.addProperty("tradeCity", p.tradeCity);
        o.addProperty("tradeCounty", p.tradeCounty);
        o.addProperty("tradeAddress", p.tradeAddress);
        o.addProperty("endDate", p.endDate);
        o.addProperty("pubDate", p.pubDate);
        o.addProperty("contactor", p.contactor);
        o.addProperty("phone", p.phone);
        o.addProperty("userId", p.owner.uid);
        o.addProperty("enterpriseId", p.owner.uid);
        o.addProperty("enterpriseName", company(p.owner));
        o.addProperty("orderNum", takers.size());
        o.addProperty("orderWeight", taken);
        o.addProperty("orderTotalWeight", (double) taken);
        o.addProperty("remainWeight", p.coalWeight - taken);
        return o;
    }

    private synchronized List<Order> ordersOf(Post p) {
        List<Order> found = new ArrayList<>();
        for (Order order : orders) {
            if (order.post == p) {
                found.add(order);
            }
        }
        return found;
    }

    private double remain(Post p) {
        double taken = 0;
        for (Order order : ordersOf(p)) {
            taken += order.weight;
        }
        return p.coalWeight - taken;
    }

    private static String tons(double weight) {
        return weight == Math.floor(weight) ? String.valueOf((long) weight) : String.valueOf(weight);
    }

    /** The name a company goes by on the platform: the account's name, or its phone until it has one. */
    private static String company(Accounts.Account a) {
        return a.name == null || a.name.isEmpty() ? a.phone : a.name;
    }

    private synchronized Post post(int id) {
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        throw new PlatformServer.Refused("404", "该信息不存在");
    }

    /** One of the logged-in user's own posts. */
    private Post own(PlatformServer.Call c, int id) {
        Accounts.Account a = c.requireUser();
        Post p = post(id);
        if (p.owner != a) {
            throw new PlatformServer.Refused("403", "只能操作自己发布的信息");
        }
        return p;
    }
}
