package com.ixraria.mpp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixraria.mpp.ui.activity.ApplyRedeemActivity;
import com.ixraria.mpp.ui.activity.ApplyRefundActivity;
import com.ixraria.mpp.ui.activity.ApplyRefundPlanlistActivity;
import com.ixraria.mpp.ui.activity.ContractManageActivity;
import com.ixraria.mpp.ui.activity.ContractScreenActivity;
import com.ixraria.mpp.ui.activity.FrozenRecordActivity;
import com.ixraria.mpp.ui.activity.FrozenRecordDetailActivity;
import com.ixraria.mpp.ui.activity.FrozenRecordScreenActivity;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.MyInvoiceActivity;
import com.ixraria.mpp.ui.activity.MyWarehouseActivity;
import com.ixraria.mpp.ui.activity.MyWarehouseScreenActivity;
import com.ixraria.mpp.ui.activity.OpenBillInfoActivity;
import com.ixraria.mpp.ui.activity.OpenPdfActivity;
import com.ixraria.mpp.ui.activity.SettingActivity;
import com.ixraria.mpp.ui.activity.SettlementManageActivity;
import com.ixraria.mpp.ui.activity.SettlementManageDetialActivity;
import com.ixraria.mpp.ui.activity.TransactionRecordActivity;
import com.ixraria.mpp.ui.activity.TransactionRecordScreenActivity;
import com.ixraria.mpp.ui.fragment.ContractManageAlreadyFragment;
import com.ixraria.mpp.ui.fragment.ContractManageEndFragment;
import com.ixraria.mpp.ui.fragment.ContractManageStayFragment;
import com.ixraria.mpp.ui.fragment.MyInvoiceAlreadyOpenFragment;
import com.ixraria.mpp.ui.fragment.MyInvoiceApplyFragment;
import com.ixraria.mpp.ui.fragment.MyWarehouseAlreadOutgoingFragment;
import com.ixraria.mpp.ui.fragment.MyWarehousePendingDeliveryFragment;
import com.ixraria.mpp.ui.fragment.MyWarehouseRedeemFragment;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.ui.fragment.SettlementManageAlreadyRefundFragment;
import com.ixraria.mpp.ui.fragment.SettlementManageCheckingFragment;
import com.ixraria.mpp.ui.fragment.SettlementManageRefuseFragment;
import com.ixraria.mpp.ui.fragment.SettlementManageStayRefundFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Finance;
import backend.Orders;
import backend.Purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22 to J25: refunds in the settlement management, the warehouse, the contracts, account flows, frozen amounts and
 * invoices. The user's purchases that these lists show are made beforehand through the stand-in's own API, as the
 * platform's PC site makes them (subscribe, pay with a voucher, take goods: jobs J16 to J21 drive those screens
 * themselves), and the platform's staff steps (checking a payment, the final price, the settlement, a refund's review)
 * are the stand-in's public methods.
 */
public class FinanceJobsTest extends AppTest {

    /**
     * The account that loggedIn registers and that /api/login signs in again. The settlement
     * detail shows it masked, as 139****0022.
     */
    static final String PHONE = "13900000022";
    static final String PASSWORD = "secret22";
    /**
     * Sent as the "token" header by answer() whenever it is not null. buyer() sets it, and
     * theFinanceEntriesWantALogin clears it to send requests with no login.
     */
    private String token;

    /** J22: a refund of a cancelled order's earnest money is applied for; it shows under "checking" and in its detail. */
    @Test
    public void applyForARefund() {
        // buyer() must come first, because every call() below needs the token it obtains.
        MainActivity main = buyer();
        int cancelled = buy(1, 600);
        pay(cancelled, Orders.PAY_EARNEST, true);
        // Only an order whose earnest money is paid and checked is cancelled here, so that there
        // is earnest money to refund.
        call("/api/order/cancel", "orderId", cancelled, "cancelReason", "F42002");
        // The completed order stays in the list of refundable plans, so the plan choice on the
        // refund screen offers more than the cancelled one.
        completed(3, 200, 1700);

        SettlementManageActivity manage = next(main, SettlementManageActivity.class, R.id.fragment_my_new_rl_settlement_manage);
        ListView checking = list(manage, SettlementManageCheckingFragment.class);
        settle();
        // Nothing has been applied for yet, so the checking tab starts empty.
        assertEquals(0, count(checking));
        click(manage, R.id.toolbar_right_text); // 申请退款
        ApplyRefundPlanlistActivity plans = next(manage, ApplyRefundPlanlistActivity.class);
        TextView planChoice = plans.findViewById(R.id.activity_apply_refund_planlist_tv_type);
        // The choice's prompt text appears once the plans have loaded, so waiting for it means the
        // popup has items to offer.
        waitUntil("plans", () -> "请选择集采计划".equals(planChoice.getText().toString()));
        click(plans, R.id.activity_apply_refund_planlist_ll_button);
        // Pressing the button before any order is chosen must be refused with a toast.
        assertEquals("请选择集采计划下的相关订单", lastToast());
        click(planChoice);
        // Picks the third entry of the plan popup. The wait below expects exactly one order, the
        // cancelled 600 t one of JJH20261201.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        ListView orders = plans.findViewById(R.id.listview);
        waitUntil("orders of the plan", () -> count(orders) == 1);
        View row = row(orders, 0);
        assertEquals("JJH20261201", text(row, R.id.activity_apply_refund_planlist_item_tv_plancode));
        assertEquals("600.0吨", text(row, R.id.activity_apply_refund_planlist_item_tv_purchase_weight));
        click(row.findViewById(R.id.activity_apply_refund_planlist_item_rb_button));
        click(plans, R.id.activity_apply_refund_planlist_ll_button);

        ApplyRefundActivity apply = next(plans, ApplyRefundActivity.class);
        // The form shows the earnest money as "12000元". The lists further on format the same
        // amount as "12000.0元".
        waitUntil("refund form", () -> "12000元".equals(text(apply.getWindow().getDecorView(), R.id.activity_apply_refund_tv_refund_money)));
        assertEquals("集结号·鄂尔多斯5500大卡动力煤", text(apply.getWindow().getDecorView(), R.id.activity_apply_refund_tv_planname));
        click(apply, R.id.activity_apply_refund_tv_button);
        // Submitting with no reason ticked gives a toast, and the screen stays open.
        waitUntil("no reason", () -> "请选择退款原因".equals(lastToast()));
        ListView reasons = apply.findViewById(R.id.listview);
        // Ticks the first reason the form offers, so the second submission passes.
        click(row(reasons, 0).findViewById(R.id.activity_apply_refund_listview_item_rb_button));
        type(apply, R.id.activity_apply_refund_tv_remarks, "计划有变，订单已取消");
        click(apply, R.id.activity_apply_refund_tv_button);
        waitUntil("applied", apply::isFinishing);
        assertEquals("申请退款成功", lastToast());

        returnTo(manage);
        // The checking list is reloaded through the time filter's "all" choice before its rows are
        // counted.
        filter(manage, R.id.activity_settlement_manage_tv_time, R.id.popupwindow_time_all);
        waitUntil("checking", () -> count(checking) == 1);
        assertTrue(texts(row(checking, 0)).containsAll(List.of("集结号·鄂尔多斯5500大卡动力煤", "12000.0元")));
        click(row(checking, 0).findViewById(R.id.fragment_settlement_manage_checking_tv_check_detail));
        SettlementManageDetialActivity detail = next(manage, SettlementManageDetialActivity.class);
        View shown = detail.getWindow().getDecorView();
        waitUntil("detail", () -> "审核中".equals(text(shown, R.id.activity_settlement_manage_detail_tv_status)));
        assertEquals("退款金额：12000.0元", text(shown, R.id.activity_settlement_manage_detail_tv_refund_amount));
        assertEquals("订单已取消，退还诚意金", text(shown, R.id.activity_settlement_manage_detail_tv_cancel_reason));
        assertEquals("线下转账", text(shown, R.id.activity_settlement_manage_detail_tv_pay_mode));
        assertEquals("139****0022", text(shown, R.id.activity_settlement_manage_detail_tv_user_name));
        Finance.Refund refund = finance().refundsOf(backend.accounts.byPhone(PHONE)).get(0);
        assertEquals("计划有变，订单已取消", refund.desc);
    }

    /** J22's rules: the staff's review moves refunds between the tabs; an order is asked once unless refused; sorting. */
    @Test
    public void refundsMoveThroughTheirStates() {
        MainActivity main = buyer();
        int cancelled = buy(1, 600);
        pay(cancelled, Orders.PAY_EARNEST, true);
        call("/api/order/cancel", "orderId", cancelled, "cancelReason", "F42002");
        int completed = completed(3, 200, 1700);
        // Both refunds are applied for directly, without the screens. The order of the two inserts
        // matters for the indices used below.
        call("/api/back/insert", "purchaseOrderId", cancelled, "backReason", "订单已取消，退还诚意金");
        call("/api/back/insert", "purchaseOrderId", completed, "backReason", "订单已完成，退还余款");
        // Uses answer() instead of call() because a second application for the same order is
        // expected to fail, and only its message is checked.
        assertEquals("该订单已申请退款", answer("/api/back/refundPage", "orderId", cancelled).get("message").getAsString());
        List<Finance.Refund> refunds = finance().refundsOf(backend.accounts.byPhone(PHONE));
        // Index 0 is the completed order's refund, not the first one inserted. Its amount is what
        // that order paid beyond the 1700 × 200 = 340000 settled.
        assertEquals(10000, refunds.get(0).amount, 0); // 10000 earnest + 102000 advance + 238000 redeemed - 340000 settled

        SettlementManageActivity manage = next(main, SettlementManageActivity.class, R.id.fragment_my_new_rl_settlement_manage);
        ListView checking = list(manage, SettlementManageCheckingFragment.class);
        waitUntil("both checking", () -> count(checking) == 2);
        filter(manage, R.id.activity_settlement_manage_tv_money, R.id.popupwindow_money_one);
        // "money one" sorts the larger amount first, so the cancelled order's 12000 leads. "money
        // two" then puts the 10000 first.
        waitUntil("largest first", () -> "12000.0元".equals(text(row(checking, 0), R.id.fragment_settlement_manage_checking_tv_amount)));
        filter(manage, R.id.activity_settlement_manage_tv_money, R.id.popupwindow_money_two);
        waitUntil("smallest first", () -> "10000.0元".equals(text(row(checking, 0), R.id.fragment_settlement_manage_checking_tv_amount)));

        // Index 1 is the 12000 refund, which goes to "to refund". Index 0, the 10000 one, is
        // refused with a review remark.
        finance().review(refunds.get(1).id, Finance.TO_REFUND, "同意退款");
        finance().review(refunds.get(0).id, Finance.REFUSED, "余款已抵扣物流费");
        tab(manage, 1);
        ListView toRefund = list(manage, SettlementManageStayRefundFragment.class);
        waitUntil("to refund", () -> count(toRefund) == 1);
        assertEquals("12000.0元", text(row(toRefund, 0), R.id.fragment_settlement_manage_checking_tv_amount));
        // Moving the same refund on to "refunded" makes it leave the "to refund" tab and appear in
        // the third tab.
        finance().review(refunds.get(1).id, Finance.REFUNDED, "已退至银行卡");
        tab(manage, 2);
        ListView refunded = list(manage, SettlementManageAlreadyRefundFragment.class);
        waitUntil("refunded", () -> count(refunded) == 1);
        tab(manage, 3);
        ListView refused = list(manage, SettlementManageRefuseFragment.class);
        waitUntil("refused", () -> count(refused) == 1);
        click(row(refused, 0).findViewById(R.id.fragment_settlement_manage_checking_tv_check_detail));
        // The refused refund's detail must show the staff's review remark.
        View shown = next(manage, SettlementManageDetialActivity.class).getWindow().getDecorView();
        waitUntil("refused detail", () -> "拒绝退款".equals(text(shown, R.id.activity_settlement_manage_detail_tv_status)));
        assertEquals("退款金额：10000.0元", text(shown, R.id.activity_settlement_manage_detail_tv_refund_amount));
        assertEquals("余款已抵扣物流费", text(shown, R.id.activity_settlement_manage_detail_tv_remakes)); // 审核备注

        // a refused refund may be asked again; the refunded order is no more to be asked for
        JsonObject plansLeft = call("/api/back/refundableCpList", "page", 1, "pageSize", 10);
        // Only plan JJH20261203 is still refundable: its refund was refused, while the cancelled
        // order's refund was paid out.
        assertEquals(1, plansLeft.getAsJsonArray("purchaseOrderListForBackFund").size());
        assertEquals("JJH20261203", plansLeft.getAsJsonArray("purchaseOrderListForBackFund").get(0).getAsJsonObject().get("code").getAsString());
    }

    /** J23: the warehouse's weights, the goods to redeem, to take and taken, and the filter by plan name. */
    @Test
    public void warehouseShowsTheGoodsByState() {
        MainActivity main = buyer();
        // For 600 t the advance pays 600 × 3 / 10 = 180 t, and the request below then takes 100 t
        // out of store.
        int ordos = inStore(1, 600, 700); // 180 t paid with the advance
        call("/api/goods/applyTakeGoods", "orderId", ordos, "takeGoodWeight", 100, "takeGoodTime", today(),
                "takePersonName", "王师傅", "takePersonPhone", "13800000001");
        // After redeeming 120 t, 300 t of this order is paid for and 300 t is still to redeem.
        redeem(ordos, 120);
        inStore(3, 200, 1700); // 60 t paid
        // This order has only a contract and no goods money, so its 300 t must not count in any
        // weight below.
        buy(2, 300); // no goods money yet: not in the warehouse

        MyWarehouseActivity warehouse = next(main, MyWarehouseActivity.class, R.id.fragment_my_new_rl_my_warehouse);
        // The total is 600 + 200 = 800 t. Still to redeem is 300 + 140 = 440 t. Takeable is (300 −
        // 100) + 60 = 260 t. Taken out is 100 t.
        waitUntil("weights", () -> "800吨".equals(text(warehouse.getWindow().getDecorView(), R.id.activity_my_warehouse_tv_total_weight)));
        assertEquals("440吨", text(warehouse.getWindow().getDecorView(), R.id.activity_my_warehouse_tv_stay_weight));
        assertEquals("260吨", text(warehouse.getWindow().getDecorView(), R.id.activity_my_warehouse_tv_can_weight));
        assertEquals("100吨", text(warehouse.getWindow().getDecorView(), R.id.activity_my_warehouse_tv_out_weight));
        ListView redeem = list(warehouse, MyWarehouseRedeemFragment.class);
        waitUntil("to redeem", () -> count(redeem) == 2);
        // Checks only the first eleven texts of the row, because anything after the deadline label
        // varies.
        assertEquals(List.of("集结号·山西主焦煤", "去赎货", "集采编号", "JJH20261203", "煤种", "焦煤", "认购量(吨)", "200.00",
                "赎货量(吨)", "140.00", "提货截止"), texts(row(redeem, 0)).subList(0, 11));
        assertEquals("300.00", text(row(redeem, 1), R.id.activity_my_warehouse_listview_item_tv_stay_redeem_num));
        click(row(redeem, 1).findViewById(R.id.activity_my_warehouse_listview_item_tv_button));
        // The redeem screen receives the order id as a String extra.
        assertEquals(String.valueOf(ordos), next(warehouse, ApplyRedeemActivity.class).getIntent().getStringExtra("orderId"));

        returnTo(warehouse);
        tab(warehouse, 1);
        ListView pending = list(warehouse, MyWarehousePendingDeliveryFragment.class);
        waitUntil("to take", () -> count(pending) == 2);
        assertEquals("60.00", text(row(pending, 0), R.id.activity_my_warehouse_listview_item_tv_stay_redeem_num));
        assertEquals("200.00", text(row(pending, 1), R.id.activity_my_warehouse_listview_item_tv_stay_redeem_num));
        assertEquals("申请提货", text(row(pending, 1), R.id.activity_my_warehouse_listview_item_tv_button));
        tab(warehouse, 2);
        ListView out = list(warehouse, MyWarehouseAlreadOutgoingFragment.class);
        waitUntil("taken", () -> count(out) == 1);
        assertTrue(texts(row(out, 0)).containsAll(List.of("集结号·鄂尔多斯5500大卡动力煤", "曹妃甸港", "100.0吨", "王师傅", "已出库")));

        tab(warehouse, 1);
        click(warehouse, R.id.activity_my_warehouse_screen);
        MyWarehouseScreenActivity screen = next(warehouse, MyWarehouseScreenActivity.class);
        type(screen, R.id.activity_mywarehouse_screen_et_plan_name, "鄂尔多斯");
        click(screen, R.id.activity_mywarehouse_screen_button);
        // A finished filter screen does not report back to the screen that opened it on its own
        // here, so its result intent is passed in by hand with request code 2.
        shadowOf(warehouse).receiveResult(new Intent(warehouse, MyWarehouseScreenActivity.class), 2, shadowOf(screen).getResultIntent());
        waitUntil("filtered", () -> count(pending) == 1);
        assertEquals("集结号·鄂尔多斯5500大卡动力煤", text(row(pending, 0), R.id.activity_my_warehouse_listview_item_tv_purchase_name));
    }

    /** J24: the contracts by state (to sign, signed, expired), the filter by plan code, and one opened as a PDF. */
    @Test
    public void contractsByStateFilteredAndOpened() {
        // Storage permissions are granted up front, so opening the contract file is not held up by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = buyer();
        buy(1, 600);
        int coking = buy(3, 200);
        pay(coking, Orders.PAY_EARNEST, true);
        backend.get(Orders.class).quote(coking, 1700);
        // The goods contract is generated but never signed, so it is the single row under "to
        // sign", at 200 × 1700 = 340000.
        call("/api/purch/generateOrderContract", "orderId", coking); // the goods contract, not signed yet
        call("/api/purch/generateEntrustBuyContract", "cpId", 2, "entrustWeight", 400); // never signed, then the plan ends
        // Moves plan 2's expiration date one second into the past, so its unsigned entrust
        // contract shows as expired.
        backend.get(Purchases.class).plan(2).addProperty("expirationDate", System.currentTimeMillis() - 1000);

        ContractManageActivity manage = next(main, ContractManageActivity.class, R.id.fragment_my_new_rl_contract_management);
        ListView toSign = contracts(manage, ContractManageStayFragment.class);
        waitUntil("to sign", () -> count(toSign) == 1);
        assertTrue(texts(row(toSign, 0)).containsAll(List.of("集结号·山西主焦煤", "待签订", "采购合同", "340000.0元", "JJH20261203", "查看合同")));
        tab(manage, 2);
        ListView expired = contracts(manage, ContractManageEndFragment.class);
        waitUntil("expired", () -> count(expired) == 1);
        assertTrue(texts(row(expired, 0)).containsAll(List.of("集结号·榆林5000大卡动力煤", "已过期", "262000.0元")));
        tab(manage, 1);
        ListView signed = contracts(manage, ContractManageAlreadyFragment.class);
        // The two signed contracts are the entrust contracts that buy() signed for plans 1 and 3.
        waitUntil("signed", () -> count(signed) == 2);

        click(manage, R.id.toolbar_screen);
        ContractScreenActivity screen = next(manage, ContractScreenActivity.class);
        type(screen, R.id.activity_screen_et_project_code, "JJH20261201");
        click(screen, R.id.activity_screen_button);
        shadowOf(manage).receiveResult(new Intent(manage, ContractScreenActivity.class), 2, shadowOf(screen).getResultIntent());
        waitUntil("filtered", () -> count(signed) == 1);
        assertEquals("集采合同", text(row(signed, 0), R.id.fragment_contract_management_listview_item_tv_contract_name));
        assertEquals("432000.0元", text(row(signed, 0), R.id.fragment_contract_management_listview_item_tv_contract_money));
        click(row(signed, 0).findViewById(R.id.fragment_contract_management_listview_item_tv_tosign));
        OpenPdfActivity pdf = next(manage, OpenPdfActivity.class);
        String file = backend.get(Orders.class).contractsOf(backend.accounts.byPhone(PHONE)).get(3).fileName;
        waitUntil("contract shown", () -> text(pdf.getWindow().getDecorView(), R.id.pdfView).startsWith("已打开文件：" + file));

        // a contract code that no contract has: nothing is listed
        returnTo(manage);
        click(manage, R.id.toolbar_screen);
        ContractScreenActivity none = next(manage, ContractScreenActivity.class);
        type(none, R.id.activity_screen_et_contract_code, "HT999999");
        click(none, R.id.activity_screen_button);
        shadowOf(manage).receiveResult(new Intent(manage, ContractScreenActivity.class), 2, shadowOf(none).getResultIntent());
        // A filter that matches nothing must empty the list and show the toast saying that all the
        // data is loaded.
        waitUntil("none", () -> "数据已全部加载完".equals(lastToast()) && count(signed) == 0);
    }

    /** J25: the account flows and the frozen amounts, each with its filter, and a frozen amount's detail. */
    @Test
    public void flowsAndFrozenAmounts() {
        MainActivity main = buyer();
        int cancelled = buy(1, 600);
        pay(cancelled, Orders.PAY_EARNEST, true);
        // The same cancel-and-refund path as in applyForARefund, but the refund is reviewed and
        // paid out right away.
        call("/api/order/cancel", "orderId", cancelled, "cancelReason", "F42002");
        call("/api/back/insert", "purchaseOrderId", cancelled, "backReason", "订单已取消，退还诚意金");
        Finance.Refund refund = finance().refundsOf(backend.accounts.byPhone(PHONE)).get(0);
        finance().review(refund.id, Finance.TO_REFUND, "同意");
        finance().review(refund.id, Finance.REFUNDED, "已退款");
        // The advance is 300 × 650 × 3 / 10 = 58500. It is paid and checked along with the earnest
        // money.
        inStore(2, 300, 650); // earnest 6000, advance 58500
        // Left unchecked, so its flow is expected to stay in progress rather than succeed.
        pay(buy(3, 200), Orders.PAY_EARNEST, false); // 10000, not checked yet

        click(main, R.id.fourth_layout);
        click(StartTest.fragment(main, MyfragmentNew.class).getView().findViewById(R.id.fragment_base_setting));
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.activity_setting_rl_trade_record);
        TransactionRecordActivity flows = next(settings, TransactionRecordActivity.class);
        ListView flowList = flows.findViewById(R.id.listview);
        // Five flows are expected: the refund, and the earnest and advance payments that the test
        // made above.
        waitUntil("flows", () -> count(flowList) == 5);
        // String.valueOf joins all row texts as "[a, b, c]". Each contains() below therefore
        // checks texts that sit next to each other in one row.
        String all = String.valueOf(rows(flowList));
        assertTrue(all, all.contains("退款, " + today() + ", +12000.00, 交易成功"));
        assertTrue(all, all.contains("支付诚意金, " + today() + ", -10000.00, 交易处理中"));
        assertTrue(all, all.contains("支付预付款, " + today() + ", -58500.00, 交易成功"));
        click(flows, R.id.toolbar_screen);
        TransactionRecordScreenActivity flowFilter = next(flows, TransactionRecordScreenActivity.class);
        click(flowFilter, R.id.activity_transaction_record_screentv_money_one);
        click(flowFilter, R.id.activity_transaction_record_screentv_inandout); // 收支: the trade payments
        click(flowFilter, R.id.activity_transaction_record_screentv_success);
        click(flowFilter, R.id.activity_transaction_record_screentv_button);
        shadowOf(flows).receiveResult(new Intent(flows, TransactionRecordScreenActivity.class), 2, shadowOf(flowFilter).getResultIntent());
        // With three filter choices picked, three of the five flows are expected to remain.
        waitUntil("checked payments", () -> count(flowList) == 3);

        returnTo(settings);
        click(settings, R.id.activity_setting_rl_frozen_record);
        FrozenRecordActivity frozen = next(settings, FrozenRecordActivity.class);
        ListView frozenList = frozen.findViewById(R.id.listview);
        // Three frozen records are expected, each with its state, amount and type as consecutive
        // texts.
        waitUntil("frozen", () -> count(frozenList) == 3);
        String records = String.valueOf(rows(frozenList));
        assertTrue(records, records.contains("已解冻, 冻结金额：, 12000.0元, 冻结类型：, 采集计划诚意金"));
        assertTrue(records, records.contains("冻结, 冻结金额：, 58500.0元, 冻结类型：, 采集计划保证金"));
        click(frozen, R.id.toolbar_screen);
        FrozenRecordScreenActivity frozenFilter = next(frozen, FrozenRecordScreenActivity.class);
        click(frozenFilter, R.id.activity_frozen_record_tv_deposit);
        click(frozenFilter, R.id.activity_frozen_record_tv_button);
        shadowOf(frozen).receiveResult(new Intent(frozen, FrozenRecordScreenActivity.class), 2, shadowOf(frozenFilter).getResultIntent());
        // The deposit filter leaves only the 58500 advance, and its detail is opened.
        waitUntil("deposits", () -> count(frozenList) == 1);
        click(row(frozenList, 0).findViewById(R.id.activity_frozen_record_tv_check_detail));
        View detail = next(frozen, FrozenRecordDetailActivity.class).getWindow().getDecorView();
        waitUntil("detail", () -> "58500.0元".equals(text(detail, R.id.activity_frozen_record_detail_tv_frozen_amount)));
        assertEquals("集结号·榆林5000大卡动力煤", text(detail, R.id.activity_frozen_record_detail_tv_plan_name));
        assertEquals("线下", text(detail, R.id.activity_frozen_record_detail_tv_pay_type));
    }

    /** J25's invoices: both tabs list the rows that the platform sends, and a row leads to the invoicing information. */
    @Test
    public void invoicesAndTheirInformation() {
        MainActivity main = buyer();
        MyInvoiceActivity invoices = next(main, MyInvoiceActivity.class, R.id.fragment_my_new_rl_my_invoice);
        ListView apply = list(invoices, MyInvoiceApplyFragment.class);
        int lines = backend.catalogue.getAsJsonArray("freight").size();
        waitUntil("to invoice", () -> count(apply) == lines);
        tab(invoices, 1);
        ListView open = list(invoices, MyInvoiceAlreadyOpenFragment.class);
        waitUntil("invoiced", () -> count(open) == lines);
        click(row(apply, 0).findViewById(R.id.fragment_myinvoice_listview_item_tv_applyinvoice));
        ListView info = next(invoices, OpenBillInfoActivity.class).findViewById(R.id.listview);
        waitUntil("invoicing information", () -> count(info) == lines);
    }

    /** The "my" page's entries of J22 to J24 want a login; the stand-in answers their lists with -1 without one. */
    @Test
    public void theFinanceEntriesWantALogin() {
        // No account and no login here. startAgain only skips the agreement and the welcome pages.
        MainActivity main = startAgain();
        click(main, R.id.fourth_layout);
        View my = StartTest.fragment(main, MyfragmentNew.class).getView();
        for (int entry : new int[]{R.id.fragment_my_new_rl_my_warehouse, R.id.fragment_my_new_rl_contract_management,
                R.id.fragment_my_new_rl_settlement_manage}) {
            click(my.findViewById(entry));
            // Each of the three entries must open the login screen. That screen is closed again so
            // the next entry starts from the main screen.
            next(main, LoginActivity.class).finish();
        }
        // Clearing the token makes answer() send no token header, so both list requests below must
        // come back with code -1.
        token = null;
        assertEquals("-1", answer("/api/contract/list", "status", "F03002").get("code").getAsString());
        assertEquals("-1", answer("/api/userAccount/userFlowsList").get("code").getAsString());
    }

    // ---------------------------------------------------------------- the user's purchases, made beforehand

    /** The buyer logged in on the phone (the app) and on the platform's PC site (this test's requests). */
    private MainActivity buyer() {
        MainActivity main = loggedIn(PHONE, PASSWORD);
        // The app's login and this token are separate sessions of the same account. The token is
        // what every later call() uses.
        token = call("/api/login", "username", PHONE, "password", PASSWORD).get("token").getAsString();
        return main;
    }

    /** Subscribes to a plan with a signed contract (J16): an order that waits for its earnest money. */
    private int buy(int planId, int weight) {
        String contract = call("/api/purch/generateEntrustBuyContract", "cpId", planId, "entrustWeight", weight).get("contractId").getAsString();
        call("/api/sendSignSms");
        return call("/api/purch/signEntrustBuyContract", "contractId", contract, "signSmsCode",
                backend.accounts.sentCode(PHONE)).get("orderId").getAsInt();
    }

    /** Pays what the order waits for offline, with a voucher (J18 to J20); the staff check it when checked is set. */
    private void pay(int orderId, String payType, boolean checked) {
        // The uuid from payInfo ties the uploaded voucher to the payment request that follows.
        String uuid = call("/api/payMode/payInfo", "orderId", orderId).get("uuid").getAsString();
        call("/api/enclosure/uploadFile", "uuid", uuid, "businessType", payType, "file", "voucher.png");
        call("/api/payMode/pay", "purchaseOrderId", orderId, "payType", payType, "uuid", uuid);
        if (checked) {
            // Stands in for the staff checking the voucher. Without it the payment stays
            // unchecked.
            backend.get(Orders.class).confirmPayment(orderId);
        }
    }

    /** An order whose earnest money and advance are paid at the final price (J18, J19): its goods are in store. */
    private int inStore(int planId, int weight, int price) {
        int id = buy(planId, weight);
        pay(id, Orders.PAY_EARNEST, true);
        backend.get(Orders.class).quote(id, price);
        call("/api/purch/generateOrderContract", "orderId", id);
        call("/api/sendSignSms");
        call("/api/purch/signGoodsMoneyPayContract", "orderId", id, "signCode", backend.accounts.sentCode(PHONE));
        // The goods payment here is the advance for part of the weight. redeem pays for the rest.
        pay(id, Orders.PAY_GOODS, true);
        return id;
    }

    private void redeem(int orderId, int weight) {
        // Declares the weight to redeem first, then pays and checks it like any other payment.
        call("/api/goods/insertOrderPartVerify", "orderId", orderId, "takeWeight", weight);
        pay(orderId, Orders.PAY_REDEEM, true);
    }

    /** An order whose goods are all paid for, taken and settled (J20, J21). */
    private int completed(int planId, int weight, int price) {
        int id = inStore(planId, weight, price);
        // Redeems the 70% that the advance left unpaid. With integer maths, 200 − 200 × 3 / 10 =
        // 140 t.
        redeem(id, weight - weight * 3 / 10);
        call("/api/goods/applyTakeGoods", "orderId", id, "takeGoodWeight", weight, "takeGoodTime", today(),
                "takePersonName", "李师傅", "takePersonPhone", "13800000002");
        // The staff's settlement must come before the buyer's confirmation request.
        backend.get(Orders.class).settle(id);
        call("/api/order/settlementConfirm", "orderId", id);
        return id;
    }

    /** A request that the stand-in must carry out. */
    private JsonObject call(String path, Object... params) {
        JsonObject answer = answer(path, params);
        // Fails the test with the path and the whole answer unless the answer's code is "200".
        assertEquals(path + ": " + answer, "200", answer.get("code").getAsString());
        return answer;
    }

    /** A request to the stand-in as the platform's PC site sends it; a "file" parameter uploads a small picture. */
    private JsonObject answer(String path, Object... params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection();
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String boundary = "h6boundary";
            // Switches to multipart whenever any key or value equals "file". Parameters come as
            // key, value pairs, read two at a time below.
            boolean multipart = List.of(params).contains("file");
            c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded");
            for (int i = 0; i < params.length; i += 2) {
                String value = String.valueOf(params[i + 1]);
                if (!multipart) {
                    // Only the values are URL-encoded. Keys are written as they are, joined with
                    // "&".
                    body.write(((i > 0 ? "&" : "") + params[i] + "=" + URLEncoder.encode(value, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                } else if ("file".equals(params[i])) {
                    // The file part carries the given file name but only a few literal bytes as
                    // content, sent as image/png.
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + value
                            + "\"\r\nContent-Type: image/png\r\n\r\nPNG\r\n").getBytes(StandardCharsets.UTF_8));
                } else {
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n"
                            + value + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (multipart) {
                // Closes the multipart body with the final boundary.
                body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toByteArray());
            }
            // The answer is read as one JSON object. A failed connection or read ends up as the
            // IllegalStateException below.
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the screens

    /** The screen that an entry of the "my" tab opens. */
    private <T extends Activity> T next(MainActivity main, Class<T> type, int entry) {
        // Switches to the "my" tab first, so that the entry's view belongs to the fragment that is
        // showing.
        click(main, R.id.fourth_layout);
        click(StartTest.fragment(main, MyfragmentNew.class).getView().findViewById(entry));
        return next(main, type);
    }

    private void tab(Activity activity, int i) {
        // Goes by the layout: the tabs view's first child is the strip, and its i-th child is tab
        // i.
        click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i));
    }

    /** Picks a choice of one of the settlement list's pop-up filters (time, amount). */
    private void filter(Activity activity, int button, int choice) {
        click(activity, button);
        // The choice is looked up in the most recently shown popup window, which is the one the
        // button just opened.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice));
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // Every fragment checked this way keeps its list under the same id, listview. Contract
        // fragments use fragment_listview, through contracts() instead.
        return fragment(activity, type).getView().findViewById(R.id.listview);
    }

    private static ListView contracts(FragmentActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView().findViewById(R.id.fragment_listview);
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the given class that the manager holds. AssertionError if
        // there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** A row of a list as its adapter makes it, also one below the screen's fold. */
    private static View row(ListView list, int i) {
        // Passing null as the recycled view makes the adapter build a fresh row, which does not
        // depend on what the ListView has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> rows(ListView list) {
        List<String> all = new java.util.ArrayList<>();
        // Goes over every row the adapter reports, not only the visible ones, and keeps their
        // texts in row order.
        for (int i = 0; i < count(list); i++) {
            all.addAll(texts(row(list, i)));
        }
        return all;
    }

    private static int count(ListView list) {
        // Treats a list with no adapter yet as empty, so waits can poll before the first answer
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private Finance finance() {
        return backend.get(Finance.class);
    }

    private static String today() {
        // Formats today's date in the JVM's default time zone, the same form used in take-goods
        // requests and flow rows.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
