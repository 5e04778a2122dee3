/*
 * Shows a paged list of the current user's income or expense records, picked by the "flag" extra:
 * 0 means income and any other value means expense. initView attaches the list to a refresh layout
 * that only loads on pull-up, and it requests the first page when the network check passes. Each
 * pull-up calls getBill again. getBill posts the uid, the current list size as the offset, a money
 * direction and the stored maxid, then appends any returned records to the list it shares with the
 * adapter.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.FinancialAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Financial;
import com.ixvorio.zhangshangzu.net.result.UserFinancial;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查看账单
 * flag 0:收入单， 1：支出单
 */
public class BillActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImageBack;
    private TextView mTvTitle;

    private PullToRefreshLayout mRefreshLayout;
    private ListView mRefreshList;
    private FinancialAdapter mAdapter;
    /**
     * Shared with the adapter and read by getBill, whose offset is its size, so records are only
     * ever appended to it.
     */
    private ArrayList<Financial> list;

    /**
     * Set in onCreate before initView runs, because both the title and the money parameter of
     * every request depend on it.
     */
    private int flag = 0;
    /**
     * Stays empty until the first non-empty page arrives, then holds that page's first maxid for
     * all later requests.
     */
    private String maxid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        // getExtras() must not be null, so the starting intent has to carry the "flag" extra.
        flag = this.getIntent().getExtras().getInt("flag");

        initView();
    }

    private void initView(){
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        if(flag ==0){
            mTvTitle.setText("收入账单");
        }else{
            mTvTitle.setText("支出账单");
        }
        list = new ArrayList<>();
        mImageBack = (ImageView)findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);

        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up loading is used here, so onRefresh below does nothing.
        mRefreshLayout.setPullDownEnable(false);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if(validateInternet()){
                    getBill(Constant.userfinance);
                }else{
                    // Without network the load-more footer is still closed, so the layout can take
                    // the next pull.
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mRefreshList = (ListView)mRefreshLayout.getPullableView();
        mAdapter = new FinancialAdapter(this, list);
        mRefreshList.setAdapter(mAdapter);

        // The first page is requested only when online; otherwise the list stays empty and no
        // dialog appears.
        if(validateInternet()){
            showProgressDialog(null);
            getBill(Constant.userfinance);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }

    /**
     * 请求网络获取账单数据
     * @param url
     */
    private void getBill(String url){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        // The offset is the number of records already shown. For example, after two pages of 10 it
        // sends "20".
        map.put("position", ""+list.size());
        if(flag == 0){
            // "1" asks for income records and "-1" for expense records, matching flag.
            map.put("money", "1");
        }else{
            map.put("money", "-1");
        }

        map.put("maxid", maxid);

        // The anonymous TypeToken subclass keeps the generic type, so the JSON parses into
        // BaseResult<UserFinancial>.
        Type type = new TypeToken<BaseResult<UserFinancial>>() {
        }.getType();

        PostJsonRequest<BaseResult<UserFinancial>> request = new PostJsonRequest<BaseResult<UserFinancial>>(url, type, map, new Response.Listener<BaseResult<UserFinancial>>() {
            int size = 0;
            @Override
            public void onResponse(BaseResult<UserFinancial> result) {
                // "1" means success. Any other result only shows the server's message and leaves
                // the list unchanged.
                if(result.getResult().equals("1")){
                    size = result.getD().getUserFinancial().size();
                    if(size >0 ){
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        list.addAll(result.getD().getUserFinancial());
                        mAdapter.refresh(list);
                        // After addAll, list.get(0) is still the first record ever loaded, so
                        // maxid stops changing once it is set.
                        maxid = list.get(0).getMaxid();
                    }else {
                        // An empty page after earlier pages means there is no more data. An empty
                        // first page hides the whole list instead.
                        if(list.size() > 0){
                            makeToast("没有更多了!");
                        }else{
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                }else{
                    makeToast(result.getMsg());
                }

                // Both the success and the failure branches close the footer and the dialog here.
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also closes the footer as SUCCEED and shows the user no message.
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
}
