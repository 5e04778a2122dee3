/*
 * Shows one tab of an article list that is fetched with Volley and paged by pulling up at the
 * bottom of a PullToRefreshLayout. The first page is requested in onResume and each later page
 * from onLoadMore, both through getTextDate, which appends results to mNewsList and refreshes the
 * NewsAdapter built on that list. Paging state is the list size, sent as position, plus maxid,
 * which is taken from the first loaded item and then sent unchanged with every later request.
 * Tapping a row opens TalkDetailActivity with that article's id.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.NewsAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.ArticleList;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.News;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout.OnPullListener;
import com.ixvorio.zhangshangzu.ui.TalkDetailActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FragmnetNewsItem extends BaseFragment {
    private ArrayList<News> mNewsList;
    private PullToRefreshLayout mRefreshLayout;
    private NewsAdapter mNewsAdapter;
    private ListView mListView;

    private String TAG = "FragmnetOrderItem";
    private View view;
    /**
     * Category sent as the "id" query parameter; it stays empty when the no-arg constructor is
     * used and no arguments are set.
     */
    private String flag = "";
    /**
     * Empty until the first non-empty page arrives, then fixed to the maxid of that page's first
     * item.
     */
    private String maxid = "";

    public FragmnetNewsItem() {
    }

    /**
     * Cleared only after a response with result "1", so onResume keeps requesting the first page
     * until one succeeds.
     */
    private boolean isFirst = true;

    /**
     * flag is sent as the "id" query parameter. It is kept in the arguments too, so an instance the
     * system recreates through the no-arg constructor reads it back in onCreate.
     */
    @SuppressLint("ValidFragment")
    public FragmnetNewsItem(String flag) {
        this.flag = flag;
        Bundle args = new Bundle();
        args.putString("flag", flag);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has only its arguments, so flag is restored from them here.
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_item, null);
        intView();
        return view;
    }

    private void intView() {
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull);
        // The pullable view inside the layout is the ListView itself.
        mListView = (ListView) mRefreshLayout.getPullableView();
        // The adapter shares this same list object, and getTextDate appends into it.
        mNewsList = new ArrayList<News>();
        mNewsAdapter = new NewsAdapter(getActivity(), mNewsList);
        mListView.setAdapter(mNewsAdapter);

        // Only pull-up loading is used, which is why onRefresh is left empty.
        mRefreshLayout.setPullDownEnable(false);

        mRefreshLayout.setOnPullListener(new OnPullListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (validateInternet()) {
                    showProgressDialog();
                    // Asks for the next page, starting at the current item count.
                    getTextDate(Constant.newslist, "");
                }
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Bundle bundle = new Bundle();
                // position indexes mNewsList directly, which is the list the adapter shows.
                bundle.putString("id", mNewsList.get(position).getId());
                activityStart(TalkDetailActivity.class, bundle);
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

        // Returning to this tab after a successful load sends nothing, since isFirst is then
        // false.
        if (isFirst && validateInternet()) {
            showProgressDialog();
            getTextDate(Constant.newslist, "");
        }

    }

    private void getTextDate(String url, String req) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // For example, with 20 articles loaded the next request asks from position 20; the first
        // request sends 0.
        builder.appendQueryParameter("position", mNewsList.size() + "");
        builder.appendQueryParameter("id", flag);
        // Sent empty on the first request and as the stored value afterwards.
        builder.appendQueryParameter("maxid", maxid);
        Type type = new TypeToken<BaseResult<ArticleList>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getArticleListDate()", builder.toString(), req);
        GetJsonRequest<BaseResult<ArticleList>> request = new GetJsonRequest<BaseResult<ArticleList>>(
                Method.GET, builder.toString(), type, req,
                new Response.Listener<BaseResult<ArticleList>>() {
                    @Override
                    public void onResponse(BaseResult<ArticleList> result) {
                        if (result.getResult().equals("1")) {
                            if (result.getD().getArticleList() != null
                                    && result.getD().getArticleList().size() > 0) {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                mNewsList.addAll(result.getD().getArticleList());
                                // Set once, from the first item of the first non-empty page, so
                                // later pages keep the same maxid.
                                if (maxid.length() == 0) maxid = mNewsList.get(0).getMaxid();
                            } else {
                                // An empty page after items exist means the end is reached; with
                                // no items at all the list is hidden.
                                if (mNewsList.size() > 0) {
                                    makeToast("没有更多了！");
                                } else {
                                    mRefreshLayout.setVisibility(View.GONE);
                                }
                            }
                            mNewsAdapter.refresh(mNewsList);
                            isFirst = false;

                        } else {
                            makeToast(result.getMsg());

                        }

                        // 0: 加载成功
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

                        dismissProgressDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getArticleListDate()", error.toString());
                // 1: 加载失败
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                dismissProgressDialog();
            }
        });
        // Volley runs the request in the background and calls either listener on the main thread,
        // so both can update views directly.
        VolleyUtil.addRequest(request);
    }
}
