/*
 * End-to-end tests of the coal supply-and-demand screens. Other companies' accounts, posts and
 * orders are made with call(), which POSTs form fields straight to the local server. The logged-in
 * user's own steps go through the views. publish() makes both steps of a post and returns its id,
 * and later calls use that id to join a post or take it down. Views are found by fragment class,
 * by resource name built from a prefix, or as the latest dialog or popup recorded by Robolectric's
 * shadows. Every post ends on TODAY, so the expected row texts include it.
 */
package com.ixraria.mpp;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.MyPartackSupplyDetailActivity;
import com.ixraria.mpp.ui.activity.MyReleaseSupplyDetailActivity;
import com.ixraria.mpp.ui.activity.ReleaseWantTobuyOneActivity;
import com.ixraria.mpp.ui.activity.ReleaseWanttobuyTwoActivity;
import com.ixraria.mpp.ui.activity.SuccessActivity;
import com.ixraria.mpp.ui.activity.SupplyAndDemandActivity;
import com.ixraria.mpp.ui.activity.SupplyDemandInfoActivity;
import com.ixraria.mpp.ui.activity.SupplyDemandReleaseActivity;
import com.ixraria.mpp.ui.activity.SupplyGoodsDetailActivity;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyPartyFragment;
import com.ixraria.mpp.ui.fragment.MyReleaseFragment;
import com.ixraria.mpp.ui.fragment.ReleaseDemandBuyInfoFragment;
import com.ixraria.mpp.ui.fragment.ReleaseGoodsOneActivity;
import com.ixraria.mpp.ui.fragment.ReleaseGoodsTwoActivity;
import com.ixraria.mpp.ui.fragment.ReleaseSupplyInfoFragment;
import com.ixraria.mpp.ui.fragment.SupplyGoodsFragment;
import com.ixraria.mpp.ui.fragment.WantToBuyFragment;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11 browse supply and demand, view one, take part; J12 publish a supply offer and J13 a want-to-buy, in two steps;
 * J14 my posts and the ones I joined, withdraw and edit. Other companies' posts are made through the platform's own
 * calls, as their apps would make them.
 */
public class SupplyDemandJobsTest extends AppTest {

    /**
     * Today's date as yyyy-MM-dd, fixed when the class loads. publish() sends it as endDate, and
     * fill() accepts the date wheel's initial value. The asserted rows and details expect this
     * same string.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    // ------------------------------------------------------------------ J11

    @Test
    public void browseFilterViewAndTakePartInAnOffer() throws IOException {
        // One seller makes three posts. Type "0" posts appear in the offers list and type "1"
        // posts in the want-to-buy list, so the offers list should hold two rows.
        String seller = company("13900000021");
        publish(seller, "0", "F45003", "650", "2000", "山西省", "太原市", "小店区", "北营站台");
        publish(seller, "0", "F45001", "420", "5000", "北京市", "北京市", "房山区", "长沟煤场");
        publish(seller, "1", "F45002", "1500", "800", "河北省", "唐山市", "曹妃甸区", "曹妃甸港");
        MainActivity main = loggedIn("13900000022", "buyer22");
        click(home(main).findViewById(R.id.fragment_home_ll_supply_info));
        SupplyDemandInfoActivity info = next(main, SupplyDemandInfoActivity.class);
        ListView offers = list(info, SupplyGoodsFragment.class, R.id.fragment_supply_goods_listview);
        waitUntil("two offers", () -> offers.getChildCount() == 2);
        // Row 0 is the offer published second (420, 长沟煤场), so the list shows the newest first. The
        // weight sent as "5000" is displayed as a decimal, 5000.0吨.
        assertEquals(Arrays.asList("原煤", "查看详情", "420", "元/吨", "5000.0吨", "交割地：长沟煤场", "有效截止时间：" + TODAY),
                texts(offers.getChildAt(0)));

        click(info, R.id.activity_supply_demand_info_tv_coaltype);
        ListView coalTypes = popup().findViewById(R.id.listView);
        // The coal-type popup's list is clicked at position 2, and the filter must leave only the
        // 650 offer.
        coalTypes.performItemClick(null, 2, 2); // 动力煤
        waitUntil("动力煤 only", () -> offers.getChildCount() == 1 && texts(offers.getChildAt(0)).contains("动力煤"));

        // After the filter, row 0 is the 650 offer. The detail shows the fixed fields publish()
        // sends: settlement type, contact phone, address and the two chosen indexes. Indexes that
        // were not chosen show "- -".
        SupplyGoodsDetailActivity detail = detail(info, offers, 0);
        assertTrue(texts(content(detail)).containsAll(Arrays.asList("供货详情", "动力煤", "650元/吨", "2000.0", "2000.0吨", TODAY,
                "现汇", "13900000021", "13800000009", "北营站台", "发热量", "5500大卡", "全硫", "≤1%", "灰分", "- -", "立即采购")));
        click(detail, R.id.activity_supply_goods_detaile_tv_button);
        // Buying with an empty quantity field is refused with a toast and nothing is sent.
        assertEquals("请输入正确采购数量", lastToast());
        // 30 tons are bought. A successful purchase finishes the detail screen, and reopening it
        // should show 2000 − 30 = 1970.0 tons left, with the buyer's phone and the 30.0 tons
        // ordered.
        takePart(detail, "30", "采购成功");
        waitUntil("bought", detail::isFinishing);
        returnTo(info);
        SupplyGoodsDetailActivity again = detail(info, offers, 0);
        assertTrue(texts(content(again)).containsAll(Arrays.asList("1970.0吨", "13900000022", "30.0吨", TODAY)));
        again.finish();
        returnTo(info);

        click(info, R.id.activity_supply_demand_info_tv_price);
        // The 400–600 range keeps only the 420 offer. The later "over 1000" range matches no
        // offer, because the 1500 post is a want-to-buy and does not appear in this list.
        click(popup().findViewById(R.id.popupwindow_three)); // 400-600 元
        waitUntil("原煤 only", () -> offers.getChildCount() == 1 && texts(offers.getChildAt(0)).contains("原煤"));
        click(info, R.id.activity_supply_demand_info_tv_price);
        click(popup().findViewById(R.id.popupwindow_six)); // 1000 元以上
        // An empty list is accepted in either of two forms: no rows, or the fragment's empty-state
        // text.
        waitUntil("no offer", () -> offers.getChildCount() == 0 || texts(view(info, SupplyGoodsFragment.class)).contains("暂无数据"));
        click(info, R.id.activity_supply_demand_info_tv_address);
        // The area dialog is confirmed without changing it. clickText searches the dialog's view
        // tree for the first text view reading 确定, and asserting its result makes the test fail if
        // there is none.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")); // it starts on 北京市 北京市 房山区
        waitUntil("the offer in 房山区", () -> offers.getChildCount() == 1 && texts(offers.getChildAt(0)).contains("交割地：长沟煤场"));

        // Page 1 of the pager holds the want-to-buy list, which shows only the 河北 post.
        pager(info, R.id.activity_supplyinfo_viewpager).setCurrentItem(1);
        ListView wanted = list(info, WantToBuyFragment.class, R.id.fragment_wanttobuy_listview);
        waitUntil("the want-to-buy", () -> wanted.getChildCount() == 1);
        assertEquals(Arrays.asList("炼焦煤", "查看详情", "1500", "元/吨", "800.0吨", "交割地：曹妃甸港", "有效截止时间：" + TODAY),
                texts(wanted.getChildAt(0)));
    }

    @Test
    public void takingPartIsRefusedBeyondWhatRemainsOnOwnPostsAndOnceWithdrawn() throws IOException {
        String seller = company("13900000061");
        // The offer's id is kept so the seller can take it down in the middle of the test.
        int offer = publish(seller, "0", "F45003", "650", "100", "山西省", "大同市", "平城区", "大同南站");
        publish(seller, "1", "F45005", "980", "300", "河北省", "秦皇岛市", "海港区", "秦皇岛港");
        MainActivity main = loggedIn("13900000062", "buyer62");
        // The logged-in user posts too, using the token the login left in PreferenceUtil. Being
        // published last, this post is row 0 of the offers.
        publish(PreferenceUtil.getString("token", ""), "0", "F45006", "700", "50", "陕西省", "榆林市", "榆阳区", "榆林站");
        click(home(main).findViewById(R.id.fragment_home_ll_supply_info));
        SupplyDemandInfoActivity info = next(main, SupplyDemandInfoActivity.class);
        ListView offers = list(info, SupplyGoodsFragment.class, R.id.fragment_supply_goods_listview);
        waitUntil("two offers", () -> offers.getChildCount() == 2);

        SupplyGoodsDetailActivity own = detail(info, offers, 0);
        // Taking part in one's own post is refused by the server's answer, shown as a toast.
        takePart(own, "10", "不能参与自己发布的信息");
        own.finish();
        returnTo(info);
        SupplyGoodsDetailActivity detail = detail(info, offers, 1);
        // 150 exceeds the 100 tons left, and 12.5 is refused because only whole tons are accepted.
        // Each refusal leaves the screen open, so the next attempt reuses it.
        takePart(detail, "150", "数量超出剩余量（剩余100吨）");
        takePart(detail, "12.5", "请输入正确的数量（整吨）");
        // The seller's update call with only the id takes the offer down server-side. The detail
        // on screen is not reloaded, so the next attempt reaches the server and gets the
        // taken-down answer.
        call(seller, "/api/demandSupply/updateBasicInfo", "id", String.valueOf(offer)); // taken down meanwhile
        takePart(detail, "20", "该信息已下架");
        // A refused order keeps the detail screen open, whereas an accepted one finishes it.
        assertFalse(detail.isFinishing());
        detail.finish();
        returnTo(info);

        pager(info, R.id.activity_supplyinfo_viewpager).setCurrentItem(1);
        ListView wanted = list(info, WantToBuyFragment.class, R.id.fragment_wanttobuy_listview);
        waitUntil("the want-to-buy", () -> wanted.getChildCount() == 1);
        SupplyGoodsDetailActivity want = detail(info, wanted, 0);
        // A want-to-buy opens the same detail activity, titled 求购详情, with the supply button
        // instead of the buy one. Its empty-field toast asks for a supply quantity.
        assertTrue(texts(content(want)).containsAll(Arrays.asList("求购详情", "1/3精煤", "980元/吨", "立即供货")));
        click(want, R.id.activity_supply_goods_detaile_tv_button);
        assertEquals("请输入正确供应数量", lastToast());
        takePart(want, "100", "供货成功");
        waitUntil("supplied", want::isFinishing);
    }

    @Test
    public void theOffersComeTwentyAPageAndTheNextOnPullingUp() throws IOException {
        String seller = company("13900000071");
        // 21 offers are made, priced 600 to 620 in order. That is one more than a page holds, so
        // the 600 offer, being oldest, lands alone on the second page.
        for (int i = 0; i < 21; i++) {
            publish(seller, "0", "F45003", String.valueOf(600 + i), "1000", "山西省", "朔州市", "朔城区", "朔州南站");
        }
        MainActivity main = startAgain();
        click(home(main).findViewById(R.id.fragment_home_ll_supply_info));
        SupplyDemandInfoActivity info = next(main, SupplyDemandInfoActivity.class);
        ListView offers = list(info, SupplyGoodsFragment.class, R.id.fragment_supply_goods_listview);
        waitUntil("the first page", () -> offers.getAdapter() != null && offers.getAdapter().getCount() == 20);
        // Scrolling to row 19 puts the list at its end, so an upward drag reads as loading more
        // rather than as a refresh.
        offers.setSelection(19);
        settle();
        // A drag from y 300 up to y 100 is the pull-up that asks for the next page.
        pull(info.findViewById(R.id.fragment_supply_goods_refreshLayout), 300, 100);
        waitUntil("the second page", () -> offers.getAdapter().getCount() == 21);
        // Row 20 may not be laid out on screen, so it is built straight from the adapter to read
        // its price.
        assertTrue(texts(offers.getAdapter().getView(20, null, offers)).contains("600")); // the first one published
    }

    // ------------------------------------------------------------------ J12, J13

    @Test
    public void publishASupplyOfferInTwoSteps() {
        MainActivity main = loggedIn("13900000031", "seller31");
        SupplyAndDemandActivity market = market(main);
        ReleaseGoodsOneActivity one = release(market, R.id.dialog_release_ll_cell, ReleaseGoodsOneActivity.class);
        // Submitting step one before choosing a coal type is refused with a toast.
        click(one, R.id.fragment_release_goods_one_tv_submit);
        assertEquals("请选择供应煤种", lastToast());
        // The coal type is the dialog's row 2, transport is rail, and the area is the third
        // province, third city and first county. All other fields are typed.
        fill(one, "activity_release_goods_one", 2, "680", "3000", "railway", new int[]{3, 3, 1}, "朔州南站", "赵先生", "13800000031");
        click(one, R.id.fragment_release_goods_one_tv_submit);
        waitUntil("step two", one::isFinishing);
        ReleaseGoodsTwoActivity two = next(one, ReleaseGoodsTwoActivity.class);
        ListView indexes = two.findViewById(R.id.listview);
        // Step two lists 13 coal indexes. Only the indexes chosen here get values, and the rest
        // show "- -" in the detail.
        waitUntil("the coal indexes", () -> indexes.getAdapter() != null && indexes.getAdapter().getCount() == 13);
        choose(indexes, 0, 3); // 发热量 5200大卡
        choose(indexes, 2, 2); // 灰分 ≤12%
        published(market, two);

        // A downward drag from y 100 to y 300 refreshes the market list so the new offer appears.
        pull(market.findViewById(R.id.fragment_supply_goods_refreshLayout), 100, 300);
        ListView offers = list(market, SupplyGoodsFragment.class, R.id.fragment_supply_goods_listview);
        waitUntil("the offer", () -> offers.getChildCount() == 1);
        assertEquals(Arrays.asList("动力煤", "查看详情", "680", "元/吨", "3000.0吨", "交割地：朔州南站", "有效截止时间：" + TODAY),
                texts(offers.getChildAt(0)));

        pager(market, R.id.activity_supplyinfo_viewpager).setCurrentItem(2);
        ListView mine = list(market, MyReleaseFragment.class, R.id.fragment_supply_goods_info_listview);
        waitUntil("my post", () -> mine.getChildCount() == 1);
        // A fresh post has its whole weight remaining and no companies joined. Its action button
        // reads 下架.
        assertTrue(texts(mine.getChildAt(0)).containsAll(Arrays.asList("供货", "动力煤", "已发布", "680", "总量3000吨", "剩余3000吨", "有0家企业参与", "下架")));
        click(mine.getChildAt(0).findViewById(R.id.fragment_my_release_item_tv_check_detail));
        MyReleaseSupplyDetailActivity detail = next(market, MyReleaseSupplyDetailActivity.class);
        waitUntil("its detail", () -> texts(content(detail)).contains("5200大卡"));
        // The rail choice from fill() is displayed as 铁运, and the address is joined from province,
        // city, county and detail.
        assertTrue(texts(content(detail)).containsAll(Arrays.asList("供货详情", "进行中", "680元/吨", "3000.0吨", "铁运", "现汇",
                "山西省朔州市朔城区朔州南站", "灰分", "≤12%", "全硫", "- -")));
    }

    @Test
    public void publishAWantToBuyInTwoSteps() {
        MainActivity main = loggedIn("13900000041", "buyer41");
        SupplyAndDemandActivity market = market(main);
        ReleaseWantTobuyOneActivity one = release(market, R.id.dialog_release_ll_buy, ReleaseWantTobuyOneActivity.class);
        // The detail address is left empty so that submitting is refused. The area is picked
        // before the address is typed, in the same order as in the supply form.
        fill(one, "activity_release_wanttobuy_one", 1, "1500", "800", "ship", new int[]{2, 1, 4}, "", "钱女士", "13800000041");
        click(one, R.id.activity_release_wanttobuy_one_tv_submit);
        assertEquals("请输入详细地址", lastToast());
        type(one, R.id.activity_release_wanttobuy_one_et_detail_address, "曹妃甸港二期码头");
        click(one, R.id.activity_release_wanttobuy_one_tv_submit);
        waitUntil("step two", one::isFinishing);
        ReleaseWanttobuyTwoActivity two = next(one, ReleaseWanttobuyTwoActivity.class);
        ListView indexes = two.findViewById(R.id.listview);
        waitUntil("the coal indexes", () -> indexes.getAdapter() != null && indexes.getAdapter().getCount() == 13);
        // No index is touched, so each of the 13 keeps its initial 不限. The detail later shows that
        // value exactly 13 times.
        published(market, two); // each index keeps the choice it shows first, 不限

        pager(market, R.id.activity_supplyinfo_viewpager).setCurrentItem(1);
        ListView wanted = list(market, WantToBuyFragment.class, R.id.fragment_wanttobuy_listview);
        waitUntil("the want-to-buy", () -> wanted.getChildCount() == 1);
        assertEquals(Arrays.asList("炼焦煤", "查看详情", "1500", "元/吨", "800.0吨", "交割地：曹妃甸港二期码头", "有效截止时间：" + TODAY),
                texts(wanted.getChildAt(0)));
        SupplyGoodsDetailActivity detail = detail(market, wanted, 0);
        List<String> shown = texts(content(detail));
        assertTrue(shown.containsAll(Arrays.asList("求购详情", "炼焦煤", "1500元/吨", "13800000041", "发热量", "焦渣特征")));
        assertEquals(13, Collections.frequency(shown, "不限"));
        detail.finish();
        returnTo(market);

        pager(market, R.id.activity_supplyinfo_viewpager).setCurrentItem(2);
        ListView mine = list(market, MyReleaseFragment.class, R.id.fragment_supply_goods_info_listview);
        waitUntil("my post", () -> mine.getChildCount() == 1);
        assertTrue(texts(mine.getChildAt(0)).containsAll(Arrays.asList("求购", "炼焦煤", "已发布", "1500", "总量800吨")));
    }

    // ------------------------------------------------------------------ J14

    @Test
    public void myPostsAndTheOnesJoinedWithdrawAndEdit() throws IOException {
        MainActivity main = loggedIn("13900000051", "mine51");
        String me = PreferenceUtil.getString("token", "");
        String other = company("13900000052");
        int offer = publish(me, "0", "F45003", "650", "2000", "山西省", "太原市", "小店区", "北营站台");
        publish(me, "1", "F45004", "900", "500", "陕西省", "榆林市", "神木市", "神木北站");
        int theirs = publish(other, "0", "F45001", "430", "6000", "内蒙古自治区", "鄂尔多斯市", "东胜区", "东胜煤场");
        call(other, "/api/demandSupply/saveOrderInfo", "dsbiId", String.valueOf(offer), "orderWeight", "100");
        call(me, "/api/demandSupply/saveOrderInfo", "dsbiId", String.valueOf(theirs), "orderWeight", "40");

        SupplyAndDemandActivity market = market(main);
        ViewPager pages = pager(market, R.id.activity_supplyinfo_viewpager);
        pages.setCurrentItem(2);
        ListView mine = list(market, MyReleaseFragment.class, R.id.fragment_supply_goods_info_listview);
        // Row 0 is the want-to-buy, published last. Row 1 is the offer, with 2000 − 100 = 1900
        // tons remaining and one company joined.
        waitUntil("my two posts", () -> mine.getChildCount() == 2);
        assertTrue(texts(mine.getChildAt(0)).containsAll(Arrays.asList("求购", "无烟煤", "已发布", "900", "总量500吨", "剩余500吨", "有0家企业参与")));
        assertTrue(texts(mine.getChildAt(1)).containsAll(Arrays.asList("供货", "动力煤", "已发布", "650", "总量2000吨", "剩余1900吨", "有1家企业参与")));
        click(mine.getChildAt(1).findViewById(R.id.fragment_my_release_item_tv_check_detail));
        MyReleaseSupplyDetailActivity detail = next(market, MyReleaseSupplyDetailActivity.class);
        waitUntil("its detail", () -> texts(content(detail)).contains("13900000052"));
        // publish() always sends transferType "1", which the detail shows as 汽运. The joiner's
        // phone and 100.0 tons are listed among the orders.
        assertTrue(texts(content(detail)).containsAll(Arrays.asList("进行中", "2000.0吨", "1900.0吨", "汽运", "山西省太原市小店区北营站台", "100.0吨")));
        detail.finish();
        returnTo(market);

        // The same button takes a post down and, once it is down, reads 重新发布. Tapping the
        // my-release tab reloads the list so both rows show their new status.
        click(mine.getChildAt(1).findViewById(R.id.fragment_my_release_item_tv_lower_status)); // 下架
        waitUntil("taken down", () -> "成功下架".equals(lastToast()));
        click(mine.getChildAt(0).findViewById(R.id.fragment_my_release_item_tv_lower_status));
        click(view(market, MyReleaseFragment.class).findViewById(R.id.fragment_supply_goods_info_tv_my_release));
        waitUntil("both taken down", () -> texts(mine.getChildAt(1)).containsAll(Arrays.asList("已下架", "重新发布"))
                && texts(mine.getChildAt(0)).contains("已下架"));
        pages.setCurrentItem(1); // the want-to-buy is gone from the market
        // A taken-down want-to-buy leaves the market. Either the load-finished toast or the
        // empty-state text counts as the list being empty.
        waitUntil("no want-to-buy", () -> "数据已全部加载完".equals(lastToast()) || texts(view(market, WantToBuyFragment.class)).contains("暂无数据"));
        assertEquals(0, list(market, WantToBuyFragment.class, R.id.fragment_wanttobuy_listview).getChildCount());

        pages.setCurrentItem(2);
        // Re-publishing opens step one filled from the post, not a blank form.
        click(mine.getChildAt(1).findViewById(R.id.fragment_my_release_item_tv_lower_status)); // 重新发布, edited
        ReleaseGoodsOneActivity one = next(market, ReleaseGoodsOneActivity.class);
        waitUntil("the post in the form", () -> "650".equals(text(content(one), R.id.activity_release_goods_one_et_coalprice)));
        // Each field's id is built from the form's prefix plus the suffix, and its text is
        // compared with the values publish() sent.
        for (String[] field : new String[][]{{"spinner_coaltype", "动力煤"}, {"tv_supply_weight", "2000.0"}, {"et_settlement_mode", "现汇"},
                {"et_detail_address", "北营站台"}, {"tv_time", TODAY}, {"et_phone", "13800000009"}}) {
            assertEquals(field[1], text(content(one), id(one, "activity_release_goods_one_" + field[0])));
        }
        type(one, R.id.activity_release_goods_one_et_coalprice, "700");
        // The price and area are changed before submitting again. Step two is submitted without
        // changes.
        area(one, new int[]{3, 1, 1});
        click(one, R.id.fragment_release_goods_one_tv_submit);
        waitUntil("step two", one::isFinishing);
        ReleaseGoodsTwoActivity two = next(one, ReleaseGoodsTwoActivity.class);
        waitUntil("the coal indexes", () -> ((ListView) two.findViewById(R.id.listview)).getAdapter() != null);
        published(market, two);
        click(view(market, MyReleaseFragment.class).findViewById(R.id.fragment_supply_goods_info_tv_my_release));
        // The edited post keeps its 1900 tons remaining, so the earlier order still counts after
        // editing.
        waitUntil("published again", () -> mine.getChildCount() == 2 && texts(mine.getChildAt(1)).containsAll(Arrays.asList("已发布", "700", "剩余1900吨")));

        pages.setCurrentItem(0);
        pull(market.findViewById(R.id.fragment_supply_goods_refreshLayout), 100, 300);
        ListView offers = list(market, SupplyGoodsFragment.class, R.id.fragment_supply_goods_listview);
        // The market now lists my edited offer at row 0 and the other company's offer after it.
        waitUntil("the edited offer on the market", () -> offers.getChildCount() == 2 && texts(offers.getChildAt(0)).contains("700"));

        pages.setCurrentItem(3);
        ListView joined = list(market, MyPartyFragment.class, R.id.fragment_supply_goods_info_listview);
        waitUntil("the one joined", () -> joined.getChildCount() == 1);
        assertTrue(texts(joined.getChildAt(0)).containsAll(Arrays.asList("供货", "13900000052", "原煤", "430", "总量40吨")));
        click(joined.getChildAt(0).findViewById(R.id.fragment_my_partack_item_tv_check_detail));
        MyPartackSupplyDetailActivity partack = next(market, MyPartackSupplyDetailActivity.class);
        // The joined post's remainder is 6000 − 40 = 5960 tons, shown once the detail has loaded.
        waitUntil("its detail", () -> texts(content(partack)).contains("5960.0吨"));
        assertTrue(texts(content(partack)).containsAll(Arrays.asList("供货详情", "原煤", "430元/吨", "6000吨", "内蒙古自治区鄂尔多斯市东胜区东胜煤场", "13900000051", "40.0吨")));
    }

    /** The release screen (供需发布): my supply posts in one tab, my want-to-buys in the other, each with the ones joined. */
    @Test
    public void theReleaseScreenKeepsSupplyAndWantToBuyApart() throws IOException {
        loggedIn("13900000091", "mine91");
        String me = PreferenceUtil.getString("token", "");
        String other = company("13900000092");
        publish(me, "0", "F45003", "650", "2000", "山西省", "太原市", "小店区", "北营站台");
        publish(me, "1", "F45004", "900", "500", "陕西省", "榆林市", "神木市", "神木北站");
        int offer = publish(other, "0", "F45001", "430", "6000", "内蒙古自治区", "包头市", "青山区", "包头东站");
        int wanted = publish(other, "1", "F45007", "1100", "300", "河北省", "唐山市", "丰润区", "丰润站");
        call(me, "/api/demandSupply/saveOrderInfo", "dsbiId", String.valueOf(offer), "orderWeight", "20");
        call(me, "/api/demandSupply/saveOrderInfo", "dsbiId", String.valueOf(wanted), "orderWeight", "60");
        // nothing on the way from the launcher opens it yet (MyFragment's 供求信息 row does nothing): opened here directly
        SupplyDemandReleaseActivity release = open(SupplyDemandReleaseActivity.class, null);
        ListView supply = list(release, ReleaseSupplyInfoFragment.class, R.id.fragment_supply_goods_info_listview);
        ListView demand = list(release, ReleaseDemandBuyInfoFragment.class, R.id.fragment_supply_goods_info_listview);
        waitUntil("my supply post", () -> supply.getChildCount() == 1 && texts(supply.getChildAt(0)).containsAll(Arrays.asList("供货", "动力煤")));
        waitUntil("my want-to-buy", () -> demand.getChildCount() == 1 && texts(demand.getChildAt(0)).containsAll(Arrays.asList("求购", "无烟煤")));
        // Each fragment's joined-posts tab reuses the same list view, so the lists read before
        // these clicks are polled again for the joined rows.
        click(view(release, ReleaseSupplyInfoFragment.class).findViewById(R.id.fragment_supply_goods_info_tv_my_partack));
        click(view(release, ReleaseDemandBuyInfoFragment.class).findViewById(R.id.fragment_supply_goods_info_tv_my_partack));
        waitUntil("the offer joined", () -> supply.getChildCount() == 1 && texts(supply.getChildAt(0)).containsAll(Arrays.asList("原煤", "总量20吨")));
        waitUntil("the want-to-buy joined", () -> demand.getChildCount() == 1 && texts(demand.getChildAt(0)).containsAll(Arrays.asList("喷吹煤", "总量60吨")));
    }

    // ------------------------------------------------------------------ the user's steps

    /** The home tab, where the shortcuts are. */
    private View home(MainActivity main) {
        // The home tab is selected before its fragment is looked up, so the shortcut views exist
        // and are on screen.
        click(main, R.id.first_layout);
        return StartTest.fragment(main, HomeFragment.class).getView();
    }

    private SupplyAndDemandActivity market(MainActivity main) {
        click(home(main).findViewById(R.id.fragment_home_ll_release_supply)); // 煤炭供需
        return next(main, SupplyAndDemandActivity.class);
    }

    /** 发布: the dialog's side (supply or want-to-buy) and its confirm open step one. */
    private <T extends Activity> T release(SupplyAndDemandActivity market, int side, Class<T> form) {
        // The toolbar's release button opens a dialog. The chosen side, supply or want-to-buy,
        // must be clicked before the dialog's confirm, which opens the matching step-one form.
        click(market, R.id.toolbar_right_release);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(side));
        click(dialog.findViewById(R.id.dialog_release_commit));
        return next(market, form);
    }

    /** Step one as a user fills it: coal type from its dialog, the typed fields, transport, place, today as the end date. */
    private void fill(Activity form, String prefix, int coal, String price, String weight, String transport, int[] place,
                      String address, String linkman, String phone) {
        // Both step-one forms name their views with the same suffixes under different prefixes, so
        // each id is resolved by name at run time.
        click(form, id(form, prefix + "_spinner_rl_coaltype"));
        ListView coalTypes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_banklistview_listview);
        // The coal type is chosen by clicking the radio button in the given row of the dialog's
        // list.
        click(row(coalTypes, coal).findViewById(R.id.dialog_bank_radiobutton));
        type(form, id(form, prefix + "_et_coalprice"), price);
        type(form, id(form, prefix + "_tv_supply_weight"), weight);
        type(form, id(form, prefix + "_et_settlement_mode"), "现汇");
        click(form, id(form, prefix + "_tv_transport_" + transport));
        area(form, place);
        type(form, id(form, prefix + "_et_detail_address"), address);
        click(form, id(form, prefix + "_rl_endtime"));
        // The date wheel is confirmed as it opens, which makes today the end date.
        click(((RxDialogWheelYearMonthDay) ShadowDialog.getLatestDialog()).getSureView());
        type(form, id(form, prefix + "_et_linkman"), linkman);
        type(form, id(form, prefix + "_et_phone"), phone);
    }

    /** The province, city and county spinners, each picked at its 1-based place among the platform's areas. */
    private void area(Activity form, int[] place) {
        // The three spinners are filled in order: province, then city, then county.
        int[] spinners = {R.id.activity_release_goods_one_et_trade_address_one, R.id.activity_release_goods_one_et_trade_address_two,
                R.id.activity_release_goods_one_et_trade_address_three};
        for (int i = 0; i < 3; i++) {
            TextView spinner = form.findViewById(spinners[i]);
            // Each spinner is opened only once it shows text, that is once its areas have been
            // loaded. The popup's list is then clicked at the given position.
            waitUntil("areas", () -> spinner.getText().length() > 0);
            settle();
            click(spinner);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView().performItemClick(null, place[i], place[i]);
        }
    }

    private void choose(ListView indexes, int index, int item) {
        // Scrolling first makes the index's row get laid out, so row() can find it among the
        // visible children.
        indexes.setSelection(index); // scrolled to it
        ((GridView) row(indexes, index).findViewById(R.id.sell_coal_two_gridview_gridview)).performItemClick(null, item, item);
    }

    /** Step two submitted: the success page, whose button leads back to the market. */
    private void published(SupplyAndDemandActivity market, Activity two) {
        click(two, R.id.activity_release_goods_two_tv_commit);
        // Submitting step two finishes it and opens the success page. Its button must finish that
        // page too before the market is back on top.
        waitUntil("published", two::isFinishing);
        SuccessActivity success = next(two, SuccessActivity.class);
        assertEquals("发布成功", text(content(success), R.id.activity_success_status));
        click(success, R.id.activity_success_button);
        assertTrue(success.isFinishing());
        returnTo(market);
    }

    private SupplyGoodsDetailActivity detail(Activity from, ListView list, int position) {
        // The row's detail button opens the detail. The heat-value label is awaited because it
        // appears only after the post's indexes have loaded.
        click(row(list, position).findViewById(R.id.fragment_supplies_info_item_tv_button));
        SupplyGoodsDetailActivity detail = next(from, SupplyGoodsDetailActivity.class);
        waitUntil("the detail", () -> texts(content(detail)).contains("发热量"));
        return detail;
    }

    private void takePart(SupplyGoodsDetailActivity detail, String weight, String answer) {
        type(detail, R.id.activity_supply_goods_detail_et_buy_number, weight);
        click(detail, R.id.activity_supply_goods_detaile_tv_button);
        // The outcome is read only from the last toast, so the expected answer must be the exact
        // text the screen shows.
        waitUntil(answer, () -> answer.equals(lastToast()));
    }

    /** A finger drawn over a list from one height to another and let go: down from the top refreshes, up at the end loads more. */
    private void pull(View layout, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // The first move is 30 px from the start toward the end point, with Math.signum giving the
        // direction. For 300 → 100 the y values are 300, 270, 100, 100.
        float[] ys = {from, from + Math.signum(to - from) * 30, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // The events are 50 ms apart at x 100. Each is recycled after it is dispatched, since
            // obtain() takes them from a pool.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        idleFor(1000); // the list asks again a second after it is let go
    }

    // ------------------------------------------------------------------ finding things on screen

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static int id(Activity activity, String name) {
        // getIdentifier returns 0 when the package has no id of that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static View popup() {
        // The content of the most recent popup window, such as the coal-type and price filter
        // lists.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static ViewPager pager(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the view of the first fragment of the class that the activity holds, or fails the
     * test if there is none.
     */
    private static View view(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        return view(activity, type).findViewById(id);
    }

    /** A row of a list as it is laid out on screen. */
    private View row(ListView list, int position) {
        // Child indexes count from the first visible row. For example, with row 15 first on
        // screen, position 19 is child 4. The method waits until that many children are laid out.
        waitUntil("row " + position, () -> list.getChildCount() > position - list.getFirstVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private boolean clickText(View root, String text) {
        // Searches depth-first and clicks only the first text view whose text matches exactly. It
        // returns whether one was found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            click(root);
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ other companies, through the platform's calls

    private String company(String phone) throws IOException {
        // The account is registered directly in the test backend. Its login then goes over HTTP,
        // which yields the token the other calls send.
        backend.accounts.register(phone, "pw" + phone);
        return call(null, "/api/login", "username", phone, "password", "pw" + phone).get("token").getAsString();
    }

    /** A post made in both steps, with two coal indexes chosen (发热量 5500大卡, 全硫 ≤1%). */
    private int publish(String token, String type, String coalType, String price, String weight, String province, String city,
                        String county, String address) throws IOException {
        // Every post uses the same transfer type, settlement, contact and phone, which is why the
        // detail screens expect these values for other companies' posts.
        JsonObject saved = call(token, "/api/demandSupply/saveBasicInfo", "type", type, "coalType", coalType, "coalUnitPrice", price,
                "coalWeight", weight, "transferType", "1", "settlementType", "现汇", "tradeProvince", province, "tradeCity", city,
                "tradeCounty", county, "tradeAddress", address, "endDate", TODAY, "contactor", "王经理", "phone", "13800000009");
        // The new post's id comes back inside demandSupplyBasicInfo. The coal-index step needs it
        // as dsbiId.
        String id = saved.getAsJsonObject("demandSupplyBasicInfo").get("id").getAsString();
        // Index choices are sent as one comma-separated value with a trailing comma.
        call(token, "/api/demandSupply/saveCoalInfo", "dsbiId", id, "list", "3,12,");
        return Integer.parseInt(id);
    }

    private JsonObject call(String token, String path, String... params) throws IOException {
        // The server listens on the port in http.proxyPort. NO_PROXY makes this connection go
        // straight to it and not through the JVM's proxy settings.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + path)
                .openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        StringBuilder body = new StringBuilder();
        // Parameters come in name/value pairs, and only the values are URL-encoded. An odd count
        // would throw an ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status, getInputStream throws an IOException. Otherwise the body is
        // parsed as a JSON object.
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A body whose code is not "200" fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), "200", answer.get("code").getAsString());
        return answer;
    }
}
