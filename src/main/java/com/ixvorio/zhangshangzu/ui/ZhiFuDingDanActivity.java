/*
 * Shows a payment screen for the DingDanTj order passed as the serializable extra "dd" and sends
 * it down one of three payment routes. Tapping one of three circle images sets flag, which
 * setCircle mirrors with selected and unselected icons. Tapping tv_dl then acts on flag: 0 opens
 * PayWordActivity for a result, while 1 and 2 post to Constant.user_order_pay with type "alipay"
 * or "wechat". A server reply either hands the returned data to AliPayActivity or api.sendReq, or
 * opens PaySucessActivity with success false, and this activity then finishes.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.AccountInfo;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.DingDanTj;
import com.ixvorio.zhangshangzu.net.result.UnifieDorder;
import com.ixvorio.zhangshangzu.net.result.WeiXinDate;
import com.ixvorio.zhangshangzu.net.result.ZhiFuBaoDate;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ZhiFuDingDanActivity extends BaseActivity implements View.OnClickListener {
    String TAG = "ZhiFuDingDanActivity";
    private TextView mTvBh;
    private TextView mTvDdmc;
    private TextView mTvje;
    private TextView mTvPrice;
    private TextView mTvZf;
    private DingDanTj dd;
    private TextView mTvYe;
    private double ye,price;
    private ImageView mImageBack;
    private ImageView[] mImageCircle = new ImageView[3];//定义三个图标
    //使用Flag存储点击选择的支付方式
    private int flag = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_fu_ding_dan);
        // The extras must carry "dd"; setView reads its fields directly, so the order object has
        // to be non-null.
        dd = (DingDanTj) getIntent().getExtras().getSerializable("dd");
        initWXAPI();
        initView();
        setView();
    }


    private void initView() {
        // Sets the shared static AccountInfo.PAY_TYPE to 1 each time this screen is built, so any
        // reader sees the value set last.
        AccountInfo.PAY_TYPE = 1;
        mTvBh = (TextView) findViewById(R.id.tv_bh);
        mTvDdmc = (TextView) findViewById(R.id.tv_mc);
        mTvje = (TextView) findViewById(R.id.tv_je);
        mTvPrice = (TextView) findViewById(R.id.tv_zf_money);
        mTvZf = (TextView) findViewById(R.id.tv_dl);
        mImageCircle[0] = (ImageView) findViewById(R.id.image_circle);
        mImageCircle[1] = (ImageView) findViewById(R.id.image_circle2);
        mImageCircle[2] = (ImageView) findViewById(R.id.image_circle4);
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTvYe = (TextView) findViewById(R.id.tv_zhye);
    }
    private void setView() {
        mImageCircle[0].setOnClickListener(this);
        mImageCircle[1].setOnClickListener(this);
        mImageCircle[2].setOnClickListener(this);
        mImageBack.setOnClickListener(this);
        mTvZf.setOnClickListener(this);
        mTvDdmc.setText(dd.getTitle());
        mTvBh.setText(dd.getOid());
        mTvje.setText(dd.getTotal_price());
        mTvPrice.setText(dd.getTotal_price());
        //判断余额是否大于价格
        if(dd.getBalance() == null || dd.getBalance().length() == 0){
            ye = 0;
            dd.setBalance("0.00");
        }else{
            ye = Double.parseDouble(dd.getBalance());
        }
        // Example: balance "50.00" and total "80.00" give price 80 > ye 50, so the balance option
        // is hidden and the label notes the shortfall; equal amounts keep it visible.
        price = Double.parseDouble(dd.getTotal_price());
        if(price > ye){
            // INVISIBLE keeps the layout space but the view takes no taps, so flag 0 cannot be
            // chosen when the balance is short.
            mImageCircle[0].setVisibility(View.INVISIBLE);
            mTvYe.setText("账户余额:" + dd.getBalance() + " (余额不足)");
        }else{
            mTvYe.setText("账户余额:" + dd.getBalance());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.image_circle:
                flag = 0;
                setCircle(flag);
                break;
            case R.id.image_circle2:
                flag = 1;
                setCircle(flag);
                break;
            case R.id.image_circle4:
                flag = 2;
                setCircle(flag);
                break;
            case R.id.tv_dl:
                // flag starts at -1, so tapping tv_dl before picking any option falls to the
                // default toast.
                switch (flag){
                    case 0:
                        //余额支付
                        Bundle bundle = new Bundle();
                        bundle.putString("oid",dd.getOid());
                        Intent intent = new Intent(this, PayWordActivity.class);
                        intent.putExtras(bundle);
                        // Request code 1 is matched in onActivityResult, which closes this screen
                        // only when a result intent comes back.
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                        //支付宝支付
                        showProgressDialog("支付中...");
                        SendAliPayReq(Constant.user_order_pay);
                        break;
                    case 2:
                        //微信支付
                        showProgressDialog("支付中...");
                        SendWeiXinReq(Constant.user_order_pay);
                        break;
                    default:
                        makeToast("请选择支付方式！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the image at index flag as selected and every other one unselected; with flag in 0..2
     * exactly one of the three shows the selected icon.
     */
    private void setCircle(int flag) {
        for (int i = 0; i < 3; i++) {
            if (i == flag) {
                mImageCircle[flag].setImageResource(R.drawable.ic_circle_xz);
            } else {
                mImageCircle[i].setImageResource(R.drawable.ic_circle_wxz);
            }
        }

    }
    private void SendWeiXinReq(String url) {
        // Final so both callbacks can set success to false on it before opening PaySucessActivity.
        final Bundle bundle = new Bundle();
        final HashMap<String,String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        map.put("oid",dd.getOid());
        map.put("type","wechat");
        Type type = new TypeToken<BaseResult<UnifieDorder<WeiXinDate>>>() {}.getType();
        ShowVolleyRequestLog(TAG, "SendWeiXinReq()", url, map.toString());
        PostJsonRequest<BaseResult<UnifieDorder<WeiXinDate>>> request = new PostJsonRequest<BaseResult<UnifieDorder<WeiXinDate>>>(url, type, map, new Response.Listener<BaseResult<UnifieDorder<WeiXinDate>>>() {
            @Override
            public void onResponse(BaseResult<UnifieDorder<WeiXinDate>> result) {
                if(result.getResult().equals("1")){
                    // On result "1" with no data nothing is launched, yet the activity still
                    // finishes below.
                    if(result.getD().getUnifieDorder() != null){
                        WeiXinReq(result.getD().getUnifieDorder());
                    }
                }else{
                    makeToast(result.getMsg());
                    bundle.putBoolean("success",false);
                    activityStart(PaySucessActivity.class,bundle);
                }
                // The screen closes after every reply, success or not; the outcome is then left to
                // the launched screen or the payment SDK.
                finish();
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "SendWeiXinReq()", error.toString());
                bundle.putBoolean("success",false);
                activityStart(PaySucessActivity.class,bundle);
                finish();
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
    private void SendAliPayReq(String url) {
        final Bundle bundle = new Bundle();
        final HashMap<String,String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        map.put("oid",dd.getOid());
        map.put("type","alipay");
        Type type = new TypeToken<BaseResult<UnifieDorder<ZhiFuBaoDate>>>() {}.getType();
        ShowVolleyRequestLog(TAG, "SendAliPayReq()", url, map.toString());
        PostJsonRequest<BaseResult<UnifieDorder<ZhiFuBaoDate>>> request = new PostJsonRequest<BaseResult<UnifieDorder<ZhiFuBaoDate>>>(url, type, map, new Response.Listener<BaseResult<UnifieDorder<ZhiFuBaoDate>>>() {
            @Override
            public void onResponse(BaseResult<UnifieDorder<ZhiFuBaoDate>> result) {
                if(result.getResult().equals("1")){
                    if(result.getD().getUnifieDorder() != null){
                        ZhiFuBaoDate date = result.getD().getUnifieDorder();
                        // A fresh Bundle carries the returned ZhiFuBaoDate to AliPayActivity under
                        // "date"; the outer bundle is used only on failure.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("date",date);
                        activityStart(AliPayActivity.class,bundle);
                    }
                }else{
                    makeToast(result.getMsg());
                    bundle.putBoolean("success",false);
                    activityStart(PaySucessActivity.class,bundle);
                }
                finish();
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "SendAliPayReq()", error.toString());
                bundle.putBoolean("success",false);
                activityStart(PaySucessActivity.class,bundle);
                finish();
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }
    /**
     * Copies the server's fields from WeiXinDate into a PayReq unchanged; only packageValue and
     * extData are fixed here rather than taken from the reply.
     */
    private void WeiXinReq(WeiXinDate weixin) {
        PayReq req = new PayReq();
        req.appId            = weixin.getAppid();
        req.partnerId        = weixin.getPartnerid();
        req.prepayId        =  weixin.getPrepayid();
        req.nonceStr        = weixin.getNoncestr();
        req.timeStamp        = weixin.getTimestamp();
        req.packageValue    = "Sign=WXPay";
        req.sign            = weixin.getSign();
        req.extData            = "app data";
        api.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PayWordActivity launch uses code 1; a null data intent, as when that screen
        // closes without setting a result, keeps this screen open so another method can be chosen.
        if(requestCode == 1 && data != null){
            finish();
        }
    }
}
