/*
 * Shows a paged, pull-to-refresh list of purchase orders with payStatus F20018, using the same
 * plan name, code, period and coal type filters. getApi sends the signed page request; its reply
 * arrives in initDataOnSucess or initDataOnFailure, followed by initDataOnFinish, which closes the
 * refresh or load-more state. Rows collect in allItems, which the adapter displays and onClick
 * indexes by position, and a tapped row opens its cancel detail screen.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.CancelDetailActivity;
import com.ixraria.mpp.ui.adapter.PurchaseManageAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class PurchaseManageSevenFragment extends BaseFragment implements PurchaseManageAdapter.CallBackPurchaseManage {

	private ListView mListView;
	private static final String TAG = PurchaseManageSevenFragment.class.getSimpleName();
	private PurchaseManageAdapter mPurchaseManageAdapter;
	/**
	 * Only the latest parsed page; it is appended to allItems, which holds every row shown so far.
	 */
	private List<PurchaseOrderBean> mPurchaseManageBean;
	private RefreshLayout refreshLayout;
	private ProgressActivity progress;
	private List<PurchaseOrderBean> allItems = new ArrayList<>();
	/**
	 * Filters stay null until setDate fills them; they are sent unchanged with every page request.
	 */
	private String planName;
	private String planCode;
	private String startTime;
	private String endTime;
	private String coalTypes;

	@Override
	public void finishCreateView(Bundle state) {
		// lazyLoad fetches only if isVisible is true as well, so preparing the view alone does not
		// start a request.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	public void findViews(View view) {
		super.findViews(view);
		mListView = (ListView) view.findViewById(R.id.listview);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		progress = (ProgressActivity) view.findViewById(R.id.progress);
	}

	@Override
	protected void setListener() {
		super.setListener();
		refreshLayout.setEnableAutoLoadmore(true);//是否启用列表惯性滑动到底部时自动加载更多
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The one-second delay runs before the request; a refresh restarts at page 1,
				// while load-more asks for currentPage + 1.
				refreshLayout.getLayout().postDelayed(new Runnable() {
					@Override
					public void run() {
						getApi(1);
					}
				}, 1000);
			}
		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				refreshlayout.getLayout().postDelayed(new Runnable() {
					@Override
					public void run() {
						getApi( currentPage + 1);
					}
				}, 1000);
			}
		});

		// Taps on the list itself are ignored; the adapter reports taps through onClick below.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void getApi(int currentPage) {
		// Sets currentPage before the request, so the reply and initDataOnFinish act on the
		// requested page number.
		this.currentPage = currentPage;
		// The sorted map fixes key order for createSign; every key and value here is repeated in
		// the RequestParams so the sign and the sent fields agree.
		SortedMap map = new TreeMap<>();
		map.put("page", currentPage + "");
		map.put("pageSize", pageSize + "");
		map.put("payStatus", "F20018");
		map.put("planName", planName);
		map.put("code", planCode);
		map.put("periodMin", startTime);
		map.put("periodMax", endTime);
		map.put("coalTypes", coalTypes);
		String sig = createSign("utf-8", map);
		RequestParams params = new RequestParams();
		params.put("page", currentPage + "");
		params.put("pageSize", pageSize + "");
		params.put("payStatus", "F20018");
		params.put("planName", planName);
		params.put("code", planCode);
		params.put("periodMin", startTime);
		params.put("periodMax", endTime);
		params.put("coalTypes", coalTypes);
		getData("http://203.0.113.10/api/purch/order_list", params, sig, Verb.POST, 8);
		// Only page 1 shows the full-screen loading view.
		if (this.currentPage == 1) {
			progress.showLoading();
		}
	}

	@Override
	protected void initDataOnSucess(String url, String str, Header[] headers) {
		super.initDataOnSucess(url, str, headers);
		try {
			// Any JSON error or unparsable total lands in the catch block below, which shows the
			// retry view.
			JSONObject object = new JSONObject(str);
			String code = object.getString("code");
			final String message = object.getString("message");

			if (code.equals("200")) {
				progress.showContent();
				if (url.equals("http://203.0.113.10/api/purch/order_list")) {
					mPurchaseManageBean = ParseUtil.parseDataToCollection(object, "data", PurchaseOrderBean.class);
					// No parsed list means the empty view is shown and the current rows stay as
					// they are.
					if (mPurchaseManageBean == null) {
						progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
						return;
					}
					int totle = Integer.parseInt(object.getString("total"));

					// Clearing here on page 1 lets the size check below compare against the new
					// total only.
					if (currentPage == 1) {
						allItems.clear();/////清除所有数据
					}
					//上一次总条数==当前
					if (allItems.size() == totle) {
						// Stops when the held rows already equal total; with total 0, page 1 stops
						// here, and after a final page any later request returns before adding
						// rows.
						ToastUtil.makeText("数据已全部加载完");
						refreshLayout.finishLoadmoreWithNoMoreData();
						return;
					}
					//已经实例化
					if (mPurchaseManageAdapter != null && mPurchaseManageBean.size() > 0) {
						if (currentPage == 1) {
							allItems.clear();
							mPurchaseManageAdapter.replaceAll(allItems);
						}
						allItems.addAll(mPurchaseManageBean);
						mPurchaseManageAdapter.setData(allItems);
						mPurchaseManageAdapter.notifyDataSetChanged();
					} else {
						allItems.addAll(mPurchaseManageBean);
						mPurchaseManageAdapter = new PurchaseManageAdapter(getActivity(), R.layout.fragment_purchase_manage_listview_item, allItems, "1", this);
						mListView.setAdapter(mPurchaseManageAdapter);
					}
				}
			} else if (code.equals("-1")) {
				// Code -1 shows the message without changing the view state.
				ToastUtil.makeText(message);
			}else if (code.equals("-3")){
				// Code -3 shows an error view whose button reloads page 1.
				progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getApi(1);
					}
				});
			} else {
				// Other codes show the content view and the server message.
				progress.showContent();
				ToastUtil.makeText(message);
			}
		} catch (Exception e) {
			progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getApi(1);
				}
			});
		}

	}

	@Override
	protected void initDataOnFailure(String url, int statusCode, String str) {
		super.initDataOnFailure(url, statusCode, str);
		// An HTTP failure shows the same retry view as a parse error.
		progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApi(1);
			}
		});
	}

	@Override
	protected void initDataOnFinish() {
		super.initDataOnFinish();
		// A first-page request ends the refresh and clears any no-more-data mark; a later page
		// ends the load-more only.
		if (currentPage == 1) {
			refreshLayout.finishRefresh();  //结束刷新状态
			refreshLayout.resetNoMoreData();
		} else {
			refreshLayout.finishLoadmore();
		}
	}


	@Override
	public int getLayoutId() {
		return R.layout.listview;
	}

	@Override
	public void onClick(View v, int position, String mFlag, String status) {
		// Only status F20018 with flag "check" reacts, passing the row's id as an int under id to
		// CancelDetailActivity; position indexes allItems.
		if (status.equals("F20018")) {
			if (mFlag.equals("check")) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", allItems.get(position).getId());
				readyGo(CancelDetailActivity.class, bundle);
			}
		}
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// isPrepared is cleared after the first fetch, so repeat calls do nothing until
		// finishCreateView runs again.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			getApi(1);
			isPrepared = false;
		}
	}

	/**
	 * Overwrites all five filters from the bundle (a missing key gives null) and reloads page 1;
	 * progress must already be found, since getApi uses it.
	 */
	public void setDate(Bundle bundle2) {
		planName = bundle2.getString("planName");
		planCode =bundle2.getString("code");
		startTime = bundle2.getString("startTime");
		endTime = bundle2.getString("endTime");
		coalTypes = bundle2.getString("type");
		getApi(1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
