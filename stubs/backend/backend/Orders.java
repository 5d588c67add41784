/*
 * Part of the platform's backend stand-in (see PlatformServer): purchase orders from subscribing to a plan, through
 * earnest money, goods money, delivery or redemption, to settlement; their contracts, payments and vouchers.
 * The order states are the platform's codes that the screens test (PurchaseManageAdapter and the detail screens).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Orders {

    // 订单状态（payStatus）
    public static final String WAIT_EARNEST = "F20001";        // 待付诚意金
    public static final String EARNEST_CHECKING = "F20028";    // 诚意金核实中
    public static final String WAIT_SUBSCRIBE = "F20004";      // 待明确认购
    public static final String WAIT_GOODS_MONEY = "F20005";    // 待付货款
    public static final String GOODS_MONEY_CHECKING = "F20029"; // 货款核实中
    public static final String WAIT_TAKE = "F20013";           // 待提货
    public static final String TAKING = "F20014";              // 部分提货
    public static final String REDEEM_CHECKING = "F20030";     // 赎货款核实中
    public static final String WAIT_SETTLE = "F20015";         // 待结算
    public static final String SETTLE_CONFIRM = "F20021";      // 结算信息确认
    public static final String COMPLETED = "F20017";           // 已完成
    public static final String CANCELLED = "F20018";           // 已取消

    static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();
    /** The states that each tab of PurchaseManageActivity lists, by the state that its request names. */
    static final Map<String, List<String>> TABS = new LinkedHashMap<>();
    /** The reasons of the cancel dialog (DialogUtil.cancelOrder), by their codes. */
    static final Map<String, String> CANCEL_REASONS = new LinkedHashMap<>();

    // 支付类型（payType），线下支付（payMode F21003）时凭证的业务类型也是它
    public static final String PAY_EARNEST = "F18005";        // 诚意金
    public static final String PAY_GOODS = "F18007";          // 货款（预付款）
    public static final String PAY_REDEEM = "F18008";         // 赎货款
    static final Map<String, String> PAY_TYPE_NAMES = new LinkedHashMap<>();
    /** 提货方式 F26001：自提 */
    static final String TAKE_SELF = "F26001";

    /** The platform's receiving account (收款账户) that the offline payments go to: the seller of the plans. */
    static final JsonObject SELLER = new JsonObject();

    static {
        STATUS_NAMES.put(WAIT_EARNEST, "待付诚意金");
        STATUS_NAMES.put(EARNEST_CHECKING, "诚意金核实中");
        STATUS_NAMES.put(WAIT_SUBSCRIBE, "待明确认购");
        STATUS_NAMES.put(WAIT_GOODS_MONEY, "待付货款");
        STATUS_NAMES.put(GOODS_MONEY_CHECKING, "货款核实中");
        STATUS_NAMES.put(WAIT_TAKE, "待提货");
        STATUS_NAMES.put(TAKING, "部分提货");
        STATUS_NAMES.put(REDEEM_CHECKING, "赎货款核实中");
        STATUS_NAMES.put(WAIT_SETTLE, "待结算");
        STATUS_NAMES.put(SETTLE_CONFIRM, "结算信息确认");
        STATUS_NAMES.put(COMPLETED, "已完成");
        STATUS_NAMES.put(CANCELLED, "已取消");
        TABS.put(WAIT_EARNEST, Arrays.asList(WAIT_EARNEST, EARNEST_CHECKING));
        TABS.put(WAIT_SUBSCRIBE, Arrays.asList(WAIT_SUBSCRIBE));
        TABS.put(WAIT_GOODS_MONEY, Arrays.asList(WAIT_GOODS_MONEY, GOODS_MONEY_CHECKING));
        TABS.put(WAIT_TAKE, Arrays.asList(WAIT_TAKE, TAKING, REDEEM_CHECKING));
        TABS.put(COMPLETED, Arrays.asList(COMPLETED));
        TABS.put(CANCELLED, Arrays.asList(CANCELLED));
        CANCEL_REASONS.put("F42001", "采购计划有变");
        CANCEL_REASONS.put("F42002", "不想采购了");
        CANCEL_REASONS.put("F42003", "采购数量填写有误");
        CANCEL_REASONS.put("F42004", "其他原因");
        PAY_TYPE_NAMES.put(PAY_EARNEST, "诚意金");
        PAY_TYPE_NAMES.put(PAY_GOODS, "预付货款");
        PAY_TYPE_NAMES.put(PAY_REDEEM, "赎货款");
        SELLER.addProperty("id", 1);
        SELLER.addProperty("name", "示例煤炭供应链有限公司");
        SELLER.addProperty("username", "platform");
        SELLER.addProperty("phone", "010-88886666");
        SELLER.addProperty("bankName", "示例银行北京分行");
        SELLER.addProperty("bankCode", "6217000010008886666");
        SELLER.addProperty("type", "F01002");
    }

    /** A contract that the platform generated for a user to sign: a small PDF served under /upload/. */
    public static class Contract {
        public final int id;
        public final Accounts.Account user;
        public final String name;
        public final String fileName;
        public final long createTime;
        /** The plan and weight of a subscription contract (集采合同). */
        public final JsonObject plan;
        public final double weight;
        /** The order that the contract belongs to: reserved when a subscription contract is generated. */
        public final int orderId;
        public boolean signed;
        public long signTime;

        Contract(int id, Accounts.Account user, String name, String fileName, JsonObject plan, double weight, int orderId) {
            this.id = id;
            this.user = user;
            this.name = name;
            this.fileName = fileName;
            this.createTime = System.currentTimeMillis();
            this.plan = plan;
            this.weight = weight;
            this.orderId = orderId;
        }

        public String url() {
            return "upload/" + fileName;
        }

        public String code() {
            return "HT" + String.format("%06d", id);
        }

        /** The contract as ContractBean reads it. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("code", code());
            o.addProperty("name", name);
            o.addProperty("pName", plan.get("planName").getAsString());
            o.addProperty("pCode", plan.get("code").getAsString());
            o.addProperty("amount", weight * plan.get("estimatedPurchasePrice").getAsDouble());
            o.addProperty("createTime", createTime);
            o.addProperty("statusName", signed ? "已签署" : "待签署");
            o.addProperty("path", url());
            o.addProperty("fileName", fileName);
            return o;
        }
    }

    /** An uploaded voucher image (凭证附件), served under /upload/ while it is kept. */
    public static class Voucher {
        public final int id;
        public final Accounts.Account user;
        /** The upload group (payInfo's uuid) that a payment takes its vouchers from. */
        public final String uuid;
        public final String name;
        public final String fileName;
        public final String businessType;
        public final int size;
        public final long time = System.currentTimeMillis();

        Voucher(int id, Accounts.Account user, String uuid, String name, String fileName, String businessType, int size) {
            this.id = id;
            this.user = user;
            this.uuid = uuid;
            this.name = name;
            this.fileName = fileName;
            this.businessType = businessType;
            this.size = size;
        }

        /** The voucher as EnclosuresBean reads it. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("userId", user.uid);
            o.addProperty("name", name);
            o.addProperty("path", "upload/" + fileName);
            o.addProperty("fileSize", size);
            o.addProperty("fileSuffix", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            o.addProperty("fillTime", time);
            o.addProperty("businessType", businessType);
            return o;
        }
    }

    /** An offline payment (线下支付) with its vouchers; the platform's staff check it (confirmPayment). */
    public static class Payment {
        public final int id;
        public final String payType;
        public final double amount;
        /** The goods weight that the payment pays for (the advance's share of the order, or a redemption's weight). */
        public final double weight;
        public final List<Voucher> vouchers;
        public final long createTime = System.currentTimeMillis();
        public boolean verified;
        public long verifyTime;

        Payment(int id, String payType, double amount, double weight, List<Voucher> vouchers) {
            this.id = id;
            this.payType = payType;
            this.amount = amount;
            this.weight = weight;
            this.vouchers = vouchers;
        }
    }

    /** A redemption (赎货): goods weight that the user asked to pay for, so as to take it. */
    public static class Redemption {
        public final int id;
        public final double weight;
        public final double amount;
        public final long applyTime = System.currentTimeMillis();
        public Payment payment;

        Redemption(int id, double weight, double amount) {
            this.id = id;
            this.weight = weight;
            this.amount = amount;
        }

        public boolean paid() {
            return payment != null && payment.verified;
        }
    }

    /** Goods taken out of the warehouse (提货). */
    public static class Take {
        public final int id;
        public final String billNo;
        public final double weight;
        public final long takeTime;
        public final String person;
        public final String phone;
        public final long applyTime = System.currentTimeMillis();

        Take(int id, double weight, long takeTime, String person, String phone) {
            this.id = id;
            this.billNo = "TH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
            this.weight = weight;
            this.takeTime = takeTime;
            this.person = person;
            this.phone = phone;
        }
    }

    /** A purchase order: a user's subscription to a plan, and where it stands. */
    public static class Order {
        public final int id;
        public final String orderNo;
        public final Accounts.Account user;
        public final JsonObject plan;
        public final long createTime;
        public double weight;
        public String status;
        /** The final price per ton that the platform set (询价), null until then. */
        public Integer finalPrice;
        public long updateTime;
        public String cancelReason;
        public Contract contract;
        /** The contract that confirms the subscription at the final price (采购合同), once generated. */
        public Contract goodsContract;
        public final List<Payment> payments = new CopyOnWriteArrayList<>();
        public final List<Redemption> redemptions = new CopyOnWriteArrayList<>();
        public final List<Take> takes = new CopyOnWriteArrayList<>();
        /** When the platform drew up the settlement, and when the user confirmed it (0: not yet). */
        public long settleTime;
        public long settlementDate;

        Order(int id, Accounts.Account user, JsonObject plan, double weight, Contract contract) {
            this.id = id;
            this.orderNo = "CG" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
            this.user = user;
            this.plan = plan;
            this.weight = weight;
            this.contract = contract;
            this.createTime = System.currentTimeMillis();
            this.updateTime = createTime;
        }

        public double price() {
            return finalPrice != null ? finalPrice : plan.get("estimatedPurchasePrice").getAsDouble();
        }

        /** The earnest money of the order: the plan's earnest money per ton times the weight. */
        public double earnestMoney() {
            return plan.get("earnestMoney").getAsDouble() * weight;
        }

        /** The advance charge (预付货款): its share of the goods money at the final price. */
        public double advanceMoney() {
            return weight * price() * plan.get("advanceChargeProportion").getAsDouble() / 100;
        }

        /** The goods weight paid for by the checked payments: the advance's share, then the redemptions. */
        public double paidWeight() {
            double paid = 0;
            for (Payment p : payments) {
                if (p.verified && !PAY_EARNEST.equals(p.payType)) {
                    paid += p.weight;
                }
            }
            return paid;
        }

        public double takenWeight() {
            double taken = 0;
            for (Take t : takes) {
                taken += t.weight;
            }
            return taken;
        }

        /** What can be taken now: paid for and not yet taken. */
        public double canWeight() {
            return paidWeight() - takenWeight();
        }

        /** The money of the checked payments (earnest money included). */
        public double paidMoney() {
            double paid = 0;
            for (Payment p : payments) {
                if (p.verified) {
                    paid += p.amount;
                }
            }
            return paid;
        }

        /** The settlement amount (结算金额): the weight taken at the final price, in whole yuan. */
        public long settlementAmount() {
            return Math.round(takenWeight() * price());
        }

        /** The payment that waits for the staff's check, or null. */
        public Payment pendingPayment() {
            for (Payment p : payments) {
                if (!p.verified) {
                    return p;
                }
            }
            return null;
        }

        /** The redemption that is not paid yet, or null. */
        public Redemption unpaidRedemption() {
            for (Redemption r : redemptions) {
                if (r.payment == null) {
                    return r;
                }
            }
            return null;
        }

        /** The plan as the order's screens read it: with the order's own earnest money (应付定金). */
        JsonObject planJson() {
            JsonObject p = plan.deepCopy();
            p.addProperty("earnestMoney", Math.round(earnestMoney()));
            p.addProperty("takeCount", takes.size());
            return p;
        }

        void moveTo(String newStatus) {
            status = newStatus;
            updateTime = System.currentTimeMillis();
        }

        /** The order as the screens read it (PurchaseOrderBean, PurchaseOrderListBean, PurchaseVo). */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("orderNo", orderNo);
            o.addProperty("userId", user.uid);
            o.addProperty("cenPurchaseId", plan.get("id").getAsInt());
            for (String key : new String[]{"code", "planName", "cname", "coalTypes", "placeOrigin", "linkmanName",
                    "linkmanPhone", "consultPrice", "estimatedPurchasePrice", "planPurchaseAmount", "periodMin",
                    "periodMax", "expirationDate", "earnestMoneyEndDate", "advanceChargeEndDate",
                    "advanceChargeProportion", "needEarnestMoney"}) {
                o.add(key, plan.get(key));
            }
            o.addProperty("cenStatus", plan.get("status").getAsString());
            o.addProperty("finalPrice", finalPrice);
            o.addProperty("intenOrderWeight", weight);
            o.addProperty("orderWeight", weight);
            o.addProperty("intenOrderTime", createTime);
            o.addProperty("intenAmount", plan.get("estimatedPurchasePrice").getAsDouble() * weight);
            o.addProperty("earnestMoney", earnestMoney());
            o.addProperty("payStatus", status);
            o.addProperty("payStatusName", STATUS_NAMES.get(status));
            o.addProperty("statusStr", STATUS_NAMES.get(status));
            o.addProperty("canTakeGoods", canWeight() > 0 ? 1 : 0);
            o.addProperty("contractId", contract.id);
            o.addProperty("createTime", createTime);
            o.addProperty("updateTime", updateTime);
            o.addProperty("cancelReason", cancelReason);
            o.addProperty("companyName", companyName(user));
            if (settleTime > 0) {
                o.addProperty("actualSettlementAmt", settlementAmount());
            }
            if (settlementDate > 0) {
                o.addProperty("settlementDate", settlementDate);
            }
            return o;
        }
    }

    private final PlatformServer server;
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final List<Contract> contracts = new CopyOnWriteArrayList<>();
    private final List<Voucher> vouchers = new CopyOnWriteArrayList<>();
    private int nextOrderId = 1;
    private int nextContractId = 1;
    private int nextId = 1;

    Orders(PlatformServer server) {
        this.server = server;
        server.accounts.addFigures(this::figures);

        // 认购：生成集采合同（EntrustPurchaseActivity: cpId, entrustWeight; PurchasePartakeActivity: cenPurchaseId,
        // intenOrderWeight, and orderId when the user's unpaid order on the plan is to be changed）
        server.route("/api/purch/generateEntrustBuyContract", c -> {
            Accounts.Account user = c.requireUser();
            JsonObject plan = server.get(Purchases.class).plan(c.intParam("cpId", c.intParam("cenPurchaseId", -1)));
            String weightText = c.param("entrustWeight", c.param("intenOrderWeight")).trim();
            if (weightText.isEmpty()) {
                throw new PlatformServer.Refused("400", "请输入认购数量");
            }
            double weight = c.doubleParam("entrustWeight", c.doubleParam("intenOrderWeight", 0));
            Order changed = c.param("orderId").isEmpty() ? null : own(user, c.intParam("orderId", -1));
            if (changed != null && !WAIT_EARNEST.equals(changed.status)) {
                throw new PlatformServer.Refused("413", "订单" + STATUS_NAMES.get(changed.status) + "，不能修改");
            }
            if (!Purchases.open(plan)) {
                throw new PlatformServer.Refused("410", "该集采计划已结束");
            }
            if (weight < plan.get("minAmount").getAsDouble()) {
                throw new PlatformServer.Refused("411", "计划采购数量不应小于最小认购数量");
            }
            int surplus = server.get(Purchases.class).surplusWeight(plan) + (changed == null ? 0 : (int) changed.weight);
            if (weight > surplus) {
                throw new PlatformServer.Refused("412", "认购数量超过剩余数量" + surplus + "吨");
            }
            Contract contract = contract(user, "集采合同", plan, weight, changed == null ? reserveOrderId() : changed.id,
                    Arrays.asList("诚意金：" + plan.get("earnestMoney").getAsString() + " 元/吨，共 "
                            + money(plan.get("earnestMoney").getAsDouble() * weight) + " 元"));
            JsonObject o = PlatformServer.ok();
            o.addProperty("contractId", contract.id);
            o.addProperty("cpId", plan.get("id").getAsInt());
            o.addProperty("purchaseOrderId", contract.orderId);
            o.addProperty("contractUrl", contract.url());
            return o;
        });
        // 签署集采合同：短信验证码对了，订单就生成了（或改成合同上的数量）
        server.route("/api/purch/signEntrustBuyContract", c -> {
            Accounts.Account user = c.requireUser();
            Contract contract = c.param("contractId").isEmpty()
                    ? unsignedFor(user, c.intParam("orderId", -1)) : contractOf(user, c.intParam("contractId", -1));
            if (contract.signed) {
                throw new PlatformServer.Refused("414", "合同已签署");
            }
            checkSignCode(user, c.param("signSmsCode", c.param("signCode")));
            contract.signed = true;
            contract.signTime = System.currentTimeMillis();
            Order order = order(contract.orderId);
            if (order == null) {
                order = new Order(contract.orderId, user, contract.plan, contract.weight, contract);
                order.status = contract.plan.get("needEarnestMoney").getAsInt() == 1 ? WAIT_EARNEST : WAIT_SUBSCRIBE;
                orders.add(order);
            } else {
                order.weight = contract.weight;
                order.contract = contract;
                order.updateTime = System.currentTimeMillis();
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("orderId", order.id);
            return o;
        });
        // 集采管理：按状态（payStatus，或结算页的 condition）、集采名称、编号、交货周期、煤种筛选的订单，分页
        server.route("/api/purch/order_list", c -> {
            Accounts.Account user = c.requireUser();
            List<String> states = states(c.param("payStatus"), c.param("condition"));
            String planName = c.param("planName").trim();
            String code = c.param("code").trim();
            long from = day(c.param("periodMin"), 0);
            long to = day(c.param("periodMax"), Purchases.DAY);
            int coalType = c.intParam("coalTypes", Purchases.ALL_COAL_TYPES);
            List<Order> found = new ArrayList<>();
            for (Order order : ordersOf(user)) {
                if ((states == null || states.contains(order.status))
                        && order.plan.get("planName").getAsString().contains(planName)
                        && order.plan.get("code").getAsString().contains(code)
                        && (from < 0 || order.plan.get("periodMin").getAsLong() >= from)
                        && (to < 0 || order.plan.get("periodMax").getAsLong() < to)
                        && (coalType == Purchases.ALL_COAL_TYPES || order.plan.get("coalTypes").getAsInt() == coalType)) {
                    found.add(order);
                }
            }
            JsonArray data = new JsonArray();
            for (Order order : PlatformServer.page(found, c.intParam("page", 1), c.intParam("pageSize", 10))) {
                data.add(order.toJson());
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(found.size()));
            o.add("data", data);
            o.addProperty(WAIT_EARNEST, String.valueOf(count(user, WAIT_EARNEST)));
            o.addProperty(WAIT_SUBSCRIBE, String.valueOf(count(user, WAIT_SUBSCRIBE)));
            return o;
        });
        // 取消订单：待付诚意金、待明确认购、待付货款的订单可以取消，要选一个原因
        server.route("/api/order/cancel", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            String reason = CANCEL_REASONS.get(c.param("cancelReason"));
            if (reason == null) {
                throw new PlatformServer.Refused("400", "请选择取消订单的原因");
            }
            if (!Arrays.asList(WAIT_EARNEST, WAIT_SUBSCRIBE, WAIT_GOODS_MONEY).contains(order.status)) {
                throw new PlatformServer.Refused("413", "订单" + STATUS_NAMES.get(order.status) + "，不能取消");
            }
            order.cancelReason = reason;
            order.moveTo(CANCELLED);
            return PlatformServer.ok();
        });
        // 待付诚意金订单的详情
        server.route("/api/purch/pay_deposit_details", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            JsonObject o = PlatformServer.ok();
            o.add("data", order.toJson());
            o.addProperty("payMoney", money(order.earnestMoney()));
            return o;
        });

        // ---- 诚意金、货款、赎货款的线下支付
        // 订单详情：卖方收款账户、订单、计划（订单自己的诚意金），和现在要付的钱
        server.route("/api/purch/orderDetail", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            JsonObject o = PlatformServer.ok();
            o.add("sellerUser", SELLER);
            o.add("purchaseVo", order.toJson());
            o.add("centralizedPurchasing", order.planJson());
            o.addProperty("payMoney", money(payMoney(order)));
            return o;
        });
        // 去支付：给这次支付的凭证一个 uuid
        server.route("/api/payMode/payInfo", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            if (dueType(order) == null) {
                throw new PlatformServer.Refused("415", "订单" + STATUS_NAMES.get(order.status) + "，没有要支付的款项");
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
            return o;
        });
        // 上传凭证图片
        server.route("/api/enclosure/uploadFile", c -> {
            Accounts.Account user = c.requireUser();
            PlatformServer.Upload file = c.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new PlatformServer.Refused("400", "请选择要上传的凭证");
            }
            String name = c.param("name", file.fileName);
            Voucher voucher;
            synchronized (this) {
                int id = nextId++;
                voucher = new Voucher(id, user, c.param("uuid"), name, "voucher-" + id + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"),
                        c.param("businessType"), file.bytes.length);
            }
            server.uploads.put(voucher.fileName, file.bytes);
            vouchers.add(voucher);
            JsonObject o = PlatformServer.ok();
            o.addProperty("enclosureId", String.valueOf(voucher.id));
            o.addProperty("path", "upload/" + voucher.fileName);
            return o;
        });
        // 删除凭证图片（ids：逗号分隔）
        server.route("/api/enclosure/delFiles", c -> {
            Accounts.Account user = c.requireUser();
            for (String id : c.required("ids", "请选择要删除的凭证").split(",")) {
                Voucher voucher = voucher(user, id.trim());
                vouchers.remove(voucher);
                server.uploads.remove(voucher.fileName);
            }
            return PlatformServer.ok();
        });
        // 提交线下支付：凭证（uuid 下上传的）交给平台核实，订单进入“核实中”
        server.route("/api/payMode/pay", c -> {
            Accounts.Account user = c.requireUser();
            Order order = own(user, c.intParam("purchaseOrderId", -1));
            String payType = c.param("payType");
            if (!payType.equals(dueType(order))) {
                throw new PlatformServer.Refused("415", "订单" + STATUS_NAMES.get(order.status) + "，不能支付" + PAY_TYPE_NAMES.getOrDefault(payType, payType));
            }
            List<Voucher> proof = new ArrayList<>();
            for (Voucher v : vouchers) {
                if (v.user == user && v.uuid.equals(c.param("uuid"))) {
                    proof.add(v);
                }
            }
            if (proof.isEmpty()) {
                throw new PlatformServer.Refused("400", "请先上传凭证");
            }
            Redemption redemption = order.unpaidRedemption();
            double weight = PAY_GOODS.equals(payType) ? order.weight * order.plan.get("advanceChargeProportion").getAsDouble() / 100
                    : PAY_REDEEM.equals(payType) ? redemption.weight : 0;
            Payment payment;
            synchronized (this) {
                payment = new Payment(nextId++, payType, payMoney(order), weight, proof);
            }
            order.payments.add(payment);
            if (PAY_REDEEM.equals(payType)) {
                redemption.payment = payment;
            }
            order.moveTo(PAY_EARNEST.equals(payType) ? EARNEST_CHECKING : PAY_GOODS.equals(payType) ? GOODS_MONEY_CHECKING : REDEEM_CHECKING);
            return PlatformServer.ok();
        });

        // ---- 明确认购：按最终价签采购合同
        server.route("/api/order/pay_goods_details", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            List<Order> deals = deals(order.plan.get("id").getAsInt());
            JsonObject dealMap = new JsonObject();
            dealMap.addProperty("total", String.valueOf(deals.size()));
            dealMap.add("data", dealRows(PlatformServer.page(deals, 1, 10)));
            JsonObject o = PlatformServer.ok();
            o.add("purchaseOrderListMap", dealMap);
            o.add("order", order.toJson());
            o.add("cp", order.planJson());
            o.add("purchaseOrder", null);
            return o;
        });
        server.route("/api/purch/generateOrderContract", c -> {
            Accounts.Account user = c.requireUser();
            Order order = own(user, c.intParam("orderId", -1));
            if (!WAIT_SUBSCRIBE.equals(order.status)) {
                throw new PlatformServer.Refused("413", "订单" + STATUS_NAMES.get(order.status) + "，不能认购");
            }
            if (order.finalPrice == null) {
                throw new PlatformServer.Refused("416", "询价中，最终采购价确定后才能认购");
            }
            Contract contract = contract(user, "采购合同", order.plan, order.weight, order.id, Arrays.asList(
                    "最终采购价：" + order.finalPrice + " 元/吨，货款 " + money(order.weight * order.price()) + " 元",
                    "预付款比例：" + order.plan.get("advanceChargeProportion").getAsString() + "%，预付货款 " + money(order.advanceMoney()) + " 元",
                    "订单编号：" + order.orderNo));
            order.goodsContract = contract;
            JsonObject o = PlatformServer.ok();
            o.addProperty("orderId", order.id);
            o.addProperty("contractId", contract.id);
            o.addProperty("contractUrl", contract.url());
            return o;
        });
        server.route("/api/purch/signGoodsMoneyPayContract", c -> {
            Accounts.Account user = c.requireUser();
            Order order = own(user, c.intParam("orderId", -1));
            Contract contract = order.goodsContract;
            if (contract == null || contract.signed || !WAIT_SUBSCRIBE.equals(order.status)) {
                throw new PlatformServer.Refused("404", "没有待签署的采购合同");
            }
            checkSignCode(user, c.param("signCode"));
            contract.signed = true;
            contract.signTime = System.currentTimeMillis();
            order.moveTo(WAIT_GOODS_MONEY);
            return PlatformServer.ok();
        });

        // ---- 提货与赎货
        server.route("/api/goods/goodsdetails", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            JsonObject o = PlatformServer.ok();
            o.add("order", order.toJson());
            o.add("company", company(order.user));
            o.add("cp", order.planJson());
            o.add("takeGoodsInfo", takeGoodsInfo(order));
            return o;
        });
        server.route("/api/goods/applyTakeGoods", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            double weight = c.doubleParam("takeGoodWeight", 0);
            long time = takeDay(c.required("takeGoodTime", "请选择提货时间"));
            String person = c.required("takePersonName", "请输入提货人名称");
            String phone = c.required("takePersonPhone", "请输入联系人电话");
            if (!Arrays.asList(WAIT_TAKE, TAKING).contains(order.status)) {
                throw new PlatformServer.Refused("413", "订单" + STATUS_NAMES.get(order.status) + "，不能提货");
            }
            if (weight <= 0 || weight > order.canWeight()) {
                throw new PlatformServer.Refused("417", "提货数量应大于0且不超过当前可提货量" + money(order.canWeight()) + "吨");
            }
            synchronized (this) {
                order.takes.add(new Take(nextId++, weight, time, person, phone));
            }
            order.moveTo(order.takenWeight() >= order.weight ? WAIT_SETTLE : TAKING);
            return PlatformServer.ok();
        });
        server.route("/api/goods/entrygoods", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            JsonArray parts = new JsonArray();
            for (Redemption r : order.redemptions) {
                JsonObject part = new JsonObject();
                part.addProperty("applyTime", r.applyTime);
                if (r.paid()) {
                    part.addProperty("payTime", r.payment.verifyTime);
                }
                part.addProperty("num", r.weight);
                part.addProperty("redeemNum", r.weight);
                part.addProperty("amount", r.amount);
                part.addProperty("isPay", r.paid() ? "1" : "0");
                parts.add(part);
            }
            JsonObject o = PlatformServer.ok();
            o.add("takeGoodsInfo", takeGoodsInfo(order));
            o.add("order", order.toJson());
            o.add("orderPartList", parts);
            return o;
        });
        // 申请赎货：要付款的提货量（没付的上一笔由这一笔代替）
        server.route("/api/goods/insertOrderPartVerify", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            double weight = c.doubleParam("takeWeight", 0);
            double open = order.weight - order.paidWeight();
            if (!Arrays.asList(WAIT_TAKE, TAKING).contains(order.status)) {
                throw new PlatformServer.Refused("413", "订单" + STATUS_NAMES.get(order.status) + "，不能赎货");
            }
            if (weight <= 0 || weight > open) {
                throw new PlatformServer.Refused("418", "赎货数量应大于0且不超过待赎货量" + money(open) + "吨");
            }
            order.redemptions.remove(order.unpaidRedemption());
            synchronized (this) {
                order.redemptions.add(new Redemption(nextId++, weight, weight * order.price()));
            }
            return PlatformServer.ok();
        });

        // ---- 结算，已完成与已取消的订单
        server.route("/api/order/settlementdetails", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            JsonObject o = PlatformServer.ok();
            o.add("order", order.toJson());
            o.add("applyList", takeRows(order));
            return o;
        });
        server.route("/api/order/settlementJson", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            if (order.settleTime == 0) {
                throw new PlatformServer.Refused("419", "结算单还没有出来，请等待平台结算");
            }
            String cycle = cycle(order);
            JsonObject count = new JsonObject();
            count.addProperty("payCycle", cycle);
            count.addProperty("carCount", order.takes.size());
            count.addProperty("weight", order.takenWeight());
            count.addProperty("needWeight", order.weight);
            count.addProperty("price", order.price());
            JsonObject money = new JsonObject();
            money.addProperty("payCycle", cycle);
            money.addProperty("settlementWeight", order.takenWeight());
            money.addProperty("settlementPrice", order.price());
            money.addProperty("totalMoney", order.settlementAmount());
            JsonArray payList = new JsonArray();
            JsonArray enclosures = new JsonArray();
            for (Payment p : order.payments) {
                if (!PAY_EARNEST.equals(p.payType)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("payTime", p.verified ? p.verifyTime : p.createTime);
                    row.addProperty("num", p.weight);
                    row.addProperty("amount", p.amount);
                    row.addProperty("isPay", p.verified ? "1" : "0");
                    payList.add(row);
                }
                for (Voucher v : p.vouchers) {
                    enclosures.add(v.toJson());
                }
            }
            JsonObject o = PlatformServer.ok();
            o.add("order", order.toJson());
            o.add("contract", (order.goodsContract != null ? order.goodsContract : order.contract).toJson());
            o.add("company", company(order.user));
            o.add("outRecordList", takeRows(order));
            o.add("countSettlements", one(count));
            o.add("moneySettlements", one(money));
            o.add("payList", payList);
            o.add("enclosures", enclosures);
            return o;
        });
        server.route("/api/order/settlementConfirm", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            if (!SETTLE_CONFIRM.equals(order.status)) {
                throw new PlatformServer.Refused("413", "订单" + STATUS_NAMES.get(order.status) + "，不能确认结算");
            }
            order.settlementDate = System.currentTimeMillis();
            order.moveTo(COMPLETED);
            return PlatformServer.ok();
        });
        server.route("/api/order/completed", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            JsonArray flows = new JsonArray();
            for (Payment p : order.payments) {
                if (p.verified) {
                    JsonObject flow = new JsonObject();
                    flow.addProperty("orderNo", order.orderNo);
                    flow.addProperty("createTime", p.createTime);
                    flow.addProperty("tranType", PAY_TYPE_NAMES.get(p.payType));
                    flow.addProperty("tranTime", p.verifyTime);
                    flow.addProperty("tranStatus", "F19001");
                    flow.addProperty("tranMark", 0);
                    flow.addProperty("tranAmt", p.amount);
                    flows.add(flow);
                }
            }
            JsonArray out = new JsonArray();
            for (Take t : order.takes) {
                JsonObject row = new JsonObject();
                row.addProperty("planName", order.plan.get("planName").getAsString());
                row.addProperty("takeBillNo", t.billNo);
                row.addProperty("warehouse", order.plan.get("transactionAddr").getAsString());
                row.addProperty("takePersonName", t.person);
                row.addProperty("outNum", t.weight);
                row.addProperty("outDate", t.applyTime);
                row.addProperty("outUserName", order.plan.get("comName").getAsString());
                row.addProperty("statusName", "已出库");
                out.add(row);
            }
            JsonObject o = PlatformServer.ok();
            o.add("order", order.toJson());
            o.add("centralizedPurchasing", order.planJson());
            o.add("flows", flows);
            o.add("warehouseOutRecordList", out);
            o.add("company", company(order.user));
            long end = order.settlementDate > 0 ? order.settlementDate : System.currentTimeMillis();
            o.addProperty("dateDiff", ((end - order.createTime) / Purchases.DAY + 1) + "天");
            return o;
        });
        server.route("/api/order/advance_charge_cancel_withdrawing", c -> {
            Order order = own(c.requireUser(), c.intParam("orderId", -1));
            JsonObject o = PlatformServer.ok();
            o.add("order", order.toJson());
            o.add("cp", order.planJson());
            o.add("subscriber", company(order.user));
            o.add("platUser", SELLER);
            return o;
        });
    }

    // ---------------------------------------------------------------- what other parts of the stand-in read

    /** The user's orders, newest first. */
    public List<Order> ordersOf(Accounts.Account user) {
        List<Order> found = new ArrayList<>();
        for (Order order : orders) {
            if (order.user == user) {
                found.add(0, order);
            }
        }
        return found;
    }

    /** The user's contracts (signed or waiting to be signed), newest first. */
    public List<Contract> contractsOf(Accounts.Account user) {
        List<Contract> found = new ArrayList<>();
        for (Contract contract : contracts) {
            if (contract.user == user) {
                found.add(0, contract);
            }
        }
        return found;
    }

    /** The user's vouchers that are kept (uploaded and not deleted), oldest first. */
    public List<Voucher> vouchersOf(Accounts.Account user) {
        List<Voucher> found = new ArrayList<>();
        for (Voucher voucher : vouchers) {
            if (voucher.user == user) {
                found.add(voucher);
            }
        }
        return found;
    }

    public Order order(int id) {
        for (Order order : orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }

    /** The deals of a plan (成交展示): its orders that are not cancelled, newest first. */
    public List<Order> deals(int planId) {
        List<Order> found = new ArrayList<>();
        for (Order order : orders) {
            if (order.plan.get("id").getAsInt() == planId && !CANCELLED.equals(order.status)) {
                found.add(0, order);
            }
        }
        return found;
    }

    /** Deals as the deal lists show them: who bought how much, and when. */
    JsonArray dealRows(List<Order> deals) {
        JsonArray rows = new JsonArray();
        for (Order order : deals) {
            JsonObject row = new JsonObject();
            row.addProperty("id", order.id);
            row.addProperty("planName", order.plan.get("planName").getAsString());
            row.addProperty("cname", order.plan.get("cname").getAsString());
            row.addProperty("companyName", companyName(order.user));
            row.addProperty("orderWeight", order.weight);
            row.addProperty("intenOrderTime", order.createTime);
            rows.add(row);
        }
        return rows;
    }

    /** The user's order on the plan that still waits for its earnest money, or null. */
    Order unpaidOrder(Accounts.Account user, int planId) {
        for (Order order : ordersOf(user)) {
            if (order.plan.get("id").getAsInt() == planId && WAIT_EARNEST.equals(order.status)) {
                return order;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- what the platform's staff do

    /**
     * 核实线下支付：the staff check the order's payment that waits (its vouchers) and take it as paid. The earnest money
     * leads to 待明确认购 (the final price is then asked: quote), the goods money to 待提货, a redemption back to taking.
     */
    public void confirmPayment(int orderId) {
        Order order = order(orderId);
        Payment payment = order.pendingPayment();
        payment.verified = true;
        payment.verifyTime = System.currentTimeMillis();
        order.moveTo(EARNEST_CHECKING.equals(order.status) ? WAIT_SUBSCRIBE
                : order.takenWeight() > 0 ? TAKING : WAIT_TAKE);
    }

    /** 询价：the staff set the final price per ton of the order. */
    public void quote(int orderId, int finalPrice) {
        Order order = order(orderId);
        order.finalPrice = finalPrice;
        order.updateTime = System.currentTimeMillis();
    }

    /** 结算：the staff draw up the settlement of an order whose goods are all taken; the user then confirms it. */
    public void settle(int orderId) {
        Order order = order(orderId);
        if (!WAIT_SETTLE.equals(order.status)) {
            throw new IllegalStateException("order " + orderId + " is " + STATUS_NAMES.get(order.status));
        }
        order.settleTime = System.currentTimeMillis();
        order.moveTo(SETTLE_CONFIRM);
    }

    // ---------------------------------------------------------------- inside

    /** The payment the order waits for: earnest money, goods money, or a redemption asked for; null: none. */
    private static String dueType(Order order) {
        if (WAIT_EARNEST.equals(order.status)) {
            return PAY_EARNEST;
        }
        if (WAIT_GOODS_MONEY.equals(order.status)) {
            return PAY_GOODS;
        }
        if ((WAIT_TAKE.equals(order.status) || TAKING.equals(order.status)) && order.unpaidRedemption() != null) {
            return PAY_REDEEM;
        }
        return null;
    }

    /** The money of the payment the order waits for (0 when none). */
    private static double payMoney(Order order) {
        String due = dueType(order);
        if (PAY_EARNEST.equals(due) || EARNEST_CHECKING.equals(order.status)) {
            return order.earnestMoney();
        }
        if (PAY_GOODS.equals(due) || GOODS_MONEY_CHECKING.equals(order.status)) {
            return order.advanceMoney();
        }
        return PAY_REDEEM.equals(due) ? order.unpaidRedemption().amount : 0;
    }

    private Voucher voucher(Accounts.Account user, String id) {
        for (Voucher v : vouchers) {
            if (String.valueOf(v.id).equals(id) && v.user == user) {
                return v;
            }
        }
        throw new PlatformServer.Refused("404", "凭证不存在");
    }

    /** The buyer's company as the screens read it (UpdateUserinfoBean): from the account. */
    static JsonObject company(Accounts.Account user) {
        JsonObject o = new JsonObject();
        o.addProperty("name", companyName(user));
        o.addProperty("contacts", user.name == null ? user.phone : user.name);
        o.addProperty("phoneNumber", user.phone);
        return o;
    }

    /** The goods of an order (TakeGoodsInfoBean): bought, paid for, taken, and what can be taken now. */
    private static JsonObject takeGoodsInfo(Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("weightSum", order.weight);
        o.addProperty("payWeightSum", order.paidWeight());
        o.addProperty("unPayWeight", order.weight - order.paidWeight());
        o.addProperty("takeedWeight", order.takenWeight());
        o.addProperty("untakeedWeightSum", order.weight - order.takenWeight());
        o.addProperty("canWeight", order.canWeight());
        return o;
    }

    /** The takes of an order as the settlement lists read them (ApplyListBean). */
    private static JsonArray takeRows(Order order) {
        JsonArray rows = new JsonArray();
        for (Take t : order.takes) {
            JsonObject row = new JsonObject();
            row.addProperty("id", t.id);
            row.addProperty("orderId", order.id);
            row.addProperty("code", t.billNo);
            row.addProperty("cpCode", order.plan.get("code").getAsString());
            row.addProperty("coalTypeName", order.plan.get("coalTypeName").getAsString());
            row.addProperty("intenOrderWeight", order.weight);
            row.addProperty("applyTime", t.applyTime);
            row.addProperty("takeGoodTime", t.takeTime);
            row.addProperty("takeGoodWeight", t.weight);
            row.addProperty("takePersonName", t.person);
            row.addProperty("takePersonPhone", t.phone);
            row.addProperty("takeType", TAKE_SELF);
            row.addProperty("takeTypeName", "自提");
            row.addProperty("outDate", t.applyTime);
            row.addProperty("outNum", money(t.weight));
            row.addProperty("warehouse", order.plan.get("transactionAddr").getAsString());
            row.addProperty("status", "F27002");
            row.addProperty("statusName", "已出库");
            rows.add(row);
        }
        return rows;
    }

    /** The settlement's period: from the order to its last take. */
    private static String cycle(Order order) {
        long last = order.createTime;
        for (Take t : order.takes) {
            last = Math.max(last, t.applyTime);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        return day.format(new Date(order.createTime)) + "至" + day.format(new Date(last));
    }

    private static JsonArray one(JsonObject row) {
        JsonArray array = new JsonArray();
        array.add(row);
        return array;
    }

    /** The day of a take as the date wheel gives it: year-month-day, or year-month. */
    private static long takeDay(String text) {
        for (String format : new String[]{"yyyy-M-d", "yyyy-M"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(format);
                f.setLenient(false);
                return f.parse(text.trim()).getTime();
            } catch (java.text.ParseException e) {
                // try the next form
            }
        }
        throw new PlatformServer.Refused("400", "提货时间不对");
    }

    /** The counts of the "my" page, from the user's orders and contracts. */
    private void figures(Accounts.Account user, JsonObject myAccount) {
        int waitSign = 0;
        for (Contract contract : contractsOf(user)) {
            if (!contract.signed) {
                waitSign++;
            }
        }
        int waitEarnest = count(user, WAIT_EARNEST);
        int waitGoodsMoney = count(user, WAIT_GOODS_MONEY);
        myAccount.addProperty("waitSignCount", String.valueOf(waitSign));
        myAccount.addProperty("waitPayCount", String.valueOf(waitEarnest + waitGoodsMoney));
        myAccount.addProperty("waitTakeGoodsCount", String.valueOf(count(user, WAIT_TAKE) + count(user, TAKING)));
        myAccount.addProperty("waitSettlementCount", String.valueOf(count(user, WAIT_SETTLE) + count(user, SETTLE_CONFIRM)));
        // the tab of PurchaseManageActivity that "待付款" opens: 待付货款 when only goods money is due
        myAccount.addProperty("waitPayTab", waitEarnest == 0 && waitGoodsMoney > 0 ? "3" : "1");
    }

    private int count(Accounts.Account user, String status) {
        int n = 0;
        for (Order order : ordersOf(user)) {
            if (order.status.equals(status)) {
                n++;
            }
        }
        return n;
    }

    /** The states a list asks for: a tab's state (with the states it shows), or the codes of a condition; null: all. */
    private static List<String> states(String payStatus, String condition) {
        if (!payStatus.isEmpty()) {
            return TABS.containsKey(payStatus) ? TABS.get(payStatus) : Arrays.asList(payStatus);
        }
        if (!condition.isEmpty()) {
            List<String> codes = new ArrayList<>();
            Matcher m = Pattern.compile("F\\d{5}").matcher(condition);
            while (m.find()) {
                codes.add(m.group());
            }
            return codes;
        }
        return null;
    }

    /** The start of the day a filter names (yyyy-MM-dd), plus the offset; -1 when no day is named. */
    private static long day(String text, long offset) {
        if (text.trim().isEmpty()) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime() + offset;
        } catch (java.text.ParseException e) {
            throw new PlatformServer.Refused("400", "日期格式不对");
        }
    }

    /** The user's own order; another user's order, or one that does not exist, is refused. */
    Order own(Accounts.Account user, int orderId) {
        Order order = order(orderId);
        if (order == null || order.user != user) {
            throw new PlatformServer.Refused("404", "订单不存在");
        }
        return order;
    }

    private Contract contractOf(Accounts.Account user, int contractId) {
        for (Contract contract : contracts) {
            if (contract.id == contractId && contract.user == user) {
                return contract;
            }
        }
        throw new PlatformServer.Refused("404", "合同不存在");
    }

    /** The latest contract of the order that waits to be signed. */
    private Contract unsignedFor(Accounts.Account user, int orderId) {
        for (Contract contract : contractsOf(user)) {
            if (contract.orderId == orderId && !contract.signed) {
                return contract;
            }
        }
        throw new PlatformServer.Refused("404", "合同不存在");
    }

    /** Checks the SMS code that signs a contract; the screens send it as a number, so leading zeros are gone. */
    private void checkSignCode(Accounts.Account user, String code) {
        String digits = code.trim();
        if (digits.matches("\\d{1,6}")) {
            digits = String.format("%06d", Integer.parseInt(digits));
        }
        server.accounts.checkCode(user.phone, digits);
    }

    private synchronized int reserveOrderId() {
        return nextOrderId++;
    }

    /** Generates a contract for the user to sign, with its PDF (the plan's terms, then the lines of this contract). */
    private synchronized Contract contract(Accounts.Account user, String name, JsonObject plan, double weight, int orderId,
                                           List<String> terms) {
        int id = nextContractId++;
        String fileName = "contract-" + id + "-" + UUID.randomUUID().toString().substring(0, 8) + ".pdf";
        Contract contract = new Contract(id, user, name, fileName, plan, weight, orderId);
        List<String> lines = new ArrayList<>(Arrays.asList(
                name + "  编号 " + contract.code(),
                "集采计划：" + plan.get("planName").getAsString() + "（" + plan.get("code").getAsString() + "）",
                "买方：" + companyName(user) + "  手机 " + user.phone,
                "卖方：" + SELLER.get("name").getAsString(),
                "煤种：" + plan.get("coalTypeName").getAsString() + "  " + plan.get("coalIndexStr").getAsString(),
                "认购数量：" + money(weight) + " 吨",
                "预估采购价：" + plan.get("estimatedPurchasePrice").getAsString() + " 元/吨",
                "交易地点：" + plan.get("transactionAddr").getAsString(),
                "结算依据：" + plan.get("settleAccountsCoalDesc").getAsString()));
        lines.addAll(terms);
        server.uploads.put(fileName, pdf(lines));
        contracts.add(contract);
        return contract;
    }

    /** A company's name as the lists show it: the account's name, or its phone with the middle hidden. */
    static String companyName(Accounts.Account user) {
        if (user.name != null && !user.name.isEmpty()) {
            return user.name;
        }
        return user.phone.length() == 11 ? user.phone.substring(0, 3) + "****" + user.phone.substring(7) : user.phone;
    }

    static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    /** A one-page PDF with the lines, in the standard Chinese font STSong-Light (not embedded, UCS-2 codes). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 790 Td 24 TL\n");
        for (String line : lines) {
            text.append('<');
            for (char ch : line.toCharArray()) {
                text.append(String.format("%04X", (int) ch));
            }
            text.append("> Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                        + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
