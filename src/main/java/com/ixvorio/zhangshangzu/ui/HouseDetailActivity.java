/*
 * Shows one rental listing whose id comes from the launching intent, filling its text, tags,
 * amenity grid, related listings, photo banner and map marker from a single GET response. The star
 * checkbox mirrors the user's saved state: onResume queries it when logged in, and only once that
 * query has answered does isFirst let later toggles post add or remove requests. Tapping the map
 * starts navigation from Constant.LA/LO to the listing's coordinates, falling back to a geo URI.
 * The booking button routes to login, identity verification, or a nightly or monthly booking
 * screen depending on login state, the cached user and the listing type, and scrolling fades in
 * the header bar.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.HouseAdapter;
import com.ixvorio.zhangshangzu.adapter.ItemAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.House;
import com.ixvorio.zhangshangzu.net.result.HouseDetail;
import com.ixvorio.zhangshangzu.net.result.HouseDetailDate;
import com.ixvorio.zhangshangzu.net.result.IsCollect;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.util.PixAndDp;
import com.ixvorio.zhangshangzu.widget.CircleImageView;
import com.ixvorio.zhangshangzu.widget.MyScrollView;
import com.ixvorio.zhangshangzu.widget.MyScrollView.ScrollViewListener;
import com.ixvorio.zhangshangzu.widget.NonScrollGridView;
import com.ixvorio.zhangshangzu.widget.NonScrollListView;
import com.ixvorio.zhangshangzu.widget.SlideShowViewSd;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HouseDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private String TAG = "HouseDetailActivity";
	private RelativeLayout mRlBack;
	private ImageView mImag, mImageShare,mImageBack;
	private SlideShowViewSd mSlideView;
	private CircleImageView mLogoView;
	private MapView mapView;
	private CheckBox mSc;
	private TextView mTAboutHouse, mTvPrice,mTvMei;
	/**
	 * Up to five tag labels filled in order from the comma-separated tag string; tags past the
	 * fifth are dropped.
	 */
	private TextView[] mTvTag = new TextView[5];
	/**
	 * Detail labels filled, in order, from mianji, chaoxiang, huxing, louceng and jiaotong of the
	 * loaded listing.
	 */
	private TextView[] mTv = new TextView[5];
	private NonScrollListView mList;
	private NonScrollGridView mGridePz;
	private ArrayList<String> peizhi;
	private ItemAdapter mPzAdapter;
	private MyScrollView myScroll;
	private ArrayList<House> mHouseList;
	private HouseAdapter mHouseAdapter;
	private TextView mTvLjgm, mTvTitle, mTvStitle;
	/**
	 * Listing id sent by the detail request and by both collect requests.
	 */
	private String id;
	private BaiduMap mBaiduMap;
	private HouseDetail mHouseDetail;
	private HouseDetailDate mHouseDate;
	private UiSettings mUiSettings;
	/**
	 * Both stay 0 until the detail loads; LatLng takes latitude first, so points are built as (y,
	 * x).
	 */
	private double x;// 经度
	private double y;// 纬度
	/**
	 * Header alpha derived from the scroll offset in onScrollChanged.
	 */
	private float alp;
	/**
	 * False until the first collect-state reply or error arrives, so the setChecked that syncs the
	 * star does not post back; on later resumes it is already true, so a state change applied by
	 * getSc also posts.
	 */
	private boolean isFirst=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_detail);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		id = getIntent().getExtras().getString("id");
		initView();
		setView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the login screen refreshes the star.
		if (Constant.isLogin) {
			getSc(Constant.is_collect);
		}
		// MapView must receive the activity lifecycle calls; pause and destroy are forwarded
		// before super.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 跳转百度地图导航
	 */
	public void startNavi() {
		// Constant.LA and Constant.LO are parsed here, outside the try, so a non-numeric value
		// throws instead of reaching the fallback.
		LatLng ll = new LatLng(Double.parseDouble(Constant.LA),
				Double.parseDouble(Constant.LO));
		LatLng ll2 = new LatLng(y, x);
		NaviParaOption para = new NaviParaOption().startPoint(ll).endPoint(ll2);

		try {
			// Throws BaiduMapAppNotSupportNaviException when the installed map app cannot
			// navigate, which leads to the geo URI below.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			// Any failure here, such as mHouseDate still being null or no app handling the URI, is
			// swallowed and nothing opens.
			try {
				// geo URI expects latitude first
				Uri mUri = Uri.parse("geo:" + y + "," + x + "?q="
						+ mHouseDate.getStitle());
				Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
				startActivity(mIntent);
			} catch (Exception e2) {
			}
		}
	}
	
	private void initView() {
		mapView = (MapView) findViewById(R.id.bmapview);
		mBaiduMap = mapView.getMap();
		mapView.showZoomControls(false);
		// Any tap on plain map area starts navigation; POI taps return false and do nothing else.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				startNavi();
			}
		});
		mImag = (ImageView) findViewById(R.id.img_clean);
		mSc = (CheckBox) findViewById(R.id.cb_star);
		mImageShare = (ImageView) findViewById(R.id.image_share);
		mTvLjgm = (TextView) findViewById(R.id.tv_ljgm);
		mTvMei = (TextView) findViewById(R.id.tv_yuan);
		mTvPrice = (TextView) findViewById(R.id.tv_money);
		mSlideView = (SlideShowViewSd) findViewById(R.id.slideview);
		mLogoView = (CircleImageView) findViewById(R.id.logoview);
		mTAboutHouse = (TextView) findViewById(R.id.tv_about_house);
		mList = (NonScrollListView) findViewById(R.id.list_house);
		mGridePz = (NonScrollGridView) findViewById(R.id.grid);
		myScroll = (MyScrollView) findViewById(R.id.scroll);
		mRlBack=(RelativeLayout)findViewById(R.id.rl_bg);
		mTvTag[0] = (TextView) findViewById(R.id.tv_1);
		mTvTag[1] = (TextView) findViewById(R.id.tv_2);
		mTvTag[2] = (TextView) findViewById(R.id.tv_3);
		mTvTag[3] = (TextView) findViewById(R.id.tv_4);
		mTvTag[4] = (TextView) findViewById(R.id.tv_5);
		mTv[0] = (TextView) findViewById(R.id.tv2);
		mTv[1] = (TextView) findViewById(R.id.tv3);
		mTv[2] = (TextView) findViewById(R.id.tv4);
		mTv[3] = (TextView) findViewById(R.id.tv5);
		mTv[4] = (TextView) findViewById(R.id.tv6);
		mTvTitle = (TextView) findViewById(R.id.tv_ms);
		mTvStitle = (TextView) findViewById(R.id.tv_place);
		mImageBack=(ImageView)findViewById(R.id.image_back);
		
		mSc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (Constant.isLogin) {
					// Only posts once getSc has answered, so the initial sync of the star is not
					// sent back as a user change.
					if(isFirst){
						postSc(Constant.house_collect,isChecked ? 1 : 0);
					}
				} else if (isChecked) {
					// A guest cannot keep the star checked; it is reset (which calls back here
					// unchecked, doing nothing) and the login screen opens.
					mSc.setChecked(false);
					activityStart(LoginActivity.class, null);
				}
			}
		});
		mSlideView.setFocusable(true);
		mGridePz.setFocusable(false);
		mList.setFocusable(false);
		mLogoView.setOnClickListener(this);
	}

	private void setView() {
		// Start with empty lists so both adapters exist before the response; refresh later
		// supplies the loaded lists.
		peizhi = new ArrayList<String>();
		mHouseList = new ArrayList<House>();
		mHouseAdapter = new HouseAdapter(this, mHouseList);
		mPzAdapter = new ItemAdapter(this, peizhi);
		mList.setAdapter(mHouseAdapter);
		mGridePz.setAdapter(mPzAdapter);
		mList.setFocusable(true);
		mGridePz.setFocusable(true);

		myScroll.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// Scroll offset in dp minus 100, capped at 255, then scaled to 0..1; for example
				// 300dp gives 200/255 ≈ 0.78, and 355dp or more gives 1. Offsets under 100dp give
				// a negative value.
				alp = PixAndDp.px2dip(HouseDetailActivity.this, y)-100;
				alp = (alp > 255 ? 255 : alp);
				alp = alp / 255;
				mRlBack.setAlpha(alp);
			}
		});

		// Without a connection no request is made and the page stays empty.
		if (validateInternet()) {
			 showProgressDialog(null);
			 getHouseDate(Constant.housedetail, "");
		}
		mImageBack.setOnClickListener(this);
		mTvLjgm.setOnClickListener(this);
		mImageShare.setOnClickListener(this);
		mList.setOnItemClickListener(this);

		// The map surface is the MapView's first child; while a finger is down on it the scroll
		// view may not intercept, so drags pan the map, and ACTION_UP hands scrolling back.
		// Returning false lets the map still handle each event.
		View v = mapView.getChildAt(0);
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					myScroll.requestDisallowInterceptTouchEvent(false);
				} else {
					myScroll.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	private void getHouseDate(String url, String req) {
		// Produces url?id=<id>; req is only logged and passed through to the request.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("id", id);

		// Anonymous TypeToken subclass keeps the generic BaseResult<HouseDetail> type for JSON
		// parsing.
		Type type = new TypeToken<BaseResult<HouseDetail>>() {
		}.getType();

		ShowVolleyRequestLog(TAG, "getHouseDate()", builder.toString(),
				req);

		GetJsonRequest<BaseResult<HouseDetail>> request = new GetJsonRequest<BaseResult<HouseDetail>>(
				Method.GET, builder.toString(), type, req,
				new Listener<BaseResult<HouseDetail>>() {
					@Override
					public void onResponse(BaseResult<HouseDetail> result) {
						// Result "1" means success; otherwise the server message is shown and the
						// page stays unfilled.
						if (result.getResult().equals("1")) {
							mHouseDetail = result.getD();
							mHouseDate = mHouseDetail.getHouseDetail();
							GlideUtil.getCircleImage(HouseDetailActivity.this,
									mHouseDate.getUserimg(), mLogoView);
							mTAboutHouse.setText(mHouseDate.getContents());
							peizhi = mHouseDate.getPeizhi();
							mPzAdapter.refresh(peizhi);
							mHouseList = mHouseDetail.getHouseList();
							mHouseAdapter.refresh(mHouseList);
							// Type "1" is priced per night; anything else per month, and a monthly
							// listing with ruzhu "1" gets its booking button disabled and
							// recoloured.
							if(mHouseDate.getType().equals("1")){
								mTvMei.setText("每晚");
							}else{
								mTvMei.setText("每月");
								if(mHouseDate.getRuzhu().equals("1")){
									mTvLjgm.setEnabled(false);
									mTvLjgm.setBackgroundColor(getResources().getColor(R.color.my_slide));
								}
							}
							mTvPrice.setText(" " + mHouseDate.getPrice() + " ");
							// Split keeps empty pieces between commas, e.g. "a,,b" gives three
							// entries; the empty one is skipped, so that label keeps its layout
							// visibility.
							String[] tag = mHouseDate.getTag().split(",");
							if (tag != null && tag.length > 0) {
								for (int i = 0; i < tag.length && i < mTvTag.length; i++) {
									if (tag[i].length() > 0) {
										mTvTag[i].setVisibility(View.VISIBLE);
										mTvTag[i].setText(tag[i]);
									}
								}
							}
							mTv[0].setText(mHouseDate.getMianji());
							mTv[1].setText(mHouseDate.getChaoxiang());
							mTv[2].setText(mHouseDate.getHuxing());
							mTv[3].setText(mHouseDate.getLouceng());
							mTv[4].setText(mHouseDate.getJiaotong());
							// Updates the cached user's idcard_chk, which onClick checks before
							// allowing booking.
							if (mHouseDate.getIdcard_chk().equals("1")
									&& Constant.mUser.getIdcard_chk()
											.equals("0")) {
								Constant.mUser.setIdcard_chk("1");
							}
							if (mHouseDate.getClean().equals("1")) {
								mImag.setImageResource(R.drawable.ic_clean);
							}
							// Checked after clean, so when both are "1" the ruzhu icon wins.
							if (mHouseDate.getRuzhu().equals("1")) {
								mImag.setImageResource(R.drawable.ic_yz);
							}
							mTvTitle.setText(mHouseDate.getTitle());
							mTvStitle.setText(mHouseDate.getStitle());
							// A non-numeric coordinate throws here; the map is only centred and
							// marked when both values are positive.
							x = Double.parseDouble(mHouseDate.getLongitude());
							y = Double.parseDouble(mHouseDate.getLatitude());
							if(x>0&&y>0){
								LatLng mLatng = new LatLng(y, x);
								setMapView(mLatng);
							}
							
							setBanner(mHouseDate.getImages());
						} else {
							makeToast(result.getMsg());
						}
						// Dismissed on both success and failure replies; the error listener
						// dismisses it too.
						dismissProgressDialog();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "getHouseDate", error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

	private void setBanner(ArrayList<String> mBannerList) {
		// A null or empty image list leaves the banner untouched.
		if (null != mBannerList && mBannerList.size() > 0) {
			mSlideView.initUI(mBannerList);
		}
	}

	@Override
	public void onClick(View v) {
		// One bundle is built per click and only filled for the cases that pass arguments.
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		// Not logged in goes to login; logged in but unverified goes to verification; otherwise,
		// once the listing has loaded, type "1" opens the nightly booking and other types the
		// monthly one, with relet "0".
		case R.id.tv_ljgm:
			if (Constant.isLogin) {
				if (Constant.mUser.getIdcard_chk().equals("1")) {
					if(mHouseDate!=null){
						b.putString("relet", "0");
						b.putString("id", mHouseDate.getId());
						if(mHouseDate.getType().equals("1")){
							activityStart(FjRiYuDingActivity.class, b);
						}else{
							activityStart(FjYueYuDingActivity.class, b);
						}
					}
				} else {
					activityStart(ChengWeiFdActivity.class, null);
				}
			} else {
				activityStart(LoginActivity.class, null);
			}
			break;
		case R.id.logoview:
			// Ignored until the listing has loaded, since uid comes from it.
			if (mHouseDate != null) {
				b.putString("uid", mHouseDate.getUid());
				activityStart(FdDetailActivity.class, b);
			}
			break;
		case R.id.image_share:
			activityStart(ShareActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mHouseList, the same list the adapter was refreshed with; the tap opens
		// another instance of this activity for that listing.
		House house = mHouseList.get(position);
		Bundle b = new Bundle();
		b.putString("id", house.getId());
		activityStart(HouseDetailActivity.class, b);
	}
	
	/**
	 * 添加/取消收藏
	 * @param state 1添加收藏，0取消收藏
	 */
	private void postSc(String url,final int state) {
		// Form fields: the user's uid, this listing id, and state 1 to add or 0 to remove.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.mUser.getUid());
		map.put("id", id);
		map.put("state", state+"");
		Type type = new TypeToken<BaseResult>() {
		}.getType();

		ShowVolleyRequestLog(TAG, "postSc()", url, map.toString());

		PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(
				url, type, map, new Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult result) {
						if (result.getResult().equals("1")) {
							// The toast follows the requested state, not a value returned by the
							// server.
							if (state == 1) {
								makeToast("收藏成功！");
							} else {
								makeToast("取消收藏！");
							}
						} else {
							makeToast(result.getMsg());
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "postSc", error.toString());
					}
				});
		VolleyUtil.addRequest(request);
	}

	private void getSc(String url) {
		// Needs Constant.mUser set; onResume only calls this when logged in.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.mUser.getUid());
		map.put("id", id);
		Type type = new TypeToken<BaseResult<IsCollect>>() {
		}.getType();

		ShowVolleyRequestLog(TAG, "getSc()", url, map.toString());

		PostJsonRequest<BaseResult<IsCollect>> request = new PostJsonRequest<BaseResult<IsCollect>>(
				url, type, map, new Listener<BaseResult<IsCollect>>() {
					@Override
					public void onResponse(BaseResult<IsCollect> result) {
						if (result.getResult().equals("1")) {
							// Any state other than "1" unchecks the star.
							if(result.getD().getIsCollect().getState().equals("1")){
								mSc.setChecked(true);
							}else{
								mSc.setChecked(false);
							}
						} else {
							makeToast(result.getMsg());
						}
						// Set after setChecked so the sync above is not posted; also set on error,
						// so later toggles post even though the saved state was never read.
						isFirst=true;
						dismissProgressDialog();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "getSc", error.toString());
						dismissProgressDialog();
						isFirst=true;
					}
				});
		VolleyUtil.addRequest(request);
	}

	private void setMapView(LatLng mLatng) {
		// Clearing first leaves a single marker if this runs again.
		mapView.getMap().clear();
		MapStatus mMapStatus = new MapStatus.Builder().target(mLatng)
				.zoom(16.0f).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// Animates to the listing at zoom 16 before the marker is added at the same point.
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		// 定义地图标志的图标。
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_shop_place);
		// 定义 MarkerOption对象
		OverlayOptions option = new MarkerOptions().position(mLatng).icon(
				bitmap);
		mBaiduMap.addOverlay(option);
	}

}
