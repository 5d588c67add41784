/*
 * Start-up screen that first checks for a network connection and acceptance of a privacy-policy
 * dialog, then shows either a swipeable welcome guide or a timed splash before moving on to
 * MainActivity. onCreate calls agreement(). Once the policy has been accepted (stored under
 * "agreement"), agreement calls toLauncher, which reads the "count" preference. A count of zero
 * sends it to displayWelcomeImages; any other value sends it to initAd. The last guide page
 * carries the click listener built in setListener, which stores count=1 and switches to initAd.
 * initAd's three-second Handler post then calls toMain. displayWelcomeImages and initAd use fields
 * assigned in findViews and setListener, so those must run first. Separately, a VIEW intent whose
 * "id" query parameter parses as a number jumps straight to MainActivity with that id.
 */
package com.ixraria.mpp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.baidu.mobstat.StatService;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.utils.PreferenceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>开屏页面</p>
 */
public class LauncherActivity extends BaseActivity {
    private static final String TAG = "LauncherActivity";

    // 欢迎页
    private int[] mWelcomeImages = new int[]{R.mipmap.page1, R.mipmap.page2, R.mipmap.page3};

    /**
     * Holds the page-indicator dots. addPoints fills it, and setCurrentPoint finds each dot by the
     * id anchor + index.
     */
    private LinearLayout llPoints;

    private RelativeLayout mLauncherLayout;

    /**
     * Built in setListener and attached in instantiateItem only to the last guide page's layout.
     * It is null until setListener runs.
     */
    private View.OnClickListener mWelcomeOnClickListener;

    private RelativeLayout mWelcomeLayout;

    private LinearLayout mLauncherBackground;

    /**
     * Scratch reference used by initViewsBg and delete_bg. Both clear it after use, so no page's
     * drawable stays held here.
     */
    private BitmapDrawable mBitmapDrawable;

    /**
     * Scratch reference for the bitmap decoded in initViewsBg. It is nulled once the bitmap is
     * handed to its drawable.
     */
    private Bitmap mBitmap;


    // 【1】ViewPager控件
    private ViewPager mLaunchViewPage;

    private ImageView mLaunchAdImg;

    /**
     * Handler for the delayed jump to the main screen. onDestroy empties its queue, so the jump
     * cannot fire after the activity is gone.
     */
    private final Handler mHandler = new Handler();

    /**
     * Copy of the "count" preference. 0 means the guide has not been finished yet; any other value
     * goes straight to the splash.
     */
    private int mCount;

    // 【2】PagerAdapter
    private MyPagerAdapter viewPagerDataAdapter;


    // 圆点视图id的起始值
    private final int anchor = 2130911789;

    //点间隔
    private int marginright = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatService.start(this);

        // Runs the network and policy check first. The link check below runs no matter what
        // agreement has already started, so a valid link can still leave this screen.
        agreement();

        // 解析通过第三方应用打开自己应用的跳转链接
        Intent intent = getIntent();
        String action = intent.getAction();
        // ACTION_VIEW：显示意图用户数据
        if (Intent.ACTION_VIEW.equals(action)) {
            // 返回包含此Intent数据的Uri对象。
            Uri uri = intent.getData();
            if (uri != null) {
                uri.getHost();
                intent.getDataString();
                // 从跳转链接中获取指定参数
                String id = uri.getQueryParameter("id");
                // Skips the jump when id is the literal "000000". Any other value, e.g. id=42, is
                // parsed and passed to MainActivity as the int extra "id".
                if (!"000000".equals(id)) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", Integer.parseInt(id));
                        readyGoThenKill(MainActivity.class, bundle);
                        return;
                    } catch (NumberFormatException e) {
                        // A missing id reaches parseInt as null, which throws
                        // NumberFormatException just like a non-numeric id. Both land here, and
                        // the screen stays as agreement left it.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 判断是否是首次加载程序
     */
    private void toLauncher(){
        // The "count" key defaults to 0, so a fresh install shows the guide. The welcome listener
        // writes 1 once the last page is tapped.
        mCount = PreferenceUtil.getInt("count", 0);
        if (mCount == 0) {
            displayWelcomeImages();
        } else {
            initAd();
        }
    }

    /**
     * 首次完成进行用户协议同意
     */
    private void agreement() {
        // Without a connection the method stops after noNetwork(), so neither the dialog nor the
        // guide or splash starts.
        if (!isConnect) {
            ToastUtils.showLongToast(this, "没有网络连接，请连接！");
            noNetwork();
            return;
        }
        // Only the dialog's confirm button writes the value 1, so the dialog reappears on every
        // launch until the user accepts once.
        if (PreferenceUtil.getInt("agreement",0)==1){
            toLauncher();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = getLayoutInflater().inflate(R.layout.dialog_agreement, null);
            WebView webView = (WebView) inflate.findViewById(R.id.webView);
            //设置webdialog
            webView.getSettings().setJavaScriptEnabled(true);
            // 设置可以支持缩放
            webView.getSettings().setSupportZoom(true);
            // 设置出现缩放工具
            webView.getSettings().setBuiltInZoomControls(true);
            //使用宽视口
            webView.getSettings().setUseWideViewPort(true);
            //设置文字缩放比例
            webView.getSettings().setTextZoom(300);

            //设置垂直滚动条
            webView.setVerticalScrollBarEnabled(false);
            //设置水平滚动条
            webView.setHorizontalScrollBarEnabled(false);

            // On API 11 and above, pinch zoom stays on while the on-screen zoom buttons are
            // hidden. Older versions go through getControlls instead.
            if (Build.VERSION.SDK_INT >= 11) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
            } else {
                getControlls();
            }
            //设置界面比例适应屏幕
            webView.getSettings().setLoadWithOverviewMode(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl("http://www.policy-site.example/html/privacypolicy.html");
            builder.setView(inflate);
            // Accepting stores agreement=1 and continues to toLauncher. The negative button
            // finishes the activity, so nothing else starts.
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PreferenceUtil.put("agreement",1);
                    toLauncher();
                }
            });
            builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            // Not cancelable, so neither back nor an outside tap can dismiss the dialog without a
            // choice.
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void getControlls() {
        try {
            // Looks up getZoomButtonsController on WebView by reflection and invokes it. Any
            // exception is only printed.
            ZoomButtonsController zoomButtonsController = (ZoomButtonsController) Class.forName("android.webkit.WebView")
                    .getMethod("getZoomButtonsController").invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示欢迎引导页
     */
    private void displayWelcomeImages() {

        // 显示欢迎引导图
        mWelcomeLayout.setVisibility(View.VISIBLE);

        viewPagerDataAdapter = new MyPagerAdapter();
        // Setting the adapter makes the pager call instantiateItem for the pages it needs, and
        // that call decodes each page's image.
        mLaunchViewPage.setAdapter(viewPagerDataAdapter);
    }

    /**
     * Creates one dot per guide image, with ids anchor + i so setCurrentPoint can find them. The
     * first dot is 36x36 with the selected image; the rest are 36x8.
     */
    private void addPoints() {
        // Clearing first keeps a repeated call from duplicating the dots and their ids.
        llPoints.removeAllViews();
        for (int i = 0; i < mWelcomeImages.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setId(anchor + i);
            if (i == 0) {
                iv.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, 36);
                params.leftMargin = marginright;
                params.rightMargin = marginright;
                iv.setLayoutParams(params);
                iv.setBackgroundResource(R.mipmap.second_head_point_select);
            } else {
                iv.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, 8);
                params.leftMargin = marginright;
                params.rightMargin = marginright;
                iv.setLayoutParams(params);
                iv.setBackgroundResource(R.mipmap.second_head_point);
            }
            llPoints.addView(iv);
        }
    }

    /**
     * 显示启动广告页
     */
    private void initAd() {
        // 显示启动广告图
        mLauncherLayout.setVisibility(View.VISIBLE);
        // Hides the guide so only the splash shows. This path is reached both for returning users
        // and after the last guide page is tapped.
        mWelcomeLayout.setVisibility(View.GONE);

        // 延迟3秒后跳转主页
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toMain();
            }
        }, 3000);
    }

    // ###############################【通用函数（主要函数）】#####################################################

    /**
     * 页面跳转
     */
    private void toMain() {
        // Opens MainActivity without extras, unlike the link path in onCreate, which passes "id".
        readyGoThenKill(MainActivity.class);
    }


    /**
     * 设置圆点的背景
     */
    private void setCurrentPoint(int position) {
        // With three images and position 1, dot 1 gets the selected image and dots 0 and 2 the
        // plain one, all 36x36. At position 2, the last page, every dot is hidden.
        for (int i = 0; i < mWelcomeImages.length; i++) {
            final View view = llPoints.findViewById(anchor + i);
            // Dots are found by id, so a call before addPoints finds nothing and changes nothing.
            if (view != null) {
                if (position == mWelcomeImages.length - 1) {
                    view.setVisibility(View.GONE);
                } else if (i == position) {
                    view.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, 36);
                    params.leftMargin = marginright;
                    params.rightMargin = marginright;
                    view.setLayoutParams(params);
                    view.setBackgroundResource(R.mipmap.second_head_point_select1);
                } else {
                    view.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, 36);
                    params.leftMargin = marginright;
                    params.rightMargin = marginright;
                    view.setLayoutParams(params);
                    view.setBackgroundResource(R.mipmap.second_head_point1);
                }
            }
        }
    }

    /**
     * 释放图片资源
     */
    private void delete_bg(View ImgId) {
        // Reads the background before clearing it, because after setBackgroundResource(0) the view
        // no longer references that drawable.
        mBitmapDrawable = (BitmapDrawable) ImgId.getBackground();
        ImgId.setBackgroundResource(0);
        // A null background skips recycling, and the isRecycled check keeps one bitmap from being
        // recycled twice.
        if (mBitmapDrawable != null && !mBitmapDrawable.getBitmap().isRecycled()) {
            mBitmapDrawable.getBitmap().recycle();
        }
        mBitmapDrawable = null;
    }


    /**
     * 加载图片资源
     */
    private void initViewsBg(ImageView ImgId, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at 32 bits per pixel. inPurgeable and inInputShareable let older platforms drop
        // the decoded pixels under memory pressure and decode again later.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        mBitmap = null;
        mBitmapDrawable = null;
        // Decoding the raw stream gives each page a new Bitmap of its own, which delete_bg
        // recycles when the pager destroys that page.
        InputStream is = getResources().openRawResource(resId);
        mBitmap = BitmapFactory.decodeStream(is, null, opt);
        mBitmapDrawable = new BitmapDrawable(getResources(), mBitmap);
        ImgId.setBackgroundDrawable(mBitmapDrawable);

        // Cleared so that only the ImageView keeps the drawable.
        mBitmap = null;
        mBitmapDrawable = null;
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ###############################【生命周期】#####################################################

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, which cancels the three-second
        // jump if the activity closes first.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ###############################【各函数】#####################################################

    @Override
    public void findViews() {
        // These fields must be set before agreement leads into displayWelcomeImages or initAd,
        // because both use them directly.
        mLaunchViewPage = (ViewPager) findViewById(R.id.launch_viewPager);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);
        mWelcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
        mLauncherLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        mLauncherBackground = (LinearLayout) findViewById(R.id.launcher_bg);
        mLaunchAdImg = (ImageView) findViewById(R.id.launch_ad);
    }

    @Override
    public void setListener() {
        // Attached only to the last guide page. A tap marks the guide as seen with count=1, so
        // later launches go straight to the splash.
        mWelcomeOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PreferenceUtil.put("count", 1);
                initAd();

            }
        };


        // All three callbacks are empty, so swiping between pages does not update the dots.
        mLaunchViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // ###############################【各种内部类】#####################################################

    // 【启动页面】ViewPager Adapter
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows mWelcomeImages, so adding an image adds a page and moves the
            // last-page check with it.
            return mWelcomeImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Inflates a new page for each call, decodes its image into the ImageView background
            // and adds the page to the pager. The button is hidden on every page, and only the
            // last page's RelativeLayout gets the click listener.
            View view = View.inflate(LauncherActivity.this, R.layout.activity_launcher_help, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_launcher_image);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
            Button btn = (Button) view.findViewById(R.id.btn);
            initViewsBg(iv, mWelcomeImages[position]);
            if (position == mWelcomeImages.length - 1) {
                btn.setVisibility(View.GONE);
                rl.setOnClickListener(mWelcomeOnClickListener);
            } else {
                btn.setVisibility(View.GONE);
            }
            ((ViewPager) container).addView(view);

            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The cast requires the root of activity_launcher_help to be a RelativeLayout. The
            // page's bitmap is recycled before the view leaves the pager.
            RelativeLayout view = (RelativeLayout) object;

            ImageView iv = (ImageView) view.findViewById(R.id.iv_launcher_image);
            delete_bg(iv);
            ((ViewPager) container).removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
            // keeping existing ones.
            return POSITION_NONE;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }
}
