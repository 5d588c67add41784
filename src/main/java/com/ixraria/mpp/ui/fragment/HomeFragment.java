/*
 * Home screen fragment. onCreate sends one POST to the carousel endpoint through the base class's
 * getData, and initDataOnSucess parses the reply into banner images and links, article titles for
 * the scrolling marquee, and purchase entries for the list. Taps on the tiles, the banner, the
 * marquee and the list open activities through readyGo, and the "more" link posts an EventBus
 * message instead. onResume updates the toolbar and status bar, then runs launchApp, which
 * consumes a pending page id and type held on MyApplication.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.BannerImgBean;
import com.ixraria.mpp.entity.CarouselImgBean;
import com.ixraria.mpp.entity.IndustryDistributeDetailBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.AgentSaleActivity;
import com.ixraria.mpp.ui.activity.CoalPriceActivity;
import com.ixraria.mpp.ui.activity.EntrustFinanceActivity;
import com.ixraria.mpp.ui.activity.EntrustPurchaseActivity;
import com.ixraria.mpp.ui.activity.EntrustSaleActivity;
import com.ixraria.mpp.ui.activity.EverydayFreightActivity;
import com.ixraria.mpp.ui.activity.FinanceServiceActivity;
import com.ixraria.mpp.ui.activity.IndustryDistributeActivity;
import com.ixraria.mpp.ui.activity.IndustryDistributeDetailActivity;
import com.ixraria.mpp.ui.activity.IndustryNewsActivity;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.LogisticsInfoActivity;
import com.ixraria.mpp.ui.activity.PurchaseActivity;
import com.ixraria.mpp.ui.activity.SupplyAndDemandActivity;
import com.ixraria.mpp.ui.activity.SupplyDemandInfoActivity;
import com.ixraria.mpp.ui.activity.SystemMessageActivity;
import com.ixraria.mpp.ui.adapter.PurchaseAdapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.GlideImageLoader;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.sunfusheng.marqueeview.MarqueeView;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnBannerClickListener,View.OnClickListener  {
    private ImageView mJuejinhao,mShunfenghao;
    private TextView mProjectOne,mProjectTwo,mProjectOnePrice,mMore;
    private LinearLayout mIndustryDistribution,mFinancialService,mSupplyInfo,mEverydayFreight,mCoalPrice,
            mIndustryInfo,mEntrustLogistics,mEntrustSale,mEntrustFinancing,mReleaseSupply;
    private ListView mListView;
    private Banner banner;
    /**
     * Static, so one list is shared by every HomeFragment instance; it is rebuilt from the
     * carousel reply, with one entry per banner bean, each entry prefixed with the server host.
     */
    private static List<String> imagesList = new ArrayList<>();
    /**
     * Static like imagesList and filled in the same loop, so index i in both lists describes the
     * same banner bean.
     */
    private static List<String> linkList = new ArrayList<>();
    private ImageView mMessage;
    private List<CarouselImgBean> carouselImgBean = new ArrayList<>();
    private List<BannerImgBean> mBannerImgBean;
    /**
     * Holds the parsed articles in reply order; the marquee titles are built in that same order,
     * so a marquee position indexes straight into this list.
     */
    private List<IndustryDistributeDetailBean> articleList;
    private PurchaseAdapter mAdapter;
    /**
     * Backs the list adapter; the adapter is created over this same list, so adding to it and
     * notifying the adapter updates the ListView.
     */
    private List<PurchaseBean> allItems = new ArrayList<>();
    /**
     * Taken from the device clock at the moment the reply is parsed, not from the response, and
     * passed once to the adapter when it is created.
     */
    private long serverTime;
    private MarqueeView marqueeView;
    private ProgressActivity progress;
    private TimePickerView pvTime;
    private List<PurchaseBean> purchaseBean;
    /**
     * Written only by launchApp, from MyApplication.goPageId parsed as an int.
     */
    private int purchaseId;
    public   static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request goes out before the view exists; its success and failure callbacks later
        // write to banner, marqueeView, progress and mListView, which are found in findViews.
        getApiBanner();
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the date-time picker once the view exists, because the builder needs
        // getActivity().
        initTimePicker();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);
        banner = (Banner) rootView.findViewById(R.id.home_banner);
        mMessage=(ImageView)rootView.findViewById(R.id.fragment_home_img_category);
        mIndustryDistribution=(LinearLayout)rootView.findViewById(R.id.fragment_home_ll_industry_distribution);
        mFinancialService=(LinearLayout)rootView.findViewById(R.id.fragment_home_ll_financial_service);
        mSupplyInfo=(LinearLayout)rootView.findViewById(R.id.fragment_home_ll_supply_info);
        mEverydayFreight=(LinearLayout)rootView.findViewById(R.id.fragment_home_et_ll_everyday_freight);
        mCoalPrice=(LinearLayout)rootView.findViewById(R.id.fragment_home_et_ll_coal_price);
        mIndustryInfo=(LinearLayout)rootView.findViewById(R.id.fragment_home_et_ll_industry_info);
        mEntrustLogistics=(LinearLayout)rootView.findViewById(R.id.fragment_home_ll_entrust_logistics);
        mEntrustSale=(LinearLayout)rootView.findViewById(R.id.fragment_home_ll_entrust_sale);
        mEntrustFinancing=(LinearLayout)rootView.findViewById(R.id.fragment_home_ll_entrust_financing);
        mReleaseSupply=(LinearLayout)rootView.findViewById(R.id.fragment_home_ll_release_supply);
        mJuejinhao=(ImageView)rootView.findViewById(R.id.fragment_home_juejinghao);
        mShunfenghao=(ImageView)rootView.findViewById(R.id.fragment_home_shunfenghao);
        mListView=(ListView)rootView.findViewById(R.id.fragment_home_project_listview);
        marqueeView=(MarqueeView)rootView.findViewById(R.id.marqueeView);
        progress=(ProgressActivity) rootView.findViewById(R.id.progress);
        mMore=(TextView)rootView.findViewById(R.id.fragment_home_tv_more);
        // The tiles and the "more" text all route to this fragment's onClick switch; the banner,
        // the two images, the marquee and the list get their own listeners in setListener.
        mIndustryDistribution.setOnClickListener(this);
        mFinancialService.setOnClickListener(this);
        mSupplyInfo.setOnClickListener(this);
        mEverydayFreight.setOnClickListener(this);
        mCoalPrice.setOnClickListener(this);
        mIndustryInfo.setOnClickListener(this);
        mEntrustLogistics.setOnClickListener(this);
        mEntrustSale.setOnClickListener(this);
        mEntrustFinancing.setOnClickListener(this);
        mReleaseSupply.setOnClickListener(this);
        mMore.setOnClickListener(this);
    }
    /** 轮播图*/
    private void getApiBanner(){
        // The URL string here must match the one compared in initDataOnSucess and
        // initDataOnFailure, since those callbacks pick the carousel branch by string equality;
        // null parameters, "noverify" and request code 8 are passed through unchanged.
        getData("http://203.0.113.1/api/carousel",null,"noverify", Verb.POST,8);
    }
    @Override
    protected void setListener() {
        super.setListener();
        // mCategory is inherited from BaseFragment; a tap opens the login screen when
        // getUserinfo() is false and the system message screen otherwise, after the same click
        // throttle as the list.
        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isClickAllowed()){
                    return;
                }
                if (!getUserinfo()){
                    readyGo(LoginActivity.class);
                }
                else{
                    readyGo(SystemMessageActivity.class);
                }
            }
        });
        mJuejinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(PurchaseActivity.class);
            }
        });
        mShunfenghao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(AgentSaleActivity.class);
            }
        });
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                if (!AppUtils.isClickAllowed()){
                    return;
                }
                // Position comes from the title list built in initDataOnSucess, which follows
                // articleList order, so the article id matches the tapped title.
                int articleId=articleList.get(position).getId();
                Bundle bundle=new Bundle();
                bundle.putString("id",""+articleId);
                readyGo(IndustryDistributeDetailActivity.class, bundle);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id is read before the throttle check, so a dropped click still indexes
                // allItems.
                int cpId=allItems.get(i).getId();
                Log.i("","----"+allItems.get(i).getExpirationDate()+"----"+DateUtil.getTimeLong());
                // Navigation goes ahead only when AppUtils.isClickAllowed() returns true;
                // otherwise the click is dropped.
                if (!AppUtils.isClickAllowed()){
                    return;
                }
                // Both branches open the same screen with the same id, so expired and open entries
                // behave alike; when the current time equals the expiration exactly, neither
                // branch runs and nothing opens.
                if (DateUtil.getTimeLong()<allItems.get(i).getExpirationDate()){
                    Bundle bundle=new Bundle();
                    bundle.putString("id",""+cpId);
                    readyGo(EntrustPurchaseActivity.class, bundle);
                }
                else if (DateUtil.getTimeLong()>allItems.get(i).getExpirationDate()){
                    Bundle bundle=new Bundle();
                    bundle.putString("id",""+cpId);
                    readyGo(EntrustPurchaseActivity.class, bundle);
                }
            }
        });
    }
    @Override
    protected void initDataOnSucess(String url, String json, Header[] headers) {
        super.initDataOnSucess(url, json, headers);
        try {
            JSONObject jsonObject=new JSONObject(json);
            // Only the string "200" is handled; "-2" and any other code leave every view
            // unchanged.
            String code=jsonObject.getString("code");
            if (code.equals("200")){
                if(url.equals("http://203.0.113.1/api/carousel")){
                    mBannerImgBean =   ParseUtil.parseDataToCollection(jsonObject , "carouselList",BannerImgBean.class);
                    purchaseBean =   ParseUtil.parseDataToCollection(jsonObject , "cpList",PurchaseBean.class);
                    // Parsed lists may be null when a key is absent; mBannerImgBean and
                    // purchaseBean are null-checked below, and a failure on any list lands in the
                    // catch block.
                    serverTime=System.currentTimeMillis();
                    articleList =ParseUtil.parseDataToCollection(jsonObject ,"articleList", IndustryDistributeDetailBean.class);

                    // Clearing before refilling keeps the static lists from growing across
                    // repeated replies, because otherwise each reply would append its banners
                    // after the old ones.
                    if (imagesList!=null&&imagesList.size()>0){
                        imagesList.clear();
                    }
                    linkList.clear();
                    if (mBannerImgBean!=null){
                        for (int i=0;i<mBannerImgBean.size();i++){
                            imagesList.add("http://203.0.113.1/"+mBannerImgBean.get(i).getImgUrl());
                            linkList.add("http://203.0.113.1/"+mBannerImgBean.get(i).getLink());
                        }
                        // The banner advances every 2500 ms and reports taps to OnBannerClick on
                        // this fragment.
                        banner.setImages(imagesList)
                                .setImageLoader(new GlideImageLoader())
                                .setDelayTime(2500)
                                .setOnBannerClickListener(this);
                        /**
                         * 指示器样式
                         * */
                        banner.setBannerStyle(1);
                        /**
                         * 开始播放
                         * */
                        banner.start();
                    }
                    else {
                        // With no banner list in the reply, a bundled placeholder image is shown
                        // instead.
                        banner.setBackgroundResource(R.mipmap.home_banner);
                    }
                    List<String> info = new ArrayList<>();
                    for (int i = 0; i < articleList.size(); i++) {
                        info.add(articleList.get(i).getTitle());
                    }
                    // The second call restarts the marquee with enter and exit animations; both
                    // receive the same title list.
                    marqueeView.startWithList(info);
                    marqueeView.startWithList(info, R.anim.anim_bottom_in, R.anim.anim_top_out);
                    if (purchaseBean == null) {
                        // A missing purchase list shows the empty state with a bundled image and a
                        // no-data message.
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                    }
                    else{
                        progress.showContent();
                        // Example: on the first reply mAdapter is null, so the else branch copies
                        // the entries into allItems and binds a new adapter; a later reply with 3
                        // entries when currentPage is 1 clears allItems and then adds those 3, so
                        // the list shows 3 rows.
                        if (mAdapter!=null&&purchaseBean.size()>0){
                            if (currentPage==1){
                                allItems.clear();
                                mAdapter.replaceAll(allItems);
                            }
                            allItems.addAll(purchaseBean);
                            mAdapter.setData(allItems);
                            mAdapter.notifyDataSetChanged();
                        }
                        else {
                            // This branch also runs when an adapter exists but the reply has zero
                            // entries; it adds nothing and binds a fresh adapter over the current
                            // allItems.
                            allItems.addAll(purchaseBean);
                            mAdapter=new PurchaseAdapter(getActivity() ,R.layout.fragment_home_listview_item, allItems, serverTime);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                }
            }
            else if (code.equals("-2")){
            }
        }catch (Exception e){
            // Any exception from JSON access or from binding the views ends up here; for the
            // carousel URL the user sees a toast and the placeholder banner image.
            e.getMessage();
            if (url.equals("http://203.0.113.1/api/carousel")) {
                ToastUtil.makeText("轮播图获取失败");
                banner.setBackgroundResource(R.mipmap.home_banner);
            }
        }
    }
    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // A network or HTTP failure on the carousel request falls back the same way as a parsing
        // failure.
        if (url.equals("http://203.0.113.1/api/carousel")){
            ToastUtil.makeText("轮播图获取失败");
            banner.setBackgroundResource(R.mipmap.home_banner);
        }
    }
    private void initTimePicker(){
        /*时间选择器*/
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero based, so month 0 is January; the picker range runs from the
        // first day of 2013 to the first day of 2030 and opens at the current time.
        startDate.set(2013,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030,0,1);
        //时间选择器
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ((TextView) v).setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(-12303292)//设置分割线的颜色
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();
    }
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // The pattern gives year-month-day and a 24-hour time with seconds, each field zero
        // padded; a new formatter is made on every call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    @Override public void onResume() {
        super.onResume();
        setToolBarLeftlogo();
        // The message icon is shown only to a user for whom getUserinfo() is true.
        if (!getUserinfo()){
            mCategory.setVisibility(View.GONE);
        }else{
            mCategory.setVisibility(View.VISIBLE);
        }
        setToolBarRightMessage(true);
        // SDK_INT above 23 means API 24 or later; those versions get the light status bar flag, so
        // the status bar icons are drawn dark, while older ones have all UI flags cleared.
        if(Build.VERSION.SDK_INT>23){
            getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else{
            getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // This runs on every resume, so a page request stored on MyApplication is acted on the
        // next time this fragment becomes visible.
        launchApp();
    }
    @Override public void onPause() {
        super.onPause();
    }
    @Override public void finishCreateView(Bundle state) {
    }

    @Override public void onStop() {
        super.onStop();
        if (carouselImgBean != null && carouselImgBean.size() > 0) {
            carouselImgBean.clear();
        }
    }
    @Override
    protected void loadData() {
        super.loadData();
    }
    @Override
    public void OnBannerClick(int position) {
        String linkurl="";
        // Banner positions are read as starting at 1: position 1 uses linkList index 0, position 2
        // uses index 1.
        if (!TextUtils.isEmpty(linkList.get(position-1).toString())){
            Bundle bundle=new Bundle();
            linkurl=   linkList.get(position-1).toString();
            bundle.putString("linkurl",linkurl);

        }
    }
    @Override
    public void onClick(View view) {
        // Each tile id maps to exactly one activity; an id not listed here does nothing.
        switch (view.getId()){
            case R.id.fragment_home_ll_industry_distribution:
                readyGo(IndustryDistributeActivity.class);
                break;
            case R.id.fragment_home_ll_financial_service:
                readyGo(FinanceServiceActivity.class);
                break;
            case R.id.fragment_home_ll_supply_info:
                readyGo(SupplyDemandInfoActivity.class);
                break;
            case R.id.fragment_home_et_ll_everyday_freight:
                readyGo(EverydayFreightActivity.class);
                break;
            case R.id.fragment_home_et_ll_coal_price:
                readyGo(CoalPriceActivity.class);
                break;
            case R.id.fragment_home_et_ll_industry_info:
                readyGo(IndustryNewsActivity.class);
                break;
            case R.id.fragment_home_ll_entrust_logistics:
                readyGo(LogisticsInfoActivity.class);
                break;
            case R.id.fragment_home_ll_entrust_sale:
                readyGo(EntrustSaleActivity.class);
                break;
            case R.id.fragment_home_ll_entrust_financing:
                readyGo(EntrustFinanceActivity.class);
                break;
            case R.id.fragment_home_ll_release_supply:
                readyGo(SupplyAndDemandActivity.class);
                break;
            case R.id.fragment_home_tv_more:
                // Posts a "tab2" message on the default EventBus rather than opening a screen
                // directly; the subscriber that acts on it lives outside this class.
                EventBus.getDefault().post(new MessageEvent("tab2"));
                break;
        }
    }
    /** app启动后直接跳转到相关页面*/
    private void launchApp(){
        // An empty goPageId means there is no pending request, so nothing happens; a non-empty id
        // with a type other than S011 or S012 is left in place for the next resume.
        if (MyApplication.goPageId.equals("")||!(MyApplication.goPageId.length()>0)){
        }
        else if (MyApplication.goType.equals("S011")){
            // Integer.parseInt throws NumberFormatException for a non-numeric id; a numeric id is
            // turned back into text, so "042" is passed on as "42".
            purchaseId=Integer.parseInt(MyApplication.goPageId);
            EventBus.getDefault().post(new MessageEvent("tab2"));
            Bundle bundle=new Bundle();
            bundle.putString("id",""+purchaseId);
            readyGo(EntrustPurchaseActivity.class, bundle);
            // Clearing both values after navigating makes the jump happen once; the next onResume
            // sees an empty id and does nothing.
            MyApplication.goPageId="";
            MyApplication.goType="";
        }
        else if (MyApplication.goType.equals("S012")){
            purchaseId=Integer.parseInt(MyApplication.goPageId);
            // Same sequence as S011, but the message posted is "tab3" and the article detail
            // screen opens with the id.
            EventBus.getDefault().post(new MessageEvent("tab3"));
            Bundle bundle=new Bundle();
            bundle.putString("id",""+purchaseId);
            readyGo(IndustryDistributeDetailActivity.class, bundle);
            MyApplication.goPageId="";
            MyApplication.goType="";
        }
    }
}
