/*
 * Shows a paged list of rental houses, narrowed by a bar of five filter buttons. At start it reads
 * cid, title, best and keyword from the intent extras. getSelect then fetches the filter options,
 * selects the first entry of each, builds the choice adapters and requests the first page through
 * getZuFangDate. Every later search reads the chosen road, station, dzprice, area1 and area2, so
 * getSelect must succeed first. Tapping a button opens an overlay with one or two choice lists;
 * picking an entry clears mHouseList and maxid and reloads from position zero, while pulling up
 * appends the next page.
 */
package com.ixvorio.zhangshangzu.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.ChoiceAreaAdapter;
import com.ixvorio.zhangshangzu.adapter.ChoiceDzPriceAdapter;
import com.ixvorio.zhangshangzu.adapter.ChoiceJsAdapter;
import com.ixvorio.zhangshangzu.adapter.ChoiceLoadAdapter;
import com.ixvorio.zhangshangzu.adapter.ChoiceMetroAdapter;
import com.ixvorio.zhangshangzu.adapter.ChoicePriceAdapter;
import com.ixvorio.zhangshangzu.adapter.ChoiceStationAdapter;
import com.ixvorio.zhangshangzu.adapter.ChoiceTownAdapter;
import com.ixvorio.zhangshangzu.adapter.HouseAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.Area;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.DzPrice;
import com.ixvorio.zhangshangzu.net.result.House;
import com.ixvorio.zhangshangzu.net.result.HouseList;
import com.ixvorio.zhangshangzu.net.result.Js;
import com.ixvorio.zhangshangzu.net.result.Metro;
import com.ixvorio.zhangshangzu.net.result.PriceList;
import com.ixvorio.zhangshangzu.net.result.Road;
import com.ixvorio.zhangshangzu.net.result.SearchHouse;
import com.ixvorio.zhangshangzu.net.result.Station;
import com.ixvorio.zhangshangzu.net.result.Town;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.util.PixAndDp;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ZuFangActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = "ZuFangActivity";
	private RelativeLayout mRl;
	private LayoutInflater inflater;
	private ImageView mImageBack;
	private LinearLayout mLl;
	/**
	 * Filter buttons; the index in this array is the value stored in flag, and buttons 0 to 2 use
	 * a two-level choice.
	 */
	private TextView[] btn = new TextView[5];
	/**
	 * Index of the filter button whose overlay is open; onItemClick and the overlay-closing paths
	 * use it to decide which selection fields and button label to update.
	 */
	private int flag = 0;
	/**
	 * Overlay lists: index 0 shows the first-level options, index 1 the second-level options, used
	 * only for flags 0 to 2.
	 */
	private ListView[] mChoiceList = new ListView[2];
	private ArrayList<House> mHouseList;
	private HouseAdapter mAdapter;
	private PullToRefreshLayout mRefreshLayout;
	private ListView mListView;
	private String title;
	/**
	 * Paging anchor sent with every search; empty means a fresh search, and the first non-empty
	 * page fills it from its first house, so later pages reuse that value.
	 */
	private String maxid = "";
	private String keyword = "";
	private TextView mTvTitle;
	private boolean isBest = false;
	private int cid = 0;
	private ChoiceTownAdapter mTownAdapter;
	private ChoiceLoadAdapter mLoadAdapter;
	private ChoiceMetroAdapter mMetroAdapter;
	private ChoiceStationAdapter mStationAdapter;
	private ChoicePriceAdapter mPriceAdapter;
	private ChoiceDzPriceAdapter mDzAdapter;
	private ArrayList<Town> townList;
	private Town town;
	private ArrayList<Metro> metroList;
	private ArrayList<PriceList> priceList;
	private ArrayList<DzPrice> dzPriceList;
	private DzPrice dzprice;
	private ArrayList<Road> roadList;
	private Road road;
	private ArrayList<Station> stationList;
	private PriceList price;
	private Metro metro;
	private Station station;
	private ArrayList<Area> areaList;
	private ArrayList<Js> jsList;
	private Area area1;
	private Js area2;
	private ChoiceAreaAdapter mArea;
	private ChoiceJsAdapter mArea2;
	/**
	 * Set when a first-level pick in a two-level filter changes the selection without a
	 * second-level pick; closing the overlay then reloads the list.
	 */
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zu_fang);
		// The starting intent must carry extras, since getExtras() returns null otherwise and
		// these calls would throw.
		cid = getIntent().getExtras().getInt("cid", 0);
		title = getIntent().getExtras().getString("title");
		isBest = getIntent().getExtras().getBoolean("best", false);
		keyword = getIntent().getExtras().getString("keyword", "");
		initView();
		setView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mRl = (RelativeLayout) findViewById(R.id.rll);
		mHouseList = new ArrayList<>();
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);
		mAdapter = new HouseAdapter(this, mHouseList);
		mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull);
		mListView = (ListView) mRefreshLayout.getPullableView();
		mChoiceList[0] = (ListView) findViewById(R.id.list_view1);
		mChoiceList[1] = (ListView) findViewById(R.id.list_view2);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mLl = (LinearLayout) findViewById(R.id.ll);
		btn[0] = (TextView) findViewById(R.id.btn1);
		btn[1] = (TextView) findViewById(R.id.btn2);
		btn[2] = (TextView) findViewById(R.id.btn3);
		btn[3] = (TextView) findViewById(R.id.btn4);
		btn[4] = (TextView) findViewById(R.id.btn5);
		mListView.setAdapter(mAdapter);
		mChoiceList[0].setOnItemClickListener(this);
		mChoiceList[1].setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		mImageBack.setOnClickListener(this);
		mLl.setOnClickListener(this);
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		for (int i = 0; i < 5; i++) {
			btn[i].setOnClickListener(this);
		}
		mImageBack.setOnClickListener(this);
		// Only pull-up loading is used; the list is reloaded by filter changes, not by pulling
		// down.
		mRefreshLayout.setPullDownEnable(false);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (validateInternet() && road != null) {
					getZuFangDate(Constant.searchhouse, "");
				} else {
					// Without a connection, or without the filters getZuFangDate reads (getSelect
					// has not succeeded), the footer is still closed, so the pull-up indicator
					// does not hang.
					mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}

		});
		// The first house page is requested from getSelect's success callback, so the progress
		// dialog opened here is closed by whichever request ends that chain.
		if (validateInternet()) {
			showProgressDialog(null);
			getSelect(Constant.filter, "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		// Tapping the dimmed overlay closes it. It reloads only when isChange shows that a
		// first-level pick changed the selection; for example, choosing a new town sets road to
		// that town's first road, which then needs a new search.
		case R.id.ll:
			mLl.setVisibility(View.GONE);
			btn[flag].setTextColor(getResources().getColor(R.color.my_light_gray));
			if (isChange && validateInternet()) {
				mHouseList.clear();
				mAdapter.refresh(mHouseList);
				maxid = "";
				getZuFangDate(Constant.searchhouse, "");
			}
			isChange = false;
			break;
		case R.id.btn1:
			flag = 0;
			setTextColor(flag);
			break;
		case R.id.btn2:
			flag = 1;
			setTextColor(flag);
			break;
		case R.id.btn3:
			flag = 2;
			setTextColor(flag);
			break;
		case R.id.btn4:
			flag = 3;
			setTextColor(flag);
			break;
		case R.id.btn5:
			flag = 4;
			setTextColor(flag);
			break;
		}
	}

	/**
	 * Opens the overlay for button flag. List 0, and list 1 for the two-level filters 0 to 2,
	 * slides down from -350dp to its place over 300ms. Only the chosen button is colored orange,
	 * and the adapters for that filter are swapped in. These adapters are created in getSelect, so
	 * they are null until it succeeds.
	 */
	private void setTextColor(int flag) {
		mLl.setVisibility(View.VISIBLE);
		mChoiceList[0].setTranslationY(PixAndDp.dip2px(this, -350));
		mChoiceList[0].animate().translationY(0).setDuration(300);
		for (int i = 0; i < 5; i++) {
			if (flag == 0 || flag == 1 || flag == 2) {
				mChoiceList[1].setVisibility(View.VISIBLE);
				mChoiceList[1].setTranslationY(PixAndDp.dip2px(this, -350));
				mChoiceList[1].animate().translationY(0).setDuration(300);
			} else {
				mChoiceList[1].setVisibility(View.GONE);

			}
			if (i == flag) {
				btn[i].setTextColor(getResources().getColor(R.color.my_orange));
			} else {
				btn[i].setTextColor(getResources().getColor(R.color.my_light_gray));
			}
		}
		switch (flag) {
		case 0:
			mChoiceList[0].setAdapter(mTownAdapter);
			mChoiceList[1].setAdapter(mLoadAdapter);
			break;
		case 1:
			mChoiceList[0].setAdapter(mMetroAdapter);
			mChoiceList[1].setAdapter(mStationAdapter);
			break;
		case 2:
			mChoiceList[0].setAdapter(mPriceAdapter);
			mChoiceList[1].setAdapter(mDzAdapter);
			break;
		case 3:
			mChoiceList[0].setAdapter(mArea);
			break;
		case 4:
			mChoiceList[0].setAdapter(mArea2);
			break;
		}
	}

	/**
	 * Back first closes an open overlay, with the same reload rule as tapping it; only when no
	 * overlay is showing does it finish the activity.
	 */
	@Override
	public void onBackPressed() {
		if (mLl.getVisibility() == View.VISIBLE) {
			mLl.setVisibility(View.GONE);
			if (isChange && validateInternet()) {
				mHouseList.clear();
				mAdapter.refresh(mHouseList);
				maxid = "";
				getZuFangDate(Constant.searchhouse, "");
			}
			isChange = false;
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		// A tap in the house list opens the detail page, passing the house id in the bundle.
		case R.id.list:
			House house = mHouseList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", house.getId());
			activityStart(HouseDetailActivity.class, bundle);
			break;
		case R.id.list_view1:
			isChange = true;
			// For two-level filters, the first pick only moves the second list to the new parent's
			// first child and shows that child on the button. The search waits for a second-level
			// pick or for the overlay to close. get(0) requires each parent to have at least one
			// child.
			switch (flag) {
			case 0:
				mTownAdapter.refresh(position);
				town = townList.get(position);
				roadList = town.getRoadList();
				road = roadList.get(0);
				mLoadAdapter.refresh(0, roadList);
				btn[flag].setText(road.getTitle());
				break;
			case 1:
				mMetroAdapter.refresh(position);
				metro = metroList.get(position);
				stationList = metro.getStationList();
				station = stationList.get(0);
				mStationAdapter.refresh(0, stationList);
				btn[flag].setText(station.getTitle());
				break;
			case 2:
				mPriceAdapter.refresh(position);
				price = priceList.get(position);
				dzPriceList = price.getPriceList();
				dzprice = dzPriceList.get(0);
				mDzAdapter.refresh(0, dzPriceList);
				btn[flag].setText(dzprice.getTitle());
				break;
			// Area and the js filter have a single level, so a pick applies at once: hide the
			// overlay, clear the list and maxid, and search from position zero when online.
			case 3:
				area1 = areaList.get(position);
				mArea.refresh(position);
				mLl.setVisibility(View.GONE);
				if (validateInternet()) {
					showProgressDialog(null);
					mHouseList.clear();
					mAdapter.refresh(mHouseList);
					maxid = "";
					getZuFangDate(Constant.searchhouse, "");
				}
				isChange = false;
				area1 = areaList.get(position);
				btn[flag].setText(area1.getTitle());
				btn[flag].setTextColor(getResources().getColor(R.color.my_light_gray));
				break;
			case 4:
				area2 = jsList.get(position);
				mArea2.refresh(position);
				mLl.setVisibility(View.GONE);
				if (validateInternet()) {
					showProgressDialog(null);
					mHouseList.clear();
					mAdapter.refresh(mHouseList);
					maxid = "";
					getZuFangDate(Constant.searchhouse, "");
				}
				isChange = false;
				area2 = jsList.get(position);
				btn[flag].setText(area2.getTitle());
				btn[flag].setTextColor(getResources().getColor(R.color.my_light_gray));
				break;

			}
			break;
		case R.id.list_view2:
			// A second-level pick stores the child and labels the button with it; the code after
			// the switch then closes the overlay and, when online, reloads from scratch.
			switch (flag) {
			case 0:
				mLoadAdapter.refresh(position);
				road = roadList.get(position);
				btn[flag].setText(road.getTitle());
				break;
			case 1:
				station = stationList.get(position);
				mStationAdapter.refresh(position);
				btn[flag].setText(station.getTitle());
				break;
			case 2:
				dzprice = dzPriceList.get(position);
				mDzAdapter.refresh(position);
				btn[flag].setText(dzprice.getTitle());
				break;
			}
			btn[flag].setTextColor(getResources().getColor(R.color.my_light_gray));
			mLl.setVisibility(View.GONE);
			if (validateInternet()) {
				showProgressDialog(null);
				mHouseList.clear();
				mAdapter.refresh(mHouseList);
				maxid = "";
				getZuFangDate(Constant.searchhouse, "");
			}
			// Cleared because the search just issued already uses the new selection.
			isChange = false;
			break;
		}
	}

	/**
	 * 获取过滤条件数据
	 */
	private void getSelect(String url, String req) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// cid is sent only when it is 1 or 2; with cid 3 or the default 0 the filters are
		// requested without it.
		if (cid > 0 && cid < 3) {
			builder.appendQueryParameter("cid", cid + "");
		}
		builder.appendQueryParameter("city", Constant.CITYID);
		Type type = new TypeToken<BaseResult<SearchHouse>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "getSelect()", builder.toString(), req);
		GetJsonRequest<BaseResult<SearchHouse>> request = new GetJsonRequest<BaseResult<SearchHouse>>(Method.GET, builder.toString(), type, req, new Response.Listener<BaseResult<SearchHouse>>() {
			@Override
			public void onResponse(BaseResult<SearchHouse> result) {
				if (result.getResult().equals("1")) {
					SearchHouse date = result.getD();
					townList = date.getTownList();
					metroList = date.getMetroList();
					priceList = date.getPriceList();
					areaList = date.getAreaList();
					jsList = date.getJsList();
					town = townList.get(0);
					roadList = town.getRoadList();
					road = roadList.get(0);
					metro = metroList.get(0);
					stationList = metro.getStationList();
					station = stationList.get(0);
					price = priceList.get(0);
					dzPriceList = price.getPriceList();
					dzprice = dzPriceList.get(0);
					area1 = areaList.get(0);
					area2 = jsList.get(0);
					mTownAdapter = new ChoiceTownAdapter(ZuFangActivity.this, townList, 0);
					mLoadAdapter = new ChoiceLoadAdapter(ZuFangActivity.this, roadList, 0);
					mMetroAdapter = new ChoiceMetroAdapter(ZuFangActivity.this, metroList, 0);
					mStationAdapter = new ChoiceStationAdapter(ZuFangActivity.this, stationList, 0);
					mPriceAdapter = new ChoicePriceAdapter(ZuFangActivity.this, priceList, 0);
					mDzAdapter = new ChoiceDzPriceAdapter(ZuFangActivity.this, dzPriceList, 0);
					mArea = new ChoiceAreaAdapter(ZuFangActivity.this, areaList, 0);
					mArea2 = new ChoiceJsAdapter(ZuFangActivity.this, jsList, 0);
					getZuFangDate(Constant.searchhouse, "");
				} else {
					makeToast(result.getMsg());
					dismissProgressDialog();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowVolleyErrorLog(TAG, "getSelect()", arg0.toString());
				dismissProgressDialog();
			}

		});
		VolleyUtil.addRequest(request);
	}

	/**
	 * 获取出租房数据
	 */
	private void getZuFangDate(String url, String req) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("position", mHouseList.size() + "");
		builder.appendQueryParameter("keyword", keyword);
		builder.appendQueryParameter("maxid", maxid);
		builder.appendQueryParameter("city", Constant.CITYID);
		builder.appendQueryParameter("road", road.getRoad());
		builder.appendQueryParameter("station", station.getStation());
		builder.appendQueryParameter("price", dzprice.getPrice());
		// cid 1 or 2 is sent as given; cid 3 sends the chosen price entry's cid plus my=1; any
		// other value, such as the default 0, sends only the price entry's cid.
		if (cid > 0 && cid < 3) {
			builder.appendQueryParameter("cid", cid + "");
		} else if (cid == 3) {
			builder.appendQueryParameter("cid", dzprice.getCid());
			builder.appendQueryParameter("my", "1");
		} else {
			builder.appendQueryParameter("cid", dzprice.getCid());
		}
		builder.appendQueryParameter("area", area1.getArea());
		builder.appendQueryParameter("hxs", area2.getHxs());
		// The best extra adds key=best to every page request.
		if (isBest) {
			builder.appendQueryParameter("key", "best");
		}

		Type type = new TypeToken<BaseResult<HouseList>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "getZuFangDate()", builder.toString(), req);
		GetJsonRequest<BaseResult<HouseList>> request = new GetJsonRequest<BaseResult<HouseList>>(Method.GET, builder.toString(), type, req, new Response.Listener<BaseResult<HouseList>>() {
			@Override
			public void onResponse(BaseResult<HouseList> result) {
				if (result.getResult().equals("1")) {
					HouseList d = result.getD();
					// An empty page shows one message when houses are already listed and a
					// different one when the list is still empty.
					if (d.getHouseList().size() > 0) {
						mHouseList.addAll(d.getHouseList());
						// maxid is taken once, from the first house of the first non-empty page,
						// and kept for later pages until a new search resets it.
						if (maxid == null || maxid.length() == 0) {
							maxid = mHouseList.get(0).getMaxid();
						}
					} else if (mHouseList.size() > 0) {
						makeToast("没有更多了！");
					} else {
						makeToast("没有房间奥！");
					}
					mAdapter.refresh(mHouseList);
				} else {
					makeToast(result.getMsg());
				}
				// The success path, the failure result and the error listener all close the dialog
				// and the load-more footer, so neither indicator stays open.
				dismissProgressDialog();
				mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowVolleyErrorLog(TAG, "getZuFangDate()", arg0.toString());
				dismissProgressDialog();
				mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}

		});
		VolleyUtil.addRequest(request);
	}

}
