/*
 * Drives the agent-sale, entrusted-sale and entrusted-logistics screens end to end under
 * Robolectric, checking what the screens show and what the backend's Sales and Logistics records
 * hold. Tests log in as PHONE, or start logged out, and walk from the home or tab screens to a
 * detail screen, then to a signing or confirmation dialog and back. Dialogs are found among
 * Robolectric's shown dialogs by view id or label, newest first. Activity results and returns are
 * delivered by hand through receiveResult and returnTo. Finished signing screens are taken off the
 * default EventBus by destroyed.
 */
package com.ixraria.mpp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixraria.mpp.entity.MyLogisticsPublishedBean;
import com.ixraria.mpp.entity.MyReleaseSaleBean;
import com.ixraria.mpp.entity.SelectAddressBean;
import com.ixraria.mpp.ui.activity.AddAddressActivity;
import com.ixraria.mpp.ui.activity.AgentSaleActivity;
import com.ixraria.mpp.ui.activity.CompleteOrderDetailNewActivity;
import com.ixraria.mpp.ui.activity.EntrustLogisticsActivity;
import com.ixraria.mpp.ui.activity.EntrustSaleActivity;
import com.ixraria.mpp.ui.activity.LogisticsGoodsInfoActivity;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.MainOldActivity;
import com.ixraria.mpp.ui.activity.MyLogisticsActivity;
import com.ixraria.mpp.ui.activity.MyReleaseSaleDetailActivity;
import com.ixraria.mpp.ui.activity.MySaleActivity;
import com.ixraria.mpp.ui.activity.PartakeConsignmentActivity;
import com.ixraria.mpp.ui.activity.PublishedOrderDetailActivity;
import com.ixraria.mpp.ui.activity.SelectAddressActivity;
import com.ixraria.mpp.ui.activity.SuccessActivity;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Logistics;
import backend.Sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26 to J30: agent sales, entrusted sales, entrusted logistics with its addresses, my logistics orders. */
public class SalesLogisticsJobsTest extends AppTest {

    /**
     * The account for every test here; the second test registers it only after the first try fails
     * for lack of login.
     */
    private static final String PHONE = "13900000026";
    /** The place that the address picker offers first: the addresses added here start with it. */
    private static final String PLACE = "北京市北京市房山区";

    // ---------------------------------------------------------------- J26

    @Test
    public void agentSaleIsTakenPartInWithItsSmsSignedContract() throws Exception {
        MainActivity main = loggedIn(PHONE, "secret26");
        AgentSaleActivity sales = openAgentSales(main);
        ListView list = sales.findViewById(R.id.activity_agent_sale_listview);
        // row builds each row from the adapter, so rows 2 and 3 can be read even when not laid
        // out: one sale is full and one has ended.
        assertTrue(texts(row(list, 0)).containsAll(List.of("代销·榆林5000大卡动力煤", "立即参与")));
        assertTrue(texts(row(list, 2)).contains("已满标"));
        assertTrue(texts(row(list, 3)).contains("已结束"));

        PartakeConsignmentActivity detail = openSale(sales, list, 1, "代销·鄂尔多斯5500大卡动力煤");
        assertEquals("剩余数量 15000吨", text(detail, R.id.activity_partake_consignment_tv_surplus_num));
        assertEquals("孙经理", text(detail, R.id.activity_partake_consignment_tv_linkman));
        Dialog sign = partake(detail, "300");
        click(sign.findViewById(R.id.dialog_sign_tv_check)); // the generated contract, to read before signing
        // The check click starts the PDF viewer; its pdfurl extra ends in the uploaded file's
        // name, which is the key into backend.uploads.
        String pdf = shadowOf(detail).getNextStartedActivity().getStringExtra("pdfurl");
        // Decoding as ISO-8859-1 maps each byte to one char, so the weight line can be searched
        // for in the raw PDF bytes.
        assertTrue(new String(backend.uploads.get(pdf.substring(pdf.lastIndexOf('/') + 1)), "ISO-8859-1").contains("Weight: 300 t"));
        signWith(sign, backend.accounts.sentCode(PHONE));
        // A signed contract finishes the detail screen, which has started the success screen.
        waitUntil("signed", detail::isFinishing);
        // This runs before a second detail screen of the same class is opened below.
        destroyed(detail);
        SuccessActivity success = next(detail, SuccessActivity.class);
        assertTrue(texts(success.getWindow().getDecorView()).containsAll(
                List.of("代销订单：代销·鄂尔多斯5500大卡动力煤", "代销价格：745.0元/吨", "代销数量：300吨")));
        back(success, sales);

        // a second share of the same sale: each signed one is taken off what is left
        detail = openSale(sales, list, 1, "代销·鄂尔多斯5500大卡动力煤");
        // 15000 t less the 300 t signed above leaves 14700.
        assertEquals("剩余数量 14700吨", text(detail, R.id.activity_partake_consignment_tv_surplus_num));
        signWith(partake(detail, "700"), backend.accounts.sentCode(PHONE));
        waitUntil("signed", detail::isFinishing);
        destroyed(detail);
        returnTo(sales);
        detail = openSale(sales, list, 1, "代销·鄂尔多斯5500大卡动力煤");
        // 14700 less the 700 signed leaves 14000: each signed share is taken off.
        assertEquals("剩余数量 14000吨", text(detail, R.id.activity_partake_consignment_tv_surplus_num));
    }

    @Test
    public void takingPartIsRefusedWithoutLoginOnAWrongWeightOrCodeAndOnceEnded() {
        // startAgain leaves no one logged in, so the first press is refused with a login prompt.
        MainActivity main = startAgain();
        AgentSaleActivity sales = openAgentSales(main);
        ListView list = sales.findViewById(R.id.activity_agent_sale_listview);
        PartakeConsignmentActivity detail = openSale(sales, list, 0, "代销·榆林5000大卡动力煤");
        type(detail, R.id.activity_partake_consignment_et_buy_number, "200");
        click(detail, R.id.activity_partake_consignment_rl_button);
        assertEquals("您还未登录，请先去登录", lastToast());
        // The account exists in the backend only from here, just before the login screen started
        // by the refusal is filled in.
        backend.accounts.register(PHONE, "secret26");
        LoginActivity login = next(detail, LoginActivity.class);
        type(login, R.id.login_et_username, PHONE);
        type(login, R.id.login_et_password, "secret26");
        click(login, R.id.login_btn_button);
        waitUntil("login", login::isFinishing);
        returnTo(detail);

        // With the weight cleared, the empty check comes first, then the minimum, then the
        // remaining-quantity check, which is waited for.
        type(detail, R.id.activity_partake_consignment_et_buy_number, "");
        click(detail, R.id.activity_partake_consignment_rl_button);
        assertEquals("请输入委托代销数量", lastToast());
        type(detail, R.id.activity_partake_consignment_et_buy_number, "50");
        click(detail, R.id.activity_partake_consignment_rl_button);
        assertEquals("委托代销数量不应小于最小委托量", lastToast());
        type(detail, R.id.activity_partake_consignment_et_buy_number, "6001");
        click(detail, R.id.activity_partake_consignment_rl_button);
        // 6001 is one over the 6000 t left on this sale.
        waitUntil("refused", () -> "委托代销数量超过剩余数量6000吨".equals(lastToast()));

        Dialog sign = partake(detail, "6000");
        String code = backend.accounts.sentCode(PHONE);
        // Either fixed code differs from the one sent, so the signature fails.
        signWith(sign, code.equals("111111") ? "222222" : "111111");
        waitUntil("wrong code", () -> "短信验证码错误".equals(lastToast()));
        assertFalse(detail.isFinishing());
        // Nothing is taken off after a failed signature: still 6000 t.
        assertEquals("剩余数量 6000吨", text(detail, R.id.activity_partake_consignment_tv_surplus_num));
        back(detail, sales);

        detail = openSale(sales, list, 3, "代销·吕梁主焦煤");
        // Row 3 is the ended sale: its button is disabled and no time is left.
        assertFalse(detail.findViewById(R.id.activity_partake_consignment_rl_button).isEnabled());
        assertEquals("0天", text(detail, R.id.activity_partake_consignment_tv_time));
    }

    // ---------------------------------------------------------------- J27

    @Test
    public void entrustedSalesShowInMySalesByStateWithTheirDetail() {
        MainActivity main = loggedIn(PHONE, "secret26");
        // With every field empty, the coal type is the first thing checked.
        entrustSale(main, "", "", "", "");
        assertEquals("请输入煤炭种类", lastToast());
        // Only the weight is missing now, so its toast shows.
        entrustSale(main, "动力煤", "", "张三", "13700000001");
        assertEquals("请输入代销数量", lastToast());
        // Two valid sales, 800 t and 1200 t with different contacts; each goes through the
        // confirmation dialog.
        entrustSale(main, "动力煤", "800", "张三", "13700000001");
        entrustSale(main, "焦煤", "1200", "李四", "13700000002");

        // 我的代销 is on the older main screen's "my" tab (the new one sends users to the PC site)
        MainOldActivity old = open(MainOldActivity.class, null);
        ViewGroup tabs = old.findViewById(R.id.bottom_navigation);
        // Child 4 of the older screen's bottom navigation is its my tab.
        click(tabs.getChildAt(4));
        click(old, R.id.fragment_my_rl_sale_service_layout);
        MySaleActivity mySales = next(old, MySaleActivity.class);
        ListView list = mySales.findViewById(R.id.fragment_myrelease_sale_listview);
        waitUntil("my sales", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Newest first: row 0 is the coking coal sale, submitted second, and it shows the
        // account's phone.
        assertTrue(texts(row(list, 0)).containsAll(List.of(PHONE, "焦煤")));
        assertTrue(texts(row(list, 1)).contains("动力煤"));

        // Row 1 is the older 800 t sale, still in progress.
        MyReleaseSaleDetailActivity detail = openMySale(mySales, list, 1);
        assertEquals("进行中", text(detail, R.id.activity_my_release_sale_detail_tv_type));
        assertEquals("800", text(detail, R.id.activity_my_release_sale_detail_tv_sale_number));
        assertEquals("张三", text(detail, R.id.activity_my_release_sale_detail_tv_name));
        assertEquals("13700000001", text(detail, R.id.activity_my_release_sale_detail_tv_phone));
        back(detail, mySales);

        // The newest sale is marked sold in the backend by the id its adapter item holds, and then
        // the completed filter is asked for.
        backend.get(Sales.class).sold(((MyReleaseSaleBean) list.getAdapter().getItem(0)).getId());
        click(mySales, R.id.fragment_myrelease_sale_tv_complete);
        // idleFor gives the filter's request time before the wait starts; the same applies after
        // the selling filter below.
        idleFor(1000);
        waitUntil("sold", () -> list.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("焦煤"));
        detail = openMySale(mySales, list, 0);
        assertEquals("已完成", text(detail, R.id.activity_my_release_sale_detail_tv_type));
        assertEquals("李四", text(detail, R.id.activity_my_release_sale_detail_tv_name));
        back(detail, mySales);
        // The selling filter brings back only the unsold 800 t sale.
        click(mySales, R.id.fragment_myrelease_sale_tv_saleing);
        idleFor(1000);
        waitUntil("selling", () -> list.getAdapter().getCount() == 1 && texts(row(list, 0)).contains("动力煤"));
    }

    // ---------------------------------------------------------------- J28, J29, J30

    @Test
    public void addressesAddedEditedAndDeletedShowAsSuchWhenPickingOne() {
        MainActivity main = loggedIn(PHONE, "secret26");
        EntrustLogisticsActivity entrust = openEntrustLogistics(main);
        click(entrust, R.id.activity_entrust_logistics_rl_delivery_address);
        SelectAddressActivity select = next(entrust, SelectAddressActivity.class);
        // With no address yet, the empty text is shown instead of rows.
        waitUntil("no address yet", () -> texts(select.getWindow().getDecorView()).contains("暂无数据，请添加新的地址"));

        click(select, R.id.toolbar_add_address);
        AddAddressActivity add = next(select, AddAddressActivity.class);
        // Saving with nothing entered checks the province and city before the detail.
        click(add, R.id.toolbar_save);
        assertEquals("请选择省市", lastToast());
        pickFirstPlace(add);
        click(add, R.id.toolbar_save);
        assertEquals("请输入详细地址", lastToast());
        // The first address goes through the add screen already open, which has its place picked;
        // the second opens a fresh add screen.
        addAddress(select, add, "煤场路1号");
        addAddress(select, null, "港口大道8号");
        ListView list = select.findViewById(R.id.activity_select_address_listview);
        // addresses strips PLACE, and the newer address is listed first.
        assertEquals(List.of("港口大道8号", "煤场路1号"), addresses(list));

        View row = row(list, 1);
        // Edit is pressed twice with the full text set in between; the field holds the whole
        // address, PLACE included.
        click(row.findViewById(R.id.activity_select_address_list_item_edit));
        ((EditText) row.findViewById(R.id.activity_select_address_list_item_address)).setText(PLACE + "煤场路2号");
        click(row.findViewById(R.id.activity_select_address_list_item_edit));
        waitUntil("edited", () -> List.of("港口大道8号", "煤场路2号").equals(addresses(list)));
        // Row 0 is the newer address, deleted here.
        click(row(list, 0).findViewById(R.id.activity_select_address_list_item_detele));
        waitUntil("deleted", () -> List.of("煤场路2号").equals(addresses(list)));

        // Choosing a row finishes the picker with a result, which is delivered to the entrust
        // screen by hand.
        click(row(list, 0).findViewById(R.id.activity_select_address_list_item_defaulselect));
        assertTrue(select.isFinishing());
        shadowOf(entrust).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        returnTo(entrust);
        // The field shows the whole address with PLACE in front.
        assertEquals(PLACE + "煤场路2号", text(entrust, R.id.activity_entrust_logistics_tv_delivery_address));

        click(entrust, R.id.activity_entrust_logistics_rl_arrival_address);
        SelectAddressActivity again = next(entrust, SelectAddressActivity.class);
        ListView left = again.findViewById(R.id.activity_select_address_listview);
        waitUntil("one address", () -> left.getAdapter() != null && List.of("煤场路2号").equals(addresses(left)));
        // Deleting the last address brings the empty text back.
        click(row(left, 0).findViewById(R.id.activity_select_address_list_item_detele));
        waitUntil("none left", () -> texts(again.getWindow().getDecorView()).contains("暂无数据，请添加新的地址"));
    }

    @Test
    public void entrustedLogisticsWithItsTwoAddressesShowsUnderItsStateWithItsDetail() {
        MainActivity main = loggedIn(PHONE, "secret26");
        EntrustLogisticsActivity entrust = openEntrustLogistics(main);
        // Next with nothing picked asks for the delivery place first.
        click(entrust, R.id.activity_entrust_logistics_tv_next);
        assertEquals("请填写发货地点", lastToast());
        LogisticsGoodsInfoActivity goods = entrustLogistics(entrust, "煤场路1号", "港口大道8号");
        // The goods checks come in order: goods type, then a contact name (Latin letters refused),
        // then the phone (seven digits refused).
        fillGoods(goods, "", "1000", "45", "王五", "13700000005");
        assertEquals("请输入运输物品", lastToast());
        fillGoods(goods, "动力煤", "1000", "45", "Wang", "13700000005");
        assertEquals("请输入正确的联系人名称", lastToast());
        fillGoods(goods, "动力煤", "1000", "45", "王五", "1370000");
        assertEquals("请输入正确的联系人电话", lastToast());
        submitGoods(goods, "动力煤", "1000", "45", "王五", "13700000005");
        returnTo(main);
        // A second order runs the other way between the same two addresses, with other goods and
        // another contact.
        submitGoods(entrustLogistics(openEntrustLogistics(main), "港口大道8号", "煤场路1号"), "焦煤", "600", "38", "赵六", "13700000006");

        returnTo(main);
        click(main, R.id.fourth_layout);
        click(StartTest.fragment(main, MyfragmentNew.class).getView().findViewById(R.id.fragment_my_new_rl_logistics_management));
        MyLogisticsActivity mine = next(main, MyLogisticsActivity.class);
        ListView accepted = mine.findViewById(R.id.fragment_my_logistics_listview);
        // Both new orders are in the accepted list, with row 0 the newer one; all shown addresses
        // carry PLACE.
        waitUntil("accepted", () -> accepted.getAdapter() != null && accepted.getAdapter().getCount() == 2);
        List<String> newest = texts(row(accepted, 0));
        assertTrue(newest.containsAll(List.of(PLACE + "港口大道8号", PLACE + "煤场路1号", "受理中")));

        // Row 1 is the first order, from the first address to the second.
        PublishedOrderDetailActivity detail = openOrder(mine, accepted, 1, PublishedOrderDetailActivity.class);
        assertEquals(PLACE + "煤场路1号", text(detail, R.id.activity_published_order_detail_tv_start_address));
        assertEquals(PLACE + "港口大道8号", text(detail, R.id.activity_published_order_detail_tv_end_address));
        assertEquals("动力煤", text(detail, R.id.activity_published_order_detail_tv_transport_type));
        assertEquals("1000吨", text(detail, R.id.activity_published_order_detail_tv_transport_number));
        assertEquals("王五", text(detail, R.id.activity_published_order_detail_tv_linkman));
        String cycle = text(detail, R.id.activity_published_order_detail_tv_transport_cycle);
        // The period is two year-month-day dates joined; the days depend on today, so only their
        // form is checked.
        assertTrue(cycle, cycle.matches("\\d{4}-\\d{2}-\\d{2}至\\d{4}-\\d{2}-\\d{2}"));

        // the platform's staff finish the newer one: it moves to 已完成
        backend.get(Logistics.class).done(((MyLogisticsPublishedBean) accepted.getAdapter().getItem(0)).getId());
        // Both screens are closed, and the list is then opened afresh from the my tab so its lists
        // load again from the backend.
        detail.finish();
        back(mine, main);
        click(StartTest.fragment(main, MyfragmentNew.class).getView().findViewById(R.id.fragment_my_new_rl_logistics_management));
        MyLogisticsActivity again = next(main, MyLogisticsActivity.class);
        ListView stillAccepted = again.findViewById(R.id.fragment_my_logistics_listview);
        ListView done = again.findViewById(R.id.fragment_my_logistics_complete_listview);
        // One order in each list: the older still accepted, the newer completed.
        waitUntil("by state", () -> stillAccepted.getAdapter() != null && stillAccepted.getAdapter().getCount() == 1
                && done.getAdapter() != null && done.getAdapter().getCount() == 1);
        assertTrue(texts(row(done, 0)).containsAll(List.of(PLACE + "港口大道8号", "已完成")));
        CompleteOrderDetailNewActivity finished = openOrder(again, done, 0, CompleteOrderDetailNewActivity.class);
        assertEquals("焦煤", text(finished, R.id.activity_published_order_detail_tv_transport_type));
        // The completed order's detail shows the second order's contact phone.
        assertEquals("13700000006", text(finished, R.id.activity_published_order_detail_tv_phone));
    }

    @Test
    public void arrivalBeforeDeliveryIsRefusedByThePlatform() {
        MainActivity main = loggedIn(PHONE, "secret26");
        EntrustLogisticsActivity entrust = openEntrustLogistics(main);
        pickAddress(entrust, R.id.activity_entrust_logistics_rl_delivery_address, "煤场路1号");
        pickAddress(entrust, R.id.activity_entrust_logistics_rl_arrival_address, "港口大道8号");
        // The delivery day is the last one offered and the arrival day is today, the reverse of
        // entrustLogistics, so arrival falls before delivery.
        pickDate(entrust, R.id.activity_entrust_logistics_rl_delivery_time, true);
        pickDate(entrust, R.id.activity_entrust_logistics_rl_arrival_time, false);
        click(entrust, R.id.activity_entrust_logistics_tv_next);
        LogisticsGoodsInfoActivity goods = next(entrust, LogisticsGoodsInfoActivity.class);
        if (text(entrust, R.id.activity_entrust_logistics_tv_delivery_time).equals(text(entrust, R.id.activity_entrust_logistics_tv_arrival_time))) {
            return; // the last day of the month: no later day to pick for the delivery
        }
        fillGoods(goods, "动力煤", "1000", "45", "王五", "13700000005");
        // The refusal comes after submitting, and the goods screen stays open.
        waitUntil("refused", () -> "到货时间不能早于发货时间".equals(lastToast()));
        assertFalse(goods.isFinishing());
    }

    // ---------------------------------------------------------------- steps

    private AgentSaleActivity openAgentSales(MainActivity main) {
        // The home entry opens the agent-sale list, which is ready once four sales are loaded; the
        // tests use rows 0 to 3.
        click(StartTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.fragment_home_shunfenghao));
        AgentSaleActivity sales = next(main, AgentSaleActivity.class);
        ListView list = sales.findViewById(R.id.activity_agent_sale_listview);
        waitUntil("agent sales", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return sales;
    }

    private PartakeConsignmentActivity openSale(AgentSaleActivity sales, ListView list, int position, String name) {
        clickRow(list, position);
        PartakeConsignmentActivity detail = next(sales, PartakeConsignmentActivity.class);
        // The wait needs the title to equal the expected name, so an earlier sale's detail is not
        // taken for this one.
        waitUntil("sale", () -> name.equals(text(detail, R.id.activity_partake_consignment_tv_title)));
        return detail;
    }

    /** Asks to take part with the weight: the contract is generated and the signing dialog shows. */
    private Dialog partake(PartakeConsignmentActivity detail, String weight) {
        type(detail, R.id.activity_partake_consignment_et_buy_number, weight);
        // Toasts are counted before the click, so the wait needs a new toast and a success message
        // left from an earlier signing cannot end it early.
        int toasts = ShadowToast.shownToastCount();
        click(detail, R.id.activity_partake_consignment_rl_button);
        // The dialog with the code field must be on show as well.
        waitUntil("signing code", () -> ShadowToast.shownToastCount() > toasts && "发送电子验签验证码成功".equals(lastToast())
                && shown(R.id.dialog_sign_et_signcode) != null);
        return shown(R.id.dialog_sign_et_signcode);
    }

    private void signWith(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.dialog_sign_et_signcode)).setText(code);
        // Unlike the purchase tests' signWith, nothing settles here; callers wait for the screen
        // to finish or for a toast themselves.
        click(dialog.findViewById(R.id.dialog_sign_tv_submit));
    }

    private void entrustSale(MainActivity main, String type, String weight, String linkman, String phone) {
        click(StartTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.fragment_home_ll_entrust_sale));
        EntrustSaleActivity entrust = next(main, EntrustSaleActivity.class);
        type(entrust, R.id.activity_release_sale_cargotype, type);
        type(entrust, R.id.activity_release_sale_number, weight);
        type(entrust, R.id.activity_release_sale_linkman, linkman);
        type(entrust, R.id.activity_release_sale_phone, phone);
        click(entrust, R.id.activity_release_sale_submit);
        // A confirmation dialog is expected only when the type and weight are both given;
        // otherwise the entrust screen stays open after its toast.
        if (!type.isEmpty() && !weight.isEmpty()) {
            // The confirmation dialog is found by its button id, and its title must read the
            // submitted message.
            waitUntil("submitted", () -> "您的订单已提交成功".equals(text(shown(R.id.btn_confirm).getWindow().getDecorView(), R.id.tv_confirm_title)));
            click(shown(R.id.btn_confirm).findViewById(R.id.btn_confirm));
            // Confirming closes the entrust screen; back still runs to return to main.
            assertTrue(entrust.isFinishing());
        }
        back(entrust, main);
    }

    private MyReleaseSaleDetailActivity openMySale(MySaleActivity mySales, ListView list, int position) {
        clickRow(list, position);
        MyReleaseSaleDetailActivity detail = next(mySales, MyReleaseSaleDetailActivity.class);
        // The detail counts as loaded once its coal type field is filled.
        waitUntil("sale detail", () -> !text(detail, R.id.activity_my_release_sale_detail_tv_coal_type).isEmpty());
        return detail;
    }

    private EntrustLogisticsActivity openEntrustLogistics(MainActivity main) {
        // second_layout is the logistics tab, whose submit opens the entrust screen.
        click(main, R.id.second_layout);
        click(main, R.id.fragment_release_logistics_tv_submit);
        return next(main, EntrustLogisticsActivity.class);
    }

    /** The two addresses are picked (added first), the delivery day is today and the arrival day the last one offered. */
    private LogisticsGoodsInfoActivity entrustLogistics(EntrustLogisticsActivity entrust, String from, String to) {
        pickAddress(entrust, R.id.activity_entrust_logistics_rl_delivery_address, from);
        pickAddress(entrust, R.id.activity_entrust_logistics_rl_arrival_address, to);
        pickDate(entrust, R.id.activity_entrust_logistics_rl_delivery_time, false);
        // Next before an arrival day is picked is refused with a toast asking for it.
        click(entrust, R.id.activity_entrust_logistics_tv_next);
        assertEquals("请选择到货时间", lastToast());
        pickDate(entrust, R.id.activity_entrust_logistics_rl_arrival_time, true);
        click(entrust, R.id.activity_entrust_logistics_tv_next);
        return next(entrust, LogisticsGoodsInfoActivity.class);
    }

    private void pickAddress(EntrustLogisticsActivity entrust, int layout, String address) {
        click(entrust, layout);
        SelectAddressActivity select = next(entrust, SelectAddressActivity.class);
        ListView list = select.findViewById(R.id.activity_select_address_listview);
        // Either the list loads or the empty text shows; both mean the addresses request has
        // answered.
        waitUntil("addresses", () -> list.getAdapter() != null || texts(select.getWindow().getDecorView()).contains("暂无数据，请添加新的地址"));
        // A missing address is added first. Its row is then found by its index in the stripped
        // list, which follows adapter order.
        if (list.getAdapter() == null || !addresses(list).contains(address)) {
            addAddress(select, null, address);
        }
        click(row(list, addresses(list).indexOf(address)).findViewById(R.id.activity_select_address_list_item_defaulselect));
        // The picker's result is delivered by hand, as in the address test.
        shadowOf(entrust).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        returnTo(entrust);
    }

    /** Adds an address in the first place the picker offers, and comes back to the list, which shows it. */
    private void addAddress(SelectAddressActivity select, AddAddressActivity add, String detail) {
        // With no add screen given, one is opened and the first place is picked; a given one must
        // already have its place.
        if (add == null) {
            click(select, R.id.toolbar_add_address);
            add = next(select, AddAddressActivity.class);
            pickFirstPlace(add);
        }
        type(add, R.id.activity_add_address_tv_detailed_address_value, detail);
        click(add, R.id.toolbar_save);
        // A successful save finishes the add screen; the list then reloads and must contain the
        // new detail.
        waitUntil("added", add::isFinishing);
        assertEquals("添加成功", lastToast());
        returnTo(select);
        ListView list = select.findViewById(R.id.activity_select_address_listview);
        waitUntil("address shown", () -> list.getAdapter() != null && addresses(list).contains(detail));
    }

    private void pickFirstPlace(AddAddressActivity add) {
        click(add, R.id.activity_add_address_tv_address_value);
        // 确定 is pressed without turning any wheel, so the first place offered is taken, and it
        // must equal PLACE.
        clickText(shownWith("确定"), "确定");
        assertEquals(PLACE, text(add, R.id.activity_add_address_tv_address_value));
    }

    /** Picks today, or the last day of this month that the picker offers. */
    private void pickDate(EntrustLogisticsActivity entrust, int layout, boolean last) {
        click(entrust, layout);
        Dialog picker = shownWith("确定");
        if (last) {
            // The third number picker is the day; its maximum is the last day this month offers.
            NumberPicker day = pickers(picker.getWindow().getDecorView()).get(2);
            day.setValue(day.getMaxValue());
        }
        clickText(picker, "确定");
    }

    private void fillGoods(LogisticsGoodsInfoActivity goods, String type, String weight, String freight, String linkman, String phone) {
        type(goods, R.id.activity_logistics_goodsinfo_rv_goods, type);
        type(goods, R.id.activity_logistics_goodsinfo_tv_goods_number, weight);
        type(goods, R.id.activity_logistics_goodsinfo_tv_intent_money, freight);
        type(goods, R.id.activity_logistics_goodsinfo_et_linkmanContacts, linkman);
        type(goods, R.id.activity_logistics_goodsinfo_et_phone, phone);
        click(goods, R.id.activity_logistics_goodsinfo_tv_submit);
    }

    private void submitGoods(LogisticsGoodsInfoActivity goods, String type, String weight, String freight, String linkman, String phone) {
        fillGoods(goods, type, weight, freight, linkman, phone);
        // Same confirmation dialog as for entrusted sales; confirming must finish the goods
        // screen.
        waitUntil("submitted", () -> "您的订单已提交成功".equals(text(shown(R.id.btn_confirm).getWindow().getDecorView(), R.id.tv_confirm_title)));
        click(shown(R.id.btn_confirm).findViewById(R.id.btn_confirm));
        assertTrue(goods.isFinishing());
    }

    private <T extends Activity> T openOrder(MyLogisticsActivity mine, ListView list, int position, Class<T> type) {
        clickRow(list, position);
        T detail = next(mine, type);
        // Both detail classes have this linkman id; the screen counts as loaded once it is filled.
        waitUntil("order detail", () -> !text(detail, R.id.activity_published_order_detail_tv_linkman).isEmpty());
        return detail;
    }

    // ---------------------------------------------------------------- views

    private String text(Activity screen, int id) {
        // Looks in the activity's whole window through its decor view.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The system destroys a finished screen; a signing one leaves the event bus then (onDestroy). */
    private static void destroyed(Activity finished) {
        // Checked first, so a screen that is not registered is left alone.
        if (EventBus.getDefault().isRegistered(finished)) {
            EventBus.getDefault().unregister(finished);
        }
    }

    /** The user leaves the screen (back), to the one it covered. */
    private void back(Activity screen, Activity to) {
        // The screen is finished before the covered one is resumed.
        screen.finish();
        returnTo(to);
    }

    private static View row(ListView list, int position) {
        // No view is passed to reuse, so each call builds a new row view for any position, laid
        // out or not.
        return list.getAdapter().getView(position, null, list);
    }

    private void clickRow(ListView list, int position) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Unlike the purchase tests, the adapter's own item id is passed with the click.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The addresses as the list shows them, without the place picked for them. */
    private List<String> addresses(ListView list) {
        List<String> found = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each address loses its PLACE prefix, so callers compare only the detail part.
            found.add(((SelectAddressBean) list.getAdapter().getItem(i)).getAddress().replace(PLACE, ""));
        }
        return found;
    }

    /** The dialog on show that has the view (the loading circle is a dialog too). */
    private static Dialog shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Only dialogs still showing count; null when none holds the view, so callers can keep
            // polling.
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The dialog on show that has a view with the label. */
    private static Dialog shownWith(String label) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // The label must match the whole text of one view somewhere in the dialog's window.
            if (dialogs.get(i).isShowing() && texts(dialogs.get(i).getWindow().getDecorView()).contains(label)) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError(label + " is not on show");
    }

    private void clickText(Dialog dialog, String label) {
        for (View v : all(dialog.getWindow().getDecorView())) {
            // contentEquals compares against whatever CharSequence the TextView holds; the first
            // match in depth-first order is clicked.
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                click(v);
                return;
            }
        }
        throw new AssertionError(label + " is not in the dialog");
    }

    private static List<NumberPicker> pickers(View root) {
        List<NumberPicker> found = new java.util.ArrayList<>();
        // Collected in depth-first order, which is what lets pickDate take index 2 as the day.
        for (View v : all(root)) {
            if (v instanceof NumberPicker) {
                found.add((NumberPicker) v);
            }
        }
        return found;
    }

    private static List<View> all(View root) {
        List<View> found = new java.util.ArrayList<>();
        // Depth first, root included, each parent before its children.
        found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
