package com.ixraria.mpp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraria.mpp.ui.activity.LauncherActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.UploadOptionsActivity;
import com.ixraria.mpp.ui.activity.UserInfoActivity;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users do: from LauncherActivity, through its own screens, against the backend stand-in
 * (stubs/backend), which each test starts afresh and reaches through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PlatformServer backend;
    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers =
            new java.util.IdentityHashMap<>();

    @Before
    public void startBackend() throws IOException {
        backend = PlatformServer.startForApp();
    }

    @After
    public void stopBackend() {
        // the screens are closed as the system closes them, so that none stays registered on the EventBus
        for (org.robolectric.android.controller.ActivityController<?> c : controllers.values()) {
            if (!c.get().isDestroyed()) {
                try {
                    c.pause().stop();
                } catch (RuntimeException alreadyStopped) {
                    // it was covered by another screen
                }
                c.destroy();
            }
        }
        backend.stop();
    }

    /** Runs the main looper until the condition holds; the stand-in's answers arrive on other threads. */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // not there yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, so that the requests that are under way get their answers. */
    protected void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper's clock run on (delayed posts such as the launch page's 3 seconds). */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The screen that the given one started last, opened as the system would open it. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // many screens start the next one on the stand-in's answer; what the system handles (a permission request, a
        // call) is not one of the app's screens and is passed over
        waitUntil(expected.getSimpleName() + " to be started", () -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return started != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (!from.isFinishing() && controllers.containsKey(from)) {
            controllers.get(from).pause().stop();
        }
        return open(expected, intent);
    }

    /** Opens a screen as the system opens it, and keeps hold of it for returnTo. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Comes back to a screen that another one covered (after that one finished), as the back stack does. */
    protected void returnTo(Activity activity) {
        controllers.get(activity).restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press on a button: the app's double-click guard wants half a second between two presses. */
    protected void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text that a user sees on the view, in order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                found.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /** The first start: the privacy dialog is accepted and the welcome pages are passed, up to the main screen. */
    protected MainActivity startFirstTime() {
        LauncherActivity launcher = open(LauncherActivity.class, null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", privacy);
        ((android.support.v7.app.AlertDialog) privacy).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pages = launcher.findViewById(R.id.launch_viewPager);
        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View lastPage = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.findViewById(R.id.rl) != null && page.findViewById(R.id.rl).hasOnClickListeners()) {
                lastPage = page.findViewById(R.id.rl);
            }
        }
        assertNotNull("last welcome page", lastPage);
        lastPage.performClick();
        idleFor(3000);
        return next(launcher, MainActivity.class);
    }

    /**
     * A user of the platform logs in through LoginActivity, opened from the "my" tab as a logged-out user opens it;
     * the account is one that the platform already holds (registering is job J2's own test).
     */
    protected MainActivity loggedIn(String phone, String password) {
        backend.accounts.register(phone, password);
        MainActivity main = startAgain();
        click(main, R.id.fourth_layout);
        click(main, R.id.toolbar_img_title); // "请登录"
        com.ixraria.mpp.ui.activity.LoginActivity login = next(main, com.ixraria.mpp.ui.activity.LoginActivity.class);
        type(login, R.id.login_et_username, phone);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_btn_button);
        waitUntil("login", login::isFinishing);
        returnTo(main);
        return main;
    }

    /** A later start: agreement and welcome pages done, the 3-second launch page leads to the main screen. */
    protected MainActivity startAgain() {
        PreferenceUtil.put("agreement", 1);
        PreferenceUtil.put("count", 1);
        LauncherActivity launcher = open(LauncherActivity.class, null);
        idleFor(3000);
        return next(launcher, MainActivity.class);
    }

    /**
     * UserInfoActivity's form for a company: refused empty, then filled (industry 电力) and saved; the attachments
     * screen comes next.
     */
    protected UploadOptionsActivity completeCompany(UserInfoActivity form, String name) {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the enterprise types and industries", () -> !loading.isShowing());
        click(form, R.id.userinfo_tv_submit);
        assertEquals("请输入企业名称", lastToast());
        type(form, R.id.activity_userinfo_tv_company_name, name);
        type(form, R.id.activity_userinfo_tv_registered_address, "太原市迎泽区迎泽大街1号");
        type(form, R.id.activity_userinfo_tv_registered_capital, "5000");
        type(form, R.id.activity_updata_userinfo_et_business_license_number, "91140100MA0K000001");
        type(form, R.id.activity_userinfo_tv_capital_collection, "3000");
        click(form, R.id.activity_userinfo_tv_set_up);
        click(((RxDialogWheelYearMonthDay) ShadowDialog.getLatestDialog()).getSureView()); // today, as offered
        type(form, R.id.activity_userinfo_tv_legal_person, "王建国");
        type(form, R.id.activity_userinfo_tv_legal_person_idcode, "140105198001010011");
        type(form, R.id.activity_userinfo_tv_company_linkman, "李明");
        type(form, R.id.activity_userinfo_tv_company_linkman_idcode, "140105198502020022");
        type(form, R.id.activity_userinfo_tv_phone, "13900000099");
        type(form, R.id.activity_userinfo_tv_fax_number, "0351-1234567");
        type(form, R.id.activity_userinfo_tv_mail, "jinyuan@example.com");
        click(form, R.id.activity_userinfo_tv_industry);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        click(form, R.id.userinfo_tv_submit);
        waitUntil("saved", form::isFinishing);
        assertEquals("完善信息成功", lastToast());
        return next(form, UploadOptionsActivity.class);
    }
}
