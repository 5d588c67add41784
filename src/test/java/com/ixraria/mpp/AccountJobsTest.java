/*
 * Drives the app's account screens under Robolectric: registration, login and logout, password
 * reset, and the settings pages. Each test presses views, types into fields and waits for toasts
 * or finishing activities, then checks the screens, the shared preferences the app writes (token,
 * memberId, bankName) and the backend's account records. The tests also read SMS codes from those
 * records and edit them directly to stand for changes made elsewhere. Helpers at the end compose
 * common routes, such as reaching the login or the settings from the my tab, and two kinds of
 * refusal: one checked at once, one awaited.
 */
package com.ixraria.mpp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.ixraria.mpp.ui.activity.AboutActivity;
import com.ixraria.mpp.ui.activity.AddBankcardActivity;
import com.ixraria.mpp.ui.activity.AgreementActivity;
import com.ixraria.mpp.ui.activity.BindBankcardInfoActivity;
import com.ixraria.mpp.ui.activity.FeedBackActivity;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.ModifyPwdActivity;
import com.ixraria.mpp.ui.activity.OpenTradeAccountActivity;
import com.ixraria.mpp.ui.activity.RegisterActivity;
import com.ixraria.mpp.ui.activity.SettingActivity;
import com.ixraria.mpp.ui.activity.UploadOptionsActivity;
import com.ixraria.mpp.ui.activity.UserInfoActivity;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 register, J3 log in and out, J4 reset a forgotten password, J35 settings: user info, clear cache, feedback, about. */
public class AccountJobsTest extends AppTest {

    // ------------------------------------------------------------------ J2

    @Test
    public void registerWithTheSmsCodeThenEnterTheApp() {
        // The login is reached as a logged-out user reaches it, from the my tab of a freshly
        // started main screen.
        LoginActivity login = loginFrom(startAgain());
        click(login, R.id.login_tv_regist); // 立即注册
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.activity_register_content_service_agreement);
        AgreementActivity agreement = next(register, AgreementActivity.class);
        assertTrue(texts(root(agreement)).contains("平台服务协议"));
        // The agreement is closed and the registration brought back to the front before its fields
        // are filled.
        agreement.finish();
        returnTo(register);

        fillRegistration(register, "13800000011", "abc111");
        click(register, R.id.activity_register_btn_button);
        // Registration is answered asynchronously, so the test polls for the dialog whose button
        // leads to completing the account's information.
        waitUntil("register complete dialog", () -> dialogWith(R.id.dialog_register_userinfo) != null);
        // The backend keeps the password as typed, so a plain comparison proves what was sent.
        assertEquals("abc111", backend.accounts.byPhone("13800000011").password);

        click(dialogWith(R.id.dialog_register_userinfo)); // 完善信息: the company information, before any login
        // The first dialog choice closes the registration and stores the new account's uid as
        // memberId before any login, so the company form that follows belongs to that account.
        assertTrue(register.isFinishing());
        assertEquals(String.valueOf(backend.accounts.byPhone("13800000011").uid), PreferenceUtil.getString("memberId", ""));
        UploadOptionsActivity upload = completeCompany(next(register, UserInfoActivity.class), "晋源煤业有限公司");
        click(upload, R.id.activity_upload_options_ll_submit); // logs in with the new account
        waitUntil("login", upload::isFinishing);
        MainActivity main = next(upload, MainActivity.class);
        click(main, R.id.fourth_layout);
        idleFor(1600);
        // With company information filled in, the my tab's title shows the company name.
        waitUntil("company on the my tab", () -> "晋源煤业有限公司".equals(text(myTab(main), R.id.toolbar_img_title)));

        // a second account, which enters the app at once
        PreferenceUtil.put("memberId", "");
        // This registration is opened directly, without going through the login.
        RegisterActivity second = open(RegisterActivity.class, null);
        fillRegistration(second, "13800000012", "abc222");
        click(second, R.id.activity_register_btn_button);
        waitUntil("register complete dialog", () -> dialogWith(R.id.dialog_register_login) != null);
        assertEquals("abc222", backend.accounts.byPhone("13800000012").password);
        click(dialogWith(R.id.dialog_register_login)); // 进入软件: logs in with the new account
        waitUntil("automatic login", second::isFinishing);
        // The token stored by the automatic login maps, on the backend, to the same account record
        // as the new phone.
        assertEquals(backend.accounts.byPhone("13800000012"), backend.accounts.byToken(PreferenceUtil.getString("token", "")));
        MainActivity later = next(second, MainActivity.class);
        click(later, R.id.fourth_layout);
        idleFor(1600);
        // Without company information, the my tab's title shows the account's phone number
        // instead.
        waitUntil("my tab", () -> "13800000012".equals(text(myTab(later), R.id.toolbar_img_title)));
    }

    @Test
    public void registrationRefusesWhatItsCodeChecks() {
        // A phone registered beforehand with password "taken" serves the duplicate case at the
        // end; its password shows that it was left untouched.
        backend.accounts.register("13800000013", "taken");
        RegisterActivity register = open(RegisterActivity.class, null);
        // the screen's own checks, in order
        refused(register, R.id.activity_register_btn_button, "请输入账号");
        type(register, R.id.activity_register_et_username, "12800000014");
        // A second digit of 2 is refused by both the submit button and the send-code button.
        refused(register, R.id.activity_register_btn_button, "请输入正确的手机号");
        refused(register, R.id.activity_register_iv_verifycode, "请输入正确的手机号");
        type(register, R.id.activity_register_et_username, "13800000014");
        refused(register, R.id.activity_register_btn_button, "验证码不能为空");
        type(register, R.id.activity_register_et_verifycode, "123456");
        refused(register, R.id.activity_register_btn_button, "密码不能为空");
        type(register, R.id.activity_register_et_password, "abc1");
        type(register, R.id.activity_register_et_surepwd, "abc2");
        refused(register, R.id.activity_register_btn_button, "两次输入的密码不一致");

        // a code that the platform did not send to this phone
        click(register, R.id.activity_register_iv_verifycode);
        waitUntil("code sent", () -> "发送验证码成功".equals(lastToast()));
        String code = backend.accounts.sentCode("13800000014");
        // Picks a code that surely differs from the one sent: if 000000 was sent, 000001 is typed,
        // otherwise 000000.
        type(register, R.id.activity_register_et_verifycode, code.equals("000000") ? "000001" : "000000");
        // The confirmation now matches, so the only remaining fault is the code, which only the
        // platform can judge.
        type(register, R.id.activity_register_et_surepwd, "abc1");
        ShadowToast.reset();
        click(register, R.id.activity_register_btn_button);
        waitUntil("wrong code refused", () -> "短信验证码错误".equals(lastToast()));
        // A refused code creates no account.
        assertNull(backend.accounts.byPhone("13800000014"));

        // a phone that is registered already: found as it is typed, and no code is sent to it
        assertTrue(text(root(register), R.id.activity_register_iv_verifycode).endsWith("秒"));
        // Only after the full 60000 ms does the label return to 发送验证码.
        idleFor(60000); // the button counts down a minute before it sends again
        assertEquals("发送验证码", text(root(register), R.id.activity_register_iv_verifycode));
        ShadowToast.reset();
        // Typed key by key so the field's watchers run; the taken phone is reported while typing,
        // without any press.
        keys(register, R.id.activity_register_et_username, "13800000013");
        waitUntil("phone taken", () -> "此手机号已被注册".equals(lastToast()));
        ShadowToast.reset();
        click(register, R.id.activity_register_iv_verifycode);
        // The send button repeats the refusal at once, with no wait, so the check needs no answer
        // from the platform.
        assertEquals("此手机号已被注册", lastToast());
        settle();
        // After pending work settles, the backend holds no code for the taken phone.
        assertNull(backend.accounts.sentCode("13800000013"));
        assertEquals("taken", backend.accounts.byPhone("13800000013").password);
    }

    // ------------------------------------------------------------------ J3

    @Test
    public void logInThenLogOutInTheSettingsAndLogInAgain() {
        // Two accounts let the first attempt use a password that is real but belongs to the other
        // account.
        backend.accounts.register("13800000021", "pass21");
        backend.accounts.register("13800000022", "pass22");
        MainActivity main = startAgain();
        LoginActivity login = loginFrom(main);
        type(login, R.id.login_et_username, "13800000021");
        type(login, R.id.login_et_password, "pass22");
        // The platform's refusal arrives asynchronously, hence the awaited check, and the screen
        // stays open.
        refusedByPlatform(login, R.id.login_btn_button, "用户名或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.login_et_password, "pass21");
        click(login, R.id.login_btn_button);
        waitUntil("login", login::isFinishing);
        assertEquals("登录成功", lastToast());
        String token = PreferenceUtil.getString("token", "");
        // The stored token maps on the backend to the account that logged in.
        assertEquals("13800000021", backend.accounts.byToken(token).phone);
        returnTo(main);
        idleFor(1600);
        waitUntil("my tab", () -> "13800000021".equals(text(myTab(main), R.id.toolbar_img_title)));

        SettingActivity settings = settingsFrom(main);
        // 退出 on this entry marks the logged-in state; logged out it reads 登录.
        assertEquals("退出", text(root(settings), R.id.activity_setting_exit));
        click(settings, R.id.activity_setting_exit);
        click(dialogWith(R.id.btn_confirm)); // 确定要退出登录吗？
        waitUntil("logout", () -> "退出登录成功".equals(lastToast()));
        assertEquals("登录", text(root(settings), R.id.activity_setting_exit));
        // Logging out invalidates the token on the backend as well, so it no longer maps to any
        // account.
        assertNull(backend.accounts.byToken(token));
        // logged out, the settings' entries lead to the login
        click(settings, R.id.activity_setting_rl_open_account);
        // getNextStartedActivity consumes the intent, so later checks see only later starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.id.activity_setting_exit); // 登录
        LoginActivity again = next(settings, LoginActivity.class);
        // The login screen fills in the phone of the last user that logged in.
        assertEquals("13800000021", text(root(again), R.id.login_et_username)); // the last user's phone
        type(again, R.id.login_et_username, "13800000022");
        type(again, R.id.login_et_password, "pass22");
        click(again, R.id.login_btn_button);
        waitUntil("second login", again::isFinishing);
        assertEquals("13800000022", backend.accounts.byToken(PreferenceUtil.getString("token", "")).phone);
        returnTo(settings);
        // Back on the settings after the second login, the entry shows the logged-in label again.
        assertEquals("退出", text(root(settings), R.id.activity_setting_exit));
    }

    @Test
    public void loginChecksItsFields() {
        LoginActivity login = open(LoginActivity.class, null);
        // The account field is checked before the password field.
        refused(login, R.id.login_btn_button, "请输入账号");
        type(login, R.id.login_et_username, "13800000023");
        refused(login, R.id.login_btn_button, "请输入密码");
        // a password has only letters and digits: another character is taken back as it is typed
        keys(login, R.id.login_et_password, "ab-");
        assertEquals("请输入数字或字母", lastToast());
        // Only the letters remain, proving the character was taken back rather than the whole text
        // cleared.
        assertEquals("ab", ((EditText) login.findViewById(R.id.login_et_password)).getText().toString());
        refusedByPlatform(login, R.id.login_btn_button, "用户名或密码错误"); // no such account
        // A refused login stores no token.
        assertEquals("", PreferenceUtil.getString("token", ""));

        // a login screen opened without a network logs in once the network is back
        backend.accounts.register("13800000024", "pass24");
        ConnectivityManager network = login.getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be restored after the screen opens offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity offline = open(LoginActivity.class, null);
        // The network returns before any typing, so the login request goes out with the network
        // restored.
        shadowOf(network).setActiveNetworkInfo(online);
        type(offline, R.id.login_et_username, "13800000024");
        type(offline, R.id.login_et_password, "pass24");
        click(offline, R.id.login_btn_button);
        waitUntil("login", offline::isFinishing);
    }

    // ------------------------------------------------------------------ J4

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() {
        backend.accounts.register("13800000031", "old31");
        LoginActivity login = loginFrom(startAgain());
        // The forgotten-password link leads to the screen that resets a password with an SMS code.
        click(login, R.id.forget_password);
        ModifyPwdActivity reset = next(login, ModifyPwdActivity.class);
        type(reset, R.id.activity_modify_et_username, "13800000031");
        click(reset, R.id.activity_modify_tv_verifycode);
        waitUntil("code sent", () -> "发送验证码成功".equals(lastToast()));
        // The code typed is the one the backend recorded as sent to this phone.
        type(reset, R.id.activity_modify_et_verify, backend.accounts.sentCode("13800000031"));
        type(reset, R.id.activity_modify_et_password, "new31");
        type(reset, R.id.activity_modify_et_surepwd, "new31");
        click(reset, R.id.activity_modify_btn_button);
        waitUntil("reset", reset::isFinishing);
        assertEquals("用户密码修改成功", lastToast());
        returnTo(login);

        type(login, R.id.login_et_username, "13800000031");
        type(login, R.id.login_et_password, "old31");
        // After the reset, the old password is refused by the platform.
        refusedByPlatform(login, R.id.login_btn_button, "用户名或密码错误");
        type(login, R.id.login_et_password, "new31");
        click(login, R.id.login_btn_button);
        waitUntil("login with the new password", login::isFinishing);
        assertEquals("13800000031", backend.accounts.byToken(PreferenceUtil.getString("token", "")).phone);
    }

    @Test
    public void resetRefusesWhatItsCodeChecks() {
        backend.accounts.register("13800000032", "old32");
        ModifyPwdActivity reset = open(ModifyPwdActivity.class, null);
        // The send-code button checks the phone first: empty, then format; a 10-digit number is
        // refused.
        refused(reset, R.id.activity_modify_tv_verifycode, "手机号不能为空");
        type(reset, R.id.activity_modify_et_username, "1380000003");
        refused(reset, R.id.activity_modify_tv_verifycode, "请输入正确的手机号");
        type(reset, R.id.activity_modify_et_username, "13800000039");
        // An unregistered phone is refused by the platform, and no code is recorded for it.
        refusedByPlatform(reset, R.id.activity_modify_tv_verifycode, "此手机号没有注册");
        assertNull(backend.accounts.sentCode("13800000039"));

        type(reset, R.id.activity_modify_et_username, "13800000032");
        click(reset, R.id.activity_modify_tv_verifycode);
        waitUntil("code sent", () -> "发送验证码成功".equals(lastToast()));
        String code = backend.accounts.sentCode("13800000032");
        // The submit checks run in order: code, password, matching confirmation, before the
        // platform judges the code.
        refused(reset, R.id.activity_modify_btn_button, "验证码不能为空");
        type(reset, R.id.activity_modify_et_verify, code.equals("000000") ? "000001" : "000000");
        refused(reset, R.id.activity_modify_btn_button, "密码不能为空");
        type(reset, R.id.activity_modify_et_password, "new32");
        type(reset, R.id.activity_modify_et_surepwd, "new33");
        refused(reset, R.id.activity_modify_btn_button, "两次输入的密码不一致");
        type(reset, R.id.activity_modify_et_surepwd, "new32");
        // Only once all fields pass does the wrong code reach the platform, which refuses it and
        // leaves the password unchanged.
        refusedByPlatform(reset, R.id.activity_modify_btn_button, "短信验证码错误");
        assertEquals("old32", backend.accounts.byPhone("13800000032").password);

        // Typing the sent code makes the same submission succeed.
        type(reset, R.id.activity_modify_et_verify, code);
        click(reset, R.id.activity_modify_btn_button);
        waitUntil("reset", reset::isFinishing);
        assertEquals("new32", backend.accounts.byPhone("13800000032").password);
    }

    // ------------------------------------------------------------------ J35

    @Test
    public void settingsClearTheCacheTakeFeedbackAndShowAbout() throws IOException {
        MainActivity main = loggedIn("13800000041", "pass41");
        // 4096 bytes written into a subfolder of the cache give the settings a nonzero size to
        // show.
        File cached = new File(main.getCacheDir(), "pictures/plan.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = settingsFrom(main);
        String size = text(root(settings), R.id.activity_setting_cache);
        // 0B is how the settings show an empty cache.
        assertNotEquals("0B", size);
        click(settings, R.id.clean_cache);
        // Cancelling the confirmation keeps the file.
        click(dialogWith(R.id.btn_cancel));
        assertTrue(cached.exists());
        click(settings, R.id.clean_cache);
        click(dialogWith(R.id.btn_confirm)); // 确定要清除缓存吗？
        assertFalse(cached.exists());
        // Confirming deletes the file in the subfolder, and the size label shows 0B again.
        assertEquals("0B", text(root(settings), R.id.activity_setting_cache));

        click(settings, R.id.activity_setting_rl_feedback_layout);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        type(feedback, R.id.activity_feedback_et_content, "希望增加运费走势的月度对比");
        // Content alone is refused: the contact name is required first, then the contact phone.
        refused(feedback, R.id.activity_feedback_tv_submit, "请输入联系人");
        type(feedback, R.id.activity_feedback_et_linkman, "王磊");
        refused(feedback, R.id.activity_feedback_tv_submit, "请输入联系人电话");
        // Refused submissions store no feedback.
        assertTrue(backend.accounts.feedback().isEmpty());
        type(feedback, R.id.activity_feedback_et_phone, "13800000041");
        click(feedback, R.id.activity_feedback_tv_submit);
        waitUntil("feedback sent", feedback::isFinishing);
        assertEquals("意见反馈提交成功！", lastToast());
        returnTo(settings);
        click(settings, R.id.activity_setting_rl_feedback_layout);
        FeedBackActivity second = next(settings, FeedBackActivity.class);
        type(second, R.id.activity_feedback_et_content, "煤价页面加载慢");
        type(second, R.id.activity_feedback_et_linkman, "李娜");
        type(second, R.id.activity_feedback_et_phone, "13900000042");
        click(second, R.id.activity_feedback_tv_submit);
        waitUntil("second feedback sent", second::isFinishing);
        // Feedback is kept in submission order; accountPhone is the logged-in account's phone,
        // while phone is the contact phone typed, which differs in the second entry.
        List<Accounts.Feedback> kept = backend.accounts.feedback();
        assertEquals(2, kept.size());
        assertEquals("希望增加运费走势的月度对比", kept.get(0).content);
        assertEquals("王磊", kept.get(0).name);
        assertEquals("13800000041", kept.get(0).accountPhone);
        assertEquals("李娜", kept.get(1).name);
        assertEquals("13900000042", kept.get(1).phone);
        returnTo(settings);

        // 联系客服 once the call permission was refused: this app's page of the system settings, to grant it there
        shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        click(settings, R.id.activity_setting_rl_customer_service_layout);
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.ixraria.mpp", details.getDataString());

        click(settings, R.id.activity_setting_rl_about_layout);
        AboutActivity about = next(settings, AboutActivity.class);
        // The about page is checked by the texts it shows anywhere in its window.
        assertTrue(texts(root(about)).containsAll(java.util.Arrays.asList("关于我们", "煤炭交易", "平台简介")));
    }

    @Test
    public void settingsFollowTheAccountsInfo() {
        MainActivity main = loggedIn("13800000051", "pass51");
        SettingActivity settings = settingsFrom(main);
        // Pending work settles first so the settings have the user's info before any press.
        settle();
        // no company information yet: the entry leads to filling it in
        click(settings, R.id.activity_setting_rl_company_info);
        // The company entry waits for the next start, since its target depends on an answer that
        // arrives later.
        assertEquals(UserInfoActivity.class.getName(), startedAfterAnswer(settings));
        click(settings, R.id.activity_setting_rl_open_account);
        // With no trade account, the open-account entry leads to opening one, and the bank card
        // entry is refused with a toast.
        assertEquals(OpenTradeAccountActivity.class.getName(), startedBy(settings));
        ShadowToast.reset();
        click(settings, R.id.activity_setting_rl_bankcard_manage);
        assertEquals("还未开户，请先开通账户", lastToast());

        // the trade account opened (job J34), the settings read it from the user's info
        Accounts.Account account = backend.accounts.byPhone("13800000051");
        // Setting the trade account id on the backend record stands for opening it; the settings
        // only see it after reopening.
        account.custAcctId = "3110210004521";
        // Reopening makes the settings read the user's info again.
        settings = reopen(main, settings);
        click(settings, R.id.activity_setting_rl_open_account);
        // With a trade account, the open-account entry only toasts, and bank card management leads
        // to adding a card.
        assertEquals("已开户", lastToast());
        click(settings, R.id.activity_setting_rl_bankcard_manage);
        assertEquals(AddBankcardActivity.class.getName(), startedBy(settings));

        account.bankCode = "6222020200112233445";
        account.bankName = "中国工商银行";
        // With a bound card, bank card management shows the bound card's info, and the bank name
        // is stored in preferences.
        settings = reopen(main, settings);
        click(settings, R.id.activity_setting_rl_bankcard_manage);
        assertEquals(BindBankcardInfoActivity.class.getName(), startedBy(settings));
        assertEquals("中国工商银行", PreferenceUtil.getString("bankName", ""));
    }

    // ------------------------------------------------------------------ helpers

    /** LoginActivity, opened from the "my" tab as a logged-out user opens it. */
    private LoginActivity loginFrom(MainActivity main) {
        // While logged out, the my tab's title reads 请登录 and opens the login.
        click(main, R.id.fourth_layout);
        click(main, R.id.toolbar_img_title); // "请登录"
        return next(main, LoginActivity.class);
    }

    /** Fills the registration with the SMS code that the platform sends to the phone. */
    private void fillRegistration(RegisterActivity register, String phone, String password) {
        // The phone is typed key by key so the watcher that checks for a taken phone runs, and
        // settle lets its answer arrive.
        keys(register, R.id.activity_register_et_username, phone);
        settle();
        // Toasts are reset so an earlier 发送验证码成功 cannot satisfy the wait below.
        ShadowToast.reset();
        click(register, R.id.activity_register_iv_verifycode);
        waitUntil("code sent", () -> "发送验证码成功".equals(lastToast()));
        type(register, R.id.activity_register_et_verifycode, backend.accounts.sentCode(phone));
        type(register, R.id.activity_register_et_password, password);
        type(register, R.id.activity_register_et_surepwd, password);
    }

    private SettingActivity settingsFrom(MainActivity main) {
        // The settings entry lives in the my tab's fragment view, not in the activity's layout.
        click(myTab(main).findViewById(R.id.fragment_base_setting));
        return next(main, SettingActivity.class);
    }

    private SettingActivity reopen(MainActivity main, SettingActivity settings) {
        // The old settings screen is finished and the main screen brought back, so the new one
        // loads the user's info afresh.
        settings.finish();
        returnTo(main);
        SettingActivity again = settingsFrom(main);
        settle();
        return again;
    }

    private View myTab(MainActivity main) {
        return StartTest.fragment(main, MyfragmentNew.class).getView();
    }

    private static View root(Activity activity) {
        // The decor view covers the whole window, so text searches include toolbars as well as the
        // content.
        return activity.getWindow().getDecorView();
    }

    /** Types the text a key at a time, as a user does (watchers see each key). */
    private void keys(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // The field is cleared first; appending one character at a time fires the text watchers
        // once per key, unlike a single setText.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
        // Idling the main looper runs whatever the watchers posted before the caller checks toasts
        // or text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the dialog shown last, or null. */
    private static View dialogWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one counts; null lets
        // callers poll until the dialog appears.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    private String startedAfterAnswer(Activity activity) {
        // peekNextStartedActivity does not consume the intent, so startedBy can still take it
        // after the wait.
        waitUntil("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return startedBy(activity);
    }

    private static String startedBy(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when no activity was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A press that the screen itself refuses with its message. */
    private void refused(Activity activity, int id, String message) {
        // Toasts are reset so an earlier message cannot match; the check follows the press at once
        // because the screen refuses it synchronously.
        ShadowToast.reset();
        click(activity, id);
        assertEquals(message, lastToast());
    }

    /** A press that the platform refuses: its message is shown. */
    private void refusedByPlatform(Activity activity, int id, String message) {
        // The platform answers asynchronously, so the message is awaited instead of checked at
        // once.
        ShadowToast.reset();
        click(activity, id);
        waitUntil(message, () -> message.equals(lastToast()));
    }
}
