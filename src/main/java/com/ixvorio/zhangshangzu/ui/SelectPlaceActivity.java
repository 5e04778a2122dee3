/*
 * Lets the user choose a place on a Baidu map and returns it from onBackPressed as the extras lo,
 * la, place and city. Four sources write these shared fields: the first location fix, the end of
 * each pan or zoom (followed by a reverse geocode), a tapped keyword-search result, and the city
 * list screen (city only). The isPicked flag lets the map move caused by tapping a result skip
 * reverse geocoding, so the result's own address stays. onDestroy stops location updates and nulls
 * mMapView, and the location listener checks mMapView before acting.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.MapSearchAdapter;
import com.ixvorio.zhangshangzu.widget.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

public class SelectPlaceActivity extends BaseActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener,
		OnGetGeoCoderResultListener, AdapterView.OnItemClickListener {
	private ImageView mImageCenter;
	private EditTextWithDel mEt;
	private TextView mTv;
	private ListView mList;
	private BaiduMap mBaiduMap;
	private List<PoiInfo> mPoiList;
	private MapSearchAdapter mSearchAdapter;
	/**
	 * Holds the latest fix or the tapped result; the map moves to it.
	 */
	private LatLng mLatng;
	private LocationClient mLocClient;
	private TextView mTvText;
	private GeoCoder mSearch;
	private LatLng mCenterLatLng;
	private TextView mTvCity;
	/**
	 * Used as the city for keyword searches. Set by the location fix, reverse geocoding, a tapped
	 * result or the city list.
	 */
	private String city;
	/**
	 * Returned as the address. After a keyword search it briefly holds the typed text, until a
	 * fix, a geocode answer or a tapped result replaces it.
	 */
	private String place;
	private InputMethodManager inputmanger;
	private View viewWindow;
	private MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	/** Set while the map moves to a tapped search result, which stays the chosen place. */
	private boolean isPicked = false;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_place);
		initView();
		intMap();
	}

	private void initView() {
		mEt = (EditTextWithDel) findViewById(R.id.et_search);
		mTv = (TextView) findViewById(R.id.tv_search);
		mImageCenter = (ImageView) findViewById(R.id.image_center);
		mTvText = (TextView) findViewById(R.id.text);
		mTv.setOnClickListener(this);
		mImageCenter.setOnClickListener(this);
		mList = (ListView) findViewById(R.id.list_view);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mTvCity.setOnClickListener(this);
		mList.setOnItemClickListener(this);
		mPoiList = new ArrayList<PoiInfo>();
		mSearchAdapter = new MapSearchAdapter(this, mPoiList);
		mList.setAdapter(mSearchAdapter);
	}

	private void intMap() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mPointSearch = PoiSearch.newInstance();
		mPointSearch.setOnGetPoiSearchResultListener(this);

		mMapView = (MapView) findViewById(R.id.bmapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));

		
		// 地图状态
		MapStatus mMapStatus = new MapStatus.Builder().zoom(16f).build();
		// The map starts at zoom 16; a tapped result zooms to 18.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// GPS is on and coordinates are bd09ll to match the map. The address is requested so
		// getCity and getAddrStr are filled. The client stops after its first fix, so the 1000 ms
		// scan interval yields a single update in practice.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		 mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			//地图状态开始改变。 
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				
			}
			//地图状态改变结束 
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				 // When each pan or zoom ends, the map centre becomes the chosen point. lo and la
				 // change at once, and city and place change only when the reverse geocode
				 // answers. The move to a tapped search result asks none, so it stays the place.
				 mCenterLatLng=status.target;
				  // The animation to the first fix also ends here. That reverse geocode can then
				  // replace the fix's address with the nearest POI's address and name.
				  lo=mCenterLatLng.longitude;
				  la=mCenterLatLng.latitude;
				  if (isPicked) {
					  isPicked = false;
					  return;
				  }
				  // The answer arrives asynchronously in onGetReverseGeoCodeResult.
				  mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng)); 
			}
			//地图状态变化中 
			@Override
			public void onMapStatusChange(MapStatus status) {
				
			}
		});
		
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed along with the activity, as the Baidu MapView
		// lifecycle requires.
		mMapView.onPause();
		super.onPause();

	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Location is stopped before the view is destroyed. mMapView is then nulled so that a late
		// location callback returns early.
		mMapView.onDestroy();
		mMapView = null;
		mPointSearch = null;
		mSearch = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			Intent intent = new Intent();
			intent.setClass(this, CityListActivity.class);
			intent.putExtra("flag", 1);
			// Request code 2 is matched in onActivityResult to take the chosen city.
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_search:
			place = mEt.getText().toString();
			if (place.length() != 0) {
				// Searches the current city field, first page only. Before any fix or city choice,
				// city is still null.
				mPointSearch.searchInCity((new PoiCitySearchOption()).city(city)
						.keyword(place).pageNum(0));
				// The decor view and input manager are looked up once and reused to hide the
				// keyboard after each search.
				if (viewWindow == null) {
					viewWindow = getWindow().peekDecorView();
					inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				inputmanger.hideSoftInputFromWindow(viewWindow.getWindowToken(),
						0);
				mEt.setText("");
			} else {
				makeToast("查询输入为空！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			makeToast("抱歉，未找到结果");
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or "not found" shows a toast. Other errors, including an ambiguous
		// keyword, change nothing.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			makeToast("抱歉，未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();

			// The field is replaced with the result's list so that onItemClick positions index the
			// same list the adapter shows.
			mPoiList = result.getAllPoi();
			mSearchAdapter.refresh(mPoiList);
			mList.setVisibility(View.VISIBLE);

		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// 获取当前位置城市
			mLatng = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatng);
			mBaiduMap.animateMapStatus(u);
			lo = location.getLongitude();
			la = location.getLatitude();
			city = location.getCity();
			place = location.getAddrStr();
			mTvText.setText("x=" + lo + ";y=" + la + "\n" + place + "\n"
					+ "按返回键完成地址选择");
			mTvCity.setText(city);
			// Stopping after one fix means the map centres on the user only once; later moves come
			// from the user or from tapped results.
			mLocClient.stop();

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private double lo;
	private double la;
	private PoiSearch mPointSearch;

	@Override
	public void onBackPressed() {
		// Returns whatever was set last. With no fix and no pick, lo and la are 0.0 and place and
		// city are null.
		Intent intent = new Intent();
		intent.putExtra("lo", lo);
		intent.putExtra("la", la);
		intent.putExtra("place", place);
		intent.putExtra("city", city);
		makeToast(place);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(SelectPlaceActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// city always follows the geocode, but place changes only when POIs come back. An empty
		// POI list keeps the earlier place, while lo and la already point at the new centre.
		mBaiduMap.clear();
		ReverseGeoCodeResult.AddressComponent addr = result.getAddressDetail();
		city = addr.city;
		List<PoiInfo> list = result.getPoiList();
		if (list != null) {
			if (list.size() > 0) {
				place = list.get(0).address+list.get(0).name;
				mTvText.setText("x=" + lo + ";y=" + la + "\n" + place + "\n"
						+ "按返回键完成地址选择");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (data != null) {
				// Only the city changes. resultCode is not checked, so any returned Intent is
				// used; coordinates and place stay as they were.
				city = data.getStringExtra("city");
				mTvCity.setText(city);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showProgressDialog(null);
		mMapView.getMap().clear();
		mList.setVisibility(View.GONE);
		PoiInfo info = mPoiList.get(position);
		mLatng = info.location;
		lo = mLatng.longitude;
		la = mLatng.latitude;
		city = info.city;
		// The result's address alone becomes place; reverse geocoding would use address plus name.
		place = info.address;
		mTvText.setText("x=" + lo + ";y=" + la+ "\n" + place + "\n"
				+ "按返回键完成地址选择");
		MapStatus mMapStatus = new MapStatus.Builder().target(mLatng).zoom(18f)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		// Set just before the move, so the resulting status-change finish clears the flag and
		// skips reverse geocoding instead of overwriting city and place.
		isPicked = true;
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_eat_map);

		OverlayOptions option = new MarkerOptions().position(mLatng).icon(
				bitmap);

		mBaiduMap.addOverlay(option);
		dismissProgressDialog();
	}

}
