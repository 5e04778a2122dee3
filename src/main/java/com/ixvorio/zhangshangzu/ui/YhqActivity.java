/*
 * Shows a list of UserYhq entries for the current user and, when opened with flag 1, lets the
 * caller pick one. onCreate reads flag from the intent extras, and also price when flag is 1.
 * initView then wires the adapter and, if the network check passes, shows a progress dialog and
 * calls getYhq or getYhq2. Both requests append the server's list to mUseList, which the adapter
 * shares, refresh the adapter, recount through setNum and dismiss the dialog. In pick mode a tap
 * on a valid entry returns its price and id to the calling activity through setResult and closes
 * the screen.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.YhqAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.UsableCouponList;
import com.ixvorio.zhangshangzu.net.result.UserCouponList;
import com.ixvorio.zhangshangzu.net.result.UserYhq;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class YhqActivity extends BaseActivity implements View.OnClickListener {

    private YhqAdapter mAdapter;
    private ListView mList;
    private ImageView mBack;
    /**
     * Backing list given to YhqAdapter at construction and again on each refresh; responses only
     * append to it with addAll, so the same list object stays in use.
     */
    private ArrayList<UserYhq> mUseList;
    private TextView mTvNum;
    private String price;
    /**
     * Mode switch: 0 loads from Constant.user_coupon, while 1 is the pick mode, which loads from
     * Constant.usable_coupon with the price extra and enables item taps.
     */
    private int flag = 0;
    private String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhq);
        // getExtras() must be non-null here, so the caller has to send extras; a missing flag key
        // reads as the default 0.
        flag = getIntent().getExtras().getInt("flag");
        if(flag == 1){
            price = getIntent().getExtras().getString("price");
        }
        initView();
    }
    private void initView() {
        mUseList = new ArrayList<>();
        mAdapter = new YhqAdapter(this, mUseList);
        mList = (ListView) findViewById(R.id.list);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mList.setAdapter(mAdapter);
        mBack = (ImageView) findViewById(R.id.image_back);
        mBack.setOnClickListener(this);
        if (flag == 1){
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserYhq yy = mUseList.get(position);
                    // Only an entry whose enabled and state are both "0" is returned; any other
                    // tap shows a toast and leaves the activity open.
                    if(yy.getEnabled().equals("0") && yy.getState().equals("0")){
                        Intent intent = new Intent();
                        // The price string is parsed to a double and sent under "dec"; a
                        // non-numeric price would throw NumberFormatException here.
                        intent.putExtra("dec",Double.parseDouble(yy.getPrice()));
                        intent.putExtra("id",yy.getId());
                        YhqActivity.this.setResult(RESULT_OK,intent);
                        YhqActivity.this.finish();
                    }else{
                        makeToast("请选择有效的优惠券");
                    }
                }
            });
        }
            // With no network nothing is requested, so the list stays empty and setNum never runs,
            // leaving the count text as laid out.
            if (validateInternet()) {
                showProgressDialog(null);
                if (flag == 0) {
                    getYhq(Constant.user_coupon);
                } else {
                    getYhq2(Constant.usable_coupon);
                }
            }
        }

    @Override
    public void onClick(View v) {
        finish();
    }
    private void getYhq(String url) {
        final HashMap<String,String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        Type type = new TypeToken<BaseResult<UserCouponList>>() {}.getType();
        ShowVolleyRequestLog(TAG, "getYhq()", url, map.toString());
        PostJsonRequest<BaseResult<UserCouponList>> request = new PostJsonRequest<BaseResult<UserCouponList>>(url, type, map, new Response.Listener<BaseResult<UserCouponList>>() {
            @Override
            public void onResponse(BaseResult<UserCouponList> result) {
                if(result.getResult().equals("1")){
                        // Appends rather than replaces, so each successful response adds to what
                        // is already shown.
                        mUseList.addAll(result.getD().getUserCouponList());
                        mAdapter.refresh(mUseList);
                        setNum(mUseList);
                }else{
                    makeToast(result.getMsg());
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getYhq()", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
    /**
     * Same flow as getYhq, but it also posts total_price from the price extra and reads a
     * UsableCouponList.
     */
    private void getYhq2(String url) {
        final HashMap<String,String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        map.put("total_price",price);
        Type type = new TypeToken<BaseResult<UsableCouponList>>() {}.getType();
        ShowVolleyRequestLog(TAG, "getYhq2()", url, map.toString());
        PostJsonRequest<BaseResult<UsableCouponList>> request = new PostJsonRequest<BaseResult<UsableCouponList>>(url, type, map, new Response.Listener<BaseResult<UsableCouponList>>() {
            @Override
            public void onResponse(BaseResult<UsableCouponList> result) {
                if(result.getResult().equals("1")){
                    mUseList.addAll(result.getD().getUsableCouponList());
                    mAdapter.refresh(mUseList);
                    setNum(mUseList);
                }else{
                    makeToast(result.getMsg());
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getYhq2()", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
    /**
     * Counts only entries whose state is "0"; enabled is not checked here, unlike the pick rule,
     * so states "0","1","0" give 2.
     */
    private void setNum(ArrayList<UserYhq> mUseList) {
        int num = 0;
        for (UserYhq yhq : mUseList) {
            if(yhq.getState().equals("0")){
                num++;
            }
        }
        mTvNum.setText("共有" + num + "张优惠券");
    }

}
