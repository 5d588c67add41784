/*
 * Drives purchase orders through their whole life in Robolectric tests: earnest money paid offline
 * with vouchers, the subscription confirmed and signed, the goods money paid, goods taken and
 * redeemed, the settlement confirmed, and the completed and cancelled detail screens. Each test
 * first moves an order forward by posting to the platform through call, which uses the same
 * endpoints and token header as the app. Staff actions (confirmPayment, quote, settle) are invoked
 * directly on the backend. The test then reaches the screens through the "my" tab with orders and
 * list. Every activity opened through open is recorded in screens so that leaveEventBus can
 * unregister it from the EventBus after the test.
 */
package com.ixraria.mpp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.ui.activity.ApplyRedeemActivity;
import com.ixraria.mpp.ui.activity.ApplyTakeGoodsActivity;
import com.ixraria.mpp.ui.activity.CancelDetailActivity;
import com.ixraria.mpp.ui.activity.ClipActivity;
import com.ixraria.mpp.ui.activity.CompletedDetailActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.PayEarnestMoneyActivity;
import com.ixraria.mpp.ui.activity.PayGoodsMoneyActivity;
import com.ixraria.mpp.ui.activity.PayMoneyRedemptionActivity;
import com.ixraria.mpp.ui.activity.PurchaseManageActivity;
import com.ixraria.mpp.ui.activity.PurchaseManageOneFragment;
import com.ixraria.mpp.ui.activity.PurchaseManageTwoFragment;
import com.ixraria.mpp.ui.activity.StayPayEarnestMoneyActivity;
import com.ixraria.mpp.ui.activity.StayPayGoodsMoneyActivity;
import com.ixraria.mpp.ui.activity.StaySettlementDetailBeforeActivity;
import com.ixraria.mpp.ui.activity.StaySettlementDetailafterActivity;
import com.ixraria.mpp.ui.activity.StaySureSubscribeActivity;
import com.ixraria.mpp.ui.activity.StayTakeGoodsDetailActivity;
import com.ixraria.mpp.ui.activity.SuccessActivity;
import com.ixraria.mpp.ui.activity.UnderLinePayEarnestActivity;
import com.ixraria.mpp.ui.activity.UnderLinePayGoodsActivity;
import com.ixraria.mpp.ui.activity.UnderLinePayRedeemActivity;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.ui.fragment.PurchaseManageFiveFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageFourFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageSevenFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageSixFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageThreeFragment;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Orders;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18 to J21: earnest money paid offline with vouchers, the subscription confirmed and the goods money paid, goods
 * taken or redeemed, the settlement, completed and cancelled orders. Each test brings an order to its starting state
 * through the platform's own calls (as the app makes them) and the staff's steps, then runs its job on the screens.
 */
public class OrderJobsTest extends AppTest {

    /**
     * The account every test logs in with; subscribed reads the SMS code sent to this number, so
     * helper calls must run with this user's token.
     */
    static final String PHONE = "13900000018";
    /**
     * Every activity opened by the test, in order, filled by the open override and drained of
     * EventBus registrations after each test.
     */
    private final List<Activity> screens = new ArrayList<>();

    /** J18: the earnest money is paid offline; vouchers are uploaded (one deleted), and the order is being checked. */
    @Test
    public void payEarnestMoneyWithAVoucher() throws IOException {
        // The order is created through the platform rather than the screens, so the list on tab 1
        // shows exactly one order waiting for its earnest money.
        MainActivity main = loggedIn(PHONE, "secret18");
        int order = subscribed(1, 600);
        PurchaseManageActivity manage = orders(main, 1);
        ListView list = list(manage, PurchaseManageOneFragment.class, 1);
        click(list.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money));
        PayEarnestMoneyActivity pay = next(manage, PayEarnestMoneyActivity.class);
        // For 600 tonnes on plan 1, the platform asks 12000元 of earnest money.
        waitUntil("earnest money", () -> "12000元".equals(shown(pay, R.id.activity_pay_earnest_money_tv_money)));
        click(pay, R.id.activity_pay_earnest_money_tv_button);
        UnderLinePayEarnestActivity offline = next(pay, UnderLinePayEarnestActivity.class);
        waitUntil("account", () -> "示例银行北京分行".equals(shown(offline, R.id.activity_underline_pay_money_tv_bankname)));
        assertEquals("12000元", shown(offline, R.id.activity_underline_pay_money_tv_amount));
        // Submitting with no voucher is refused on the screen itself.
        click(offline, R.id.toolbar_right_text);
        assertEquals("请先上传凭证", lastToast());

        GridView grid = offline.findViewById(R.id.activity_underline_pay_money_gv_uploadpic);
        addVoucher(offline, grid, "bank-slip.png");
        addVoucher(offline, grid, "bank-slip-2.png");
        // vouchers() lists them in upload order, so first is bank-slip.png and second is
        // bank-slip-2.png, while the grid puts the newest at position 0.
        Orders.Voucher first = vouchers().get(0);
        Orders.Voucher second = vouchers().get(1);
        assertTrue(backend.uploads.containsKey(second.fileName));
        // Long-pressing grid position 0 targets second; after the confirm dialog, the upload of
        // second is gone and only first stays attached.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0); // the newest first
        click(dialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm));
        waitUntil("deleted", () -> "图片删除成功".equals(lastToast()));
        assertEquals(1, vouchers().size());
        assertFalse(backend.uploads.containsKey(second.fileName));

        click(offline, R.id.toolbar_right_text);
        waitUntil("submitted", () -> "提交成功".equals(lastToast()) && offline.isFinishing());
        // The staff has not checked the payment yet, so the order stays in EARNEST_CHECKING with
        // one payment carrying the single remaining voucher.
        Orders.Order held = backend.get(Orders.class).order(order);
        assertEquals(Orders.EARNEST_CHECKING, held.status);
        assertEquals(12000, held.payments.get(0).amount, 0);
        assertEquals(List.of(first), held.payments.get(0).vouchers);

        // The list is reopened so that it reloads from the platform and shows the new status.
        PurchaseManageActivity again = orders(main, 1);
        ListView checking = list(again, PurchaseManageOneFragment.class, 1);
        assertEquals("诚意金核实中", order(checking, 0).getPayStatusName());
        click(checking.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail));
        StayPayEarnestMoneyActivity detail = next(again, StayPayEarnestMoneyActivity.class);
        waitUntil("checking", () -> "核实中".equals(shown(detail, R.id.activity_staypay_earnest_money_tv_button)));
        // While the payment is being checked, the detail screen's button shows its checking label
        // and cannot be pressed.
        assertFalse(detail.findViewById(R.id.activity_staypay_earnest_money_tv_button).isEnabled());
    }

    /** J19: after the earnest money, the final price is asked; the subscription is confirmed and signed, the goods money paid. */
    @Test
    public void confirmTheSubscriptionThenPayTheGoodsMoney() throws IOException {
        MainActivity main = loggedIn(PHONE, "secret18");
        int order = subscribed(1, 600);
        // The earnest money is paid and confirmed through the platform. With no final price yet,
        // tab 2 shows the order as still being priced, and its detail button is disabled.
        paid(order, Orders.PAY_EARNEST);
        PurchaseManageActivity manage = orders(main, 2);
        ListView waiting = list(manage, PurchaseManageTwoFragment.class, 1);
        assertEquals("询价中...", text(waiting.getChildAt(0), R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail));
        assertFalse(waiting.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail).isEnabled());

        // The staff sets the final price to 700. The list only reflects this after it is reopened.
        backend.get(Orders.class).quote(order, 700);
        manage = orders(main, 2);
        waiting = list(manage, PurchaseManageTwoFragment.class, 1);
        click(waiting.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money)); // 认购
        StaySureSubscribeActivity confirm = next(manage, StaySureSubscribeActivity.class);
        waitUntil("final price", () -> "700".equals(shown(confirm, R.id.activity_subscribe_tv_final_price)));
        assertEquals("600.0吨", shown(confirm, R.id.activity_subscribe_tv_surplus_buy_weight));
        assertEquals("1家", shown(confirm, R.id.activity_subscribe_tv_sumbusiness));
        click(confirm, R.id.activity_subscribe_rl_button);
        // The subscribe button makes the platform send a sign code. The test reads that code from
        // the backend and types it into the sign dialog.
        waitUntil("SMS code", () -> backend.accounts.sentCode(PHONE) != null);
        Dialog sign = dialogWith(R.id.dialog_sign_et_signcode);
        ((EditText) sign.findViewById(R.id.dialog_sign_et_signcode)).setText(backend.accounts.sentCode(PHONE));
        click(sign.findViewById(R.id.dialog_sign_tv_submit));
        waitUntil("signed", confirm::isFinishing);
        SuccessActivity success = next(confirm, SuccessActivity.class);
        assertEquals("订单编号：" + backend.get(Orders.class).order(order).orderNo, shown(success, R.id.activity_success_tv_two));
        // After signing, the order waits for its goods money.
        assertEquals(Orders.WAIT_GOODS_MONEY, backend.get(Orders.class).order(order).status);

        manage = orders(main, 3);
        ListView goods = list(manage, PurchaseManageThreeFragment.class, 1);
        assertEquals("支付预付款", text(goods.getChildAt(0), R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money));
        click(goods.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money));
        StayPayGoodsMoneyActivity due = next(manage, StayPayGoodsMoneyActivity.class);
        // The goods money is 600 tonnes x 700 = 420000元, and the 30% advance due now is 126000元.
        waitUntil("goods money", () -> "420000元".equals(shown(due, R.id.activity_staypay_goods_money_tv_total_money)));
        assertEquals("30%预付款", shown(due, R.id.activity_staypay_goods_money_tv_advance_ladle));
        assertEquals("126000元", shown(due, R.id.activity_staypay_goods_money_tv_pay_money));
        click(due, R.id.activity_staypay_goods_money_tv_button);
        PayGoodsMoneyActivity pay = next(due, PayGoodsMoneyActivity.class);
        settle();
        click(pay, R.id.activity_pay_goods_money_tv_button);
        UnderLinePayGoodsActivity offline = next(pay, UnderLinePayGoodsActivity.class);
        waitUntil("amount", () -> "126000元".equals(shown(offline, R.id.activity_underline_pay_money_tv_amount)));
        addVoucher(offline, offline.findViewById(R.id.activity_underline_pay_money_gv_uploadpic), "transfer.png");
        click(offline, R.id.toolbar_right_text);
        waitUntil("paid", () -> "支付成功".equals(lastToast()) && offline.isFinishing());
        // The offline payment leaves the order in GOODS_MONEY_CHECKING until the staff confirms
        // it. After that, 180 tonnes can be taken, which is 30% of 600.
        assertEquals(Orders.GOODS_MONEY_CHECKING, backend.get(Orders.class).order(order).status);
        backend.get(Orders.class).confirmPayment(order);
        assertEquals(Orders.WAIT_TAKE, backend.get(Orders.class).order(order).status);
        assertEquals(180, backend.get(Orders.class).order(order).canWeight(), 0);
    }

    /** J20: goods paid for are taken; more are redeemed and paid for offline, then taken, up to the whole order. */
    @Test
    public void takeDeliveryAndRedeemGoods() throws IOException {
        MainActivity main = loggedIn(PHONE, "secret18");
        // A 600-tonne order at a final price of 700 whose 126000 advance is confirmed, so 180
        // tonnes can be taken.
        int order = goodsMoneyPaid(600, 700);
        PurchaseManageActivity manage = orders(main, 4);
        ListView taking = list(manage, PurchaseManageFourFragment.class, 1);
        click(taking.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money));
        ApplyTakeGoodsActivity take = next(manage, ApplyTakeGoodsActivity.class);
        waitUntil("can take", () -> "当前可提货量：180.0吨".equals(shown(take, R.id.activity_apply_take_goods_cantake_weight)));
        // Submitting an empty form is refused with a toast. Asking for 200 tonnes is refused
        // because 200 is more than the 180 available. Asking for 100 is accepted.
        click(take, R.id.activity_apply_take_goods_tv_commit);
        assertEquals("请输入提货数量", lastToast());
        fillTake(take, "200");
        waitUntil("too much", () -> "提货数量应大于0且不超过当前可提货量180吨".equals(lastToast()));
        fillTake(take, "100");
        waitUntil("taken", () -> "申请提货成功".equals(lastToast()) && take.isFinishing());
        assertEquals(Orders.TAKING, backend.get(Orders.class).order(order).status);

        manage = orders(main, 4);
        taking = list(manage, PurchaseManageFourFragment.class, 1);
        click(taking.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail));
        StayTakeGoodsDetailActivity detail = next(manage, StayTakeGoodsDetailActivity.class);
        // After taking 100, the detail shows 180 - 100 = 80 tonnes still takeable and 600 - 100 =
        // 500 tonnes left on the order.
        waitUntil("goods", () -> "80.0吨".equals(shown(detail, R.id.activity_stay_take_goods_detail_tv_can_takeweight)));
        assertEquals("500.0吨", shown(detail, R.id.activity_stay_take_goods_detail_tv_stay_takeweight));
        // The pick-up end date shown is the plan's periodMax millisecond value, formatted as a
        // day.
        long pickUpEnd = backend.get(Orders.class).order(order).plan.get("periodMax").getAsLong();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(pickUpEnd)), shown(detail, R.id.activity_stay_take_goods_detail_tv_take_weight_endtime));
        click(detail, R.id.activity_stay_take_goods_detail_tv_redemption);
        ApplyRedeemActivity redeem = next(detail, ApplyRedeemActivity.class);
        // The redeemable weight is the 500 left minus the 80 already paid for, which gives 420
        // tonnes.
        waitUntil("to redeem", () -> "420.0吨".equals(shown(redeem, R.id.activity_apply_redeem_tv_redeem_weight)));
        click(redeem, R.id.activity_apply_redeem_tv_commit);
        assertEquals("请输入此次要提货的数量", lastToast());
        type(redeem, R.id.activity_apply_redeem_tv_goods_weight, "420");
        // Typing 420 tonnes gives 420 x 700 = 294000 to pay for the redemption.
        assertEquals("294000", shown(redeem, R.id.activity_apply_redeem_tv_pay_money));
        click(redeem, R.id.activity_apply_redeem_tv_commit);
        waitUntil("redemption", redeem::isFinishing);
        PayMoneyRedemptionActivity pay = next(redeem, PayMoneyRedemptionActivity.class);
        waitUntil("redemption money", () -> "294000元".equals(shown(pay, R.id.activity_pay_money_redemption_tv_pay_amount)));
        click(pay, R.id.activity_pay_money_redemption_tv_button);
        UnderLinePayRedeemActivity offline = next(pay, UnderLinePayRedeemActivity.class);
        waitUntil("amount", () -> "294000元".equals(shown(offline, R.id.activity_underline_pay_redeem_goods_tv_amount)));
        addVoucher(offline, offline.findViewById(R.id.activity_underline_pay_redeem_goods_gv_uploadpic), "redeem.png");
        click(offline, R.id.toolbar_right_text);
        waitUntil("paid", () -> "提交成功".equals(lastToast()) && offline.isFinishing());
        assertEquals(Orders.REDEEM_CHECKING, backend.get(Orders.class).order(order).status);
        // Once the staff confirms the redemption, 80 + 420 = 500 tonnes become takeable. Taking
        // all of them brings the order to WAIT_SETTLE.
        backend.get(Orders.class).confirmPayment(order);

        manage = orders(main, 4);
        taking = list(manage, PurchaseManageFourFragment.class, 1);
        click(taking.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money));
        ApplyTakeGoodsActivity rest = next(manage, ApplyTakeGoodsActivity.class);
        waitUntil("can take the rest", () -> "当前可提货量：500.0吨".equals(shown(rest, R.id.activity_apply_take_goods_cantake_weight)));
        fillTake(rest, "500");
        waitUntil("all taken", rest::isFinishing);
        assertEquals(Orders.WAIT_SETTLE, backend.get(Orders.class).order(order).status);
    }

    /** J21: the settlement before and after the platform draws it up, confirmed; the completed and the cancelled order. */
    @Test
    @Config(qualifiers = "h1200dp") // a tall phone: the detail screens show their tabs below a long head
    public void settleAndViewCompletedAndCancelledOrders() throws IOException {
        MainActivity main = loggedIn(PHONE, "secret18");
        int order = goodsMoneyPaid(600, 700);
        // The order reaches settlement through the platform alone: 180 tonnes taken, 420 redeemed
        // and then taken, so all 600 tonnes are out.
        call("/api/goods/applyTakeGoods", "orderId", order, "takeGoodWeight", 180, "takeGoodTime", "2026-12-20",
                "takePersonName", "张三", "takePersonPhone", "13700000001");
        redeemed(order, 420);
        call("/api/goods/applyTakeGoods", "orderId", order, "takeGoodWeight", 420, "takeGoodTime", "2026-12-28",
                "takePersonName", "李四", "takePersonPhone", "13700000002");
        // A second order, on plan 2, is cancelled with a reason code. Tab 7 later shows that
        // reason as text.
        int cancelled = subscribed(2, 300);
        call("/api/order/cancel", "orderId", cancelled, "cancelReason", "F42003");

        PurchaseManageActivity manage = orders(main, 5);
        ListView settling = list(manage, PurchaseManageFiveFragment.class, 1);
        click(settling.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail));
        StaySettlementDetailBeforeActivity before = next(manage, StaySettlementDetailBeforeActivity.class);
        ListView takes = before.findViewById(R.id.activity_stay_settlement_before_listview);
        waitUntil("takes", () -> takes.getAdapter() != null && takes.getAdapter().getCount() == 2);
        // Before the platform draws up the settlement, the detail lists the two takes from the
        // calls above.
        assertTrue(texts(takes).containsAll(List.of("张三", "180.0吨", "李四", "420.0吨", "0吨")));

        // The staff draws up the settlement. The reopened list then leads to the after-settlement
        // screen through its other button.
        backend.get(Orders.class).settle(order);
        manage = orders(main, 5);
        settling = list(manage, PurchaseManageFiveFragment.class, 1);
        click(settling.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money));
        StaySettlementDetailafterActivity after = next(manage, StaySettlementDetailafterActivity.class);
        waitUntil("settlement", () -> "420000元".equals(shown(after, R.id.activity_stay_settlement_tv_amount)));
        assertEquals("HT000002", shown(after, R.id.activity_stay_settlement_tv_contract_code));
        View pages = after.findViewById(R.id.activity_stay_settlement_viewpager);
        settle();
        // The pages hold the two takes and the vouchers uploaded by paid, whose file names depend
        // on the pay type.
        assertTrue(texts(pages).containsAll(List.of("2次", "600.0吨", "420000元", "180.0", "420.0", "已支付", "transfer.png", "redeem.png")));
        click(after, R.id.activity_stay_settlement_detail_after_commit);
        waitUntil("confirmed", () -> "提交成功".equals(lastToast()) && after.isFinishing());
        // Confirming the settlement completes the order.
        assertEquals(Orders.COMPLETED, backend.get(Orders.class).order(order).status);

        manage = orders(main, 6);
        ListView completed = list(manage, PurchaseManageSixFragment.class, 1);
        click(completed.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail));
        CompletedDetailActivity done = next(manage, CompletedDetailActivity.class);
        waitUntil("completed", () -> "420000元".equals(shown(done, R.id.activity_complete_detail_tv_amount)));
        assertEquals("36000元", shown(done, R.id.activity_complete_detail_tv_profit)); // (760 - 700) x 600
        settle();
        // The completed order lists its three payments. The goods advance and the redemption add
        // up to the 420000 settlement, 126000 + 294000.
        assertTrue(texts(done.findViewById(R.id.activity_complete_detail_viewpager)).containsAll(List.of("12000.0元", "126000.0元", "294000.0元")));

        manage = orders(main, 7);
        ListView gone = list(manage, PurchaseManageSevenFragment.class, 1);
        click(gone.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail));
        CancelDetailActivity cancel = next(manage, CancelDetailActivity.class);
        // The cancelled order's detail shows its reason, its total and the bank account.
        waitUntil("cancelled", () -> "采购数量填写有误".equals(shown(cancel, R.id.activity_cancel_detail_tv_cancel_reson)));
        assertEquals("6000元", shown(cancel, R.id.activity_cancel_detail_tv_total_amount));
        assertEquals("示例银行北京分行", shown(cancel, R.id.activity_cancel_detail_tv_bank));
    }

    /** The order of the steps: nothing is paid, taken or settled out of turn, and the "my" page counts the orders. */
    @Test
    public void stepsOutOfTurnAreRefused() throws IOException {
        MainActivity main = loggedIn(PHONE, "secret18");
        int order = subscribed(1, 600);
        String uuid = call("/api/payMode/payInfo", "orderId", order).get("uuid").getAsString();
        upload(uuid, "slip.png");
        // While the earnest money is unpaid, paying goods money is refused, even with a uuid that
        // has a voucher uploaded.
        assertEquals("订单待付诚意金，不能支付预付货款", call("/api/payMode/pay", "purchaseOrderId", order, "payType",
                Orders.PAY_GOODS, "uuid", uuid).get("message").getAsString());
        // A uuid with no uploaded voucher is refused before anything else is checked.
        assertEquals("请先上传凭证", call("/api/payMode/pay", "purchaseOrderId", order, "payType",
                Orders.PAY_EARNEST, "uuid", "another").get("message").getAsString());
        assertEquals("订单待付诚意金，不能提货", call("/api/goods/applyTakeGoods", "orderId", order, "takeGoodWeight", 10,
                "takeGoodTime", "2026-12-20", "takePersonName", "张三", "takePersonPhone", "1").get("message").getAsString());
        assertEquals("结算单还没有出来，请等待平台结算",
                call("/api/order/settlementJson", "orderId", order).get("message").getAsString());
        // Once the earnest money is paid, the contract is still refused while the order has no
        // final price.
        paid(order, Orders.PAY_EARNEST);
        assertEquals("询价中，最终采购价确定后才能认购",
                call("/api/purch/generateOrderContract", "orderId", order).get("message").getAsString());

        // another user's order is not this user's to see
        backend.accounts.register("13900000019", "secret19");
        // The saved token is swapped for another user's, because post reads it on every call. It
        // is restored afterwards, since the later helpers read the SMS code of PHONE.
        String token = PreferenceUtil.getString("token", "");
        PreferenceUtil.put("token", call("/api/login", "username", "13900000019", "password", "secret19").get("token").getAsString());
        assertEquals("订单不存在", call("/api/purch/orderDetail", "orderId", order).get("message").getAsString());
        PreferenceUtil.put("token", token);

        int goods = goodsMoneyPaid(600, 650);
        subscribed(3, 200);
        // Switching to the first tab and back to the fourth makes the "my" page appear again, so
        // it reloads its order counts.
        click(main, R.id.first_layout);
        click(main, R.id.fourth_layout);
        View my = StartTest.fragment(main, MyfragmentNew.class).getView();
        idleFor(1600);
        waitUntil("counts", () -> "1".equals(text(my, R.id.fragment_my_new_img_imgvalue3)));
        assertEquals("1", text(my, R.id.fragment_my_new_img_imgvalue2)); // the order of plan 3 waits for its earnest money
        assertEquals(Orders.WAIT_TAKE, backend.get(Orders.class).order(goods).status);
    }

    // ---------------------------------------------------------------- the platform's calls, as the app makes them

    /** A call to the platform with the logged-in user's token, as the app's screens make it. */
    private JsonObject call(String path, Object... params) throws IOException {
        // Pairs the varargs as key, value, key, value. Only the values are URL-encoded, and the
        // first pair gets no '&'. For example, "orderId", 5, "payType", "x" becomes
        // orderId=5&payType=x. An odd number of params throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        return post(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts body with the given content type and the token currently saved in preferences, then
     * parses the reply as a JSON object. If the reply is an HTTP error status, getInputStream
     * throws IOException, and a reply that is not a JSON object fails to parse.
     */
    private JsonObject post(String path, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("token", PreferenceUtil.getString("token", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        }
    }

    /**
     * Sends a multipart form with a uuid part and a file part named name, whose content is the
     * three bytes of the text PNG. The boundary is built from System.nanoTime so that it changes
     * on each call.
     */
    private void upload(String uuid, String name) throws IOException {
        String boundary = "voucher" + System.nanoTime();
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"uuid\"\r\n\r\n" + uuid + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: image/png\r\n\r\nPNG\r\n--" + boundary + "--\r\n";
        post("/api/enclosure/uploadFile", "multipart/form-data; boundary=" + boundary, body.getBytes(StandardCharsets.UTF_8));
    }

    /** An order on the plan, its contract signed with the SMS code. */
    private int subscribed(int plan, int weight) throws IOException {
        // Makes the buy contract, has the platform send a sign code to the logged-in user, and
        // signs with the code the backend recorded for PHONE. The returned orderId is the new
        // order.
        JsonObject contract = call("/api/purch/generateEntrustBuyContract", "cpId", plan, "entrustWeight", weight);
        call("/api/sendSignSms");
        return call("/api/purch/signEntrustBuyContract", "contractId", contract.get("contractId").getAsInt(),
                "signSmsCode", backend.accounts.sentCode(PHONE)).get("orderId").getAsInt();
    }

    /** The payment due, paid offline with a voucher and checked by the platform's staff. */
    private void paid(int order, String payType) throws IOException {
        // Asks the platform for the payment's uuid, uploads a voucher under it and pays, then has
        // the staff confirm. The voucher name follows the pay type (transfer.png for goods,
        // redeem.png for redemption, slip.png otherwise), and J21 looks for these names on the
        // settlement pages.
        String uuid = call("/api/payMode/payInfo", "orderId", order).get("uuid").getAsString();
        upload(uuid, payType.equals(Orders.PAY_GOODS) ? "transfer.png" : payType.equals(Orders.PAY_REDEEM) ? "redeem.png" : "slip.png");
        // The helper fails at once if the platform refuses the payment, rather than leaving the
        // order in an unexpected state.
        assertEquals("200", call("/api/payMode/pay", "purchaseOrderId", order, "payType", payType, "uuid", uuid).get("code").getAsString());
        backend.get(Orders.class).confirmPayment(order);
    }

    /** An order on plan 1 whose goods money is paid at the final price: waiting for its goods to be taken. */
    private int goodsMoneyPaid(int weight, int price) throws IOException {
        // The steps must run in this order: the earnest money is paid before the quote, and the
        // contract is only generated once a final price exists. The sign code is sent before the
        // goods-money contract is signed, and the goods money is paid last.
        int order = subscribed(1, weight);
        paid(order, Orders.PAY_EARNEST);
        backend.get(Orders.class).quote(order, price);
        call("/api/purch/generateOrderContract", "orderId", order);
        call("/api/sendSignSms");
        call("/api/purch/signGoodsMoneyPayContract", "orderId", order, "signCode", backend.accounts.sentCode(PHONE));
        paid(order, Orders.PAY_GOODS);
        return order;
    }

    /**
     * Asks to redeem weight more tonnes, then pays for the redemption and has it confirmed.
     */
    private void redeemed(int order, int weight) throws IOException {
        call("/api/goods/insertOrderPartVerify", "orderId", order, "takeWeight", weight);
        paid(order, Orders.PAY_REDEEM);
    }

    /**
     * The vouchers the backend holds for the PHONE account, in the order in which the J18 test
     * indexes them.
     */
    private List<Orders.Voucher> vouchers() {
        return backend.get(Orders.class).vouchersOf(backend.accounts.byPhone(PHONE));
    }

    // ---------------------------------------------------------------- the screens

    /** PurchaseManageActivity from the "my" tab, on the given tab. */
    private PurchaseManageActivity orders(MainActivity main, int tab) {
        // Returns to the main screen first, so each call opens a fresh PurchaseManageActivity that
        // loads its lists anew.
        returnTo(main);
        click(main, R.id.fourth_layout);
        click(StartTest.fragment(main, MyfragmentNew.class).getView().findViewById(R.id.fragment_my_new_rl_my_purchase));
        PurchaseManageActivity manage = next(main, PurchaseManageActivity.class);
        // The tab strip is the first child of the tabs view. In these tests, indexes 1 to 7 lead
        // to fragments One to Seven.
        click(((ViewGroup) ((ViewGroup) manage.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab));
        return manage;
    }

    /**
     * Finds the fragment of the given type and waits until its list has exactly count items and a
     * first row laid out. If no fragment of that type exists, it throws an AssertionError naming
     * the type.
     */
    private ListView list(PurchaseManageActivity manage, Class<?> type, int count) {
        for (android.support.v4.app.Fragment f : manage.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ListView list = f.getView().findViewById(R.id.listview);
                waitUntil(type.getSimpleName(), () -> list.getAdapter() != null && list.getAdapter().getCount() == count
                        && list.getChildAt(0) != null);
                return list;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * The adapter's item at position i, cast to the bean the list rows are built from.
     */
    private static PurchaseOrderBean order(ListView list, int i) {
        return (PurchaseOrderBean) list.getAdapter().getItem(i);
    }

    /** Adds a picture from the album: the pick, the clip screen, then the upload to the platform. */
    private void addVoucher(Activity offline, GridView grid, String name) throws IOException {
        // A 40x30 PNG is written to the app's cache directory for the album pick to return.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The last cell of the grid is the add cell, so clicking it opens the popup with the album
        // choice.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        // Earlier toasts are cleared so that the final wait sees this upload's toast and not an
        // earlier one.
        ShadowToast.reset();
        click(popupWith(R.id.albums).findViewById(R.id.albums));
        Intent pick = shadowOf(offline).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(offline).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ClipActivity clip = next(offline, ClipActivity.class);
        // Request code 200 with both results 0 (PERMISSION_GRANTED) grants the storage permissions
        // that ClipActivity asks for.
        clip.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        click(clip, R.id.id_action_clip);
        waitUntil("clipped", clip::isFinishing);
        // The clip screen's result is handed back to the offline payment screen, which then
        // uploads the clipped picture.
        shadowOf(offline).receiveResult(new Intent(offline, ClipActivity.class), Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        returnTo(offline);
        waitUntil("uploaded", () -> "凭证上传成功".equals(lastToast()));
    }

    /** Fills in the take: weight, the day from the date wheel, who takes the goods; then submits. */
    private void fillTake(ApplyTakeGoodsActivity take, String weight) {
        // The weight is typed first. The time field opens a date wheel, and pressing its sure
        // button on every showing wheel keeps the day the wheel shows by default.
        type(take, R.id.activity_apply_take_goods_et_weight, weight);
        click(take, R.id.activity_apply_take_goods_et_takegoods_time);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RxDialogWheelYearMonthDay && d.isShowing()) {
                click(((RxDialogWheelYearMonthDay) d).getSureView());
            }
        }
        type(take, R.id.activity_apply_take_goods_tv_linkman, "张三");
        type(take, R.id.activity_apply_take_goods_tv_phone, "13700000001");
        click(take, R.id.activity_apply_take_goods_tv_commit);
    }

    /**
     * Searches every window's root view for the first shown root that contains the view id, which
     * is how a popup outside the activity's own window is found.
     */
    private static View popupWith(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null && root.isShown()) {
                return root;
            }
        }
        throw new AssertionError("no popup with " + id);
    }

    /**
     * Searches the shown dialogs from the newest back, so the latest dialog with the view id wins
     * over older ones still in the list.
     */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with " + id);
    }

    /**
     * Reads the text from the whole window, so views outside the content area are found as well.
     */
    private String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Override
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // Records each opened activity so that leaveEventBus can unregister it after the test.
        T activity = super.open(type, intent);
        screens.add(activity);
        return activity;
    }

    /** The screens that a test leaves open are gone with it, as their onDestroy would leave the event bus. */
    @After
    public void leaveEventBus() {
        // Only activities still registered are unregistered, so screens that have already left the
        // bus are skipped.
        for (Activity activity : screens) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }
}
