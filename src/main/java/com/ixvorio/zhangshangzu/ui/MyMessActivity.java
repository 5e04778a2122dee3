/*
 * Lists the user's messages with load-more paging only, plus a manage toggle that puts the adapter
 * into delete mode. getMessDate serves both purposes: a list request asks for the next page from
 * position list.size() together with the maxid taken from the first page, and a delete request
 * sends the message id, after which the item is removed locally. Tapping a message marks it read
 * in the list, lowers the user's badge count by one, and opens MessDetailActivity with its id.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.MessAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Mess;
import com.ixvorio.zhangshangzu.net.result.UserOrder;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyMessActivity extends BaseActivity implements View.OnClickListener, MessAdapter.DeleteListener,
		AdapterView.OnItemClickListener {

	private String TAG = "MyMessActivity";
	private TextView mTvTitle;
	private TextView mTvGl;
	private ImageView mImageBack;// 返回
	private PullToRefreshLayout mRefreshLayout;
	private ListView mRefreshList;
	private ArrayList<Mess> list;
	private MessAdapter mAdapter;
	/**
	 * Delete mode for the adapter; passed on every refresh so the rows show or hide their delete
	 * controls.
	 */
	private boolean flag = false;
	/**
	 * Stays empty until the first non-empty page arrives, then holds the first item's maxid for
	 * every later page request.
	 */
	private String maxid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sc);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("消息列表");
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mImageBack.setOnClickListener(this);
		mTvGl = (TextView) findViewById(R.id.tv_gl);
		mTvGl.setOnClickListener(this);
		mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down is off, so only onLoadMore fires and the empty onRefresh is never used.
		mRefreshLayout.setPullDownEnable(false);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// Without a network the load-more state is still finished, so the footer does not
				// keep spinning.
				if (validateInternet())
					getMessDate(Constant.user_msg, false, "");
				else
					mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		});
		mRefreshList = (ListView) mRefreshLayout.getPullableView();
		list = new ArrayList<Mess>();
		mAdapter = new MessAdapter(this, list, flag);
		mAdapter.setListener(this);
		mRefreshList.setAdapter(mAdapter);
		mRefreshList.setOnItemClickListener(this);
		// The progress dialog is dismissed in both the response and error listeners of
		// getMessDate.
		if (validateInternet()) {
			showProgressDialog(null);
			getMessDate(Constant.user_msg, false, "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_gl:
			if (flag) {
				flag = false;
				mTvGl.setText("管理");
			} else {
				flag = true;
				mTvGl.setText("取消");
			}
			// The same list is redrawn with the new mode; no request is made.
			mAdapter.refresh(list, flag);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * With delete true the request carries key "del" and the id. Otherwise it carries key "list",
	 * position as the count already loaded (for example "20" after two pages of 10), and maxid.
	 */
	private void getMessDate(String url, final boolean delete, String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.mUser.getUid());
		if (delete) {
			map.put("key", "del");
			map.put("id", id);
		} else {
			map.put("key", "list");
			map.put("position", list.size() + "");
			map.put("maxid", maxid);
		}
		Type type = new TypeToken<BaseResult<UserOrder>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "getMessDate()", url, map.toString());
		PostJsonRequest<BaseResult<UserOrder>> request = new PostJsonRequest<BaseResult<UserOrder>>(url, type, map,
				new Response.Listener<BaseResult<UserOrder>>() {
					@Override
					public void onResponse(BaseResult<UserOrder> result) {
						// Only a result of "1" changes the list; any other result just ends the
						// loading state below.
						if (result.getResult().equals("1")) {
							if (result.getD() != null) {
								if (result.getD().getUserOrder() != null && result.getD().getUserOrder().size() > 0) {
									mRefreshLayout.setVisibility(View.VISIBLE);
									list.addAll(result.getD().getUserOrder());
									mAdapter.refresh(list, flag);
									// Set only once, from the first item of the first non-empty
									// page.
									if (maxid.length() == 0)
										maxid = list.get(0).getMaxid();
								} else {
									// An empty page means nothing more to load if items exist;
									// with no items at all, the list is hidden.
									if (list.size() > 0)
										makeToast("没有更多了！");
									else
										mRefreshLayout.setVisibility(View.GONE);
								}
							} else
								makeToast(result.getMsg());
						}
						// Runs for every parsed response, so both the load-more footer and the
						// progress dialog always end.
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "getMessDate", error.toString());
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

	@Override
	public void delete(int pos, String id) {
		if (validateInternet()) {
			getMessDate(Constant.user_msg, true, id);
			// The row is removed right away without waiting for the server reply; pos must still
			// index the same item in list.
			list.remove(pos);
			mAdapter.refresh(list, flag);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Mess mess = list.get(pos);
		// Unread items ("0") are swapped for the same object marked "1". The badge string is
		// decremented, for example "3" becomes "2", before the row is redrawn.
		if (mess.getIs_read().equals("0")) {
			list.remove(pos);
			mess.setIs_read("1");
			list.add(pos, mess);
			if(Constant.mUser.getBadge() != null)
				Constant.mUser.setBadge((Integer.parseInt(Constant.mUser.getBadge())-1)+"");
			mAdapter.refresh(list, flag);
		}
		// MessDetailActivity receives only the message id under the key "id".
		Bundle bundle = new Bundle();
		bundle.putString("id", mess.getId());
		activityStart(MessDetailActivity.class, bundle);
	}
}
