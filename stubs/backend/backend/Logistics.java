/*
 * Part of the platform's backend stand-in (see PlatformServer): entrusted logistics, addresses and my logistics orders.
 * A user keeps addresses to pick the pick-up and delivery places from; an entrusted logistics request (委托物流) is
 * accepted (受理中, F09001) until the platform's staff mark it done (已完成, F09002).
 */
package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Logistics {

    static final String ACCEPTED = "F09001";
    static final String DONE = "F09002";

    private final PlatformServer server;
    /** The addresses and the logistics requests, as the lists answer them, each with its owner's uid. */
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int nextId = 1;

    Logistics(PlatformServer server) {
        this.server = server;

        server.route("/api/address/getAddress", c -> Sales.list(mine(addresses, c.requireUser(), ""), c));
        server.route("/api/address/addAddress", c -> {
            Accounts.Account a = c.requireUser();
            JsonObject address = new JsonObject();
            address.addProperty("address", c.required("address", "请输入详细地址"));
            address.addProperty("isDefault", 0);
            add(addresses, address, a);
            return PlatformServer.ok();
        });
        server.route("/api/address/updateAddress", c -> {
            JsonObject address = own(addresses, c.requireUser(), c.intParam("id", -1), "地址不存在");
            address.addProperty("address", c.required("address", "地址不能为空"));
            return PlatformServer.ok();
        });
        server.route("/api/address/delAddress", c -> {
            JsonObject address = own(addresses, c.requireUser(), c.intParam("id", -1), "地址不存在");
            synchronized (this) {
                addresses.remove(address);
            }
            return PlatformServer.ok();
        });

        server.route("/api/logistics/save", c -> {
            Accounts.Account a = c.requireUser();
            JsonObject order = new JsonObject();
            order.addProperty("loadingSite", c.required("loadingSite", "请填写发货地点"));
            order.addProperty("unloadingSite", c.required("unloadingSite", "请填写到货地点"));
            long loading = date(c.required("loadingDate", "请选择发货时间"));
            long unloading = date(c.required("unloadingDate", "请选择到货时间"));
            if (unloading < loading) {
                throw new PlatformServer.Refused("410", "到货时间不能早于发货时间");
            }
            order.addProperty("loadingDate", loading);
            order.addProperty("unloadingDate", unloading);
            order.addProperty("cargoType", c.required("cargoType", "请输入运输物品"));
            order.addProperty("cargoWeight", c.required("cargoWeight", "请输入运输数量"));
            order.addProperty("intentionFreight", c.required("intentionFreight", "请输入意向运费"));
            order.addProperty("linkmanContacts", c.required("linkmanContacts", "请输入联系人"));
            order.addProperty("phone", c.required("phone", "请输入联系人电话"));
            order.addProperty("payType", c.param("payType"));
            order.addProperty("logisticOrg", c.param("logisticOrg"));
            order.addProperty("createTime", System.currentTimeMillis());
            order.addProperty("status", ACCEPTED);
            add(orders, order, a);
            return PlatformServer.ok();
        });
        server.route("/api/user/getMyLogistics", c -> Sales.list(mine(orders, c.requireUser(), c.param("status")), c));
        server.route("/api/user/logisticDetail", c -> {
            JsonObject o = PlatformServer.ok();
            o.add("data", own(orders, c.requireUser(), c.intParam("logisticId", -1), "物流订单不存在"));
            return o;
        });
    }

    /** The platform's staff mark a logistics request as done (已完成). */
    public synchronized void done(int logisticId) {
        for (JsonObject o : orders) {
            if (o.get("id").getAsInt() == logisticId) {
                o.addProperty("status", DONE);
            }
        }
    }

    private synchronized void add(List<JsonObject> list, JsonObject item, Accounts.Account a) {
        item.addProperty("id", nextId++);
        item.addProperty("userId", a.uid);
        list.add(0, item);
    }

    /** The user's items of a list, newest first, of the given status (any when empty). */
    private synchronized List<JsonObject> mine(List<JsonObject> list, Accounts.Account a, String status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list) {
            if (item.get("userId").getAsInt() == a.uid
                    && (status.isEmpty() || status.equals(item.get("status").getAsString()))) {
                found.add(item);
            }
        }
        return found;
    }

    private synchronized JsonObject own(List<JsonObject> list, Accounts.Account a, int id, String missing) {
        for (JsonObject item : list) {
            if (item.get("id").getAsInt() == id && item.get("userId").getAsInt() == a.uid) {
                return item;
            }
        }
        throw new PlatformServer.Refused("404", missing);
    }

    /** A date as the app sends it (2026-12-20), as a time. */
    private static long date(String value) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(value).getTime();
        } catch (ParseException e) {
            throw new PlatformServer.Refused("400", "日期格式不正确");
        }
    }
}
