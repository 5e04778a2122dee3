/*
 * Lists houses near the location held in Constant.LO and Constant.LA as a paged list. initView
 * loads the first page once when the activity is created, and each pull-up calls getNearDate
 * again. Every call sends the current row count as position together with maxid, and the reply is
 * appended to mHouseList, which the adapter shares. onResume triggers no reload, so returning to
 * the screen keeps the rows already loaded. Tapping a row opens the detail screen with that
 * house's id.
 */
package com.ixvorio.zhangshangzu.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.HouseAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.House;
import com.ixvorio.zhangshangzu.net.result.HouseResult;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NearHouseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private String TAG = "NearHouseActivity";
    private ImageView mImageBack;
    private ArrayList<House> mHouseList;
    private HouseAdapter mAdapter;
    private ListView mRefreshList;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Paging anchor, taken from the first house of the first non-empty page and not changed
     * afterwards.
     */
    private String maxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_house);
        initView();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up loading is used, so onRefresh is left empty.
        mRefreshLayout.setPullDownEnable(false);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (validateInternet()) {
                    getNearDate(Constant.nearby,"");
                } else {
                    // Ends the load-more state even when no request is sent.
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mHouseList = new ArrayList<>();
        mAdapter = new HouseAdapter(this, mHouseList);
        mRefreshList = (ListView) mRefreshLayout.getPullableView();
        mRefreshList.setAdapter(mAdapter);
        mRefreshList.setOnItemClickListener(this);
        // The first page is requested here rather than in onResume, so it runs once per activity
        // instance.
        if (validateInternet()) {
            showProgressDialog(null);
            getNearDate(Constant.nearby,"");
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

    private void getNearDate(String url, final String req) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Example: after a first page of 10 houses, the next URL carries position=10 and the maxid
        // kept from that first page.
        builder.appendQueryParameter("position", "" + mHouseList.size());
        builder.appendQueryParameter("maxid", maxid);
        builder.appendQueryParameter("longitude", Constant.LO);
        builder.appendQueryParameter("latitude", Constant.LA);

        Type type = new TypeToken<BaseResult<HouseResult>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getNearDate()", builder.toString(), req);
        GetJsonRequest<BaseResult<HouseResult>> request = new GetJsonRequest<>(Request.Method.GET, builder.toString(), type, req, new Response.Listener<BaseResult<HouseResult>>() {
            @Override
            public void onResponse(BaseResult<HouseResult> result) {
                if (result.getResult().equals("1")) {
                    HouseResult d = result.getD();
                    // getHouseList is used without a null check, so a success reply must carry a
                    // list, even an empty one.
                    if (d.getHouseList().size() > 0) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mHouseList.addAll(d.getHouseList());
                        // Only the first non-empty page sets maxid, so later pages keep paging
                        // against the same anchor.
                        if (maxid == null || maxid.length() == 0) {
                            maxid = mHouseList.get(0).getMaxid();
                        }
                        mAdapter.refresh(mHouseList);
                    } else {
                        // An empty page with rows already shown means there is no more; with no
                        // rows at all, the list view is hidden.
                        if (mHouseList.size() > 0) {
                            makeToast("没有更多了！");
                        } else {
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A result other than "1" shows the server message and leaves the list
                    // unchanged.
                    makeToast(result.getMsg());
                }
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors leave the list as it is and only close the dialog and the load-more
                // state.
                ShowVolleyErrorLog(TAG, "getNearDate", error.toString());
                dismissProgressDialog();
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });
        VolleyUtil.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mHouseList directly, and only the id goes to the detail screen.
        House house = mHouseList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("id", house.getId());
        activityStart(HouseDetailActivity.class, bundle);
    }
}
