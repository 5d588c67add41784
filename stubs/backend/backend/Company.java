/*
 * Part of the platform's backend stand-in (see PlatformServer): company information with its attachments, messages, the trade account and bank cards.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Company {

    /** The platform's code dictionaries: enterprise types (F12) and industries (F13). */
    static final String[][] ENTERPRISE_TYPES = {{"F12001", "有限责任公司"}, {"F12002", "股份有限公司"},
            {"F12003", "国有企业"}, {"F12004", "个人独资企业"}, {"F12005", "合伙企业"}};
    static final String[][] INDUSTRIES = {{"F13001", "煤炭开采"}, {"F13002", "煤炭贸易"}, {"F13003", "电力"},
            {"F13004", "钢铁"}, {"F13005", "化工"}, {"F13006", "物流运输"}};
    /** Company states: saved, not yet certified; certified by the platform's staff. */
    static final String UNCERTIFIED = "F14001";
    static final String CERTIFIED = "F14003";
    /** Message states: unread, read. */
    static final String UNREAD = "F38001";
    static final String READ = "F38002";
    /** What a company's information must hold, with the message for each one missing. */
    static final String[][] REQUIRED = {{"name", "请输入企业名称"}, {"registeredAddress", "请输入企业注册地址"},
            {"registeredCapital", "请输入注册资本"}, {"businessLicenseNumber", "请输入统一社会信用代码"},
            {"contributedCapital", "请输入实收资本"}, {"registrationDate", "请输入成立时间"},
            {"legalRepresentative", "请输入法人姓名"}, {"contacts", "请输入企业联系人"}, {"phoneNumber", "请输入联系人电话"},
            {"fax", "请输入传真电话"}, {"email", "请输入邮箱地址"}};
    static final String[] TEXTS = {"name", "registeredAddress", "dutyParagraph", "businessLicenseNumber",
            "legalRepresentative", "legalIdNo", "contacts", "contactsIdCode", "phoneNumber", "fax", "email", "remarks",
            "enterpriseType", "industry"};

    /** A card waiting for its random amount to be confirmed (opening the trade account, or binding a card). */
    static class PendingCard {
        String custAcctId;
        String cardNo;
        String bankName;
        String amount;
        boolean opening;
    }

    private final PlatformServer server;
    private final JsonObject banks;
    private final Map<Integer, JsonObject> companies = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, JsonObject>> enclosures = new ConcurrentHashMap<>();
    private final Map<Integer, List<JsonObject>> mailboxes = new ConcurrentHashMap<>();
    private final Map<Integer, PendingCard> pending = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Random random = new Random();

    Company(PlatformServer server) {
        this.server = server;
        banks = server.catalogue.getAsJsonObject("banks");

        // ---------------------------------------------------------------- company information
        server.route("/api/company/perfectComInfo", c -> {
            JsonObject data = new JsonObject();
            data.add("enterprise", dictionary(ENTERPRISE_TYPES));
            data.add("industry", dictionary(INDUSTRIES));
            JsonObject o = PlatformServer.ok();
            o.add("data", data);
            return o;
        });
        server.route("/api/user/companyInformation", c -> {
            Accounts.Account a = c.requireUser();
            JsonObject company = companies.get(a.uid);
            JsonObject o = PlatformServer.ok();
            o.add("data", company == null ? JsonNull.INSTANCE : company.deepCopy());
            o.add("enterpriseTypes", dictionary(ENTERPRISE_TYPES));
            o.add("industrys", dictionary(INDUSTRIES));
            JsonArray list = new JsonArray();
            for (JsonObject e : enclosuresOf(a).values()) {
                list.add(e.deepCopy());
                o.addProperty(e.get("businessType").getAsString() + "_PATH", e.get("path").getAsString());
            }
            o.add("enclosures", list);
            return o;
        });
        server.route("/api/company/companyInfo", c -> {
            JsonObject company = companies.get(c.requireUser().uid);
            JsonObject o = PlatformServer.ok();
            o.add("data", company == null ? JsonNull.INSTANCE : company.deepCopy());
            return o;
        });
        // 完善信息 right after registering comes before any login: it names the new account by its id
        server.route("/api/company/saveJson", c -> save(c, c.user() == null ? registered(c) : c.user()));
        server.route("/api/company/updateCompany", c -> save(c, c.requireUser()));
        server.route("/api/company/uploadEnclosure", c -> {
            Accounts.Account a = c.requireUser();
            String type = c.param("businessType");
            if (!type.matches("COMPANY_[1-4]")) {
                throw new PlatformServer.Refused("400", "附件类型不正确");
            }
            PlatformServer.Upload file = c.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new PlatformServer.Refused("400", "请选择要上传的图片");
            }
            int dot = file.fileName.lastIndexOf('.');
            String suffix = dot < 0 ? "jpg" : file.fileName.substring(dot + 1);
            String name = "company" + a.uid + "_" + type + "_" + ids.getAndIncrement() + "." + suffix;
            server.uploads.put(name, file.bytes);
            JsonObject e = new JsonObject();
            e.addProperty("id", ids.getAndIncrement());
            e.addProperty("businessKey", a.uid);
            e.addProperty("businessType", type);
            e.addProperty("name", file.fileName);
            e.addProperty("path", "upload/" + name);
            e.addProperty("fileSize", file.bytes.length);
            e.addProperty("fileSuffix", suffix);
            e.addProperty("fillTime", System.currentTimeMillis());
            e.addProperty("userId", a.uid);
            JsonObject old = enclosuresOf(a).put(type, e);
            if (old != null) {
                server.uploads.remove(old.get("path").getAsString().substring("upload/".length()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("imgurl", "upload/" + name);
            data.addProperty("type", type);
            JsonObject o = PlatformServer.ok();
            o.addProperty("imgurl", "upload/" + name);
            o.addProperty("type", type);
            o.add("data", data);
            return o;
        });

        // ---------------------------------------------------------------- messages
        server.route("/api/notice/inMailResult", c -> {
            List<JsonObject> all = mailbox(c.requireUser());
            JsonArray data = new JsonArray();
            for (JsonObject m : PlatformServer.page(all, c.intParam("page", 1), c.intParam("pageSize", 10))) {
                data.add(m.deepCopy());
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", data);
            o.addProperty("count", String.valueOf(all.size()));
            return o;
        });
        server.route("/api/notice/updateStatusByIds", c -> {
            List<JsonObject> mine = mailbox(c.requireUser());
            for (String id : c.required("ids", "请选择消息").split(",")) {
                JsonObject m = mine.stream().filter(x -> x.get("id").getAsString().equals(id.trim())).findFirst()
                        .orElseThrow(() -> new PlatformServer.Refused("404", "消息不存在"));
                m.addProperty("status", READ);
            }
            return PlatformServer.ok();
        });

        // ---------------------------------------------------------------- trade account and bank cards
        server.route("/api/bank/getBankResults", c -> {
            JsonObject o = PlatformServer.ok();
            o.add("bankTypeList", banks.getAsJsonArray("bankTypes"));
            o.add("provinceList", places(banks.getAsJsonArray("provinces"), null));
            return o;
        });
        server.route("/api/bank/selectProvinceChildren", c -> {
            JsonObject province = find(banks.getAsJsonArray("provinces"), c.param("provinceCode"), "省份不存在");
            JsonObject o = PlatformServer.ok();
            o.add("data", places(province.getAsJsonArray("cities"), null));
            return o;
        });
        server.route("/api/bank/selectCitySelfAndChildren", c -> {
            JsonObject city = null;
            for (JsonElement p : banks.getAsJsonArray("provinces")) {
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("cities")) {
                    if (e.getAsJsonObject().get("code").getAsString().equals(c.param("cityCode"))) {
                        city = e.getAsJsonObject();
                    }
                }
            }
            if (city == null) {
                throw new PlatformServer.Refused("404", "城市不存在");
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", places(city.getAsJsonArray("districts"), city));
            return o;
        });
        server.route("/api/bank/selectLinkBank", c -> {
            String area = c.required("cityCode", "请选择开户行所在地区");
            String cls = c.required("clsCode", "请选择开户银行");
            String key = c.required("bankName", "关键字不能为空!");
            JsonArray data = new JsonArray();
            for (JsonElement e : banks.getAsJsonArray("branches")) {
                JsonObject b = e.getAsJsonObject();
                String at = b.get("areaCode").getAsString();
                if (b.get("clsCode").getAsString().equals(cls) && b.get("bankName").getAsString().contains(key)
                        && (at.equals(area) || cityOf(at).equals(area))) {
                    JsonObject item = new JsonObject();
                    item.add("bankName", b.get("bankName"));
                    item.add("bankNo", b.get("bankNo"));
                    data.add(item);
                }
            }
            if (data.size() == 0) {
                throw new PlatformServer.Refused("404", "没有找到您所在的地区的银行,请换关键字再重试");
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", data);
            return o;
        });
        server.route("/api/bank/openAcctBindCarByValid", c -> {
            Accounts.Account a = c.requireUser();
            if (a.custAcctId != null) {
                throw new PlatformServer.Refused("400", "已开户，请勿重复开户");
            }
            PendingCard p = card(c, a);
            p.opening = true;
            p.custAcctId = String.format("3%011d", a.uid);
            JsonObject o = PlatformServer.answer("200", "随机金额已转入尾号" + tail(p.cardNo) + "的银行卡，请查收后填写");
            o.addProperty("custAcctId", p.custAcctId);
            return o;
        });
        server.route("/api/bank/bindCarByValid", c -> {
            Accounts.Account a = c.requireUser();
            if (a.custAcctId == null) {
                throw new PlatformServer.Refused("400", "还未开户，请先开通账户");
            }
            if (a.bankCode != null) {
                throw new PlatformServer.Refused("400", "已绑定银行卡，请先解绑");
            }
            PendingCard p = card(c, a);
            p.custAcctId = a.custAcctId;
            return PlatformServer.answer("200", "随机金额已转入尾号" + tail(p.cardNo) + "的银行卡，请查收后填写");
        });
        server.route("/api/bank/bindCarByReValid", c -> {
            Accounts.Account a = c.requireUser();
            PendingCard p = pending.get(a.uid);
            if (p == null) {
                throw new PlatformServer.Refused("400", "请先获取随机金额");
            }
            if (!p.cardNo.equals(c.param("bankCode").trim())) {
                throw new PlatformServer.Refused("400", "银行卡号与获取随机金额时不一致");
            }
            if (Math.abs(c.doubleParam("smsCode", -1) - Double.parseDouble(p.amount)) > 0.001) {
                throw new PlatformServer.Refused("400", "随机金额不正确");
            }
            pending.remove(a.uid);
            a.custAcctId = p.custAcctId;
            a.bankCode = p.cardNo;
            a.bankName = p.bankName;
            if (p.opening) {
                notify(a, "贸易账户开通成功", "您的贸易账户" + p.custAcctId + "已开通，并已绑定" + p.bankName + "尾号" + tail(p.cardNo) + "的银行卡。");
            } else {
                notify(a, "银行卡绑定成功", "您已绑定" + p.bankName + "尾号" + tail(p.cardNo) + "的银行卡。");
            }
            return PlatformServer.ok();
        });
        server.route("/api/bank/unBindCard", c -> {
            Accounts.Account a = c.requireUser();
            if (a.bankCode == null) {
                throw new PlatformServer.Refused("400", "还未绑定银行卡");
            }
            notify(a, "银行卡已解绑", "您已解绑" + a.bankName + "尾号" + tail(a.bankCode) + "的银行卡。");
            a.bankCode = null;
            a.bankName = null;
            return PlatformServer.ok();
        });
    }

    /** The platform's staff certify a company after checking its information and attachments. */
    public void certify(Accounts.Account a) {
        companies.get(a.uid).addProperty("status", CERTIFIED);
        notify(a, "企业认证通过", "您的企业信息已通过平台审核。");
    }

    /** The random amount last sent to the account's bank card (what its owner reads on the bank statement). */
    public String sentAmount(Accounts.Account a) {
        PendingCard p = pending.get(a.uid);
        return p == null ? null : p.amount;
    }

    /** Where the account's attachment of that type is served (under /upload/), or null. */
    public String enclosurePath(Accounts.Account a, String type) {
        JsonObject e = enclosuresOf(a).get(type);
        return e == null ? null : e.get("path").getAsString();
    }

    /** The account's messages, newest first; a new account starts with the platform's welcome messages. */
    List<JsonObject> mailbox(Accounts.Account a) {
        return mailboxes.computeIfAbsent(a.uid, uid -> {
            List<JsonObject> list = new CopyOnWriteArrayList<>();
            list.add(0, message("欢迎使用平台", "您的账户" + a.phone + "已注册成功，欢迎使用平台的集采、物流、仓储等服务。"));
            list.add(0, message("请完善企业信息", "完善企业信息并上传营业执照、法人身份证正反面后，即可开通贸易账户参与交易。"));
            return list;
        });
    }

    /** A message that the platform sends to the account. */
    public void notify(Accounts.Account a, String title, String content) {
        mailbox(a).add(0, message(title, content));
    }

    private JsonObject message(String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ids.getAndIncrement());
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("sendTime", System.currentTimeMillis());
        m.addProperty("status", UNREAD);
        return m;
    }

    /** The account that the call's id names; without one, the call is refused as one that needs a login. */
    private Accounts.Account registered(PlatformServer.Call c) {
        Accounts.Account a = server.accounts.byUid(c.intParam("id", -1));
        return a == null ? c.requireUser() : a;
    }

    /** saveJson (first time) and updateCompany: the company information of the given account. */
    private JsonObject save(PlatformServer.Call c, Accounts.Account a) {
        for (String[] r : REQUIRED) {
            c.required(r[0], r[1]);
        }
        double registered = number(c, "registeredCapital", "注册资本须为数字");
        double contributed = number(c, "contributedCapital", "实收资本须为数字");
        long date;
        try {
            String d = c.param("registrationDate").trim();
            SimpleDateFormat f = new SimpleDateFormat(d.split("-").length == 3 ? "yyyy-M-d" : "yyyy-M");
            f.setLenient(false);
            date = f.parse(d).getTime();
        } catch (ParseException e) {
            throw new PlatformServer.Refused("400", "成立时间格式不正确");
        }
        boolean first = !companies.containsKey(a.uid);
        JsonObject company = companies.computeIfAbsent(a.uid, uid -> {
            JsonObject n = new JsonObject();
            n.addProperty("id", uid);
            n.addProperty("status", UNCERTIFIED);
            return n;
        });
        for (String t : TEXTS) {
            if (c.params.containsKey(t)) {
                company.addProperty(t, c.param(t).trim());
            }
        }
        company.addProperty("registeredCapital", registered);
        company.addProperty("contributedCapital", contributed);
        company.addProperty("registrationDate", date);
        a.name = company.get("name").getAsString();
        notify(a, first ? "企业信息已提交" : "企业信息已修改", "企业“" + a.name + "”的信息已保存，平台将尽快审核。");
        JsonObject o = PlatformServer.ok();
        o.add("data", company.deepCopy());
        return o;
    }

    private static double number(PlatformServer.Call c, String name, String message) {
        double v = c.doubleParam(name, -1);
        if (v < 0) {
            throw new PlatformServer.Refused("400", message);
        }
        return v;
    }

    private Map<String, JsonObject> enclosuresOf(Accounts.Account a) {
        return enclosures.computeIfAbsent(a.uid, uid -> new java.util.concurrent.ConcurrentSkipListMap<>());
    }

    private static JsonArray dictionary(String[][] codes) {
        JsonArray list = new JsonArray();
        for (String[] code : codes) {
            JsonObject o = new JsonObject();
            o.addProperty("codeNo", code[0]);
            o.addProperty("codeName", code[1]);
            list.add(o);
        }
        return list;
    }

    /** The card that the open-account screen sends; its random amount is sent to it and waits to be confirmed. */
    private PendingCard card(PlatformServer.Call c, Accounts.Account a) {
        String cardNo = c.required("bankCode", "请输入银行卡号");
        if (!cardNo.matches("\\d{12,19}")) {
            throw new PlatformServer.Refused("400", "银行卡号格式不正确");
        }
        c.required("name", "请输入开户企业名称");
        c.required("idCode", "请输入证件号码");
        c.required("phone", "请输入手机号码");
        String cls = c.required("bankTypeCode", "请选择开户银行");
        JsonObject branch = null;
        for (JsonElement e : banks.getAsJsonArray("branches")) {
            if (e.getAsJsonObject().get("bankNo").getAsString().equals(c.param("linkBankCode"))) {
                branch = e.getAsJsonObject();
            }
        }
        if (branch == null) {
            throw new PlatformServer.Refused("400", "请查询并选择开户行");
        }
        if (!branch.get("clsCode").getAsString().equals(cls)) {
            throw new PlatformServer.Refused("400", "开户行与所选银行不符");
        }
        PendingCard p = new PendingCard();
        p.cardNo = cardNo;
        p.bankName = branch.get("bankName").getAsString();
        p.amount = String.format("%.2f", (1 + random.nextInt(99)) / 100.0);
        pending.put(a.uid, p);
        System.out.println("[platform stand-in] bank transfer to card " + cardNo + ": " + p.amount);
        return p;
    }

    private static String tail(String cardNo) {
        return cardNo.substring(cardNo.length() - 4);
    }

    /** Places as the address picker lists them (code and name), after the given one itself if any. */
    private static JsonArray places(JsonArray list, JsonObject self) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        if (self != null) {
            all.add(self);
        }
        for (JsonElement e : list) {
            all.add(e.getAsJsonObject());
        }
        for (JsonObject p : all) {
            JsonObject item = new JsonObject();
            item.add("code", p.get("code"));
            item.add("name", p.get("name"));
            out.add(item);
        }
        return out;
    }

    private static JsonObject find(JsonArray list, String code, String message) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        throw new PlatformServer.Refused("404", message);
    }

    /** The city that a district belongs to (the code itself when it is no district). */
    private String cityOf(String areaCode) {
        for (JsonElement p : banks.getAsJsonArray("provinces")) {
            for (JsonElement city : p.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement d : city.getAsJsonObject().getAsJsonArray("districts")) {
                    if (d.getAsJsonObject().get("code").getAsString().equals(areaCode)) {
                        return city.getAsJsonObject().get("code").getAsString();
                    }
                }
            }
        }
        return areaCode;
    }
}
