/*
 * Shows the logged-in user's orders for one order state in a pull-to-refresh list that loads page
 * by page, and lets the user ask for a refund or a check-out on a row. onResume starts the first
 * load while the list is empty. Pulling down clears the list and maxid and then reloads; pulling
 * up appends the next page, using the current list size as the offset. The refund and check-out
 * callbacks save the row index and Order in the shared fields pos and order, and the matching POST
 * response later removes or updates that row.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.OrderItemAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Order;
import com.ixvorio.zhangshangzu.net.result.OrderList;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.ixvorio.zhangshangzu.ui.DingDanDetailActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单列表
 */
public class FragmnetOrderItem extends BaseFragment {

    private static final String TAG = "FragmnetOrderItem";
    private View view;
    private ArrayList<Order>mOrderList;
    private OrderItemAdapter adapter;
    private PullToRefreshLayout mRefreshLayout;
    private ListView mListView;
    /**
     * Sent as the "state" parameter of every list request; stays 0 unless the one-argument
     * constructor sets it.
     */
    private int flag = 0;
    /**
     * Empty until the first non-empty page arrives, then taken from that page's first order and
     * sent with every later page request; a pull-down refresh clears it so the next page starts
     * over.
     */
    private String maxid = "";
    /**
     * pos and order are written by the adapter's refund/check-out callbacks and read by the later
     * response callbacks, so a second tap before a response arrives replaces the target row.
     */
    private int pos;
    Order order;
    /**
     * Lets onResume load automatically only until some list response has arrived; the error
     * listener does not clear it, so a later resume tries again while the list is empty.
     */
    private boolean isFirst = true;

    public FragmnetOrderItem() {
    }

    /**
     * @param flag 订单状态，作为 state 参数提交
     */
    @SuppressLint("ValidFragment")
    public FragmnetOrderItem(int flag) {
        super();
        this.flag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params do not come from the container;
        // the lint warning is suppressed above.
        view = inflater.inflate(R.layout.fragment_order_item, null);
        intView();
        return view;
    }

    private void intView() {
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull);
        // The adapter holds mOrderList itself, so later changes to that list are shown after
        // adapter.refresh.
        mListView = (ListView) mRefreshLayout.getPullableView();
        mOrderList = new ArrayList<>();
        adapter = new OrderItemAdapter(getActivity(),mOrderList);
        mListView.setAdapter(adapter);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // With no network the refresh spinner is stopped at once; otherwise the list and
                // maxid are reset so the request asks for offset 0 again.
                if (validateInternet()){
                    if (Constant.isLogin){
                        showProgressDialog();
                        mOrderList.clear();
                        adapter.refresh(mOrderList);
                        maxid = "";
                        getDingDanDate(Constant.userorder,true);
                    }
                }else {
                    mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (validateInternet()){
                    if (Constant.isLogin){
                        // Keeps maxid and the loaded rows so the next page continues from the
                        // current list size.
                        getDingDanDate(Constant.userorder,false);
                    }
                }else {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mOrderList directly because the adapter displays that
                // same list.
                Order order = mOrderList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order",order);
                activityStart(DingDanDetailActivity.class,bundle);
            }
        });

        adapter.setListener(new OrderItemAdapter.TuiKuanListener() {
            @Override
            public void onTuiKuan(int pos, Order order) {
                // The row is saved before the dialog opens because the dialog and the network
                // callback run later and need it.
                FragmnetOrderItem.this.pos = pos;
                FragmnetOrderItem.this.order = order;
                showLogo();
            }

            @Override
            public void onTuiFang(int pos, Order order) {
                FragmnetOrderItem.this.pos = pos;
                FragmnetOrderItem.this.order = order;
                showLogo2();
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
        // Loads only before the first response and only when the list is empty, so coming back to
        // this screen does not reload orders already shown.
        if (isFirst){
            if (validateInternet()){
                if (mOrderList.size()==0){
                    showProgressDialog();
                    getDingDanDate(Constant.userorder,true);
                }
            }
        }
    }

    /**
     * 获取订单信息
     * @param url
     */
    private void getDingDanDate(String url, final boolean refresh) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        // Offset equals the number of orders already held; for example, with 20 rows loaded "20"
        // is sent, and after a refresh clear it is "0".
        map.put("position", mOrderList.size()+"");
        map.put("state",flag+"");
        map.put("maxid",maxid);
        Type type = new TypeToken<BaseResult<OrderList>>() {}.getType();
        ShowVolleyRequestLog(TAG, "getDingDanDate()", url, map.toString());
        PostJsonRequest<BaseResult<OrderList>> request = new PostJsonRequest<BaseResult<OrderList>>(url, type, map, new Response.Listener<BaseResult<OrderList>>() {
            @Override
            public void onResponse(BaseResult<OrderList> result) {
                // Only the result "1" counts as success; any other value shows the server message.
                if (result.getResult().equals("1")){
                    if (result.getD().getUserOrder()!=null&&result.getD().getUserOrder().size()>0){
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mOrderList.addAll(result.getD().getUserOrder());
                        adapter.refresh(mOrderList);
                        // maxid is set once per refresh cycle, from the newest first row, and kept
                        // for every page after it.
                        if (maxid.length()==0){
                            maxid = mOrderList.get(0).getMaxid();
                        }
                    }else {
                        // An empty page after rows exist means the end of the list; an empty first
                        // page hides the whole list layout until a later non-empty page shows it
                        // again.
                        if (mOrderList.size()>0){
                            makeToast("没有更多了");
                        }else {
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                }else {
                    makeToast(result.getMsg());
                }
                if (isFirst){
                    isFirst = false;
                }
                // The refresh argument chooses which spinner, top or bottom, is stopped, matching
                // the gesture that started the request.
                if (refresh){
                    mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }else {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }

                // The progress dialog is dismissed on both the success and the error path.
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG,"getDingDanDate()",error.toString());
                if (refresh){
                    mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }else {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    /**
     * 弹出对话框
     */
    public void showLogo(){
        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setMessage("是否退款？").setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,int whichButton) {
                                dialog.dismiss();
                                if (validateInternet()){
                                    showProgressDialog();
                                    deleteDate(Constant.user_order_refund);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
        // The buttons are styled after show() because an AlertDialog creates its buttons only when
        // it is shown.
        Button positiveButton = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.my_orange));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        Button negativeButton = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.my_light_gray));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
    }

    /**
     * 退款
     * @param url
     */
    private void deleteDate(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        // The order id comes from the order saved by onTuiKuan.
        map.put("oid",order.getOid());
        Type type = new TypeToken<BaseResult>() {}.getType();
        ShowVolleyRequestLog(TAG, "deleteDate()", url, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(url, type, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (result.getResult().equals("1")){makeToast(result.getMsg());
                    // On success the refunded row is removed at the saved index, so every later
                    // row moves up by one.
                    mOrderList.remove(pos);
                    adapter.refresh(mOrderList);
                }else {makeToast(result.getMsg());}
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG,"deleteDate()",error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    /**
     * 弹出对话框
     */
    public void showLogo2(){
        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setMessage("是否退房？").setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,int whichButton) {
                                dialog.dismiss();
                                if (validateInternet()){
                                    showProgressDialog();
                                    deleteDate2(Constant.user_house_refund);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
        Button positiveButton = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.my_orange));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        Button negativeButton = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.my_light_gray));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
    }

    /**
     * 退房
     * @param url
     */
    private void deleteDate2(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        map.put("oid",order.getOid());
        Type type = new TypeToken<BaseResult>() {}.getType();
        // Logs under the same "deleteDate()" label as the refund request.
        ShowVolleyRequestLog(TAG, "deleteDate()", url, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(url, type, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (result.getResult().equals("1")){makeToast(result.getMsg());
                    // On success the saved order is marked with refund "1" and written back at its
                    // index, so the adapter can redraw that row in its new state.
                    order.setRefund("1");
                    mOrderList.set(pos,order);
                    adapter.refresh(mOrderList);
                }else {makeToast(result.getMsg());}
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG,"deleteDate()",error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

}
