/*
 * Shows one room order that arrives as a serializable "order" extra: its image, title, price and
 * room, plus two non-scrolling lists built from label arrays and the order. Tapping the room block
 * opens house details for the order's pid. The check-out button first disables itself. If the
 * deposit is zero it posts a refund of "0" straight away; otherwise a dialog asks for an amount no
 * larger than the deposit before posting. tuiFang re-enables the button on any failure, and on
 * success returns RESULT_OK and closes.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.BjDdDetailAdapter;
import com.ixvorio.zhangshangzu.adapter.BjUserDetailAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.BjOrder;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.widget.NonScrollListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 包间订单详情
 */
public class BjDetailActivity extends BaseActivity implements View.OnClickListener{

    private NonScrollListView mList1, mList2;
    private RelativeLayout mRl;
    private ImageView mImag, mImageView;
    private TextView mTvName, mTvTf, mTvMoney, mTvRoom;

    private BjDdDetailAdapter mAdapter1;
    private BjUserDetailAdapter mAdapter2;
    private BjOrder mDetail;
    /**
     * Row labels handed to the order-detail adapter together with mDetail.
     */
    private String[] orderLabels = {"租住类型", "订单状态:", "订单编号:",
            "下单时间:","入住时间:","离开时间:","居住天数:","订单总价:"};
    private String[] userLabels = {"昵称","性别:","手机号:","地址:"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bj_detail);

        // The order must arrive under the "order" key, because initView and every later step read
        // mDetail.
        mDetail = (BjOrder)this.getIntent().getExtras().getSerializable("order");
        initView();
    }

    private void initView(){
        mRl = (RelativeLayout)findViewById(R.id.rl);
        mList1 = (NonScrollListView)findViewById(R.id.list);
        mList2 = (NonScrollListView)findViewById(R.id.list2);
        mImageView = (ImageView)findViewById(R.id.image_view);

        mTvName = (TextView)findViewById(R.id.tv_detail);
        mTvMoney = (TextView)findViewById(R.id.tv_money);
        mTvRoom = (TextView)findViewById(R.id.tv_room);
        mTvTf = (TextView)findViewById(R.id.tv_dl);
        findViewById(R.id.image_back).setOnClickListener(this);
        mTvTf.setOnClickListener(this);
        mRl.setOnClickListener(this);

        // Both adapters are built here but attached in setView.
        mAdapter1 = new BjDdDetailAdapter(this, orderLabels, mDetail);
        mAdapter2 = new BjUserDetailAdapter(this, userLabels, mDetail);
        setView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_dl:    // 退房
                if(validateInternet()){
                    // The button is made unclickable and switched to rounded_rectangle4 before any
                    // request, so a second tap cannot start another refund. Every non-success path
                    // below restores it.
                    mTvTf.setClickable(false);
                    mTvTf.setBackgroundResource(R.drawable.rounded_rectangle4);
                    String yj = mDetail.getYajin();
                    // The deposit string is parsed as a number. For example, "0.00" parses to 0,
                    // skips the dialog and sends "0" directly.
                    double y = Double.parseDouble(yj);
                    if(y == 0){
                        tuiFang(Constant.user_clean_house, "0");
                        // The return leaves onClick here, so the dialog opens only for a nonzero
                        // deposit.
                        return;
                    }
                    inputTitleDialog(yj, y);
                }
                break;
            case R.id.rl:   // 跳到房间详情
                Bundle bundle = new Bundle();
                // HouseDetailActivity receives the room's pid under the key "id".
                bundle.putString("id",mDetail.getPid());
                activityStart(HouseDetailActivity.class, bundle);
                break;
        }
    }

    private void setView(){
        GlideUtil.getImage(this, mDetail.getImg(), mImageView);
        mTvName.setText(mDetail.getTitle());
        mTvMoney.setText("￥"+mDetail.getPrice());
        mTvRoom.setText(mDetail.getRoom());

        mList1.setAdapter(mAdapter1);
        mList2.setAdapter(mAdapter2);
    }

    protected String TAG = "DingDanDetailActivity";
    /**
     *  退房
     */
    private void tuiFang(String url, String yj){
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("uid", Constant.mUser.getUid());
        map.put("oid", mDetail.getOid());
        map.put("key", "house_refund");
        // Sends the refund amount as it was typed in the dialog, or "0" when the order has no
        // deposit.
        map.put("yajin",yj);
        Type type = new TypeToken<BaseResult>(){}.getType();

        ShowVolleyRequestLog(TAG, "tuiFang()", url, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(url, type, map,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Any result other than "1" re-enables the button so the user can retry.
                        // The server's message is shown in both cases.
                        if(!result.getResult().equals("1")){
                            mTvTf.setClickable(true);
                            mTvTf.setBackgroundResource(R.drawable.bg_rounded);
                        }else{
                            // RESULT_OK tells the calling screen that check-out succeeded before
                            // this one closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                        makeToast(result.getMsg());

                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "tuiFang()",error.toString());
                mTvTf.setClickable(true);
                mTvTf.setBackgroundResource(R.drawable.bg_rounded);
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    /**
     * 退房输入退还金额对话框
     * @param yj
     * @param maxDeposit
     */
    private void inputTitleDialog(String yj, final double maxDeposit) {
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.layout_edit, null);
        final TextView text = (TextView)textEntryView.findViewById(R.id.text);
        final EditText edit = (EditText)textEntryView.findViewById(R.id.edit);

        // The prompt shows the full deposit as the upper limit the amount is checked against.
        text.setText("请输入押金，总金额不能大于预定时押金-￥"+yj);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退还押金")
                .setView(textEntryView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mTvTf.setClickable(true);
                        mTvTf.setBackgroundResource(R.drawable.bg_rounded);
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String amount = edit.getText().toString();
                // The field takes digits and one point; a lone point is no amount.
                if (amount.matches("\\d+\\.?\\d*|\\.\\d+") && Double.parseDouble(amount) <=(maxDeposit)) {
                    showProgressDialog("退房中...");
                    tuiFang(Constant.user_clean_house, amount);
                } else {
                    // An invalid or too-large amount sends nothing and re-enables the button, so
                    // the user starts again from the button.
                    mTvTf.setClickable(true);
                    mTvTf.setBackgroundResource(R.drawable.bg_rounded);
                    makeToast("总金额不能大于预定时押金!");
                }
            }
        });
        // Back presses and outside taps cannot close the dialog, so it ends only through its two
        // buttons. Each of them either restores the button or sends the request.
        builder.setCancelable(false);
        builder.show();
    }
}
