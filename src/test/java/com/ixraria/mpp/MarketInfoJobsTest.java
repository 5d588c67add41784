/*
 * Robolectric tests that drive the app from MainActivity through the home page, coal prices,
 * everyday freight, news, logistics providers and the service and about pages, checking the texts
 * a user would see and the intents each tap starts. Each test begins with startAgain or loggedIn
 * from the shared base class, then moves between screens with click, next and returnTo. The
 * private helpers find views by their visible text: rows walks the view tree for a shown ListView,
 * row inflates one row and reads its texts, and tab, pick, clickRow and pullUp act as a finger
 * would. The last test writes two static MyApplication fields before launching, and the logistics
 * test asserts on a stored preference flag.
 */
package com.ixraria.mpp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.ui.activity.AboutActivity;
import com.ixraria.mpp.ui.activity.CoalPriceActivity;
import com.ixraria.mpp.ui.activity.CoalPriceListDetailActivity;
import com.ixraria.mpp.ui.activity.EntrustFinanceActivity;
import com.ixraria.mpp.ui.activity.EntrustPurchaseActivity;
import com.ixraria.mpp.ui.activity.EntrustSaleActivity;
import com.ixraria.mpp.ui.activity.EntrustLogisticsActivity;
import com.ixraria.mpp.ui.activity.EverydayFreightActivity;
import com.ixraria.mpp.ui.activity.EverydayFreightLIstDetailActivity;
import com.ixraria.mpp.ui.activity.FinanceServiceActivity;
import com.ixraria.mpp.ui.activity.IndustryDistributeActivity;
import com.ixraria.mpp.ui.activity.IndustryDistributeDetailActivity;
import com.ixraria.mpp.ui.activity.IndustryNewsActivity;
import com.ixraria.mpp.ui.activity.LogisticsInfoActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.SettingActivity;
import com.ixraria.mpp.ui.activity.SupplyAndDemandActivity;
import com.ixraria.mpp.ui.activity.SupplyDemandInfoActivity;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.ui.fragment.NewsFragmnet;
import com.ixraria.mpp.ui.fragment.PurchaseFragment;
import com.ixraria.mpp.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 to J10: home page, coal prices, everyday freight, news, logistics providers, service pages. */
public class MarketInfoJobsTest extends AppTest {

    @Test
    public void homeShowsBannerMarqueeAndPlansAndEachShortcutOpensItsScreen() {
        MainActivity main = startAgain();
        View home = StartTest.fragment(main, HomeFragment.class).getView();
        ListView plans = home.findViewById(R.id.fragment_home_project_listview);
        // The plans arrive after the fragment is shown, so the test waits for an adapter holding
        // exactly four rows before reading anything else; the null check keeps the condition from
        // failing while the adapter is still unset.
        waitUntil("recommended plans", () -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);
        // home_banner is a container whose first child is the pager, so the cast goes through
        // ViewGroup to child 0; three pages are expected.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // the five newest articles run in the marquee; one of them opens its own detail
        ViewGroup marquee = home.findViewById(R.id.marqueeView);
        assertEquals(5, marquee.getChildCount());
        assertEquals("北方港口动力煤库存连续三周下降", ((TextView) marquee.getChildAt(0)).getText().toString());
        // Child 3 is the fourth marquee entry, and its detail title is checked against that
        // article and not the first one, which proves the click opens the entry that was tapped.
        click(marquee.getChildAt(3));
        IndustryDistributeDetailActivity detail = next(main, IndustryDistributeDetailActivity.class);
        // The detail loads its article after opening, so the title is polled rather than read at
        // once.
        waitUntil("article", () -> text(detail.getWindow().getDecorView(), R.id.activity_home_industry_distribute_detail_title)
                .equals("今冬供暖季电煤日耗同比上升"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("来源:市场部"));
        detail.finish();
        // Finishing the detail and returning to main keeps the later row clicks and intent reads
        // tied to MainActivity.
        returnTo(main);

        // each recommended plan opens its own page
        for (int i = 0; i < 2; i++) {
            clickRow(plans, i);
            // getNextStartedActivity takes the next recorded intent off the queue, so each click
            // must be paired with exactly one read or later assertions compare against a stale
            // intent.
            Intent plan = shadowOf(main).getNextStartedActivity();
            assertEquals(EntrustPurchaseActivity.class.getName(), plan.getComponent().getClassName());
            // The id travels as a string extra, so the bean's id is turned into text for the
            // comparison; an id of 7 must arrive as "7".
            assertEquals("" + ((PurchaseBean) plans.getAdapter().getItem(i)).getId(), plan.getStringExtra("id"));
        }

        // shortcuts and screens are parallel: entry i of one must open entry i of the other, so
        // both hold ten items and reordering only one of them breaks every following pair.
        int[] shortcuts = {R.id.fragment_home_ll_industry_distribution, R.id.fragment_home_ll_financial_service,
                R.id.fragment_home_ll_supply_info, R.id.fragment_home_et_ll_everyday_freight,
                R.id.fragment_home_et_ll_coal_price, R.id.fragment_home_et_ll_industry_info,
                R.id.fragment_home_ll_entrust_logistics, R.id.fragment_home_ll_entrust_sale,
                R.id.fragment_home_ll_entrust_financing, R.id.fragment_home_ll_release_supply};
        List<Class<?>> screens = Arrays.asList(IndustryDistributeActivity.class, FinanceServiceActivity.class,
                SupplyDemandInfoActivity.class, EverydayFreightActivity.class, CoalPriceActivity.class,
                IndustryNewsActivity.class, LogisticsInfoActivity.class, EntrustSaleActivity.class,
                EntrustFinanceActivity.class, SupplyAndDemandActivity.class);
        for (int i = 0; i < shortcuts.length; i++) {
            click(home.findViewById(shortcuts[i]));
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // "more" leads to the purchase tab
        click(home.findViewById(R.id.fragment_home_tv_more));
        // The more link does not start an activity; it switches MainActivity to the purchase tab,
        // so the check is the fragment's visibility.
        assertTrue(StartTest.fragment(main, PurchaseFragment.class).isVisible());
    }

    @Test
    public void coalPricesListEachOriginAndChartTheChosenCoalType() {
        MainActivity main = startAgain();
        click(main, R.id.fragment_home_et_ll_coal_price);
        CoalPriceActivity prices = next(main, CoalPriceActivity.class);
        View root = prices.getWindow().getDecorView();
        ViewPager origins = prices.findViewById(R.id.activity_coalprice_viewpager);
        // The origins come in asynchronously; three pager pages must exist before the tab titles
        // are read.
        waitUntil("origins", () -> origins.getAdapter() != null && origins.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("秦皇岛港", "鄂尔多斯", "榆林"), texts(prices.findViewById(R.id.activity_coalprice_tabs)));
        // The pager can hold several lists at once, so the list is found by a coal type only the
        // first origin shows.
        ListView first = rows(root, "动力煤5500");
        assertEquals(3, first.getAdapter().getCount());
        assertEquals(Arrays.asList("动力煤5500", "652元/吨", "5元/吨"), row(first, 0));
        // A row holds name, price and change; a zero change is shown as a bare "0" with no unit,
        // as row 2 shows.
        assertEquals(Arrays.asList("动力煤4500", "498元/吨", "0"), row(first, 2));
        // pulling up asks for the next page, which finds no more prices
        pullUp((View) first.getParent());
        waitUntil("no more prices", () -> "数据已全部加载完".equals(lastToast()));

        // another origin lists only its own coal types
        tab(prices.findViewById(R.id.activity_coalprice_tabs), "鄂尔多斯");
        ListView second = rows(root, "块煤");
        assertEquals(2, second.getAdapter().getCount());
        assertEquals(Arrays.asList("块煤", "610元/吨", "-2元/吨"), row(second, 1));

        // the chart and its list: the last five days the stand-in holds for that coal type at that origin
        clickRow(second, 1);
        CoalPriceListDetailActivity detail = next(prices, CoalPriceListDetailActivity.class);
        ListView history = detail.findViewById(R.id.activity_coalprice_listview_detail);
        waitUntil("history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 5);
        View top = detail.getWindow().getDecorView();
        assertEquals("鄂尔多斯", text(top, R.id.activity_coalprice_list_detail_tv_tab));
        assertEquals("610元/吨", text(top, R.id.activity_coalprice_list_detail_tv_coal_unit_price));
        // The history runs oldest first: row 0 is four days before today and row 4 is today, its
        // 610.00 matching the 610 header price; the header drops the decimals the rows keep.
        assertEquals(Arrays.asList(day(4), "618.00", "元/吨"), row(history, 0));
        assertEquals(Arrays.asList(day(0), "610.00", "元/吨"), row(history, 4));
    }

    @Test
    public void everydayFreightFiltersByPlacesAndChartsTheChosenLine() {
        MainActivity main = startAgain();
        click(main, R.id.fragment_home_et_ll_everyday_freight);
        EverydayFreightActivity freight = next(main, EverydayFreightActivity.class);
        // Before any filter the road list holds four lines; 黄骅港 appears only in that list, which
        // picks it out.
        ListView road = rows(freight.getWindow().getDecorView(), "黄骅港");
        assertEquals(4, road.getAdapter().getCount());
        // A freight row has five texts: start, arrow, end, price, and a change shown with one
        // decimal.
        assertEquals(Arrays.asList("鄂尔多斯", "→", "曹妃甸港", "135元/吨", "3.0元/吨"), row(road, 0));

        // the road prices from one start place, then to one end place
        click(freight, R.id.activity_everyday_freight_beginaddress);
        pick("内蒙古-鄂尔多斯");
        // Picking a start place refilters the list to the two lines from there, and the start
        // button then shows the chosen place.
        waitUntil("road lines from Ordos", () -> road.getAdapter().getCount() == 2);
        assertEquals("内蒙古-鄂尔多斯", text(freight.getWindow().getDecorView(), R.id.activity_everyday_freight_beginaddress));
        assertEquals(Arrays.asList("鄂尔多斯", "→", "大同", "68元/吨", "-2.0元/吨"), row(road, 1));
        click(freight, R.id.activity_everyday_freight_endaddress);
        pick("河北-曹妃甸港");
        // The end filter narrows the start-filtered list further, leaving one line that matches
        // both.
        waitUntil("one road line", () -> road.getAdapter().getCount() == 1);

        // the line's chart: its daily average over road and rail, the last five days
        clickRow(road, 0);
        EverydayFreightLIstDetailActivity detail = next(freight, EverydayFreightLIstDetailActivity.class);
        ListView history = detail.findViewById(R.id.activity_everyday_freight_listview_detail);
        waitUntil("line history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 5);
        View top = detail.getWindow().getDecorView();
        assertEquals("内蒙古-鄂尔多斯", text(top, R.id.activity_everyday_freight_list_detail_tv_startplace));
        assertEquals("135元/吨", text(top, R.id.activity_everyday_freight_list_detail_tv_coal_unit_price));
        // The history rows differ from the 135 header price because they hold a different daily
        // figure, oldest first as in the coal chart.
        assertEquals(Arrays.asList(day(4), "113.00", "元/吨"), row(history, 0));
        assertEquals(Arrays.asList(day(0), "115.00", "元/吨"), row(history, 4));
    }

    @Test
    public void newsCategoriesShowOnlyTheirArticlesAndEachOpensItsOwnDetail() {
        MainActivity main = startAgain();
        // third_layout is the bottom tab that shows the news fragment.
        click(main, R.id.third_layout);
        View news = StartTest.fragment(main, NewsFragmnet.class).getView();
        ListView industry = rows(news, "今冬供暖季电煤日耗同比上升");
        assertEquals(2, industry.getAdapter().getCount());
        tab(news.findViewById(R.id.fragment_news_tabs), "商会动态");
        ListView chamber = rows(news, "商会年度会员大会顺利召开");
        assertEquals(1, chamber.getAdapter().getCount());
        // The chamber row's texts include its author, checked by containment since the row holds
        // more texts.
        assertTrue(row(chamber, 0).contains("商会秘书处"));
        // a category with sub-categories lists the articles of both
        tab(news.findViewById(R.id.fragment_news_tabs), "相关行业");
        ListView related = rows(news, "火电发电量同比增长");
        assertEquals(2, related.getAdapter().getCount());
        clickRow(related, 1);
        IndustryDistributeDetailActivity detail = next(main, IndustryDistributeDetailActivity.class);
        // The article body is polled because the detail fills in after it opens.
        waitUntil("article", () -> texts(detail.getWindow().getDecorView()).contains("上月全国火电发电量同比增长，电煤需求保持稳定。"));
        assertEquals("火电发电量同比增长", text(detail.getWindow().getDecorView(), R.id.activity_home_industry_distribute_detail_title));
        detail.finish();
        returnTo(main);

        // the industry distribution and the industry news from the home page
        click(main, R.id.first_layout);
        click(main, R.id.fragment_home_ll_industry_distribution);
        IndustryDistributeActivity distribution = next(main, IndustryDistributeActivity.class);
        ListView regions = rows(distribution.getWindow().getDecorView(), "山西煤炭产业分布概况");
        // Only the first text of each row is compared, fixing the order of the two regions.
        assertEquals(Arrays.asList("内蒙古煤炭产业分布概况", "山西煤炭产业分布概况"),
                Arrays.asList(row(regions, 0).get(0), row(regions, 1).get(0)));
        clickRow(regions, 1);
        IndustryDistributeDetailActivity region = next(distribution, IndustryDistributeDetailActivity.class);
        waitUntil("region", () -> texts(region.getWindow().getDecorView()).contains("大同、朔州、长治、晋城等地煤炭资源丰富。"));
        returnTo(main);
        click(main, R.id.fragment_home_et_ll_industry_info);
        IndustryNewsActivity industryNews = next(main, IndustryNewsActivity.class);
        assertEquals(2, rows(industryNews.getWindow().getDecorView(), "北方港口动力煤库存连续三周下降").getAdapter().getCount());
    }

    @Test
    public void logisticsProvidersListedWithTheirVehiclesAndProfiles() {
        MainActivity main = startAgain();
        click(main, R.id.fragment_home_ll_entrust_logistics);
        LogisticsInfoActivity providers = next(main, LogisticsInfoActivity.class);
        ListView list = rows(providers.getWindow().getDecorView(), "榆林通达汽运有限公司");
        // Three providers are listed; the first row must carry all five given texts, in any order.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 0).containsAll(Arrays.asList("鄂尔多斯顺达物流有限公司", "张师傅", "13847700001",
                "河北、山西、天津", "自有13米半挂车40台，可承运散煤、块煤")));
        // the first visit's tips cover the list until they are tapped away
        click(providers, R.id.dialog_tips_layout);
        assertFalse(com.ixraria.mpp.utils.PreferenceUtil.getBoolean("is_show_wuliu", true));

        // pulling up for more finds no more providers; each one's details still open its own profile
        pullUp(providers.findViewById(R.id.refreshLayout));
        // idleFor lets scheduled time pass so the load triggered by the pull can finish and show
        // its toast.
        idleFor(1000);
        waitUntil("no more", () -> "数据已全部加载完".equals(lastToast()));
        // The last and first providers are checked, in that order, so a dialog that always showed
        // the first row would fail on the first pass.
        for (int i : new int[] {2, 0}) {
            // getView with a null convertView builds a fresh row, and the click goes to that row's
            // detail button, not the one on screen; this works because the row's click handler is
            // set when the row is built.
            click(list.getAdapter().getView(i, null, list).findViewById(R.id.activity_loglistics_info_list_tv_checkdetail));
            List<String> dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // In the dialog, text 0 is the provider name and text 1 its profile, checked only by
            // its opening words.
            assertEquals(i == 2 ? "大同铁路货运代理有限公司" : "鄂尔多斯顺达物流有限公司", dialog.get(0));
            assertTrue(dialog.get(1).startsWith(i == 2 ? "铁路货运代理" : "成立于2009年"));
            // Dismissing closes this dialog before the next row opens its own.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void serviceTabAndTheStaticServicePagesOpen() {
        // Unlike the other tests this one starts signed in with the given account.
        MainActivity main = loggedIn("13900000005", "secret5");
        click(main, R.id.second_layout);
        View service = StartTest.fragment(main, ServiceFragment.class).getView();
        // The service tab must show its three tab titles in this order.
        assertEquals(Arrays.asList("代销服务", "物流服务", "金融服务"), texts(service.findViewById(R.id.fragment_service_tabs)));
        click(service.findViewById(R.id.fragment_sale_service_tv_release_sale));
        assertEquals(EntrustSaleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Switching to the logistics tab brings up the page whose submit button starts
        // EntrustLogisticsActivity.
        tab(service.findViewById(R.id.fragment_service_tabs), "物流服务");
        click(service.findViewById(R.id.fragment_release_logistics_tv_submit));
        assertEquals(EntrustLogisticsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.first_layout);
        click(main, R.id.fragment_home_ll_financial_service);
        FinanceServiceActivity finance = next(main, FinanceServiceActivity.class);
        assertTrue(texts(finance.getWindow().getDecorView()).containsAll(Arrays.asList("金融服务", "供应链金融")));
        returnTo(main);
        click(main, R.id.fragment_home_ll_entrust_financing);
        EntrustFinanceActivity entrust = next(main, EntrustFinanceActivity.class);
        assertTrue(texts(entrust.getWindow().getDecorView()).contains("融资方式"));
        returnTo(main);

        // fourth_layout is the tab holding MyfragmentNew, whose settings entry leads on to the
        // about page.
        click(main, R.id.fourth_layout);
        click(StartTest.fragment(main, MyfragmentNew.class).getView().findViewById(R.id.fragment_base_setting));
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.activity_setting_rl_about_layout);
        AboutActivity about = next(settings, AboutActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(Arrays.asList("关于我们", "平台简介")));
    }

    @Test
    public void screensReportWhatTheStandInDoesNotHold() {
        // an article opened from a notification that the platform no longer holds
        MyApplication.goType = "S012";
        // goType and goPageId are set before startAgain so the launch routes straight to the
        // article detail, as the next line expects; page 999 has no article behind it.
        MyApplication.goPageId = "999";
        MainActivity main = startAgain();
        IndustryDistributeDetailActivity missing = next(main, IndustryDistributeDetailActivity.class);
        // The detail still opens, but reports the missing article by toast.
        waitUntil("refusal", () -> "文章不存在".equals(lastToast()));
        returnTo(main);

        // a start place with no road line: the list empties and says so; "不限" lifts the filter again
        click(main, R.id.fragment_home_et_ll_everyday_freight);
        EverydayFreightActivity freight = next(main, EverydayFreightActivity.class);
        ListView road = rows(freight.getWindow().getDecorView(), "黄骅港");
        click(freight, R.id.activity_everyday_freight_beginaddress);
        pick("山西-大同");
        // No road line starts at this place, so the list empties and the end-of-data toast
        // appears.
        waitUntil("empty", () -> "数据已全部加载完".equals(lastToast()));
        assertEquals(0, road.getAdapter().getCount());
        click(freight, R.id.activity_everyday_freight_beginaddress);
        pick("不限");
        // Choosing 不限 puts the start button back to its placeholder text and lifts the filter,
        // restoring all four lines.
        assertEquals("选择出发地", text(freight.getWindow().getDecorView(), R.id.activity_everyday_freight_beginaddress));
        waitUntil("all road lines", () -> road.getAdapter().getCount() == 4);

        // a coal type with a single price: no change to show, and a chart of one day
        returnTo(main);
        click(main, R.id.fragment_home_et_ll_coal_price);
        CoalPriceActivity prices = next(main, CoalPriceActivity.class);
        // Here the test waits for the tab title itself to appear, since the tab is pressed by its
        // text.
        waitUntil("origins", () -> findText(prices.findViewById(R.id.activity_coalprice_tabs), "榆林") != null);
        tab(prices.findViewById(R.id.activity_coalprice_tabs), "榆林");
        ListView yulin = rows(prices.getWindow().getDecorView(), "兰炭");
        // This coal type has a single price, so its change is the bare "0".
        assertEquals(Arrays.asList("兰炭", "890元/吨", "0"), row(yulin, 1));
        clickRow(yulin, 1);
        CoalPriceListDetailActivity detail = next(prices, CoalPriceListDetailActivity.class);
        ListView history = detail.findViewById(R.id.activity_coalprice_listview_detail);
        // With only one recorded day the history list holds a single row.
        waitUntil("one day", () -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
    }

    // ---------------------------------------------------------------- helpers

    /** Picks a place in the drop-down list that the freight screen shows. */
    private void pick(String place) {
        // The lambda cannot assign a local variable, so a one-slot array carries the list found
        // inside the wait out to the loop below.
        ListView[] places = new ListView[1];
        waitUntil("places", () -> {
            // The latest popup may be an earlier one that has closed, so only a showing popup's
            // list is taken.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            places[0] = popup.isShowing() ? (ListView) popup.getContentView().findViewById(R.id.listView) : null;
            // More than one entry is required, so a list still holding a single entry keeps the
            // wait going.
            return places[0] != null && places[0].getAdapter().getCount() > 1;
        });
        for (int i = 0; i < places[0].getAdapter().getCount(); i++) {
            // The adapter item is compared as an object, so only string items equal to the place
            // can match; if none does the method fails with the place named.
            if (place.equals(places[0].getAdapter().getItem(i))) {
                clickRow(places[0], i);
                return;
            }
        }
        throw new AssertionError(place + " is not offered");
    }

    /** A finger drags the list up, past its end, and lets go. */
    private void pullUp(View refresh) {
        // The drag starts 10 pixels above the bottom centre; forty moves of 25 pixels, 20 ms
        // apart, carry it 1000 pixels up over one second, matching the position and time of the
        // release.
        long t = android.os.SystemClock.uptimeMillis();
        int x = refresh.getWidth() / 2;
        int y = refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 25, 0));
            // Idling after each move lets the layout handle every step of the drag in turn, as it
            // would during a real drag.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 1000, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The date of a day before today as the charts list it. */
    private static String day(int daysAgo) {
        // LocalDate prints as year-month-day from the default clock and zone, so day(0) is today's
        // date on the machine running the tests.
        return java.time.LocalDate.now().minusDays(daysAgo).toString();
    }

    /** The shown list (of those under root) whose rows hold the given text, once it has arrived. */
    private ListView rows(View root, String shown) {
        ListView[] found = new ListView[1];
        // The assignment inside the condition stores the match as it is found, so the list is
        // returned without a second search.
        waitUntil("a list with " + shown, () -> (found[0] = find(root, shown)) != null);
        return found[0];
    }

    /**
     * Depth-first search in child order returning the first shown list with a row containing the
     * text; a view that is not VISIBLE is skipped along with everything under it.
     */
    private static ListView find(View view, String shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A ListView without an adapter is not checked itself, but its children are still searched
        // below since it is a ViewGroup.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built anew through row, so searching a long list inflates every row
                // on every poll.
                if (row(list, i).contains(shown)) {
                    return list;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i), shown);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The texts of a list's row as the user sees them. */
    private static List<String> row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new row each time, detached from
        // the screen, so the texts come straight from the bound data.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private void clickRow(ListView list, int position) {
        try {
            // The thread sleeps 510 ms of real time before every row click, so consecutive row
            // clicks are always more than half a second apart.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // The row's position is also passed as its id, and the freshly built row is handed over as
        // the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs whatever the click posted before the caller checks the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A press on the tab with the given title. */
    private void tab(View tabs, String title) {
        // The click goes to the title's parent, the tab's container; a missing title makes
        // findText return null and this line throw.
        click((View) findText(tabs, title).getParent());
    }

    /**
     * Depth-first match on the full text of a TextView; unlike find it does not look at
     * visibility, so hidden views can match.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
