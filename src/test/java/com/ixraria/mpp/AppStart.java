package com.ixraria.mpp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.ui.fragment.NewsFragmnet;
import com.ixraria.mpp.ui.fragment.PurchaseFragment;
import com.ixraria.mpp.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README.md): the app as its users start it, in its host (Robolectric), against the backend stand-in.
 * It accepts the privacy dialog, passes the welcome pages, opens the five tabs, prints what each shows and writes a
 * PNG of each to target/screens/; then it starts the app a second time, through the 3-second launch page.
 * Not part of the test suite: run it with  mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppStart extends AppTest {

    @Test
    public void start() throws IOException {
        MainActivity main = startFirstTime();
        ListView plans = StartTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.fragment_home_project_listview);
        waitUntil("home page", () -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        show(main, "1-home", StartTest.fragment(main, HomeFragment.class).getView());

        click(main, R.id.second_layout);
        settle();
        show(main, "2-service", StartTest.fragment(main, ServiceFragment.class).getView());

        click(main, R.id.middle_layout);
        ListView purchase = StartTest.fragment(main, PurchaseFragment.class).getView().findViewById(R.id.fragment_purchase_listview);
        waitUntil("purchase plans", () -> purchase.getAdapter() != null && purchase.getAdapter().getCount() > 0);
        show(main, "3-purchase", StartTest.fragment(main, PurchaseFragment.class).getView());

        click(main, R.id.third_layout);
        View news = StartTest.fragment(main, NewsFragmnet.class).getView();
        ViewPager categories = news.findViewById(R.id.fragment_news_viewpager);
        waitUntil("news", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        settle();
        show(main, "4-news", news);

        click(main, R.id.fourth_layout);
        settle();
        show(main, "5-my", StartTest.fragment(main, MyfragmentNew.class).getView());

        MainActivity again = startAgain();
        settle();
        show(again, "6-second-start-home", StartTest.fragment(again, HomeFragment.class).getView());
    }

    private void show(Activity activity, String name, View tab) throws IOException {
        // frames are drawn as the clock runs on: images that Glide loads from the stand-in need them
        for (int i = 0; i < 30; i++) {
            idleFor(50);
            settleBriefly();
        }
        System.out.println("== " + name + ": " + texts(tab));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void settleBriefly() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
