package com.ixraria.mpp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixraria.mpp.entity.SystemMessageBean;
import com.ixraria.mpp.ui.activity.AddBankcardActivity;
import com.ixraria.mpp.ui.activity.BindBankcardInfoActivity;
import com.ixraria.mpp.ui.activity.ClipActivity;
import com.ixraria.mpp.ui.activity.ContractManageActivity;
import com.ixraria.mpp.ui.activity.EnterpriseInfoActivity;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.ui.activity.MainOldActivity;
import com.ixraria.mpp.ui.activity.MyWarehouseActivity;
import com.ixraria.mpp.ui.activity.OpenTradeAccountActivity;
import com.ixraria.mpp.ui.activity.PurchaseManageActivity;
import com.ixraria.mpp.ui.activity.SettingActivity;
import com.ixraria.mpp.ui.activity.SystemMessageActivity;
import com.ixraria.mpp.ui.activity.SystemMessageDetailActivity;
import com.ixraria.mpp.ui.activity.UpdateUserInfoActivity;
import com.ixraria.mpp.ui.activity.UploadOptionsActivity;
import com.ixraria.mpp.ui.activity.UserInfoActivity;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Accounts;
import backend.Company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 to J34: the "my" page, messages, company information with its attachments, trade account and bank cards. */
public class AccountPageJobsTest extends AppTest {

    private static final String PHONE = "13900000021";

    // ---------------------------------------------------------------- J31 the "my" page

    /** J31: the my page shows the account's figures, and its shortcuts open their screens (login when logged out). */
    @Test
    public void myPageShowsTheAccountAndItsShortcutsOpenTheirScreens() {
        MainActivity main = startAgain();
        click(main, R.id.fourth_layout);
        View my = StartTest.fragment(main, MyfragmentNew.class).getView();
        for (int shortcut : new int[]{R.id.fragment_my_new_rl_my_purchase, R.id.fragment_base_setting, R.id.fragment_my_new_tv_stay_sign}) {
            assertEquals(LoginActivity.class.getName(), pressed(main, my.findViewById(shortcut)).getComponent().getClassName());
        }

        main = loggedIn(PHONE, "secret1");
        Accounts.Account account = backend.accounts.byPhone(PHONE);
        account.availableAmount = 1200.5; // paid in on the platform's PC site
        account.freezeAmount = 300;
        View page = StartTest.fragment(main, MyfragmentNew.class).getView();
        idleFor(1600);
        waitUntil("account", () -> PHONE.equals(text(page, R.id.toolbar_img_title)));
        assertEquals("0.00", text(page, R.id.fragment_my_new_tv_available_balance)); // no trade account yet

        account.custAcctId = "300000001000";
        main.finish();
        main = startAgain();
        click(main, R.id.fourth_layout);
        View again = StartTest.fragment(main, MyfragmentNew.class).getView();
        idleFor(1600);
        waitUntil("balances", () -> "1200.50".equals(text(again, R.id.fragment_my_new_tv_available_balance)));
        assertEquals("300.00", text(again, R.id.fragment_my_new_tv_freeze_amount));
        assertEquals("1500.50", text(again, R.id.fragment_my_new_tv_total_amount));

        Intent sign = pressed(main, again.findViewById(R.id.fragment_my_new_tv_stay_sign));
        assertEquals(ContractManageActivity.class.getName() + "0", sign.getComponent().getClassName() + sign.getIntExtra("tab", -1));
        Intent take = pressed(main, again.findViewById(R.id.fragment_my_new_tv_stay_take));
        assertEquals(PurchaseManageActivity.class.getName() + "4", take.getComponent().getClassName() + take.getIntExtra("tab", -1));
        Intent warehouse = pressed(main, again.findViewById(R.id.fragment_my_new_rl_my_warehouse));
        assertEquals(MyWarehouseActivity.class.getName(), warehouse.getComponent().getClassName());
        settings(main); // and the settings, now that the user is logged in
    }

    /** J31, the older my page: the user and whether the company is certified; its header shows the company. */
    @Test
    public void olderMyPageShowsWhetherTheCompanyIsCertifiedAndItsInformation() {
        loggedIn(PHONE, "secret1");
        MainOldActivity old = open(MainOldActivity.class, null);
        click(((ViewGroup) old.findViewById(R.id.bottom_navigation)).getChildAt(4));
        View my = old.getWindow().getDecorView();
        assertEquals(PHONE, text(my, R.id.fragment_my__tv_username));
        waitUntil("certification", () -> "未认证".equals(text(my, R.id.fragment_my__tv_renzheng)));

        click(my.findViewById(R.id.fragment_my_rl_setting_layout));
        SettingActivity settings = next(old, SettingActivity.class);
        completeCompany(settings, "晋源煤业有限公司").finish();
        settings.finish();
        backend.get(Company.class).certify(backend.accounts.byPhone(PHONE)); // the platform's staff checked it
        returnTo(old);
        waitUntil("certified", () -> "已认证".equals(text(my, R.id.fragment_my__tv_renzheng)));

        click(my.findViewById(R.id.fragment_my_rl_header_layout));
        UpdateUserInfoActivity info = next(old, UpdateUserInfoActivity.class);
        View shown = info.getWindow().getDecorView();
        waitUntil("company", () -> "晋源煤业有限公司".equals(text(shown, R.id.activity_updata_userinfo_tv_company_name)));
        assertEquals("王建国", text(shown, R.id.activity_updata_userinfo_tv_legal_person));
        assertFalse(shown.findViewById(R.id.activity_updata_userinfo_tv_company_name).isEnabled());
    }

    // ---------------------------------------------------------------- J32 messages

    /** J32: the platform's messages are listed newest first and paged; one opened shows and is marked read. */
    @Test
    public void messagesAreListedPagedAndMarkedReadWhenOpened() {
        MainActivity main = loggedIn(PHONE, "secret1");
        Accounts.Account account = backend.accounts.byPhone(PHONE);
        for (int i = 1; i <= 20; i++) {
            backend.get(Company.class).notify(account, "到货通知" + i, "您的第" + i + "批煤已到站。");
        }
        click(main, R.id.first_layout);
        click(StartTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.fragment_base_category));
        SystemMessageActivity list = next(main, SystemMessageActivity.class);
        ListView rows = list.findViewById(R.id.system_message_listview);
        waitUntil("first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 20);
        assertEquals("到货通知20", message(rows, 0).getTitle());

        rows.setSelection(19); // to the end of the list, and a pull further up: the next page loads
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullUp(list.findViewById(R.id.system_message_refreshLayout));
        idleFor(1100); // the screen asks for the next page a second later
        waitUntil("second page", () -> rows.getAdapter().getCount() == 22);
        assertEquals("欢迎使用平台", message(rows, 21).getTitle());

        tap(rows, 1);
        SystemMessageDetailActivity detail = next(list, SystemMessageDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        assertEquals("到货通知19", text(shown, R.id.activity_system_message_detail_detail_title));
        assertEquals("您的第19批煤已到站。", text(shown, R.id.activity_system_message_detail_detail_content));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(shown, R.id.activity_system_message_detail_detail_time));
        answered(); // marked read

        detail.finish();
        list.finish();
        returnTo(main);
        click(StartTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.fragment_base_category));
        ListView again = next(main, SystemMessageActivity.class).findViewById(R.id.system_message_listview);
        waitUntil("list", () -> again.getAdapter() != null && again.getAdapter().getCount() == 20);
        assertEquals("F38001", message(again, 0).getStatus());
        assertEquals("F38002", message(again, 1).getStatus());
        TextView readTitle = again.getAdapter().getView(1, null, again).findViewById(R.id.activity_system_message_listview_item_tv_title);
        assertEquals(list.getResources().getColor(R.color.app_contentcolor1), readTitle.getCurrentTextColor());
    }

    /** J32: without a login (the older my page offers the messages) the platform gives none; events arrive as messages. */
    @Test
    public void messagesNeedALoginAndEventsArriveAsMessages() {
        MainOldActivity old = open(MainOldActivity.class, null);
        click(((ViewGroup) old.findViewById(R.id.bottom_navigation)).getChildAt(4));
        click(old, R.id.fragment_my_rl_system_message);
        SystemMessageActivity list = next(old, SystemMessageActivity.class);
        waitUntil("refusal", () -> "登录失效或未登录，请先登录！".equals(lastToast()));
        assertNull(((ListView) list.findViewById(R.id.system_message_listview)).getAdapter());
        settle(); // every refused request of the screen has been answered before the user logs in
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        while (shadowOf(list).getNextStartedActivity() != null) {
            // the login screen that each refused request opened
        }

        MainActivity main = loggedIn(PHONE, "secret1");
        completeCompany(settings(main), "晋源煤业有限公司");
        ListView rows = open(SystemMessageActivity.class, null).findViewById(R.id.system_message_listview);
        waitUntil("messages", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("企业信息已提交", message(rows, 0).getTitle());
        assertTrue(message(rows, 0).getContent().contains("晋源煤业有限公司"));
    }

    // ---------------------------------------------------------------- J33 company information

    /** J33: the company information is completed with a cropped licence, and the screens show it next time. */
    @Test
    public void companyInformationIsCompletedWithItsCroppedAttachmentsAndShownNextTime() {
        MainActivity main = loggedIn(PHONE, "secret1");
        UploadOptionsActivity upload = completeCompany(settings(main), "晋源煤业有限公司");
        click(upload, R.id.activity_upload_options_ll_business_license);
        pickCropped(upload, Color.BLUE);
        waitUntil("uploaded", () -> "图片上传成功".equals(lastToast()));
        byte[] licence = backend.uploads.get(enclosure("COMPANY_1").substring("upload/".length()));
        Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(licence, 0, licence.length);
        assertEquals(4 * stored.getHeight(), 3 * stored.getWidth()); // as ClipActivity's frame
        assertBlue(stored);

        click(upload, R.id.activity_upload_options_ll_submit);
        waitUntil("back to the main screen", upload::isFinishing);
        main = next(upload, MainActivity.class);
        click(main, R.id.fourth_layout);
        idleFor(1600);
        View my = StartTest.fragment(main, MyfragmentNew.class).getView();
        waitUntil("company name", () -> "晋源煤业有限公司".equals(text(my, R.id.toolbar_img_title)));

        EnterpriseInfoActivity info = enterpriseInfo(settings(main));
        View shown = info.getWindow().getDecorView();
        assertEquals("电力", text(shown, R.id.activity_updata_userinfo_tv_industry));
        assertEquals("太原市迎泽区迎泽大街1号", text(shown, R.id.activity_updata_userinfo_tv_registered_address));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(shown, R.id.activity_updata_userinfo_tv_set_up));
        ((ViewPager) info.findViewById(R.id.viewpager)).setCurrentItem(1);
        ImageView licenceShown = shown.findViewById(R.id.activity_updata_userinfo_iv_business_license);
        waitUntil("licence shown", () -> picture(licenceShown) != null);
        assertBlue(picture(licenceShown));

        click(shown.findViewById(R.id.activity_updata_userinfo_iv_idcard_positive));
        pickCropped(info, Color.GREEN);
        waitUntil("second attachment", () -> enclosure("COMPANY_2") != null);
        assertEquals("图片上传成功", lastToast());
    }

    /** J33: the saved information is edited (an emptied name is refused first), and the change is shown next time. */
    @Test
    public void companyInformationIsEditedAndTheChangeShownNextTime() {
        MainActivity main = loggedIn(PHONE, "secret1");
        SettingActivity settings = settings(main);
        completeCompany(settings, "晋源煤业有限公司").finish();
        SettingActivity second = reopenSettings(main, settings);
        EnterpriseInfoActivity info = enterpriseInfo(second);
        View shown = info.getWindow().getDecorView();
        // the basic page asks for the lists, then for the information: both loading circles close
        waitUntil("no loading circle left", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        TextView edit = info.findViewById(R.id.toolbar_edit);
        assertFalse(shown.findViewById(R.id.activity_updata_userinfo_tv_registered_address).isEnabled());
        click(edit);
        assertEquals("提交", edit.getText().toString());
        type(info, R.id.activity_updata_userinfo_tv_company_name, "");
        click(edit);
        assertEquals("请输入企业名称", lastToast());
        type(info, R.id.activity_updata_userinfo_tv_company_name, "晋源能源集团有限公司");
        type(info, R.id.activity_updata_userinfo_tv_registered_address, "太原市小店区长风街8号");
        click(edit);
        waitUntil("saved", info::isFinishing);
        assertEquals("信息修改成功", lastToast());

        View again = enterpriseInfo(reopenSettings(main, second)).getWindow().getDecorView();
        assertEquals("晋源能源集团有限公司", text(again, R.id.activity_updata_userinfo_tv_company_name));
        assertEquals("太原市小店区长风街8号", text(again, R.id.activity_updata_userinfo_tv_registered_address));
        assertEquals("电力", text(again, R.id.activity_updata_userinfo_tv_industry)); // untouched
        assertEquals("晋源能源集团有限公司", backend.accounts.byPhone(PHONE).name);
    }

    // ---------------------------------------------------------------- J34 trade account and bank cards

    /** J34: a trade account is opened with a card, the card shows in card management, is unbound, and a new one is bound. */
    @Test
    public void tradeAccountIsOpenedAndItsCardBoundShownAndUnbound() {
        MainActivity main = loggedIn(PHONE, "secret1");
        Accounts.Account account = backend.accounts.byPhone(PHONE);

        SettingActivity settings = settings(main);
        click(settings, R.id.activity_setting_rl_open_account);
        OpenTradeAccountActivity open = next(settings, OpenTradeAccountActivity.class);
        click(open, R.id.activity_open_trade_account_button_sms);
        assertEquals("请输入银行卡号", lastToast());
        fillCard(open, "中国工商银行", "山西省", "太原市", "迎泽区", "迎泽", "6222020200001234567");
        click(open, R.id.activity_open_trade_account_button_sms);
        waitUntil("random amount", () -> lastToast().startsWith("随机金额已转入尾号4567"));

        type(open, R.id.activity_open_trade_account_et_sms, "1.00"); // not what reached the card
        click(open, R.id.activity_open_trade_account_button_commit);
        waitUntil("refusal", () -> "随机金额不正确".equals(lastToast()));
        confirmAmount(open, account);
        assertEquals("开户提交数据成功", lastToast());

        settings = reopenSettings(main, settings);
        click(settings, R.id.activity_setting_rl_bankcard_manage);
        BindBankcardInfoActivity card = next(settings, BindBankcardInfoActivity.class);
        assertEquals("中国工商银行太原迎泽支行", text(card.getWindow().getDecorView(), R.id.activity_untie_bankcard_tv_bankname));
        assertEquals("6222020200001234567", text(card.getWindow().getDecorView(), R.id.activity_untie_bankcard_tv_bankcord));
        click(card, R.id.activity_bindbankcard_info_tv_untie_bankcard);
        waitUntil("unbound", card::isFinishing);
        assertEquals("解绑成功！", lastToast());

        settings = reopenSettings(main, settings);
        click(settings, R.id.activity_setting_rl_bankcard_manage);
        AddBankcardActivity add = next(settings, AddBankcardActivity.class);
        click(add, R.id.activity_add_bankcard_ll_addbankcard);
        open = next(add, OpenTradeAccountActivity.class);
        fillCard(open, "中国银行", "内蒙古自治区", "鄂尔多斯市", "康巴什区", "康巴什", "6217000100009876");
        click(open, R.id.activity_open_trade_account_button_sms);
        waitUntil("random amount", () -> lastToast().equals("获取随机金额成功"));
        confirmAmount(open, account);
        assertEquals("中国银行鄂尔多斯康巴什支行", account.bankName);
        assertEquals("6217000100009876", account.bankCode);
        assertEquals("300000001000", account.custAcctId);
    }

    /** J34: cards need a trade account; the branch search wants a keyword and finds only the bank's branches there. */
    @Test
    public void cardsNeedATradeAccountAndBranchesAreFoundByBankPlaceAndKeyword() {
        MainActivity main = loggedIn(PHONE, "secret1");
        SettingActivity settings = settings(main);
        click(settings, R.id.activity_setting_rl_bankcard_manage);
        assertEquals("还未开户，请先开通账户", lastToast());

        click(settings, R.id.activity_setting_rl_open_account);
        OpenTradeAccountActivity open = next(settings, OpenTradeAccountActivity.class);
        answered();
        click(open, R.id.activity_open_trade_account_tv_keyword_accountbank);
        assertEquals("关键字不能为空!", lastToast());
        chooseBankAndPlace(open, "中国农业银行", "内蒙古自治区", "鄂尔多斯市", "东胜区");
        type(open, R.id.activity_open_trade_account_et_keyword_accountbank, "支行");
        click(open, R.id.activity_open_trade_account_tv_keyword_accountbank);
        waitUntil("refusal", () -> "没有找到您所在的地区的银行,请换关键字再重试".equals(lastToast()));

        chooseBankAndPlace(open, "中国工商银行", "山西省", "太原市", "太原市"); // the city itself: all its branches
        click(open, R.id.activity_open_trade_account_tv_keyword_accountbank);
        waitUntil("branches", () -> "查询成功".equals(lastToast()));
        assertEquals(2, listDialog().getAdapter().getCount()); // 工商银行's 支行 in 太原's districts; not its 营业部
    }

    // ---------------------------------------------------------------- steps

    /** Waits for the answer to the request that the screen just made (its loading dialog closes then). */
    private void answered() {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the platform's answer", () -> !loading.isShowing());
    }

    /** What a press on the view started. */
    private Intent pressed(Activity screen, View view) {
        click(view);
        return shadowOf(screen).getNextStartedActivity();
    }

    private SettingActivity settings(MainActivity main) {
        click(StartTest.fragment(main, MyfragmentNew.class).getView().findViewById(R.id.fragment_base_setting));
        SettingActivity settings = next(main, SettingActivity.class);
        answered(); // the account's trade account and card
        return settings;
    }

    /** Back from the settings to the "my" page, and into the settings again. */
    private SettingActivity reopenSettings(MainActivity main, SettingActivity settings) {
        settings.finish();
        returnTo(main);
        return settings(main);
    }

    /** The company information row of the settings, for an account without one: the form, filled and saved. */
    private UploadOptionsActivity completeCompany(SettingActivity settings, String name) {
        click(settings, R.id.activity_setting_rl_company_info);
        waitUntil("company information", () -> shadowOf(settings).peekNextStartedActivity() != null);
        return completeCompany(next(settings, UserInfoActivity.class), name);
    }

    /** The company information row of the settings, for an account with one: its information, once shown. */
    private EnterpriseInfoActivity enterpriseInfo(SettingActivity settings) {
        click(settings, R.id.activity_setting_rl_company_info);
        waitUntil("company information", () -> shadowOf(settings).peekNextStartedActivity() != null);
        EnterpriseInfoActivity info = next(settings, EnterpriseInfoActivity.class);
        waitUntil("basic information", () -> text(info.getWindow().getDecorView(), R.id.activity_updata_userinfo_tv_company_name).length() > 0);
        return info;
    }

    /**
     * Picks a photo from the album in the photo pop-up that a screen shows, crops it in ClipActivity and hands the
     * cropped picture back, as the system does with the results.
     */
    private void pickCropped(Activity screen, int colour) {
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(choices.getContentView().findViewById(R.id.albums));
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(colour))));
        ClipActivity clip = next(screen, ClipActivity.class);
        clip.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        click(clip, R.id.id_action_clip);
        waitUntil("cropped", clip::isFinishing);
        shadowOf(screen).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    /** A photo of one colour in the phone's storage. */
    private static File photo(int colour) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + colour + ".png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The picture that the image view shows once its load from the platform has come in, or null. */
    private static Bitmap picture(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    private static void assertBlue(Bitmap picture) {
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.blue(centre) > 240 && Color.red(centre) < 16 && Color.green(centre) < 16);
    }

    /** Where the platform serves the account's attachment of that type, or null. */
    private String enclosure(String type) {
        return backend.get(Company.class).enclosurePath(backend.accounts.byPhone(PHONE), type);
    }

    private static SystemMessageBean message(ListView rows, int position) {
        return (SystemMessageBean) rows.getAdapter().getItem(position);
    }

    /** The bank and, in the address picker, the place of the branch on the open-account screen. */
    private void chooseBankAndPlace(OpenTradeAccountActivity open, String bank, String province, String city, String district) {
        click(open, R.id.activity_open_trade_account_rl_select_bank);
        chooseInDialog(bank);
        assertEquals(bank, text(open.getWindow().getDecorView(), R.id.activity_open_trade_account_tv_select_bank));
        click(open, R.id.activity_open_trade_account_rl_open_account_address);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView places = first(picker.getContentView(), ListView.class, null);
        for (String place : new String[]{province, city, district}) {
            waitUntil(place, () -> position(places, place) >= 0); // each level comes from the platform
            tap(places, position(places, place));
        }
        click(first(picker.getContentView(), TextView.class, "确定"));
        assertEquals(province + city + district, text(open.getWindow().getDecorView(), R.id.activity_open_trade_account_tv_open_account_address_value));
    }

    /** The card of the open-account screen: bank and place, the branch found by a keyword, the card's owner. */
    private void fillCard(OpenTradeAccountActivity open, String bank, String province, String city, String district,
                          String keyword, String cardNo) {
        answered(); // the banks and provinces
        chooseBankAndPlace(open, bank, province, city, district);
        type(open, R.id.activity_open_trade_account_et_keyword_accountbank, keyword);
        click(open, R.id.activity_open_trade_account_tv_keyword_accountbank);
        waitUntil("branches", () -> "查询成功".equals(lastToast()));
        chooseInDialog(keyword);
        type(open, R.id.activity_open_trade_account_et_bankcord, cardNo);
        type(open, R.id.activity_open_trade_account_et_name, "晋源煤业有限公司");
        type(open, R.id.activity_open_trade_account_tv_paper, "91140100MA0K000001");
        type(open, R.id.activity_open_trade_account_et_phone, PHONE);
    }

    /** The random amount that reached the card (as the bank statement shows it) is typed and sent. */
    private void confirmAmount(OpenTradeAccountActivity open, Accounts.Account account) {
        type(open, R.id.activity_open_trade_account_et_sms, backend.get(Company.class).sentAmount(account));
        click(open, R.id.activity_open_trade_account_button_commit);
        waitUntil("card confirmed", open::isFinishing);
    }

    /** The list of the list dialog that is shown, once it has rows. */
    private ListView listDialog() {
        ListView[] list = new ListView[1];
        waitUntil("a list dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.dialog_banklistview_listview) != null) {
                    list[0] = d.findViewById(R.id.dialog_banklistview_listview);
                }
            }
            return list[0] != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    /** Picks the row of the shown list dialog whose text holds the given words. */
    private void chooseInDialog(String words) {
        ListView list = listDialog();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).get(0).contains(words)) {
                click(row.findViewById(R.id.dialog_bank_radiobutton));
                return;
            }
        }
        throw new AssertionError(words + " is not listed");
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A finger drags the list up, past its end, and lets go. */
    private static void pullUp(View refresh) {
        long t = android.os.SystemClock.uptimeMillis();
        int x = refresh.getWidth() / 2;
        int y = refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 25, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 500, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A press on a row of a list (half a second after the last press, as click). */
    private void tap(ListView list, int position) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first view of that type under the given one (with that text, if one is given). */
    private static <T extends View> T first(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
