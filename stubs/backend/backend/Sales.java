/*
 * Part of the platform's backend stand-in (see PlatformServer): agent sales (consignment) and entrusted sales.
 * The agent sales (代销计划) come from catalogue.json; taking part in one goes through a generated contract that the
 * user signs with the SMS code sent by /api/sendSignSms. Entrusted sales (委托代销) are what users submit themselves.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Sales {

    static final long DAY = 86_400_000L;
    /** An agent sale open for taking part; the others have ended. */
    static final String OPEN = "F51005";
    /** An entrusted sale being sold, and one sold. */
    static final String SELLING = "F08001";
    static final String SOLD = "F08002";

    /** A generated consignment contract, waiting for its signature. */
    static class Contract {
        final int id;
        final int uid;
        final JsonObject sale;
        final long weight;

        Contract(int id, int uid, JsonObject sale, long weight) {
            this.id = id;
            this.uid = uid;
            this.sale = sale;
            this.weight = weight;
        }
    }

    /** A signed taking part in an agent sale (代销订单). */
    static class Partake {
        final int orderId;
        final int uid;
        final int agentSalesId;
        final long weight;

        Partake(int orderId, int uid, int agentSalesId, long weight) {
            this.orderId = orderId;
            this.uid = uid;
            this.agentSalesId = agentSalesId;
            this.weight = weight;
        }
    }

    private final PlatformServer server;
    private final List<JsonObject> agentSales = new ArrayList<>();
    private final List<Contract> contracts = new ArrayList<>();
    private final List<Partake> partakes = new ArrayList<>();
    /** The entrusted sales, as the list and the detail answer them, with the owner's uid. */
    private final List<JsonObject> sales = new ArrayList<>();
    private int nextId = 1;

    Sales(PlatformServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        for (JsonElement e : PlatformServer.array(server.catalogue, "agentSales")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            // the catalogue gives the dates in days from today; the platform answers with times
            s.addProperty("publishTime", now - s.get("daysOld").getAsLong() * DAY);
            s.addProperty("createTime", now - s.remove("daysOld").getAsLong() * DAY);
            s.addProperty("declareDate", now + s.remove("declareInDays").getAsLong() * DAY);
            s.addProperty("periodMin", now + s.remove("deliveryFromDays").getAsLong() * DAY);
            s.addProperty("periodMax", now + s.remove("deliveryToDays").getAsLong() * DAY);
            agentSales.add(s);
            int id = s.get("id").getAsInt();
            server.route("/api/agentSales/selectDetail/" + id, c -> detail(id));
        }
        agentSales.sort(Comparator.comparingLong((JsonObject s) -> s.get("publishTime").getAsLong()).reversed());

        server.route("/api/agentSales/selectDetail", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject s : PlatformServer.page(agentSales, c.intParam("page", 1), c.intParam("pageSize", 10))) {
                data.add(withSurplus(s));
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(agentSales.size()));
            o.add("data", data);
            o.addProperty("serverTime", System.currentTimeMillis());
            return o;
        });
        server.route("/api/agentSales/generateAsoContract", c -> {
            Accounts.Account a = c.requireUser();
            JsonObject sale = open(c.intParam("agentSalesId", -1));
            long weight = weight(sale, c.param("intenOrderWeight"));
            Contract contract;
            synchronized (this) {
                contract = new Contract(nextId++, a.uid, sale, weight);
                contracts.add(contract);
            }
            server.uploads.put("aso-contract-" + contract.id + ".pdf", contractPdf(contract, a));
            JsonObject o = PlatformServer.ok();
            o.addProperty("contractId", contract.id);
            o.addProperty("asId", sale.get("id").getAsInt());
            o.addProperty("contractUrl", "upload/aso-contract-" + contract.id + ".pdf");
            return o;
        });
        server.route("/api/agentSales/signAsoContract", c -> {
            Accounts.Account a = c.requireUser();
            Contract contract = contract(a, c.intParam("contractId", -1), c.intParam("agentSalesId", -1));
            // the app sends the code as a number, so a code that starts with 0 arrives without it
            String code = c.param("signSmsCode").trim();
            server.accounts.checkCode(a.phone, code.matches("\\d{1,6}") ? String.format("%06d", Integer.parseInt(code)) : code);
            synchronized (this) {
                JsonObject sale = open(contract.sale.get("id").getAsInt());
                weight(sale, String.valueOf(contract.weight));
                Partake p = new Partake(nextId++, a.uid, sale.get("id").getAsInt(), contract.weight);
                partakes.add(p);
                contracts.remove(contract);
                JsonObject o = PlatformServer.ok();
                o.addProperty("orderId", p.orderId);
                return o;
            }
        });

        server.route("/api/sale/save", c -> {
            Accounts.Account a = c.requireUser();
            JsonObject s = new JsonObject();
            s.addProperty("cargoType", c.required("cargoType", "请输入煤炭种类"));
            s.addProperty("cargoWeight", c.required("cargoWeight", "请输入代销数量"));
            s.addProperty("linkmanContacts", c.required("linkmanContacts", "请输入联系人"));
            s.addProperty("phone", c.required("phone", "请输入联系人电话"));
            s.addProperty("remark", c.param("remark").trim());
            s.addProperty("companyName", a.name == null ? a.phone : a.name);
            s.addProperty("createTime", System.currentTimeMillis());
            s.addProperty("status", SELLING);
            s.addProperty("userId", a.uid);
            synchronized (this) {
                s.addProperty("id", nextId++);
                sales.add(0, s);
            }
            return PlatformServer.ok();
        });
        server.route("/api/user/getMyAgentSales", c -> list(mine(c.requireUser(), c.param("status")), c));
        server.route("/api/user/sellDetail", c -> {
            JsonObject o = PlatformServer.ok();
            o.add("data", sale(c.requireUser(), c.intParam("sellId", -1)));
            return o;
        });
        // the entrusted sales still waiting to be sold (待撮合), as short rows
        server.route("/api/logistics/getLogisticsPrice", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : mine(c.requireUser(), SELLING)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", s.get("id").getAsInt());
                row.addProperty("coalType", s.get("cargoType").getAsString());
                row.addProperty("coalNumber", s.get("cargoWeight").getAsString() + "吨");
                row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(s.get("createTime").getAsLong())));
                rows.add(row);
            }
            return list(rows, c);
        });
    }

    /** The platform's staff mark an entrusted sale as sold (销售完成). */
    public synchronized void sold(int sellId) {
        for (JsonObject s : sales) {
            if (s.get("id").getAsInt() == sellId) {
                s.addProperty("status", SOLD);
            }
        }
    }

    private JsonObject detail(int id) {
        JsonObject sale = withSurplus(byId(id));
        JsonObject data = new JsonObject();
        data.add("agentSales", sale);
        data.addProperty("serverTime", System.currentTimeMillis());
        data.addProperty("surplusWeigh", sale.get("surplusWeight").getAsLong());
        JsonObject o = PlatformServer.ok();
        o.add("data", data);
        return o;
    }

    /** What is left of an agent sale: its amount, less what was taken before and what users took part with. */
    synchronized long surplus(JsonObject sale) {
        long left = sale.get("planConsignmentAmount").getAsLong() - sale.get("takenWeight").getAsLong();
        for (Partake p : partakes) {
            if (p.agentSalesId == sale.get("id").getAsInt()) {
                left -= p.weight;
            }
        }
        return left;
    }

    private JsonObject withSurplus(JsonObject sale) {
        JsonObject s = sale.deepCopy();
        s.remove("takenWeight");
        s.addProperty("surplusWeight", surplus(sale));
        return s;
    }

    private JsonObject byId(int id) {
        for (JsonObject s : agentSales) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        throw new PlatformServer.Refused("404", "代销计划不存在");
    }

    /** An agent sale that can still be taken part in: open and before its closing date. */
    private JsonObject open(int id) {
        JsonObject sale = byId(id);
        if (!OPEN.equals(sale.get("status").getAsString()) || System.currentTimeMillis() > sale.get("declareDate").getAsLong()) {
            throw new PlatformServer.Refused("410", "该代销计划已结束");
        }
        return sale;
    }

    /** The weight to take part with: at least the sale's minimum, at most what is left of it. */
    private long weight(JsonObject sale, String value) {
        long weight;
        try {
            weight = Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new PlatformServer.Refused("400", "请输入委托代销数量");
        }
        if (weight < sale.get("minAmount").getAsLong()) {
            throw new PlatformServer.Refused("400", "委托代销数量不应小于最小委托量");
        }
        if (weight > surplus(sale)) {
            throw new PlatformServer.Refused("400", "委托代销数量超过剩余数量" + surplus(sale) + "吨");
        }
        return weight;
    }

    private synchronized Contract contract(Accounts.Account a, int contractId, int agentSalesId) {
        for (Contract c : contracts) {
            if (c.id == contractId && c.uid == a.uid && c.sale.get("id").getAsInt() == agentSalesId) {
                return c;
            }
        }
        throw new PlatformServer.Refused("404", "合同不存在或已签署");
    }

    private synchronized List<JsonObject> mine(Accounts.Account a, String status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : sales) {
            if (s.get("userId").getAsInt() == a.uid && (status.isEmpty() || status.equals(s.get("status").getAsString()))) {
                found.add(s);
            }
        }
        return found;
    }

    private synchronized JsonObject sale(Accounts.Account a, int id) {
        for (JsonObject s : sales) {
            if (s.get("id").getAsInt() == id && s.get("userId").getAsInt() == a.uid) {
                return s;
            }
        }
        throw new PlatformServer.Refused("404", "代销信息不存在");
    }

    /** A page of a list with its total; a list with nothing in it is answered without data, as "no records". */
    static JsonObject list(List<JsonObject> all, PlatformServer.Call c) {
        JsonObject o = PlatformServer.ok();
        o.addProperty("total", String.valueOf(all.size()));
        if (all.isEmpty()) {
            o.add("data", JsonNull.INSTANCE);
            return o;
        }
        JsonArray data = new JsonArray();
        for (JsonObject item : PlatformServer.page(all, c.intParam("page", 1), c.intParam("pageSize", 10))) {
            data.add(item);
        }
        o.add("data", data);
        return o;
    }

    /** The contract as a one-page PDF (its text in plain Latin letters, which every PDF font has). */
    private static byte[] contractPdf(Contract c, Accounts.Account a) {
        String text = "BT /F1 14 Tf 60 760 Td (Consignment contract ASO-" + c.id + ") Tj"
                + " 0 -28 Td (Agent sale: " + c.sale.get("code").getAsString() + ") Tj"
                + " 0 -22 Td (Price: " + c.sale.get("sellingPrice").getAsString() + " yuan/t) Tj"
                + " 0 -22 Td (Weight: " + c.weight + " t) Tj"
                + " 0 -22 Td (Account: " + a.phone + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
