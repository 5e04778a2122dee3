/*
 * Shows a pick list of either districts (flag 0) or metro stations (any other flag) for one city,
 * fetched by a single GET request. The server's nested lists are flattened into Entry rows: the
 * group (town or metro line) goes in the title, and the item goes in the context and id.
 * TitledListView can then keep a sticky group header that onScroll updates. Tapping a row returns
 * that row's text and id to the caller and closes the screen. mEntryList stays null until a
 * successful response arrives, and onScroll checks for that.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.TitledListAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.model.Entry;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Metro;
import com.ixvorio.zhangshangzu.net.result.MetroList;
import com.ixvorio.zhangshangzu.net.result.Road;
import com.ixvorio.zhangshangzu.net.result.Station;
import com.ixvorio.zhangshangzu.net.result.Town;
import com.ixvorio.zhangshangzu.net.result.TwonList;
import com.ixvorio.zhangshangzu.widget.TitledListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class QyOrDtActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * Read once in onCreate; it chooses the title, the request, the row source and the result
	 * extra keys.
	 */
	private int flag = 0;
	private TextView mTvTitle;
	private TitledListView listview;
	private ArrayList<Entry> mEntryList;
	private static final String TAG = "";
	private String cityid;
	private TitledListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qy_or_dt);
		// A missing "flag" key makes getInt return 0, so the screen falls back to district mode.
		flag = getIntent().getExtras().getInt("flag");
		cityid = getIntent().getExtras().getString("cityid");
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		if (flag == 0) {
			mTvTitle.setText("区域列表");
		} else {
			mTvTitle.setText("地铁列表");
		}
		findViewById(R.id.image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listview = (TitledListView) findViewById(R.id.titledListView);
		listview.setOnItemClickListener(this);
		// With no connection, nothing is requested and the list stays empty with no progress
		// dialog.
		if (validateInternet()) {
			showProgressDialog(null);
			if (flag == 0) {
				getQuYuDate(Constant.citys_town, "");
			} else {
				getDiTieDate(Constant.citys_metro, "");
			}

		}
	}

	private void getQuYuDate(String url, final String req) {
		// The parameter is appended with no separator, so the base URL must already end where a
		// query parameter can follow.
		url = url + "city_id=" + cityid;
		Type type = new TypeToken<BaseResult<TwonList>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "getQuYuDate()", url, req);
		GetJsonRequest<BaseResult<TwonList>> getJsonRequest = new GetJsonRequest<BaseResult<TwonList>>(
				Request.Method.GET, url, type, req,
				new Response.Listener<BaseResult<TwonList>>() {

					@Override
					public void onResponse(BaseResult<TwonList> result) {

						// A result code of "1" means success; any other code shows the server's
						// message. The dialog is dismissed on every path, including the error
						// listener.
						if (result.getResult().equals("1")) {
							initQuYuDate(result.getD().getTownList());
						} else {
							makeToast(result.getMsg());
						}
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "getQuYuDate",
								error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(getJsonRequest);

	}

	/**
	 * Towns A (roads r1, r2) and B (road r3) become three rows titled A, A, B. A town with no
	 * roads adds no row. The group title is repeated on each row because onScroll compares
	 * neighbouring rows.
	 */
	private void initQuYuDate(ArrayList<Town> townList) {
		mEntryList = new ArrayList<Entry>();
		for (Town town : townList) {
			for (Road road : town.getRoadList()) {
				Entry entry = new Entry();
				entry.setTitle(town.getTitle());
				entry.setId(road.getRoad());
				entry.setContext(road.getTitle());
				mEntryList.add(entry);
			}
		}
		// A fresh adapter replaces any earlier one. The scroll listener is attached only now, once
		// mEntryList holds the rows that onScroll reads.
		mAdapter = new TitledListAdapter(this, mEntryList);
		listview.setAdapter(mAdapter);
		listview.setOnScrollListener(this);
	}

	private void getDiTieDate(String url, final String req) {
		url = url + "city_id=" + cityid;
		Type type = new TypeToken<BaseResult<MetroList>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "getDiTieDate()", url, req);
		GetJsonRequest<BaseResult<MetroList>> getJsonRequest = new GetJsonRequest<BaseResult<MetroList>>(
				Request.Method.GET, url, type, req,
				new Response.Listener<BaseResult<MetroList>>() {

					@Override
					public void onResponse(BaseResult<MetroList> result) {

						if (result.getResult().equals("1")) {
							initDiTieDate(result.getD().getMetroList());
						} else {
							makeToast(result.getMsg());
						}
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "getDiTieDate",
								error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(getJsonRequest);

	}

	private void initDiTieDate(ArrayList<Metro> metroList) {
		mEntryList = new ArrayList<Entry>();
		for (Metro metro : metroList) {
			for (Station station : metro.getStationList()) {
				Entry entry = new Entry();
				entry.setTitle(metro.getTitle());
				entry.setId(station.getStation());
				entry.setContext(station.getTitle());
				mEntryList.add(entry);
			}
		}
		mAdapter = new TitledListAdapter(this, mEntryList);
		listview.setAdapter(mAdapter);
		listview.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// If the top row's group differs from the next row's group, a new group is reaching the
		// top and the header is pushed away. Otherwise the header shows the top row's group.
		// Example: titles A, A, B with firstVisibleItem 1 compare A with B and call moveTitle. The
		// size check skips lists of zero or one row.
		if (mEntryList != null && mEntryList.size() > 1) {
			if (!mEntryList.get(firstVisibleItem).getTitle()
					.equals(mEntryList.get(firstVisibleItem + 1).getTitle())) {
				((TitledListView) view).moveTitle();
			} else {
				((TitledListView) view).updateTitle(mEntryList.get(
						firstVisibleItem).getTitle());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mEntryList directly, because the adapter was built from this same list.
		Entry entry = mEntryList.get(position);
		Intent data = new Intent();
		// District picks return "qy"/"qyid" and metro picks return "dt"/"dtid", so the caller
		// reads the keys that match the flag it sent.
		if (flag == 0) {
			data.putExtra("qy", entry.getContext());
			data.putExtra("qyid", entry.getId());
		} else {
			data.putExtra("dt", entry.getContext());
			data.putExtra("dtid", entry.getId());
		}
		setResult(RESULT_OK, data);
		finish();
	}

}
