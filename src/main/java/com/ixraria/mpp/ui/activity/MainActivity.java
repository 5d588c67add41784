/*
 * Hosts the five bottom tabs of the main screen and switches between their fragments. Tapping a
 * tab layout or receiving a "tabN" EventBus message leads to setChioceItem. In one transaction it
 * resets every tab's icon and text, hides every fragment created so far, and then adds or shows
 * the chosen one. Each fragment is created on first selection and kept in a field, so later
 * switches only hide and show it. A double press of back within one second finishes the activity,
 * and onDestroy resets shared navigation state.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyfragmentNew;
import com.ixraria.mpp.ui.fragment.NewsFragmnet;
import com.ixraria.mpp.ui.fragment.PurchaseFragment;
import com.ixraria.mpp.ui.fragment.ServiceFragment;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Window in milliseconds for the double back press: a second press within 1000 ms of the toast
     * finishes the activity.
     */
    private static final long KEY_BACK_MILLIES = 1000;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView middleImage;
    private ImageView thirdImage;
    private ImageView fourthImage;

    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout thirdLayout;
    private RelativeLayout fourthLayout;




    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;

    private NewsFragmnet newsFragmnet;
    private HomeFragment homeFragment;
    private PurchaseFragment purchaseFragment;
    private ServiceFragment serviceFragment;
    private MyfragmentNew myFragment;
    /**
     * Sub-tab key handed to ServiceFragment; set only by "tab1" events and kept until another such
     * event overwrites it.
     */
    private String toJump = "";
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always take the toast branch.
     */
    private long mCacheMillis;
    /**
     * Timestamp used only by exitApp, which uses its own 2000 ms window.
     */
    private long exitTime = 0;
    FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setChioceItem dereferences the tab image and text fields, so the tab views must already
        // be bound by findViews when this runs.
        setChioceItem( 0);
        // Paired with the unregister in onDestroy; from here on onEventMainThread can switch tabs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void findViews() {
        super.findViews();

        firstImage=(ImageView) findViewById(R.id.first_image);
        secondImage=(ImageView) findViewById(R.id.second_image);
        middleImage=(ImageView) findViewById(R.id.middle_image);
        thirdImage=(ImageView) findViewById(R.id.third_image);
        fourthImage=(ImageView) findViewById(R.id.fourth_image);

        firstText=(TextView) findViewById(R.id.first_text);
        secondText=(TextView) findViewById(R.id.second_text);
        thirdText=(TextView) findViewById(R.id.third_text);
        fourthText=(TextView) findViewById(R.id.fourth_text);

        firstLayout = (RelativeLayout) findViewById(R.id.first_layout);
        secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
        middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        thirdLayout = (RelativeLayout) findViewById(R.id.third_layout);
        fourthLayout = (RelativeLayout) findViewById(R.id.fourth_layout);

        // All five tab layouts share this activity as listener, and onClick tells them apart by
        // view id.
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        fourthLayout.setOnClickListener(this);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    /**
     * replace removes whatever fragments are in the content container instead of hiding them,
     * unlike the hide/show switching in setChioceItem.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout id to its index 0 to 4, in the same order as the switch in
        // setChioceItem.
        switch (v.getId()) {
            case R.id.first_layout:
                setChioceItem( 0);
                break;
            case R.id.second_layout:
                setChioceItem( 1);
                break;
            case R.id.middle_layout:
                setChioceItem( 2);
                break;
            case R.id.third_layout:
                setChioceItem( 3);
                break;
            case R.id.fourth_layout:
                setChioceItem( 4);
                break;
        }
    }

    /**
     * Builds one transaction per call: clearChioce and hideFragments first, so exactly the chosen
     * tab is highlighted and visible. An index outside 0 to 4 leaves every icon in its default
     * state and every fragment hidden, yet still commits.
     */
    private void setChioceItem(int curretPosition) {
        //获取新事务处理
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //清除所有选中状态
       clearChioce();
        //隐藏所有Fragment
        hideFragments(transaction);
        //刷新Fragment
        switch (curretPosition) {

            // Each case highlights its tab, then adds its fragment on first use or shows the
            // existing one, so the fragment keeps its state between switches.
            case 0:
                firstText.setTextColor(getResources().getColor(R.color.baby_blue));
                firstImage.setBackgroundResource(R.mipmap.tab_home);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);

                } else {
                    transaction.show(homeFragment);
                }

                clearSystemStatusBarBg();
                break;
            case 1:
                secondText.setTextColor(getResources().getColor(R.color.baby_blue));
                secondImage.setBackgroundResource(R.mipmap.tab_service);

                // On first creation toJump reaches ServiceFragment through its arguments; later
                // selections pass it through setTab instead.
                if (serviceFragment == null) {
                    serviceFragment = new ServiceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("toJump", toJump);
                    serviceFragment.setArguments(bundle);
                    transaction.add(R.id.content, serviceFragment);

                } else {
                    serviceFragment.setTab(toJump);
                    transaction.show(serviceFragment);
                }

                clearSystemStatusBarBg();
                break;
            case 2:
                // The middle tab has no text view, so only its icon is set, and it uses the same
                // icon as in clearChioce.
                middleImage.setBackgroundResource(R.mipmap.tab_caiji);
                if (purchaseFragment == null) {
                    purchaseFragment = new PurchaseFragment();
                    transaction.add(R.id.content, purchaseFragment);

                } else {
                    transaction.show(purchaseFragment);
                }

                clearSystemStatusBarBg();
                break;
            case 3:
                thirdText.setTextColor(getResources().getColor(R.color.baby_blue));
                thirdImage.setBackgroundResource(R.mipmap.tab_news);

                if (newsFragmnet == null) {
                    newsFragmnet = new NewsFragmnet();
                    transaction.add(R.id.content, newsFragmnet);

                } else {
                    transaction.show(newsFragmnet);
                }

                clearSystemStatusBarBg();
                break;
            case 4:
            {
                fourthText.setTextColor(getResources().getColor(R.color.baby_blue));
                fourthImage.setBackgroundResource(R.mipmap.tab_my);
                if (myFragment == null) {
                    myFragment = new MyfragmentNew();
                    transaction.add(R.id.content, myFragment);
                } else {
                    transaction.show(myFragment);
                }

                clearSystemStatusBarBg();
                break;
            }
        }
        // Nothing is shown or hidden until this commit; the hide and add or show steps above all
        // take effect together.
        transaction.commit();

    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearChioce() {
        // Puts each tab back to its default icon and gray text. The middle tab has no separate
        // default icon, so it is reset to its normal one.
        firstImage.setBackgroundResource(R.mipmap.tab_home_default);
        firstText.setTextColor(getResources().getColor(R.color.gray));

        secondImage.setBackgroundResource(R.mipmap.tab_service_default);
        secondText.setTextColor(getResources().getColor(R.color.gray));

        //中间默认状态没有
        middleImage.setBackgroundResource(R.mipmap.tab_caiji);
        thirdImage.setBackgroundResource(R.mipmap.tab_news_default);
        thirdText.setTextColor(getResources().getColor(R.color.gray));

        fourthImage.setBackgroundResource(R.mipmap.tab_my_default);
        fourthText.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * 隐藏所有Fragment
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created can be hidden; a null field means that tab was never
        // added to the transaction history.
        if (homeFragment!= null) {
            transaction.hide(homeFragment);
        }
        if (serviceFragment != null) {
            transaction.hide(serviceFragment);
        }
        if (purchaseFragment != null) {
            transaction.hide(purchaseFragment);
        }
        if (newsFragmnet != null) {
            transaction.hide(newsFragmnet);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: the first press at 5000 ms with mCacheMillis 0 gives a gap of 5000, which is
        // over 1000, so the time is stored and a toast is shown. A second press at 5600 gives a
        // gap of 600, so the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curr = System.currentTimeMillis();
            if (curr - mCacheMillis > KEY_BACK_MILLIES) {
                mCacheMillis = curr;
                ToastUtil.makeText(R.string.app_exit);
                return false;
            } else {
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出程序
     */
    private void exitApp() {
        // Same double-press pattern as onKeyDown but with a 2000 ms window and the exitTime field.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.makeText("再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 清除半透明状态栏和导航栏标志。
     */
    private void clearSystemStatusBarBg() {
        // Both translucent flags are cleared only on Lollipop and above; on older versions the
        // window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void setStatusBar() {

        // Passes alpha 0 and no offset view to the StatusBarUtil helper.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    @Override
    public int getLayoutId() {
        // This layout must provide every id looked up in findViews plus the content container used
        // by the fragment transactions.
        return R.layout.activity_main;
    }

    /**
     * The EventBus naming convention delivers this on the main thread, so it can run fragment
     * transactions directly. The message, and for "tab1" the type, are dereferenced. Unknown
     * messages are ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent){
        if (messageEvent!=null){
            if (messageEvent.getMessage().equals("tab3")){
                setChioceItem(3);
            }else if (messageEvent.getMessage().equals("tab2")){
                setChioceItem(2);
            }else if (messageEvent.getMessage().equals("tab1")){
                // Any type other than "wuliu" or "daixiao" leaves toJump at its previous value
                // before tab 1 is selected.
                if(messageEvent.getType().equals("wuliu")){
                    toJump="wuliu";
                }else if(messageEvent.getType().equals("daixiao")){
                    toJump="daixiao";
                }
                setChioceItem(1);
            }else if (messageEvent.getMessage().equals("tab0")){
                setChioceItem(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed activity; it matches the register call in
        // onCreate.
        EventBus.getDefault().unregister(this);
        // Clears the application-wide page and type targets so a later launch does not reuse them.
        MyApplication.goPageId="";
        MyApplication.goType="";
        // Both preference flags are set back to true whenever this screen is destroyed.
        PreferenceUtil.put("is_show_wuliu",true);
        PreferenceUtil.put("is_show_gongxu",true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar goes back to white after any other screen has
        // changed it.
        StatusBarUtil.setColor(MainActivity.this,getResources().getColor(R.color.white),0);
    }
}
