/*
 * Part of the platform's backend stand-in (see PlatformServer): settlements and refunds, the warehouse, contract lists,
 * account flows and frozen amounts. Everything but the refunds is computed from the purchase orders that
 * Orders keeps: their payments (checked or waiting for the check), redemptions, takes and contracts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Finance {

    // 退款状态（backStatus）
    public static final String CHECKING = "F28001";   // 审核中
    public static final String TO_REFUND = "F28002";  // 待退款
    public static final String REFUNDED = "F28003";   // 已退款
    public static final String REFUSED = "F28004";    // 拒绝退款
    static final Map<String, String> BACK_STATUS_NAMES = new LinkedHashMap<>();
    /** The reasons that the refund form offers (refundDicList). */
    static final List<String> REFUND_REASONS = Arrays.asList("订单已取消，退还诚意金", "订单已完成，退还余款", "重复付款", "其他原因");

    // 交易类型（tranType）与交易状态（tranStatus）
    static final String FLOW_TRADE = "F18003";   // 收支：诚意金、预付款、尾款（赎货款）
    static final String FLOW_REFUND = "F18004";  // 退款
    static final List<String> TRADE_TYPES = Arrays.asList(Orders.PAY_EARNEST, Orders.PAY_GOODS, Orders.PAY_REDEEM);
    static final String FLOW_DONE = "F19001";    // 交易成功
    static final String FLOW_PENDING = "F19003"; // 交易处理中
    /** 支付方式：线下转账（the stand-in's payments are all offline, with vouchers） */
    static final String PAY_OFFLINE = "F21003";

    // 冻结状态：诚意金冻结到退还为止，预付款（保证金）冻结到结算时抵账
    static final String FROZEN = "F23001";    // 冻结
    static final String UNFROZEN = "F23002";  // 已解冻
    static final String OFFSET = "F23003";    // 已抵账

    // 合同状态（ContractManageActivity 的三页）
    static final String TO_SIGN = "F03001";   // 待签订
    static final String SIGNED = "F03002";    // 已签订
    static final String EXPIRED = "F03003";   // 已过期：没签，计划已截止或订单已取消
    static final Map<String, String> CONTRACT_STATUS_NAMES = new LinkedHashMap<>();

    /** The order states in which the goods are in the warehouse (goods money checked), or have left it. */
    static final List<String> IN_STORE = Arrays.asList(Orders.WAIT_TAKE, Orders.TAKING, Orders.REDEEM_CHECKING,
            Orders.WAIT_SETTLE, Orders.SETTLE_CONFIRM, Orders.COMPLETED);

    static {
        BACK_STATUS_NAMES.put(CHECKING, "审核中");
        BACK_STATUS_NAMES.put(TO_REFUND, "待退款");
        BACK_STATUS_NAMES.put(REFUNDED, "已退款");
        BACK_STATUS_NAMES.put(REFUSED, "拒绝退款");
        CONTRACT_STATUS_NAMES.put(TO_SIGN, "待签订");
        CONTRACT_STATUS_NAMES.put(SIGNED, "已签订");
        CONTRACT_STATUS_NAMES.put(EXPIRED, "已过期");
    }

    /** A refund that a user applied for (退款申请): the money paid on a cancelled or completed order and not used. */
    public static class Refund {
        public final int id;
        public final Orders.Order order;
        public final double amount;
        public final String reason;
        public final String desc;
        public final String uuid;
        public final long applyTime = System.currentTimeMillis();
        public String status = CHECKING;
        /** The staff's remark and the time of their last step (审核、退款、拒绝). */
        public String approveDesc;
        public long approveTime;

        Refund(int id, Orders.Order order, double amount, String reason, String desc, String uuid) {
            this.id = id;
            this.order = order;
            this.amount = amount;
            this.reason = reason;
            this.desc = desc;
            this.uuid = uuid;
        }

        /** The refund as SettlementManageBean reads it. */
        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("amount", amount);
            o.addProperty("applyDate", applyTime);
            o.addProperty("backStatus", status);
            o.addProperty("backStatusName", BACK_STATUS_NAMES.get(status));
            o.addProperty("backReason", reason);
            o.addProperty("backDesc", desc);
            o.addProperty("backType", "F27001");
            o.addProperty("applyApproveDesc", approveDesc);
            if (approveTime > 0) {
                o.addProperty("approveDate", approveTime);
            }
            o.addProperty("planId", order.plan.get("id").getAsInt());
            o.addProperty("planName", order.plan.get("planName").getAsString());
            o.addProperty("planNo", order.plan.get("code").getAsString());
            o.addProperty("periodMin", order.plan.get("periodMin").getAsLong());
            o.addProperty("periodMax", order.plan.get("periodMax").getAsLong());
            o.addProperty("purchaseOrderId", order.id);
            o.addProperty("purchaseOrderNo", order.orderNo);
            o.addProperty("purchaseOrderStatus", order.status);
            o.addProperty("userId", order.user.uid);
            o.addProperty("userName", Orders.companyName(order.user));
            return o;
        }
    }

    private final PlatformServer server;
    private final List<Refund> refunds = new CopyOnWriteArrayList<>();
    private int nextRefundId = 1;

    Finance(PlatformServer server) {
        this.server = server;

        // ---- 结算管理：退款申请
        // 按状态的退款申请，可按申请时间（近 month 个月）筛选、按金额排序（orderDesc），分页
        server.route("/api/back/list", c -> {
            Accounts.Account user = c.requireUser();
            String status = c.param("backStatus");
            long since = monthsAgo(c.intParam("month", 0));
            List<Refund> found = new ArrayList<>();
            for (Refund r : refundsOf(user)) {
                if ((status.isEmpty() || status.equals(r.status)) && r.applyTime >= since) {
                    found.add(r);
                }
            }
            if ("max_to_min".equals(c.param("orderDesc"))) {
                found.sort(Comparator.comparingDouble((Refund r) -> r.amount).reversed());
            } else if ("min_to_max".equals(c.param("orderDesc"))) {
                found.sort(Comparator.comparingDouble((Refund r) -> r.amount));
            }
            JsonArray data = new JsonArray();
            for (Refund r : PlatformServer.page(found, c.intParam("page", 1), c.intParam("pageSize", 10))) {
                data.add(r.toJson());
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(found.size()));
            o.add("data", data);
            return o;
        });
        // 一个退款申请：申请、退款方（买方企业）、订单，和订单付款的方式
        server.route("/api/back/refundDetail", c -> {
            Accounts.Account user = c.requireUser();
            Refund refund = null;
            for (Refund r : refundsOf(user)) {
                if (String.valueOf(r.id).equals(c.param("backFundApplyId").trim())) {
                    refund = r;
                }
            }
            if (refund == null) {
                throw new PlatformServer.Refused("404", "退款申请不存在");
            }
            JsonObject o = PlatformServer.ok();
            o.add("apply", refund.toJson());
            o.add("company", Orders.company(user));
            o.add("purchaseOrder", refund.order.toJson());
            JsonObject tranOrder = null;
            if (!refund.order.payments.isEmpty()) {
                tranOrder = new JsonObject();
                tranOrder.addProperty("payType", PAY_OFFLINE);
                tranOrder.addProperty("orderNo", refund.order.orderNo);
            }
            o.add("tranOrder", tranOrder);
            return o;
        });
        // 可申请退款的集采计划：用户有可退款订单的计划，一个计划一行（code、planName）
        server.route("/api/back/refundableCpList", c -> {
            Accounts.Account user = c.requireUser();
            List<JsonObject> plans = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Orders.Order order : refundableOrders(user)) {
                String code = order.plan.get("code").getAsString();
                if (!seen.contains(code)) {
                    seen.add(code);
                    JsonObject p = new JsonObject();
                    p.addProperty("cenPurchaseId", order.plan.get("id").getAsInt());
                    p.addProperty("code", code);
                    p.addProperty("planName", order.plan.get("planName").getAsString());
                    plans.add(p);
                }
            }
            JsonArray data = new JsonArray();
            for (JsonObject p : PlatformServer.page(plans, c.intParam("page", 1), c.intParam("pageSize", 10))) {
                data.add(p);
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(plans.size()));
            o.add("purchaseOrderListForBackFund", data);
            return o;
        });
        // 一个计划（cpCode）下可申请退款的订单，分页
        server.route("/api/back/refundOrderList", c -> {
            Accounts.Account user = c.requireUser();
            List<Orders.Order> found = new ArrayList<>();
            for (Orders.Order order : refundableOrders(user)) {
                if (order.plan.get("code").getAsString().equals(c.param("cpCode").trim())) {
                    found.add(order);
                }
            }
            JsonArray data = new JsonArray();
            for (Orders.Order order : PlatformServer.page(found, c.intParam("page", 1), c.intParam("pageSize", 10))) {
                data.add(order.toJson());
            }
            JsonObject o = PlatformServer.ok();
            o.addProperty("total", String.valueOf(found.size()));
            o.add("refundOrderList", data);
            return o;
        });
        // 申请退款页：订单、可退金额、退款原因，和这次申请的凭证 uuid
        server.route("/api/back/refundPage", c -> {
            Orders.Order order = refundable(c.requireUser(), c.intParam("orderId", -1));
            JsonArray reasons = new JsonArray();
            for (String reason : REFUND_REASONS) {
                JsonObject r = new JsonObject();
                r.addProperty("codeName", reason);
                reasons.add(r);
            }
            JsonObject o = PlatformServer.ok();
            o.add("purchaseVo", order.toJson());
            o.addProperty("payAmount", Orders.money(refundableAmount(order)));
            o.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
            o.add("refundDicList", reasons);
            return o;
        });
        // 提交退款申请：退的是订单付了而没用掉的钱，进入“审核中”
        server.route("/api/back/insert", c -> {
            Orders.Order order = refundable(c.requireUser(), c.intParam("purchaseOrderId", -1));
            String reason = c.required("backReason", "请选择退款原因");
            Refund refund;
            synchronized (this) {
                refund = new Refund(nextRefundId++, order, refundableAmount(order), reason, c.param("backDesc").trim(), c.param("uuid"));
            }
            refunds.add(refund);
            return PlatformServer.ok();
        });

        // ---- 我的仓库
        // 总货量、待赎货、可提货、已出库（吨）
        server.route("/api/user/myWarehouse", c -> {
            double total = 0, unredeemed = 0, can = 0, out = 0;
            for (Orders.Order order : inStore(c.requireUser())) {
                total += order.weight;
                unredeemed += order.weight - order.paidWeight();
                can += order.canWeight();
                out += order.takenWeight();
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalGoods", Math.round(total));
            data.addProperty("unredeemGoods", Math.round(unredeemed));
            data.addProperty("extractGoods", Math.round(can));
            data.addProperty("outGoods", Math.round(out));
            JsonObject o = PlatformServer.ok();
            o.add("data", data);
            return o;
        });
        // 待赎货：还有货没付款（赎货）的订单
        server.route("/api/warehouse/redeemListBy", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Orders.Order order : inStore(c.requireUser())) {
                double open = order.weight - order.paidWeight();
                if (open > 0 && stored(order, c)) {
                    rows.add(goodsRow(order, open));
                }
            }
            return paged(rows, c);
        });
        // 待提货：付了款、还没提走的货
        server.route("/api/warehouse/pendingDelivery", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Orders.Order order : inStore(c.requireUser())) {
                if (order.canWeight() > 0 && stored(order, c)) {
                    rows.add(goodsRow(order, order.canWeight()));
                }
            }
            return paged(rows, c);
        });
        // 已出库：各订单的提货单，新的在前
        server.route("/api/warehouse/alreadyOutList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Orders.Order order : server.get(Orders.class).ordersOf(c.requireUser())) {
                for (Orders.Take t : order.takes) {
                    if (matches(order, c) && within(t.applyTime, c.param("startTime"), c.param("endTime"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("planName", order.plan.get("planName").getAsString());
                        row.addProperty("takeBillNo", t.billNo);
                        row.addProperty("warehouse", order.plan.get("transactionAddr").getAsString());
                        row.addProperty("takePersonName", t.person);
                        row.addProperty("outNum", t.weight);
                        row.addProperty("outDate", t.applyTime);
                        row.addProperty("outUserName", t.person);
                        row.addProperty("statusName", "已出库");
                        rows.add(row);
                    }
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("outDate").getAsLong()).reversed());
            return paged(rows, c);
        });

        // ---- 合同管理：按状态，项目编号（pCode）、合同编号（code）、签订时间筛选
        server.route("/api/contract/list", c -> {
            Accounts.Account user = c.requireUser();
            List<JsonObject> rows = new ArrayList<>();
            for (Orders.Contract contract : server.get(Orders.class).contractsOf(user)) {
                String status = contractStatus(contract);
                long concluded = contract.signed ? contract.signTime : contract.createTime;
                if (status.equals(c.param("status", status))
                        && contract.plan.get("code").getAsString().contains(c.param("pCode").trim())
                        && contract.code().contains(c.param("code").trim())
                        && within(concluded, c.param("startConcludeTime"), c.param("endConcludeTime"))) {
                    JsonObject row = contract.toJson();
                    Orders.Order order = server.get(Orders.class).order(contract.orderId);
                    if (order != null && order.goodsContract == contract) {
                        row.addProperty("amount", contract.weight * order.price());
                    }
                    // the screens open host + "/" + path + "/" + fileName
                    row.addProperty("path", "upload");
                    row.addProperty("statusName", CONTRACT_STATUS_NAMES.get(status));
                    rows.add(row);
                }
            }
            return paged(rows, c);
        });

        // ---- 交易记录与冻结记录
        // 交易记录：订单的各笔付款（平台核实前“处理中”），和退款；近 mounth 个月、类型、状态筛选，新的在前
        server.route("/api/userAccount/userFlowsList", c -> {
            Accounts.Account user = c.requireUser();
            long since = monthsAgo(c.intParam("mounth", 0));
            String type = c.param("transType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject flow : flows(user)) {
                String flowType = flow.get("tranType").getAsString();
                if (flow.get("tranTime").getAsLong() >= since
                        && (type.isEmpty() || type.equals(flowType) || FLOW_TRADE.equals(type) && TRADE_TYPES.contains(flowType))
                        && flow.get("tranStatus").getAsString().equals(c.param("transStatus", flow.get("tranStatus").getAsString()))) {
                    rows.add(flow);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("tranTime").getAsLong()).reversed());
            return paged(rows, c);
        });
        // 冻结记录：核实过的诚意金、预付款（保证金），按类型和冻结时间筛选，新的在前
        server.route("/api/userAccount/getAccountFronzeDetailList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : frozen(c.requireUser())) {
                if (record.get("fronzeType").getAsString().equals(c.param("fronzeType", record.get("fronzeType").getAsString()))
                        && within(record.get("fronzeTime").getAsLong(), c.param("startTime"), c.param("endTime"))) {
                    rows.add(record);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("fronzeTime").getAsLong()).reversed());
            return paged(rows, c);
        });
        // 一条冻结记录：计划、订单、那笔付款，和现在还冻结着的金额
        server.route("/api/userAccount/fronzeDetail", c -> {
            for (JsonObject record : frozen(c.requireUser())) {
                if (record.get("id").getAsString().equals(c.param("id").trim())) {
                    Orders.Order order = server.get(Orders.class).order(record.get("orderId").getAsInt());
                    JsonObject data = new JsonObject();
                    data.addProperty("planName", order.plan.get("planName").getAsString());
                    data.addProperty("planOrder", order.plan.get("code").getAsString());
                    data.addProperty("transOrder", order.orderNo);
                    data.addProperty("transType", PAY_OFFLINE);
                    data.add("transTime", record.get("payTime"));
                    data.add("amount", record.get("fronzeAmount"));
                    data.addProperty("frozenAmount", FROZEN.equals(record.get("status").getAsString())
                            ? record.get("fronzeAmount").getAsDouble() : 0);
                    JsonObject o = PlatformServer.ok();
                    o.add("data", data);
                    return o;
                }
            }
            throw new PlatformServer.Refused("404", "冻结记录不存在");
        });
    }

    // ---------------------------------------------------------------- what other parts of the stand-in read

    /** The user's refund applications, newest first. */
    public List<Refund> refundsOf(Accounts.Account user) {
        List<Refund> found = new ArrayList<>();
        for (Refund r : refunds) {
            if (r.order.user == user) {
                found.add(0, r);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- what the platform's staff do

    /**
     * 审核退款：the staff pass a refund that is being checked (待退款), pay one that is passed (已退款), or refuse one
     * that is being checked (拒绝退款), with a remark.
     */
    public void review(int refundId, String newStatus, String remark) {
        for (Refund r : refunds) {
            if (r.id == refundId) {
                boolean allowed = REFUNDED.equals(newStatus) ? TO_REFUND.equals(r.status) : CHECKING.equals(r.status);
                if (!allowed) {
                    throw new IllegalStateException("refund " + refundId + " is " + BACK_STATUS_NAMES.get(r.status));
                }
                r.status = newStatus;
                r.approveDesc = remark;
                r.approveTime = System.currentTimeMillis();
                return;
            }
        }
        throw new IllegalArgumentException("no refund " + refundId);
    }

    // ---------------------------------------------------------------- inside

    /** The money paid on an order and not used: all of it when cancelled, what is above the settlement when completed. */
    static double refundableAmount(Orders.Order order) {
        if (Orders.CANCELLED.equals(order.status)) {
            return order.paidMoney();
        }
        return Orders.COMPLETED.equals(order.status) ? order.paidMoney() - order.settlementAmount() : 0;
    }

    /** Whether the order has a refund that is being checked, is passed or paid (a refused one may be asked again). */
    private boolean refundAsked(Orders.Order order) {
        for (Refund r : refunds) {
            if (r.order == order && !REFUSED.equals(r.status)) {
                return true;
            }
        }
        return false;
    }

    private List<Orders.Order> refundableOrders(Accounts.Account user) {
        List<Orders.Order> found = new ArrayList<>();
        for (Orders.Order order : server.get(Orders.class).ordersOf(user)) {
            if (refundableAmount(order) > 0 && !refundAsked(order)) {
                found.add(order);
            }
        }
        return found;
    }

    /** The user's order that a refund may be asked for; any other is refused. */
    private Orders.Order refundable(Accounts.Account user, int orderId) {
        Orders.Order order = server.get(Orders.class).own(user, orderId);
        if (refundAsked(order)) {
            throw new PlatformServer.Refused("420", "该订单已申请退款");
        }
        if (refundableAmount(order) <= 0) {
            throw new PlatformServer.Refused("421", "该订单没有可退的款项");
        }
        return order;
    }

    private List<Orders.Order> inStore(Accounts.Account user) {
        List<Orders.Order> found = new ArrayList<>();
        for (Orders.Order order : server.get(Orders.class).ordersOf(user)) {
            if (IN_STORE.contains(order.status)) {
                found.add(order);
            }
        }
        return found;
    }

    /** The warehouse filter (MyWarehouseScreenActivity): plan name and code, coal type, and the order's day. */
    private boolean stored(Orders.Order order, PlatformServer.Call c) {
        return matches(order, c) && within(order.createTime, c.param("startTime"), c.param("endTime"));
    }

    private static boolean matches(Orders.Order order, PlatformServer.Call c) {
        return order.plan.get("planName").getAsString().contains(c.param("planName").trim())
                && order.plan.get("code").getAsString().contains(c.param("planCode").trim())
                && order.plan.get("coalTypes").getAsString().equals(c.param("coalType", order.plan.get("coalTypes").getAsString()));
    }

    /** An order's goods in the warehouse as StayBuyBean reads them, with the weight that the list is about. */
    private static JsonObject goodsRow(Orders.Order order, double weight) {
        JsonObject row = new JsonObject();
        row.addProperty("oid", order.id);
        row.addProperty("orderNo", order.orderNo);
        row.addProperty("planName", order.plan.get("planName").getAsString());
        row.addProperty("planCode", order.plan.get("code").getAsString());
        row.addProperty("coalType", order.plan.get("coalTypeName").getAsString());
        row.addProperty("alreadyBuyNum", order.weight);
        row.addProperty("redeemNum", weight);
        row.addProperty("pickUpGoodsEndTime", order.plan.get("periodMax").getAsLong());
        row.addProperty("status", order.status);
        return row;
    }

    private String contractStatus(Orders.Contract contract) {
        if (contract.signed) {
            return SIGNED;
        }
        Orders.Order order = server.get(Orders.class).order(contract.orderId);
        boolean cancelled = order != null && Orders.CANCELLED.equals(order.status);
        return cancelled || !Purchases.open(contract.plan) ? EXPIRED : TO_SIGN;
    }

    /** The user's flows (TransactionRecordBean): each payment of the orders, and each refund passed or paid. */
    private List<JsonObject> flows(Accounts.Account user) {
        List<JsonObject> rows = new ArrayList<>();
        for (Orders.Order order : server.get(Orders.class).ordersOf(user)) {
            for (Orders.Payment p : order.payments) {
                rows.add(flow(order, p.payType, p.createTime, p.verified ? p.verifyTime : p.createTime,
                        p.verified ? FLOW_DONE : FLOW_PENDING, -1, p.amount));
            }
        }
        for (Refund r : refundsOf(user)) {
            if (TO_REFUND.equals(r.status) || REFUNDED.equals(r.status)) {
                rows.add(flow(r.order, FLOW_REFUND, r.applyTime, r.approveTime,
                        REFUNDED.equals(r.status) ? FLOW_DONE : FLOW_PENDING, 1, r.amount));
            }
        }
        return rows;
    }

    private static JsonObject flow(Orders.Order order, String type, long created, long time, String status, int mark, double amount) {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", order.orderNo);
        o.addProperty("createTime", created);
        o.addProperty("tranType", type);
        o.addProperty("tranTime", time);
        o.addProperty("tranStatus", status);
        o.addProperty("tranMark", mark);
        o.addProperty("tranAmt", amount);
        return o;
    }

    /**
     * The user's frozen amounts (FrozenRecordBean): each checked earnest money (frozen until it is refunded) and
     * advance charge (保证金, frozen until the settlement offsets it).
     */
    private List<JsonObject> frozen(Accounts.Account user) {
        List<JsonObject> rows = new ArrayList<>();
        for (Orders.Order order : server.get(Orders.class).ordersOf(user)) {
            for (Orders.Payment p : order.payments) {
                if (!p.verified || Orders.PAY_REDEEM.equals(p.payType)) {
                    continue;
                }
                String status = FROZEN;
                if (Orders.PAY_EARNEST.equals(p.payType)) {
                    for (Refund r : refunds) {
                        if (r.order == order && REFUNDED.equals(r.status)) {
                            status = UNFROZEN;
                        }
                    }
                } else if (order.settleTime > 0) {
                    status = OFFSET;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("orderId", order.id);
                o.addProperty("userId", user.uid);
                o.addProperty("transOrderNo", order.orderNo);
                o.addProperty("fronzeAmount", p.amount);
                o.addProperty("fronzeType", p.payType);
                o.addProperty("fronzeTime", p.verifyTime);
                o.addProperty("startTime", p.verifyTime);
                o.addProperty("payTime", p.createTime);
                o.addProperty("status", status);
                rows.add(o);
            }
        }
        return rows;
    }

    /** A page of rows, with the total, as the list screens read it ("total" and "data"). */
    private static JsonObject paged(List<JsonObject> rows, PlatformServer.Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject row : PlatformServer.page(rows, c.intParam("page", 1), c.intParam("pageSize", 10))) {
            data.add(row);
        }
        JsonObject o = PlatformServer.ok();
        o.addProperty("total", String.valueOf(rows.size()));
        o.add("data", data);
        return o;
    }

    /** The start of the span that the last n months make (n of 0 or less: all time). */
    private static long monthsAgo(int months) {
        if (months <= 0) {
            return Long.MIN_VALUE;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        return c.getTimeInMillis();
    }

    /** Whether a time lies within the days (yyyy-MM-dd) or months (yyyy-MM) that a filter names, both included. */
    private static boolean within(long time, String from, String to) {
        long start = from.trim().isEmpty() ? Long.MIN_VALUE : dayOrMonth(from, false);
        long end = to.trim().isEmpty() ? Long.MAX_VALUE : dayOrMonth(to, true);
        return time >= start && time < end;
    }

    /** The start of the day or month named, or the start of the next one when end is asked. */
    private static long dayOrMonth(String text, boolean end) {
        String t = text.trim();
        boolean month = t.split("-").length == 2;
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(month ? "yyyy-MM" : "yyyy-MM-dd").parse(t));
        } catch (ParseException e) {
            throw new PlatformServer.Refused("400", "日期格式不对");
        }
        if (end) {
            c.add(month ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }
}
