/*
 * Home listing screen showing three parts: a grid of rental categories, a paged list of houses for
 * the current city, and the most recent saved search as a shortcut. The host activity calls
 * onCallHouseFragment, which starts the first load once. Pulling up loads further pages, and
 * onResume resets the list and reloads when Constant.CITY no longer matches the city shown.
 * getHouseDate pages by sending the current list size as position plus a maxid taken from the
 * first house of the first non-empty page. Its callbacks append results, update the adapter and
 * close the loading indicators.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.HouseAdapter;
import com.ixvorio.zhangshangzu.adapter.HouseItemAdapter;
import com.ixvorio.zhangshangzu.db.dao.SearchDao;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.House;
import com.ixvorio.zhangshangzu.net.result.HouseResult;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.ui.CityListActivity;
import com.ixvorio.zhangshangzu.ui.HouseDetailActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity;
import com.ixvorio.zhangshangzu.ui.SearchActivity;
import com.ixvorio.zhangshangzu.ui.ZuFangActivity;
import com.ixvorio.zhangshangzu.widget.NonScrollGridView;
import com.ixvorio.zhangshangzu.widget.NonScrollListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FragmnetHouse extends BaseFragment implements MainActivity.OnCallHouseFragmentListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shadows the base class's private context; it is set in onCreateView and handed to the
     * adapters.
     */
    private Context mContext;
    private View view;
    private String TAG = "FragmnetHouse";
    private TextView mTvMore, mTvSearch, mTvCity;
    private NonScrollListView mListView;
    private NonScrollGridView mGrid;

    /**
     * Stays true until a first load is actually sent, so if the first call finds no connection a
     * later onCallHouseFragment tries again.
     */
    private boolean isFirst = true;
    private ArrayList<House> mHouseList;
    private HouseAdapter mAdapter;
    private HouseItemAdapter mItemAdapter;
    private PullToRefreshLayout mRefreshLayout;
    private GetJsonRequest<BaseResult<HouseResult>> request;
    /**
     * Empty until the first non-empty page arrives. It then holds that page's first maxid for all
     * later pages until a city change resets it.
     */
    private String maxid = "";

    private TextView mTvSou;
    private SearchDao mAllSearch;
    private String search = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_house, null);
        intView();
        // intView must run first because setView uses the views it looks up.
        setView();
        return view;

    }

    private void intView() {
        mTvSou = (TextView) view.findViewById(R.id.tv_sou);
        mTvMore = (TextView) view.findViewById(R.id.tv_more_house);
        mTvSearch = (TextView) view.findViewById(R.id.image_search);
        mTvCity = (TextView) view.findViewById(R.id.tv_city);
        mGrid = (NonScrollGridView) view.findViewById(R.id.grid);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mListView = (NonScrollListView) view.findViewById(R.id.list);
    }

    private void setView() {
        mTvSou.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        // The label starts from Constant.CITY, and onResume compares against this text to detect a
        // city change.
        mTvCity.setText(Constant.CITY);
        mTvSearch.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        // Pull-down refresh is switched off: only the pull-up load-more path below does work, and
        // onRefresh is left empty.
        mRefreshLayout.setPullDownEnable(false);
        mHouseList = new ArrayList<>();
        // The adapter is built over the same list object that later pages are appended to.
        mAdapter = new HouseAdapter(mContext, mHouseList);
        mItemAdapter = new HouseItemAdapter(mContext);
        mGrid.setAdapter(mItemAdapter);
        mListView.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);


        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (validateInternet()) {
                    // Later pages use the searchhouse endpoint, while the first load uses
                    // findhouse; both send position and maxid.
                    getHouseDate(Constant.searchhouse, "");
                } else {
                    // When offline, the load-more indicator is still closed (as SUCCEED) so the
                    // layout does not stay in its loading state.
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the user picks another city and returns, so the label no longer matches
        // Constant.CITY. The label is updated, the list and maxid are cleared and isFirst is
        // reset, so onCallHouseFragment reloads from position 0.
        if (!mTvCity.getText().toString().equals(Constant.CITY)) {
            mTvCity.setText(Constant.CITY);
            mHouseList.clear();
            maxid = "";
            isFirst = true;
            onCallHouseFragment();
        }
    }

    @Override
    public void onCallHouseFragment() {
        // Only the first call that finds a connection loads data; every call still refreshes the
        // search shortcut below.
        if (isFirst) {
            if (validateInternet()) {
                showProgressDialog();
                isFirst = false;
                getHouseDate(Constant.findhouse, "");
            }
        }
        // The last saved search is read on every call, so a newer search is reflected in the
        // shortcut; when none is saved the shortcut is hidden.
        mAllSearch = mSearchDaoImpl.queryForLast();
        if (mAllSearch == null) {
            mTvSou.setVisibility(View.GONE);
        } else {
            mTvSou.setVisibility(View.VISIBLE);
            // Kept in search for onClick, which opens the listing with this term as both title and
            // keyword.
            search = mAllSearch.getSearch();
            mTvSou.setText(search);
        }
    }

    /**
     * @category 首页楼盘
     */
    private void getHouseDate(String url, final String req) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Example: the first load sends position=0 with an empty maxid. If 10 houses come back,
        // the next load sends position=10 with the maxid read from the first house.
        builder.appendQueryParameter("position", mHouseList.size() + "");
        builder.appendQueryParameter("maxid", maxid);
        // The city id is read when the request is built, so each request follows the current
        // Constant.CITYID.
        builder.appendQueryParameter("city", Constant.CITYID);
        Type type = new TypeToken<BaseResult<HouseResult>>() {

        }.getType();
        // req is only logged here and passed unchanged into the request; both callers pass an
        // empty string.
        ShowVolleyRequestLog(TAG, "getHouseDate()", builder.toString(), req);
        request = new GetJsonRequest<BaseResult<HouseResult>>(Request.Method.GET, builder.toString(), type, req,
                new Response.Listener<BaseResult<HouseResult>>() {

                    @Override
                    public void onResponse(BaseResult<HouseResult> result) {
                        // A result of "1" counts as success; any other value shows the server's
                        // msg as a toast.
                        if (result.getResult().equals("1")) {
                            HouseResult d = result.getD();
                            if (d.getHouseList().size() > 0) {
                                mHouseList.addAll(d.getHouseList());
                                // maxid is set only once, from the first item of the whole list,
                                // and later pages never overwrite it.
                                if (maxid == null || maxid.length() == 0) {
                                    maxid = mHouseList.get(0).getMaxid();
                                }
                                mAdapter.refresh(mHouseList);
                            } else {
                                // An empty page means there is no more data. The adapter is
                                // refreshed only when the list is also empty, for example after a
                                // city change returns nothing, so rows cleared in onResume also
                                // disappear from the screen.
                                makeToast("没有更多了！");
                                if (mHouseList.size() == 0) {
                                    mAdapter.refresh(mHouseList);
                                }
                            }
                        } else {
                            makeToast(result.getMsg());
                        }
                        // Runs after every branch above, so the load-more indicator and progress
                        // dialog close whatever the server answered.
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getHouseDate", error.toString());
                dismissProgressDialog();
                // On a Volley error the indicator closes with FAIL, and the list and maxid are
                // left unchanged.
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);

            }
        });
        VolleyUtil.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = null;
        switch (parent.getId()) {
            case R.id.list:
                // Looks up the house in mHouseList by the clicked position; only its id is passed
                // to the detail screen.
                House house = mHouseList.get(position);
                bundle = new Bundle();
                bundle.putString("id", house.getId());
                activityStart(HouseDetailActivity.class, bundle);
                break;
            case R.id.grid:
                // Grid positions 0, 1 and 2 open the listing screen with category ids 1, 2 and 3
                // and their matching titles; any other position does nothing.
                switch (position) {
                    case 0:
                        bundle = new Bundle();
                        bundle.putInt("cid", 1);
                        bundle.putString("title", "短租");
                        activityStart(ZuFangActivity.class, bundle);
                        break;
                    case 1:
                        bundle = new Bundle();
                        bundle.putInt("cid", 2);
                        bundle.putString("title", "月租");
                        activityStart(ZuFangActivity.class, bundle);
                        break;
                    case 2:
                        bundle = new Bundle();
                        bundle.putInt("cid", 3);
                        bundle.putString("title", "掌上公寓");
                        activityStart(ZuFangActivity.class, bundle);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.tv_city:
                bundle = new Bundle();
                bundle.putInt("flag", 0);
                activityStart(CityListActivity.class, bundle);
                break;
            case R.id.tv_more_house:
                bundle = new Bundle();
                // The "more" link opens the listing in recommended mode by setting best to true.
                bundle.putBoolean("best", true);
                bundle.putString("title", "推荐");
                activityStart(ZuFangActivity.class, bundle);
                break;
            case R.id.image_search:
                activityStart(SearchActivity.class, null);
                break;
            case R.id.tv_sou:
                bundle = new Bundle();
                // Uses the last search term read in onCallHouseFragment; it is empty if that
                // method has not yet found a saved search.
                bundle.putString("title", search);
                bundle.putString("keyword", search);
                activityStart(ZuFangActivity.class, bundle);
                break;
            default:
                break;
        }
    }

}
