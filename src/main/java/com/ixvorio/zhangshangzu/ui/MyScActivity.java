/*
 * Shows the user's saved listings or browse history in one paged list, chosen by the "type" intent
 * extra: "1" uses the collect endpoint and the reply's collect list, and "0" uses the
 * browse-history endpoint and its browse list. onResume clears the list and loads the first page,
 * and each pull-up loads the next one. Both go through getScDate or getJlDate, which append
 * results to the shared list and read maxid from its first item. The same two methods send a
 * delete when the adapter reports one. The manage button re-renders the adapter with a new mode
 * flag, and tapping a row opens that listing's detail screen.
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
import com.ixvorio.zhangshangzu.adapter.ShouAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Collect;
import com.ixvorio.zhangshangzu.net.result.ShouChang;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyScActivity extends BaseActivity implements View.OnClickListener, ShouAdapter.DeleteListener, AdapterView.OnItemClickListener{

    private String TAG = "MyScActivity";
    private ImageView mImageBack;
    private TextView mTvTitle, mTvGl;

    private PullToRefreshLayout mRefreshLayout;
    private ListView mRefreshList;
    private ArrayList<ShouChang> list;
    private ShouAdapter mAdapter;
    /**
     * Manage mode, passed to ShouAdapter on every refresh so the adapter always renders with the
     * current mode.
     */
    private boolean flag = false;
    /**
     * Set once from the intent extra; any value other than "1" or "0" leaves the title unset and
     * loads nothing.
     */
    private String type = "";
    /**
     * Paging anchor sent with every page request; empty until a page arrives, then read from the
     * first row of the list.
     */
    private String maxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sc);
        // The intent must carry a "type" extra, since onResume, onLoadMore and delete call equals
        // on it.
        type = getIntent().getExtras().getString("type");
        initView();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvGl = (TextView) findViewById(R.id.tv_gl);
        mTvGl.setOnClickListener(this);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up loading is used, and the full reload happens in onResume, so onRefresh
        // below stays empty.
        mRefreshLayout.setPullDownEnable(false);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up loads the next page of whichever list this screen shows, through the
                // same delete=false path as the first load.
                if (validateInternet()) {
                    if (type.equals("1")) {
                        getScDate(Constant.usercollect, false, "");
                    } else if (type.equals("0")) {
                        getJlDate(Constant.browsehistory, false, "");
                    }
                } else {
                    // Ends the load-more state even when no request is sent.
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mRefreshList = (ListView) mRefreshLayout.getPullableView();
        list = new ArrayList<ShouChang>();
        // The adapter holds the same list instance that the requests append to, and each refresh
        // passes it again with the current flag.
        mAdapter = new ShouAdapter(this, list, flag);
        mAdapter.setListener(this);
        mRefreshList.setAdapter(mAdapter);
        mRefreshList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.tv_gl:
                // Flips the button label between its two texts and re-renders the rows in the new
                // mode.
                if (flag) {
                    flag = false;
                    mTvGl.setText("管理");
                } else {
                    flag = true;
                    mTvGl.setText("取消");
                }
                mAdapter.refresh(list, flag);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (validateInternet()) {
            // The dialog shown here is closed by whichever response or error listener runs.
            showProgressDialog(null);
            // Clearing first makes the next request send position 0 with no maxid, so each return
            // to this screen reloads from the first page instead of appending duplicates.
            list.clear();
            mAdapter.refresh(list, flag);
            maxid = "";
            if (type.equals("1")) {
                mTvTitle.setText("我的收藏");
                getScDate(Constant.usercollect, false, "");
            } else if (type.equals("0")) {
                mTvTitle.setText("浏览记录");
                getJlDate(Constant.browsehistory, false, "");
            }
        }
    }

    /**
     * 收藏列表方法
     * @param url
     * @param delete 是否删除
     * @param id 删除时房源ID
     */
    private void getScDate(String url, boolean delete, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        if (delete) {
            map.put("key", "del");
            map.put("id", id);
        } else {
            // position is the number of rows already shown: with 10 rows loaded, the next request
            // sends "10" plus the stored maxid.
            map.put("position", "" + list.size());
            map.put("maxid", maxid);
        }
        Type type = new TypeToken<BaseResult<Collect>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getScDate()", url, map.toString());
        PostJsonRequest<BaseResult<Collect>> request = new PostJsonRequest<>(url, type, map, new Response.Listener<BaseResult<Collect>>() {
            @Override
            public void onResponse(BaseResult<Collect> result) {
                // Any result other than "1" skips all list changes and shows no message; it only
                // ends loading.
                if (result.getResult().equals("1")) {
                    if (result.getD() != null) {
                        if (result.getD().getCollectList() !=null && result.getD().getCollectList().size() > 0) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            list.addAll(result.getD().getCollectList());
                            mAdapter.refresh(list, flag);
                            // Read from the first row of the whole list, which later pages do not
                            // replace, so after the first page it stays the same unless that row
                            // is deleted.
                            maxid = list.get(0).getMaxid();
                        } else {
                            // An empty page with rows already shown means there is no more; with
                            // no rows at all, the list view is hidden.
                            if (list.size() > 0) {
                                makeToast("没有更多了！");
                            } else {
                                mRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A success reply with no data payload shows the server message instead.
                        makeToast(result.getMsg());
                    }
                }
                // Runs for every handled reply, delete replies included, so the footer state and
                // the dialog are both closed.
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error the list is left as it is.
                ShowVolleyErrorLog(TAG, "getScDate", error.toString());
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    /**
     * 浏览记录方法
     * @param url
     * @param delete 是否删除
     * @param id 删除时房源ID
     */
    private void getJlDate(String url, boolean delete, String id) {
        // Mirrors getScDate except that it reads getBrowseList; both parse into
        // BaseResult<Collect> and share list and maxid.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        if (delete) {
            map.put("key", "del");
            map.put("id", id);
        } else {
            map.put("position", "" + list.size());
            map.put("maxid", maxid);
        }
        Type type = new TypeToken<BaseResult<Collect>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getJlDate()", url, map.toString());
        PostJsonRequest<BaseResult<Collect>> request = new PostJsonRequest<>(url, type, map, new Response.Listener<BaseResult<Collect>>() {
            @Override
            public void onResponse(BaseResult<Collect> result) {
                if (result.getResult().equals("1")) {
                    if (result.getD() != null) {
                        if (result.getD().getBrowseList() !=null && result.getD().getBrowseList().size() > 0) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            list.addAll(result.getD().getBrowseList());
                            mAdapter.refresh(list, flag);
                            maxid = list.get(0).getMaxid();
                        } else {
                            if (list.size() > 0) {
                                makeToast("没有更多了！");
                            } else {
                                mRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        makeToast(result.getMsg());
                    }
                }
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getJlDate", error.toString());
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    @Override
    public void delete(final int pos, String id) {
        // Offline, nothing is sent and the row stays. Otherwise the row is removed right after the
        // delete request is queued, without waiting for the reply, and that reply goes through the
        // same handler as a page load.
        if (validateInternet()) {
            if (type.equals("1")) {
                getScDate(Constant.usercollect, true, id);
            } else if (type.equals("0")) {
                getJlDate(Constant.browsehistory, true, id);
            }
            list.remove(pos);
            mAdapter.refresh(list, flag);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the shared list directly, and only the listing id is handed to the
        // detail screen.
        ShouChang sc = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("id",sc.getId());
        activityStart(HouseDetailActivity.class,bundle);
    }
}
