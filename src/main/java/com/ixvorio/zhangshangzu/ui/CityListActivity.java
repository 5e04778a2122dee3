/*
 * Loads the city list from Constant.city into a grid and lets the user pick one. The "flag" extra
 * picks the mode: 0 stores the choice in Constant.CITY, Constant.CITYID and preferences and
 * closes, any other value returns the city's title and id to the caller. The list is fetched once,
 * in setView, and the adapter shares mCityList.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.CityListAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.City;
import com.ixvorio.zhangshangzu.net.result.CityList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 城市列表(切换城市)
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView mGrid;
	private ArrayList<City> mCityList;
	private CityListAdapter mCityAdapter;
	private ImageView mImageBack;
	private String TAG = "CityListActivity";
	/**
	 * Only passes messages to super, so the message queued in onCityChoice has no handling here.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

		}

	};
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		// getExtras() is dereferenced directly, so callers must attach an extras bundle even when
		// they leave out "flag".
		flag = getIntent().getExtras().getInt("flag", 0);
		initView();
		setView();
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mGrid = (GridView) findViewById(R.id.grid_view);
		mCityList = new ArrayList<City>();
		// Constant.CITYID marks the current city in the adapter; the shared list is still empty at
		// this point.
		mCityAdapter = new CityListAdapter(this, Constant.CITYID, mCityList);
		mGrid.setAdapter(mCityAdapter);
		mGrid.setOnItemClickListener(this);

	}

	private void setView() {
		mImageBack.setOnClickListener(this);
		// With no network no request is made and the grid stays empty.
		if(validateInternet()){
			showProgressDialog(null);
			getCityList(Constant.city, "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void getCityList(String url, String req) {
		Type type = new TypeToken<BaseResult<CityList>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "getCityList()", url, req);
		GetJsonRequest<BaseResult<CityList>> request = new GetJsonRequest<BaseResult<CityList>>(
				Request.Method.GET, url, type, req,
				new Response.Listener<BaseResult<CityList>>() {
					@Override
					public void onResponse(BaseResult<CityList> response) {
						String result = response.getResult();
						if (result.equals("1")) {
							CityList list = response.getD();
							// addAll appends, so a second fetch would duplicate cities; setView is
							// the only caller.
							mCityList.addAll(list.getCityList());
							mCityAdapter.refresh(mCityList);

						} else {
							makeToast(response.getMsg());
						}
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "getCityList", error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match mCityList because the adapter shows that same list.
		City city = mCityList.get(position);
		if(flag == 0){
			mCityAdapter.refresh(city.getId());
			onCityChoice(city);
		}else{
			Intent intent = new Intent(); 
			intent.putExtra("city", city.getTitle());
			intent.putExtra("cityid", city.getId());
			// Hands back the full title under "city" and the id under "cityid".
			setResult(RESULT_OK, intent); 
			finish();
		}
		
	}
	
	private void onCityChoice(City city){
		// Strips every "市", e.g. "北京市" becomes "北京"; the result mode returns the title unstripped.
		Constant.CITY = city.getTitle().replace("市", "");
		Constant.CITYID = city.getId();
		mEditor.putString("city", Constant.CITY);
		mEditor.putString("cityid", Constant.CITYID );
		// commit writes the "city" and "cityid" keys synchronously before finish.
		mEditor.commit();
		handler.sendEmptyMessageDelayed(1, 1000);
		finish();
	}
	
}
