/*
 * Shows the home screen for the current city: a banner slideshow, a grid of shortcuts, and lists
 * of recommended houses and news, all filled from one GET request. onResume compares the displayed
 * city with Constant.CITY; when they differ it shows the new city, resets the first and isFirst
 * flags, and calls onCallShoyeFragment. That method sends the request only while first is true and
 * the network is available. A successful response replaces the house and news lists, and it builds
 * the banner only on the first success after a reset. Scrolling fades in the top bar, and clicks
 * open other activities with Bundles.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.HouseAdapter;
import com.ixvorio.zhangshangzu.adapter.NewsAdapter;
import com.ixvorio.zhangshangzu.adapter.ShouYeItemAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.GetJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.Banner;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.HomeDateResult;
import com.ixvorio.zhangshangzu.net.result.House;
import com.ixvorio.zhangshangzu.net.result.News;
import com.ixvorio.zhangshangzu.ui.CityListActivity;
import com.ixvorio.zhangshangzu.ui.HouseDetailActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity;
import com.ixvorio.zhangshangzu.ui.NearHouseActivity;
import com.ixvorio.zhangshangzu.ui.NewsListActivity;
import com.ixvorio.zhangshangzu.ui.SearchActivity;
import com.ixvorio.zhangshangzu.ui.TalkDetailActivity;
import com.ixvorio.zhangshangzu.ui.WeiXiuActivity;
import com.ixvorio.zhangshangzu.ui.ZuFangActivity;
import com.ixvorio.zhangshangzu.util.PixAndDp;
import com.ixvorio.zhangshangzu.widget.MyScrollView;
import com.ixvorio.zhangshangzu.widget.NonScrollGridView;
import com.ixvorio.zhangshangzu.widget.NonScrollListView;
import com.ixvorio.zhangshangzu.widget.SlideShowView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 首页
 */
public class FragmnetShouYe extends BaseFragment implements MainActivity.OnCallShoyeFragmentListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "FragmnetShouye";
    private View view;
    /**
     * Set to the host activity when the view is created and used to build the adapters and to
     * convert scroll pixels to dp.
     */
    private Context mContext;
    private RelativeLayout mRlBack;
    private MyScrollView mScroll;
    private TextView mTvCity;
    private TextView mTvSearch;
    private TextView mTvMore1;
    private TextView mTvMore2;
    private NonScrollListView mListViewHouse;
    private NonScrollListView mListViewNews;
    private NonScrollGridView mGridView;
    private ShouYeItemAdapter mAdapter;
    private SlideShowView mSlideView;
    private HouseAdapter mAdapterHouse;
    private ArrayList<House>mHouseList;
    private ArrayList<News>mNewsList;
    private ArrayList<Banner>mBannerList;
    private NewsAdapter mAdapterNews;
    /**
     * Keeps the last successful home payload; the lists below are taken from it.
     */
    private HomeDateResult date;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_shouye, null);
        intView();
        setView();

        return view;
    }

    private void intView() {
        mTvMore1 = (TextView) view.findViewById(R.id.tv_more_house);
        mTvMore2 = (TextView) view.findViewById(R.id.tv_more_news);
        mGridView = (NonScrollGridView) view.findViewById(R.id.grid);
        mListViewHouse = (NonScrollListView) view.findViewById(R.id.list_house);
        mListViewNews = (NonScrollListView) view.findViewById(R.id.list_news);
        mScroll = (MyScrollView) view.findViewById(R.id.scroll);
        mRlBack = (RelativeLayout) view.findViewById(R.id.rl_bg);
        mTvCity = (TextView) view.findViewById(R.id.tv_city);
        mTvSearch = (TextView) view.findViewById(R.id.image_search);
        mSlideView = (SlideShowView) view.findViewById(R.id.slideview);
    }

    private void setView() {
        mTvMore1.setOnClickListener(this);
        mTvMore2.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mAdapter = new ShouYeItemAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        mHouseList = new ArrayList<>();
        mNewsList = new ArrayList<>();
        mBannerList = new ArrayList<>();
        mAdapterHouse = new HouseAdapter(mContext,mHouseList);
        mListViewHouse.setAdapter(mAdapterHouse);
        mAdapterNews = new NewsAdapter(mContext,mNewsList);
        mListViewNews.setAdapter(mAdapterNews);
        mScroll.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Opacity rises from 0 once the scroll passes 100dp and reaches 1 after 355dp; for
                // example, 200dp gives 100/255, about 0.39.
                float alp = PixAndDp.px2dip(mContext,y)-100;
                mRlBack.setAlpha(alp>255?1:alp/255f);
            }
        });
        mListViewNews.setOnItemClickListener(this);
        mListViewHouse.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the slideshow's bitmaps when the fragment is destroyed.
        mSlideView.destoryBitmaps();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A city change made elsewhere, for example in the city list, is picked up here and forces
        // a new home request with a new banner.
        if (!mTvCity.getText().toString().equals(Constant.CITY)){
            mTvCity.setText(Constant.CITY);
            first = true;
            isFirst = true;
            onCallShoyeFragment();
        }
    }

    /**
     * Set to false only after a request is actually sent, so a call while offline leaves it true
     * and a later call tries again.
     */
    private boolean first = true;

    @Override
    public void onCallShoyeFragment() {
        // This is also MainActivity's callback, so it can run before or apart from onResume; the
        // flag makes repeat calls do nothing.
        if (first){
            if (validateInternet()){
                showProgressDialog();
                getHomeDate(Constant.shouye,"");
                first = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_city:
                Bundle bundle2 = new Bundle();
                // flag 0 is passed to CityListActivity, which reads it to decide how to behave.
                bundle2.putInt("flag",0);
                activityStart(CityListActivity.class,bundle2);
                break;
            case R.id.tv_more_house:
                Bundle bundle = new Bundle();
                bundle.putBoolean("best",true);
                bundle.putString("title","推荐");
                activityStart(ZuFangActivity.class,bundle);
                break;
            case R.id.image_search:
                activityStart(SearchActivity.class,null);
                break;
            case R.id.tv_more_news:
                activityStart(NewsListActivity.class,null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.grid:
                // Grid positions are fixed in code: 0 opens nearby houses, 1 to 3 open the rental
                // list with cid 1, 2 or 3 and a matching title, 4 opens news and 5 opens repairs,
                // so they depend on the order the grid adapter uses.
                switch (position){
                    case 0:
                        activityStart(NearHouseActivity.class,null);
                        break;
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title","短租");
                        bundle1.putInt("cid",1);
                        activityStart(ZuFangActivity.class,bundle1);
                        break;
                    case 2:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("title","月租");
                        bundle2.putInt("cid",2);
                        activityStart(ZuFangActivity.class,bundle2);
                        break;
                    case 3:
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("title","掌上公寓");
                        bundle3.putInt("cid",3);
                        activityStart(ZuFangActivity.class,bundle3);
                        break;
                    case 4:
                        activityStart(NewsListActivity.class,null);
                        break;
                    case 5:
                        activityStart(WeiXiuActivity.class,null);
                        break;
                }
                break;
            case R.id.list_house:
                // Reads the list field that the last response put in place, which is the same list
                // the house adapter was last refreshed with.
                House house = mHouseList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id",house.getId());
                activityStart(HouseDetailActivity.class,bundle);
                break;
            case R.id.list_news:
                Bundle bundle2 = new Bundle();
                bundle2.putString("id",mNewsList.get(position).getId());
                activityStart(TalkDetailActivity.class,bundle2);
                break;
        }
    }

    private GetJsonRequest<BaseResult<HomeDateResult>>request;
    /**
     * 获取数据
     * @param url
     */
    private void getHomeDate(String url, String req) {
        // Appends "city=" and the city id straight onto the base URL without adding a separator,
        // so the base URL must already end where a query parameter can start.
        url = url+"city="+Constant.CITYID;
        Type type = new TypeToken<BaseResult<HomeDateResult>>() {}.getType();
        ShowVolleyRequestLog(TAG, "getHomeDate()", url, req);
        // The req string goes to GetJsonRequest along with the URL; the only caller passes "".
        request = new GetJsonRequest<BaseResult<HomeDateResult>>(GetJsonRequest.Method.GET, url, type, req, new Response.Listener<BaseResult<HomeDateResult>>() {
            @Override
            public void onResponse(BaseResult<HomeDateResult> result) {
                if (result.getResult().equals("1")){
                    date = result.getD();
                    // The fields now point to the response's lists rather than being filled in
                    // place; the adapters and click handlers switch to these new lists.
                    mHouseList = date.getBestHouse();
                    mNewsList = date.getBestNews();
                    mBannerList = date.getBanner();
                    mAdapterHouse.refresh(mHouseList);
                    mAdapterNews.refresh(mNewsList);
                    // The banner is built only once after each reset, so later reloads for the
                    // same city leave the slideshow as it is.
                    if (isFirst){
                        setBanner(mBannerList);
                        isFirst = false;
                    }
                }else {
                    makeToast(result.getMsg());
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG,"getHomeDate",error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
    /**
     * 设置banner
     * @param mBannerList
     */
    private void setBanner(ArrayList<Banner> mBannerList) {
        mSlideView.initUI(mBannerList);
    }
    /**
     * Controls whether the banner is built; it starts true and onResume sets it true again
     * together with first when the city changes.
     */
    private boolean isFirst = true;
}
