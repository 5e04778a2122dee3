/*
 * Lists the current user's house keys in a pull-to-refresh list and opens the key code screen for
 * a room that is neither occupied nor waiting to be cleaned. The host activity calls
 * onCallKeyFragment, which clears the list and reloads from the start. Pull-down does the same,
 * while pull-up appends the next page. getKeyDate POSTs the user id, the current list size as
 * position and maxid. Its isRefreshState flag decides whether the refresh or the load-more
 * indicator is closed when the reply arrives.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.KeyAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Key;
import com.ixvorio.zhangshangzu.net.result.UserHouseKey;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.ui.KeyCodeActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmnetKey extends BaseFragment implements MainActivity.OnCallKeyFragmentListener {

    private View view;
    private String TAG = "FragmnetKey";

    private PullToRefreshLayout mRefreshLayout;
    private ListView mListView;
    private KeyAdapter mAdapter;
    private ArrayList<Key> mKeyList;
    private PostJsonRequest<BaseResult<UserHouseKey>> request;
    /**
     * Emptied on each reload, then set from the first key of the first non-empty page and reused
     * for later pages.
     */
    private String maxid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_house_key, null);
        initView();
        return view;
    }

    private void initView() {
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull);
        // The list is the layout's own pullable view, so the refresh and load-more gestures come
        // from scrolling it.
        mListView = (ListView) mRefreshLayout.getPullableView();

        mKeyList = new ArrayList<>();
        mAdapter = new KeyAdapter(getActivity(), mKeyList);
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (validateInternet()) {
                    showProgressDialog();
                    // The list and maxid are cleared before the request so position goes back to 0
                    // and the new first page sets a fresh maxid.
                    mKeyList.clear();
                    mAdapter.refresh(mKeyList);
                    maxid = "";
                    getKeyDate(Constant.user_house_key, true);
                } else {
                    // When offline, the refresh indicator is still closed (as SUCCEED) so it does
                    // not stay spinning.
                    mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (validateInternet()) {
                    showProgressDialog();
                    getKeyDate(Constant.user_house_key, false);
                } else {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Key key = mKeyList.get(position);
                // A ruzhu of "1" is reported as an occupied room and a clean of "1" as a room not
                // yet cleaned; either one stops the code screen from opening. Both fields must not
                // be null, since equals is called on them.
                if (key.getRuzhu().equals("1")) {
                    makeToast("此房间已有人入住");
                    return;
                }
                if (key.getClean().equals("1")) {
                    makeToast("此房间还未保洁");
                    return;
                }
                Bundle bundle = new Bundle();
                // The whole Key object travels to the code screen as a Serializable extra.
                bundle.putSerializable("key", key);
                activityStart(KeyCodeActivity.class, bundle);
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
    }

    @Override
    public void onCallKeyFragment() {
        if (validateInternet()) {
            // Loads afresh each time: the user may have logged out and in as another since.
            showProgressDialog();
            mKeyList.clear();
            mAdapter.refresh(mKeyList);
            maxid = "";
            // Passes false, so this load closes the load-more indicator rather than the refresh
            // one.
            getKeyDate(Constant.user_house_key, false);
        }
    }

    /**
     * @param url            请求地址
     * @param isRefreshState 是否是刷新操作
     * @category 获取钥匙列表
     */
    private void getKeyDate(final String url, final boolean isRefreshState) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Requires Constant.mUser to be set, since its uid is read here.
        map.put("uid", Constant.mUser.getUid());
        // Example: with 20 keys already listed, the next request sends position=20 and the saved
        // maxid.
        map.put("position", "" + mKeyList.size());
        map.put("maxid", maxid);
        Type type = new TypeToken<BaseResult<UserHouseKey>>() {

        }.getType();
        ShowVolleyRequestLog(TAG, "getKeyDate()", url, map.toString());
        request = new PostJsonRequest<BaseResult<UserHouseKey>>(url, type, map,
                new Response.Listener<BaseResult<UserHouseKey>>() {

                    @Override
                    public void onResponse(BaseResult<UserHouseKey> result) {
                        if (result.getResult().equals("1")) {
                            // A null or empty key list means the server has no more data.
                            if (null == result.getD().getUserHouseKey() || result.getD().getUserHouseKey().size() <= 0) {
                                // 无钥匙列表数据
                                if (mKeyList.size() > 0) {
                                    // If keys are already shown, the user is only told there are
                                    // no more; if there are none at all, the whole list layout is
                                    // hidden.
                                    makeToast("没有更多了");
                                } else {
                                    mRefreshLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Shown again in case an earlier empty reply hid it.
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                mKeyList.addAll(result.getD().getUserHouseKey());
                                mAdapter.refresh(mKeyList);
                                // Only the first non-empty page sets maxid, using the first key in
                                // the list.
                                if (maxid.length() == 0)
                                    maxid = mKeyList.get(0).getMaxid();
                            }
                        } else {
                            makeToast(result.getMsg());
                        }
                        // Closes whichever indicator started this request, with SUCCEED for any
                        // parsed reply.
                        if (isRefreshState) {
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getKeyDate()", error.toString());
                // A Volley error closes the matching indicator with FAIL and leaves the list as it
                // was.
                if (isRefreshState) {
                    mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
}
