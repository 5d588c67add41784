/*
 * Three tests drive the app from a fresh start, from a later start and from a logged-in start,
 * then check what the main screen's tabs show once their data has arrived. The first test switches
 * through the bottom bar one tab at a time. After each switch it looks the tab's fragment up again
 * with fragment(), which scans the activity's support fragment manager. Lists and pagers are
 * filled later, so each count goes to waitUntil as a condition instead of being asserted at once.
 */
package com.ixraria.mpp;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.ui.fragment.NewsFragmnet;
import com.ixraria.mpp.ui.fragment.PurchaseFragment;
import com.ixraria.mpp.ui.fragment.ServiceFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the start, from LauncherActivity to the main screen and its five tabs, filled from the stand-in. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheFiveTabsFromThePlatform() {
        MainActivity main = startFirstTime();

        View home = fragment(main, HomeFragment.class).getView();
        ListView plans = home.findViewById(R.id.fragment_home_project_listview);
        // The null check comes first so the count is read only once the adapter has been set. The
        // condition then holds when exactly four recommended plans are listed.
        waitUntil("recommended plans", () -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);
        // newest plan first, as the stand-in recommends them
        assertEquals("集结号·榆林5000大卡动力煤", ((PurchaseBean) plans.getAdapter().getItem(0)).getPlanName());
        assertTrue(texts(home).contains("北方港口动力煤库存连续三周下降"));

        click(main, R.id.second_layout);
        ViewPager services = fragment(main, ServiceFragment.class).getView().findViewById(R.id.fragment_service_viewpager);
        // The count is asserted without waiting, so the service pager is expected to have its
        // three pages as soon as its tab is shown.
        assertEquals(3, services.getAdapter().getCount());

        click(main, R.id.middle_layout);
        ListView purchase = fragment(main, PurchaseFragment.class).getView().findViewById(R.id.fragment_purchase_listview);
        waitUntil("purchase plans", () -> purchase.getAdapter() != null && purchase.getAdapter().getCount() == 4);

        click(main, R.id.third_layout);
        View news = fragment(main, NewsFragmnet.class).getView();
        ViewPager categories = news.findViewById(R.id.fragment_news_viewpager);
        waitUntil("news categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 7);
        // The seven category pages are titled from data, and page 0 must be the industry-news
        // category.
        assertEquals("行业资讯", categories.getAdapter().getPageTitle(0));
        waitUntil("industry news", () -> texts(news).contains("今冬供暖季电煤日耗同比上升"));

        click(main, R.id.fourth_layout);
        // With no account logged in, the My tab's toolbar title asks the user to log in.
        assertEquals("请登录", text(fragment(main, MyfragmentNew.class).getView(), R.id.toolbar_img_title));
    }

    @Test
    public void laterStartGoesThroughTheLaunchPage() {
        // A later start must reach the same home list, with the same four plans, as a first start
        // does.
        MainActivity main = startAgain();
        ListView plans = fragment(main, HomeFragment.class).getView().findViewById(R.id.fragment_home_project_listview);
        waitUntil("recommended plans", () -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);
    }

    @Test
    public void myTabShowsTheLoggedInAccount() {
        MainActivity main = loggedIn("13900000001", "secret1");
        View my = fragment(main, MyfragmentNew.class).getView();
        idleFor(1600);
        waitUntil("account", () -> "13900000001".equals(text(my, R.id.toolbar_img_title)));
    }

    /**
     * Returns the first fragment of the requested class that the activity's fragment manager
     * holds. If none is held it throws an AssertionError naming the class, so the test fails there
     * instead of on a null view. SupplyDemandJobsTest.home reuses it.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }
}
