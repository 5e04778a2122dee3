/*
 * Paged list of the landlord's orders split across three state tabs. Tapping a tab stores its
 * index in flag, restyles the tabs, clears the loaded list and maxid, and fetches the first page;
 * pulling up fetches the next page with the same state. getSjDdDate sends the uid, the current
 * list size as position, flag as state and maxid. Its response appends to mList1, which the
 * adapter shows and which item clicks index into.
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
import com.ixvorio.zhangshangzu.adapter.FdOrderAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Order;
import com.ixvorio.zhangshangzu.net.result.OrderList;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FdOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView mImageBack;
    /**
     * Tabs in the order tv_wfk, tv_jxz, tv_yjs; the array index is the value stored in flag and
     * sent as state.
     */
    private TextView[] mText = new TextView[3];
    private FdOrderAdapter adapter;
    private ListView listView;
    private ArrayList<Order> mList1;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Selected tab index, 0 to 2, starting on the first tab.
     */
    private int flag = 0;
    /**
     * Empty until the first non-empty page arrives, then fixed to the first order's getMaxid value
     * until a tab switch resets it.
     */
    private String maxid = "";
    private String TAG = "FdOrderActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_order);
        initView();
        setView();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);
        mText[0] = (TextView) findViewById(R.id.tv_wfk);
        mText[1] = (TextView) findViewById(R.id.tv_jxz);
        mText[2] = (TextView) findViewById(R.id.tv_yjs);
        for (TextView t : mText) {
            t.setOnClickListener(this);
        }
        mList1 = new ArrayList<Order>();
    }

    private void setView() {
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up loading is used; pull-down is disabled and its callback does nothing.
        mRefreshLayout.setPullDownEnable(false);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (validateInternet()) {
                    getSjDdDate(Constant.fangdong_order, "");
                } else {
                    // Without a connection the footer is still finished, so the layout leaves its
                    // loading state.
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        listView = (ListView) mRefreshLayout.getPullableView();
        adapter = new FdOrderAdapter(this, mList1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (validateInternet()) {
            showProgressDialog(null);
            getSjDdDate(Constant.fangdong_order, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_wfk:
                flag = 0;
                setTextColor();
                break;
            case R.id.tv_jxz:
                flag = 1;
                setTextColor();
                break;
            case R.id.tv_yjs:
                flag = 2;
                setTextColor();
                break;
        }
    }

    private void setTextColor() {
        // The loop bound 3 matches the length of mText; the selected tab gets orange text and the
        // selected background, the others grey and unselected.
        for (int i = 0; i < 3; i++) {
            if (flag == i) {
                mText[i].setTextColor(this.getResources().getColor(R.color.my_orange));
                mText[i].setBackgroundResource(R.drawable.rb_select);
            } else {
                mText[i].setTextColor(this.getResources().getColor(R.color.my_grey));
                mText[i].setBackgroundResource(R.drawable.rb_unselect);
            }
        }
        // Clearing the list makes the next request send position 0, and clearing maxid lets the
        // first page of the new tab set it again.
        mList1.clear();
        maxid = "";
        if (validateInternet()) {
            showProgressDialog(null);
            getSjDdDate(Constant.fangdong_order, "");
        }
    }

    /**
     * 获取房东订单
     */
    private void getSjDdDate(String url, String req) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        // position is the number of orders already loaded; for example, with 10 orders shown a
        // load-more sends position "10", and the returned orders are appended after them.
        map.put("position", mList1.size() + "");
        map.put("state", flag + "");
        map.put("maxid", maxid);
        /** 得到响应的数据结果类型 **/
        Type type = new TypeToken<BaseResult<OrderList>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getDingDanDate()", url, map.toString());

        PostJsonRequest<BaseResult<OrderList>> request = new PostJsonRequest<BaseResult<OrderList>>(url, type, map, new Response.Listener<BaseResult<OrderList>>() {
            @Override
            public void onResponse(BaseResult<OrderList> response) {
                if (response.getResult().equals("1")) {
                    if (response.getD().getUserOrder() != null && response.getD().getUserOrder().size() > 0) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mList1.addAll(response.getD().getUserOrder());
                        adapter.refresh(mList1);
                        // maxid is taken only from the first non-empty page; mList1 holds at least
                        // one order here because addAll has just added some.
                        if (maxid.length() == 0) {
                            maxid = mList1.get(0).getMaxid();
                        }
                    } else {
                        // An empty page after earlier pages shows a no-more toast, while an empty
                        // first page hides the whole list until a later non-empty page makes it
                        // visible again.
                        if (mList1.size() > 0) {
                            makeToast("没有更多了");
                        } else {
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    makeToast(response.getMsg());
                }
                // loadmoreFinish runs on both the success and error paths, so the pull-up footer
                // always stops; FAIL marks the error case.
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getDingDanDate()", error.toString());
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                dismissProgressDialog();
            }
        });
        /* 把请求放入请求队列 */
        VolleyUtil.addRequest(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList1 directly, the same list the adapter shows; the order is passed
        // as a Serializable under the key "order".
        Order order = mList1.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        activityStart(DingDanDetailActivity.class, bundle);
    }
}
