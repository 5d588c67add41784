/*
 * Drives the purchase screens end to end under Robolectric: browsing plans, subscribing with a
 * signed contract, and managing and filtering the orders that result. Each test starts from the
 * main screen, fresh or logged in as PHONE, and reaches every other screen by clicking. The
 * private steps at the bottom chain the same path each time: plans tab, then plan detail, then
 * sign dialog. Results are checked both on screen and in the backend's Orders records for the
 * account. Activities started through open are kept in screens so that the After hook can take
 * them off the default EventBus.
 */
package com.ixraria.mpp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.ui.activity.DealShowMoreActivity;
import com.ixraria.mpp.ui.activity.EntrustPurchaseActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.OpenPdfActivity;
import com.ixraria.mpp.ui.activity.PurchaseDetailActivity;
import com.ixraria.mpp.ui.activity.PurchaseManageActivity;
import com.ixraria.mpp.ui.activity.PurchaseManageAllFragment;
import com.ixraria.mpp.ui.activity.PurchaseManageOneFragment;
import com.ixraria.mpp.ui.activity.PurchasePartakeActivity;
import com.ixraria.mpp.ui.activity.PurchaseScreenActivity;
import com.ixraria.mpp.ui.activity.SuccessActivity;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.ui.fragment.PurchaseFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageSevenFragment;
import com.ixraria.mpp.ui.view.EntrustPurchaseOtherActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 to J17: purchase plans, subscribing to one with a signed contract, and managing the purchase orders. */
public class PurchaseJobsTest extends AppTest {

    /**
     * The account every logged-in test here uses; the SMS code sent for a subscription is read
     * back from backend.accounts by this number.
     */
    static final String PHONE = "13900000015";
    /**
     * Activities opened through the open override, in opening order; leaveEventBus reads them
     * after each test.
     */
    private final List<Activity> screens = new ArrayList<>();

    /** J15: the plans tab lists the stand-in's plans, sorted as asked; a plan's detail, its rules and its deals. */
    @Test
    public void browsePlansAndViewOne() {
        MainActivity main = startAgain();
        ListView plans = plans(main);
        // Under the default sort this plan is at index 0, and it comes back there once the default
        // tab is clicked again below.
        assertEquals("集结号·榆林5000大卡动力煤", plan(plans, 0).getPlanName());
        click(main, R.id.fragment_purchase_tv_price);
        // The price sort is not asserted right after the click; the first row is waited for
        // instead.
        waitUntil("by price", () -> "集结号·锡林郭勒褐煤".equals(plan(plans, 0).getPlanName()));
        assertEquals("集结号·山西主焦煤", plan(plans, 3).getPlanName());
        // getChildAt only reaches rows laid out in the list; after the price sort, row 0 is a plan
        // that has ended.
        assertTrue(texts(plans.getChildAt(0)).contains("已结束"));

        click(main, R.id.fragment_purchase_tv_default);
        waitUntil("newest first", () -> "集结号·榆林5000大卡动力煤".equals(plan(plans, 0).getPlanName()));
        // Index 1 is the plan the subscription tests use, with 50000 t left and no buyers yet.
        EntrustPurchaseActivity detail = openPlan(main, plans, 1);
        assertEquals("集结号·鄂尔多斯5500大卡动力煤", shown(detail, R.id.activity_entrust_purchase_tv_title));
        assertEquals("720元/吨", shown(detail, R.id.activity_entrust_purchase_tv_price));
        assertEquals("剩余数量 50000吨", shown(detail, R.id.activity_entrust_purchase_tv_surplus_num));
        assertEquals("JJH20261201", shown(detail, R.id.activity_entrust_purchase_tv_code));
        assertEquals("0家", shown(detail, R.id.activity_entrust_purchase_tv_sumbusiness));
        // ten days to go, counted from the server time the stand-in sent
        assertTrue(shown(detail, R.id.activity_entrust_purchase_tv_time).startsWith("9天23小时"));
        // The subscribe button is enabled for a running plan; the ended plan below shows it
        // disabled.
        assertTrue(detail.findViewById(R.id.activity_entrus_purchase_rl_button).isEnabled());
        assertTrue(texts(detail.findViewById(R.id.tab_layout)).containsAll(List.of("热值", "5500", "灰分", "20")));

        click(detail, R.id.activity_entrus_purchase_rl_transaction_principle);
        assertEquals("交易规则", shown(next(detail, EntrustPurchaseOtherActivity.class), R.id.toolbar_center_title));
        click(detail, R.id.activity_entrust_purchase_tv_more);
        DealShowMoreActivity deals = next(detail, DealShowMoreActivity.class);
        // settle lets the deals request finish first, so a null adapter here means an empty deal
        // list rather than one still loading.
        settle();
        assertEquals(null, ((ListView) deals.findViewById(R.id.activity_dealshow_more_listview)).getAdapter());

        // the plan that has ended takes no subscription
        EntrustPurchaseActivity ended = openPlan(main, plans, 3);
        assertEquals("0天", shown(ended, R.id.activity_entrust_purchase_tv_time));
        assertFalse(ended.findViewById(R.id.activity_entrus_purchase_rl_button).isEnabled());
    }

    /** J16: subscribing generates the contract (a PDF to read), signs it with the SMS code and creates the order. */
    @Test
    public void subscribeSignsTheContractAndCreatesTheOrder() {
        // Granted at the application level before the flow starts, since the contract PDF is
        // opened later in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = loggedIn(PHONE, "secret15");
        ListView plans = plans(main);
        EntrustPurchaseActivity detail = openPlan(main, plans, 1);
        // subscribe returns only once a code exists for PHONE, so the sign dialog is on show at
        // this point.
        Dialog sign = subscribe(detail, "600");
        click(sign.findViewById(R.id.dialog_sign_tv_check));
        OpenPdfActivity pdf = next(detail, OpenPdfActivity.class);
        // Only the prefix of the opened file's name is checked, tying it to the generated
        // contract.
        waitUntil("contract", () -> shown(pdf, R.id.pdfView).startsWith("已打开文件：contract-1-"));
        // The code read from the backend is the one sent for this subscription; signing with it
        // moves the detail screen on to the success screen.
        signWith(sign, backend.accounts.sentCode(PHONE));
        SuccessActivity success = next(detail, SuccessActivity.class);
        assertEquals("集采订单：集结号·鄂尔多斯5500大卡动力煤", shown(success, R.id.activity_success_tv_one));
        assertEquals("集采数量：600吨", shown(success, R.id.activity_success_tv_three));

        // a second subscription to the same plan: both are its deals now
        EntrustPurchaseActivity again = openPlan(main, plans, 1);
        signWith(subscribe(again, "800"), backend.accounts.sentCode(PHONE));
        next(again, SuccessActivity.class);
        // Orders come back newest first, so index 0 is the 800 t subscription just made.
        List<Orders.Order> orders = backend.get(Orders.class).ordersOf(backend.accounts.byPhone(PHONE));
        assertEquals(2, orders.size());
        assertEquals(800, orders.get(0).weight, 0);
        assertEquals(Orders.WAIT_EARNEST, orders.get(0).status);
        assertTrue(orders.get(0).contract.signed);
        EntrustPurchaseActivity shown = openPlan(main, plans, 1);
        // 50000 t less the 600 and 800 signed leaves 48600. Two subscriptions give 2 even though
        // both come from the same account.
        assertEquals("剩余数量 48600吨", shown(shown, R.id.activity_entrust_purchase_tv_surplus_num));
        assertEquals("2家", shown(shown, R.id.activity_entrust_purchase_tv_sumbusiness));
        click(shown, R.id.activity_entrust_purchase_tv_more);
        ListView deals = next(shown, DealShowMoreActivity.class).findViewById(R.id.activity_dealshow_more_listview);
        waitUntil("deals", () -> deals.getAdapter() != null && deals.getAdapter().getCount() == 2);
        assertEquals(800, ((PurchaseOrderListBean) deals.getAdapter().getItem(0)).getOrderWeight(), 0);
        // Row 1 is the 600 t deal; the name shown is PHONE with its middle four digits masked: 139
        // + **** + 0015.
        assertEquals("139****0015", ((PurchaseOrderListBean) deals.getAdapter().getItem(1)).getCompanyName());
    }

    /** J16's checks: a weight is required, not under the plan's minimum nor over what is left; the SMS code must match. */
    @Test
    public void subscriptionRefusesWrongWeightsAndCodes() {
        MainActivity main = loggedIn(PHONE, "secret15");
        ListView plans = plans(main);
        EntrustPurchaseActivity detail = openPlan(main, plans, 2); // 山西主焦煤: 20000 t, at least 200 t
        click(detail, R.id.activity_entrus_purchase_rl_button);
        // The checks come in order: empty weight, below the minimum, then above what is left. The
        // first two toasts show at once, but the last one is waited for.
        assertEquals("请输入计划采购数量", lastToast());
        type(detail, R.id.activity_entrust_purchase_et_buy_number, "150");
        click(detail, R.id.activity_entrus_purchase_rl_button);
        assertEquals("计划采购数量不应小于最小认购数量", lastToast());
        type(detail, R.id.activity_entrust_purchase_et_buy_number, "20001");
        click(detail, R.id.activity_entrus_purchase_rl_button);
        // 20001 is one over the 20000 t left, so the minimum check passes and the
        // remaining-quantity check refuses it.
        waitUntil("refused", () -> "认购数量超过剩余数量20000吨".equals(lastToast()));

        Dialog sign = subscribe(detail, "300");
        String code = backend.accounts.sentCode(PHONE);
        // Whatever code was sent, the other of two fixed codes is typed, so the code never
        // matches.
        signWith(sign, code.equals("111111") ? "222222" : "111111");
        waitUntil("wrong code", () -> "短信验证码错误".equals(lastToast()));
        // A failed signature creates no order and leaves the detail screen open for another try.
        assertEquals(0, backend.get(Orders.class).ordersOf(backend.accounts.byPhone(PHONE)).size());
        assertFalse(detail.isFinishing());
    }

    /** J16 from the plan detail screen of the older kind: PurchaseDetailActivity, then PurchasePartakeActivity. */
    @Test
    public void subscribeFromThePartakeScreen() {
        loggedIn(PHONE, "secret15");
        // The older detail screen is opened directly with an id extra of 2 rather than through the
        // plans list.
        PurchaseDetailActivity detail = open(PurchaseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseDetailActivity.class).putExtra("id", 2));
        idleFor(2000);
        waitUntil("plan", () -> "集结号·榆林5000大卡动力煤".equals(shown(detail, R.id.activity_purchase_detail_tv_compare)));
        click(detail, R.id.activity_purchase_detail_tv_submit);
        PurchasePartakeActivity partake = next(detail, PurchasePartakeActivity.class);
        assertEquals("35.0元", shown(partake, R.id.activity_purchase_partake_tv_earn));
        type(partake, R.id.activity_purchase_partake_et_buy_number, "50");
        click(partake, R.id.activity_purchase_partake_tv_submit);
        // This screen enforces its own minimum with a message of its own: 50 t is refused and 400
        // t goes through.
        assertEquals("认购数量要大于100吨", lastToast());
        type(partake, R.id.activity_purchase_partake_et_buy_number, "400");
        click(partake, R.id.activity_purchase_partake_tv_submit);
        // The sign dialog is looked up by its code field only after a code exists for PHONE.
        waitUntil("sign dialog", () -> backend.accounts.sentCode(PHONE) != null);
        signWith(dialogWith(R.id.dialog_sign_et_signcode), backend.accounts.sentCode(PHONE));
        waitUntil("signed", () -> "提交成功".equals(lastToast()));
        // order.plan holds the plan as JSON, read back here by its planName key.
        Orders.Order order = backend.get(Orders.class).ordersOf(backend.accounts.byPhone(PHONE)).get(0);
        assertEquals(400, order.weight, 0);
        assertEquals("集结号·榆林5000大卡动力煤", order.plan.get("planName").getAsString());
    }

    /** J17: the orders by state in PurchaseManageActivity, opened from the "my" tab; one is cancelled with a reason. */
    @Test
    public void manageOrdersByStateAndCancelOne() {
        MainActivity main = loggedIn(PHONE, "secret15");
        ListView plans = plans(main);
        // Index 0 is subscribed first and index 2 second, so index 2's plan is the newer order and
        // leads the lists below.
        signWith(subscribe(openPlan(main, plans, 0), "300"), backend.accounts.sentCode(PHONE));
        signWith(subscribe(openPlan(main, plans, 2), "200"), backend.accounts.sentCode(PHONE));
        waitUntil("two orders", () -> backend.get(Orders.class).ordersOf(backend.accounts.byPhone(PHONE)).size() == 2);

        returnTo(main);
        click(main, R.id.fourth_layout);
        View my = StartTest.fragment(main, MyfragmentNew.class).getView();
        idleFor(1600);
        // The my tab's second counter counts both unpaid orders; idleFor gives its request time
        // before the wait starts.
        waitUntil("to pay", () -> "2".equals(text(my, R.id.fragment_my_new_img_imgvalue2)));
        click(my.findViewById(R.id.fragment_my_new_rl_my_purchase));
        PurchaseManageActivity manage = next(main, PurchaseManageActivity.class);
        ListView all = list(manage, PurchaseManageAllFragment.class);
        waitUntil("all orders", () -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
        assertEquals("集结号·山西主焦煤", order(all, 0).getPlanName());
        // A freshly signed order shows the label for earnest money not yet paid.
        assertEquals("待付诚意金", text(all.getChildAt(0), R.id.fragment_purchase_management_listview_item_tv_purchase_status));

        tab(manage, 1);
        ListView earnest = list(manage, PurchaseManageOneFragment.class);
        waitUntil("waiting for earnest money", () -> earnest.getAdapter() != null && earnest.getAdapter().getCount() == 2);
        // Index 2 of the strip's texts is the badge next to the earnest tab, counting both orders.
        assertEquals("2", texts(manage.findViewById(R.id.tabs)).get(2)); // the tab's badge
        // Row 1 is the older order, on the plan at list index 0; this is the one cancelled below.
        click(earnest.getChildAt(1).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_cancel_tobuy));
        Dialog reasons = dialogWith(R.id.dialog_cancel_order_confirm);
        // Confirming with no reason chosen is refused, and the order stays.
        click(reasons.findViewById(R.id.dialog_cancel_order_confirm));
        waitUntil("no reason", () -> "请选择取消订单的原因".equals(lastToast()));
        click(earnest.getChildAt(1).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_cancel_tobuy));
        reasons = dialogWith(R.id.dialog_cancel_order_confirm);
        // rb1 is the first reason; its label is the reason the cancelled order later reports.
        click(reasons.findViewById(R.id.dialog_cancel_order_rb1));
        click(reasons.findViewById(R.id.dialog_cancel_order_confirm));
        waitUntil("cancelled", () -> "取消订单成功".equals(lastToast()) && earnest.getAdapter().getCount() == 1);
        assertEquals("集结号·山西主焦煤", order(earnest, 0).getPlanName());
        // the next dialog starts with no reason picked, not the one picked before
        click(earnest.getChildAt(0).findViewById(R.id.fragment_purchase_management_listview_item_tv_button_cancel_tobuy));
        click(dialogWith(R.id.dialog_cancel_order_confirm).findViewById(R.id.dialog_cancel_order_confirm));
        waitUntil("no reason again", () -> "请选择取消订单的原因".equals(lastToast()));

        // Tab index 7 holds the cancelled orders, listed by PurchaseManageSevenFragment.
        tab(manage, 7);
        ListView cancelled = list(manage, PurchaseManageSevenFragment.class);
        waitUntil("cancelled list", () -> cancelled.getAdapter() != null && cancelled.getAdapter().getCount() == 1);
        assertEquals("集结号·榆林5000大卡动力煤", order(cancelled, 0).getPlanName());
        assertEquals("已取消", order(cancelled, 0).getPayStatusName());
        assertEquals("不想采购了", order(cancelled, 0).getCancelReason());
    }

    /** J17's filter: PurchaseScreenActivity narrows the list by plan name and by coal type. */
    @Test
    public void filterOrders() {
        MainActivity main = loggedIn(PHONE, "secret15");
        ListView plans = plans(main);
        signWith(subscribe(openPlan(main, plans, 0), "300"), backend.accounts.sentCode(PHONE));
        signWith(subscribe(openPlan(main, plans, 2), "200"), backend.accounts.sentCode(PHONE));
        // The orders screen is opened directly with no intent; its all-orders fragment loads the
        // two orders.
        PurchaseManageActivity manage = open(PurchaseManageActivity.class, null);
        ListView all = list(manage, PurchaseManageAllFragment.class);
        waitUntil("all orders", () -> all.getAdapter() != null && all.getAdapter().getCount() == 2);

        PurchaseScreenActivity screen = screen(manage);
        // Part of a plan name is enough: only the order whose plan name contains it stays.
        type(screen, R.id.activity_purchase_screen_tv_name, "榆林");
        returnResult(manage, screen);
        waitUntil("by name", () -> all.getAdapter().getCount() == 1 && "集结号·榆林5000大卡动力煤".equals(order(all, 0).getPlanName()));

        screen = screen(manage);
        settle();
        click(screen, R.id.activity_purchase_screen_ll_type);
        // The coal types come in a dialog list whose row 0 is the all option; row 2 is the coking
        // coal type picked next.
        ListView types = dialogWith(R.id.dialog_banklistview_listview).findViewById(R.id.dialog_banklistview_listview);
        assertEquals("全部", texts(types.getChildAt(0)).get(0));
        assertEquals("焦煤", texts(types.getChildAt(2)).get(0));
        // The new filter screen carries only the type, so the earlier name filter no longer
        // narrows the list and only the other order shows.
        click(types.getChildAt(2).findViewById(R.id.dialog_bank_radiobutton));
        returnResult(manage, screen);
        waitUntil("by coal type", () -> all.getAdapter().getCount() == 1 && "集结号·山西主焦煤".equals(order(all, 0).getPlanName()));
    }

    // ---------------------------------------------------------------- the steps

    private ListView plans(MainActivity main) {
        // middle_layout is the plans tab. The list is the one in PurchaseFragment's view, ready
        // once four plans are loaded; callers use indexes 0 to 3.
        click(main, R.id.middle_layout);
        ListView plans = StartTest.fragment(main, PurchaseFragment.class).getView().findViewById(R.id.fragment_purchase_listview);
        waitUntil("plans", () -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);
        return plans;
    }

    /**
     * Rows are read through the adapter, so any index under the count works, whether or not the
     * row is laid out.
     */
    private static PurchaseBean plan(ListView plans, int i) {
        return (PurchaseBean) plans.getAdapter().getItem(i);
    }

    private static PurchaseOrderBean order(ListView orders, int i) {
        return (PurchaseOrderBean) orders.getAdapter().getItem(i);
    }

    /**
     * The wait needs the title to equal the clicked row's plan name, so a detail screen still
     * showing an earlier plan is not taken.
     */
    private EntrustPurchaseActivity openPlan(MainActivity main, ListView plans, int i) {
        clickRow(plans, i);
        EntrustPurchaseActivity detail = next(main, EntrustPurchaseActivity.class);
        waitUntil("plan detail", () -> plan(plans, i).getPlanName().equals(shown(detail, R.id.activity_entrust_purchase_tv_title)));
        return detail;
    }

    /** Types the weight and presses the button: the contract is generated and the sign dialog shows. */
    private Dialog subscribe(EntrustPurchaseActivity detail, String weight) {
        type(detail, R.id.activity_entrust_purchase_et_buy_number, weight);
        click(detail, R.id.activity_entrus_purchase_rl_button);
        // The wait ends as soon as the backend holds a code for PHONE, and the dialog holding the
        // code field is then returned.
        waitUntil("SMS code", () -> backend.accounts.sentCode(PHONE) != null);
        return dialogWith(R.id.dialog_sign_et_signcode);
    }

    /** The last dialog shown that holds the view (the loading dialogs of the requests come and go beside it). */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs from the newest shown dialog back, so a dialog opened again returns its
        // latest instance rather than an earlier one holding the same view; visibility is not
        // checked.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // No shown dialog holds the view, so the test fails with the resource id in its message.
        throw new AssertionError("no dialog with " + id);
    }

    private void signWith(Dialog sign, String code) {
        ((EditText) sign.findViewById(R.id.dialog_sign_et_signcode)).setText(code);
        // settle after submitting lets the signing request finish before callers look for the next
        // screen or toast.
        click(sign.findViewById(R.id.dialog_sign_tv_submit));
        settle();
    }

    /**
     * Sleeps 510 ms of real time before every click; an interrupt there fails the test as an
     * IllegalStateException.
     */
    private void clickRow(ListView list, int i) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // getChildAt(i) needs row i to be laid out, and the row index also serves as the item id.
        // Idling the main looper runs the click's work before callers look for the started screen.
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(PurchaseManageActivity manage, int i) {
        // The strip's first child holds the tab views, and i counts across all of them; these
        // tests use 1 for earnest and 7 for cancelled.
        click(((ViewGroup) ((ViewGroup) manage.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i));
    }

    private static ListView list(PurchaseManageActivity manage, Class<? extends Fragment> type) {
        // The first attached fragment of the type gives its R.id.listview; if none is attached,
        // the test fails with the fragment's class name.
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private PurchaseScreenActivity screen(PurchaseManageActivity manage) {
        click(manage, R.id.toolbar_screen);
        return next(manage, PurchaseScreenActivity.class);
    }

    /** Presses 确定 on the filter screen, which hands its choice back to the orders screen. */
    private void returnResult(PurchaseManageActivity manage, PurchaseScreenActivity screen) {
        click(screen, R.id.activity_purchase_screen_tv_button);
        // Robolectric does not hand a finished activity's result back by itself, so it is
        // delivered here with request code 2, after which the orders screen is resumed.
        shadowOf(manage).receiveResult(new Intent(manage, PurchaseScreenActivity.class), 2, shadowOf(screen).getResultIntent());
        returnTo(manage);
    }

    private String shown(Activity activity, int id) {
        // Looks in the activity's whole window through its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The screens that a test leaves open are gone with it, as their onDestroy would leave the event bus. */
    @After
    public void leaveEventBus() {
        // Only activities still registered are unregistered.
        for (Activity activity : screens) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    /**
     * The superclass starts the activity; each one is then recorded for leaveEventBus.
     */
    @Override
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = super.open(type, intent);
        screens.add(activity);
        return activity;
    }
}
