/*
 * Books a room by the day. On start it reads the room id and relet value from the extras and
 * fetches the room's title, image, day price, deposit and list of bookable dates. Choosing
 * check-in or check-out opens ChoiceDayActivity (request 1), and choosing the coupon row opens
 * YhqActivity (request 2). Their results set count, arr_date, dec and coupon_id, which give the
 * total shown as price × days − discount + deposit. Submitting needs both date labels filled; the
 * order is then posted, and the returned order opens ZhiFuDingDanActivity.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.DingDan;
import com.ixvorio.zhangshangzu.net.result.DingDanTj;
import com.ixvorio.zhangshangzu.net.result.HousePlaceOrder;
import com.ixvorio.zhangshangzu.net.result.PlaceOrder;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

//房间预订
public class FjRiYuDingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRz;
    private TextView mTvNum;
    private TextView mTvLk;
    private ImageView mImageBack;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvTj;
    private TextView mTvYj;
    private ArrayList<String> mDate;
    /**
     * Number of days booked; it stays 1 until dates are picked, and it is never 0.
     */
    private int count =1;
    /**
     * Chosen dates joined with a trailing comma, built in onActivityResult and trimmed before
     * sending.
     */
    private String arr_date="";
    private String TAG = "FjRiYuDingActivity";
    private String id;
    private double money;
    private String relet;
    private DingDanTj dd;
    private double yj;
    private ImageView mImageShop;
    private TextView mTvMoney;
    private RelativeLayout mRl;
    private  double dec;
    private TextView mTvDec;
    /**
     * "0" is sent when no coupon is chosen, and it is put back to "0" whenever the dates change.
     */
    private String coupon_id="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjri);
        Bundle bundle =getIntent().getExtras();
        id=   bundle.getString("id");
        relet=   bundle.getString("relet");
        initView();
        setListener();
    }

    private void initView() {
        mDate= new ArrayList<>();
        mRl = (RelativeLayout) findViewById(R.id.rl);
        mTvYj = (TextView) findViewById(R.id.tv_yj);
        mTvDec = (TextView) findViewById(R.id.dec);
        mTvRz = (TextView) findViewById(R.id.ruzhu);
        mTvLk = (TextView) findViewById(R.id.likai);
        mTvNum = (TextView) findViewById(R.id.tv_rizi);
        mImageShop = (ImageView) findViewById(R.id.img);
        mTvMoney = (TextView) findViewById(R.id.tv_price);
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPrice = (TextView) findViewById(R.id.tv_money);
        mTvTj = (TextView) findViewById(R.id.tv_dl);

        if (validateInternet2()) {
            showProgressDialog("加载中...");
            getRiDdDate(Constant.house_place_order);
        }else {
            // With no network the screen closes before the toast, so the message appears over the
            // previous screen.
            finish();
            makeToast("没有网络奥！");
        }
    }

    private void setListener() {
        mImageBack.setOnClickListener(this);
        mTvTj.setOnClickListener(this);
        mTvLk.setOnClickListener(this);
        mTvRz.setOnClickListener(this);
        mRl.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Both date labels open the same picker with request code 1 and the bookable dates from
        // the server; the intent is built on every click but only those two cases use it.
        Intent intent=new Intent(this,ChoiceDayActivity.class);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_dl:
                // The submit check looks only at whether both date labels have text.
                rz = mTvRz.getText().toString();
                lk = mTvLk.getText().toString();
                if(submint()){
                    if (validateInternet()) {
                        showProgressDialog("提交中...");
                        PostRiDinDan(Constant.house_order);
                    }
                }else {
                    makeToast("先完成日期选择！");
                }
                break;
            case R.id.rl:
                Intent intent2 = new Intent(this,YhqActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag",1);
                // The coupon screen receives only the room cost as a string, without the deposit,
                // e.g. 120.0 × 3 days gives "360.0".
                bundle.putString("price",money*count +"");//传入金额
                intent2.putExtras(bundle);
                startActivityForResult(intent2,2);
                break;
            case R.id.ruzhu:
                intent.putExtra("date",mDate);
                startActivityForResult(intent,1);
                break;
            case R.id.likai:
                intent.putExtra("date",mDate);
                startActivityForResult(intent,1);
            break;
        }
    }
    private boolean submint() {
        if(rz.length()>0&&lk.length()>0){return true;}
        return false;
    }

    //获取日定房间订单信息
    private void getRiDdDate(String urlStr ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id",id);

        Type type = new TypeToken<BaseResult<HousePlaceOrder>>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "getRiDdDate()", urlStr , map.toString());
        PostJsonRequest<BaseResult<HousePlaceOrder>> request = new PostJsonRequest<BaseResult<HousePlaceOrder>>(urlStr, type, map,
                new Response.Listener<BaseResult<HousePlaceOrder>>() {
                    @Override
                    public void onResponse(BaseResult<HousePlaceOrder> baseResult) {
                        if(baseResult.getResult().equals("1")){
                            PlaceOrder mData = baseResult.getD().getHousePlaceOrder();

                            // Appends the server's bookable dates, which the picker then receives
                            // on each date click.
                            mDate.addAll( mData.getArr_date());

                            money = Double.parseDouble(mData.getPrice());
                            yj=Double.parseDouble( mData.getYajin());
                            mTvName.setText( mData.getTitle());
                            mTvMoney.setText("￥"+money);
                            // Before any dates are picked the total is one day plus the deposit,
                            // e.g. 120.0 + 500.0 shows "￥620.0".
                            mTvPrice.setText("￥"+(money+yj));
                            mTvYj.setText("押金￥"+mData.getYajin());
                            GlideUtil.getImage(FjRiYuDingActivity.this, mData.getImg(), mImageShop);
                        }
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getRiDdDate" , error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    //解析时间
    private void getDate(ArrayList<String>  time) {
        // Turns epoch-second strings into dates: appending "000" makes milliseconds, and "d"
        // leaves single-digit days unpadded. The method replaces mDate with a new list rather than
        // appending to it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d");
        mDate = new ArrayList<>();
        for(String name:time){
            int tss1;
            Calendar mCal = Calendar.getInstance();
            //取得系统时间
            long cc = System.currentTimeMillis();
            tss1 = (int) cc;

            mCal.getTimeInMillis();
            mCal.setTimeInMillis(Long.parseLong(name + "000"));

            String clock = sdf.format(mCal.getTime());
            mDate.add(clock);
        }
    }

    //提交订订单
    private void PostRiDinDan(String urlStr ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",Constant.mUser.getUid());
        map.put("id",id);
        map.put("coupon_id",coupon_id);
        // Drops the trailing comma, e.g. "a,b," becomes "a,b".
        map.put("arr_date",arr_date.substring(0, arr_date.length()-1));
        map.put("type","1");
        map.put("relet",relet);

        Type type = new TypeToken<BaseResult<DingDan>>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "PostRiDinDan()", urlStr , map.toString());
        PostJsonRequest<BaseResult<DingDan>> request = new PostJsonRequest<BaseResult<DingDan>>(urlStr, type, map,
                new Response.Listener<BaseResult<DingDan>>() {
                    @Override
                    public void onResponse(BaseResult<DingDan> baseResult) {
                        if(baseResult.getResult().equals("1")){
                            makeToast(baseResult.getMsg());
                            // The returned order is passed on as a Serializable extra, and this
                            // screen finishes so Back does not return to the form.
                            dd = baseResult.getD().getGetOid();

                            Bundle bundle =new Bundle();
                            bundle.putSerializable("dd",dd);
                            activityStart(ZhiFuDingDanActivity.class,bundle);
                            finish();
                        }else {
                            makeToast(baseResult.getMsg());
                        }
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "PostRiDinDan" , error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    private String rz;
    private String lk;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //日历
        if (requestCode == 1&& data!=null) {
            ArrayList<String> datelist = data.getStringArrayListExtra("list");
            mTvRz.setText(data.getStringExtra("rz")+","+ data.getStringExtra("we"));
            mTvLk.setText(data.getStringExtra("lk")+","+ data.getStringExtra("wee"));

            arr_date="";
            // Every date except the last is joined with a trailing comma, e.g. [a, b, c] gives
            // "a,b,", so the last date is left out; a single date [a] is the one day, "a,".
            for(int i=0;i<datelist.size();i++){if(i<datelist.size()-1||i==0){
                arr_date+=datelist.get(i)+",";
            }}
            // The day count is the number of dates minus one, e.g. [a, b, c] gives 2 days; a
            // single date is forced to 1 day, which matches the one date kept in arr_date.
            count = datelist.size()-1;
            if(count==0){count=1;}
            mTvNum.setText(count+"天");
            // e.g. price 120.0 × 2 days + deposit 500.0 shows "￥740.0"; any earlier discount is
            // not included in this total.
            mTvPrice.setText("￥"+(money*count+yj));

            // Clears the coupon so a discount picked against the old amount is not carried over to
            // the new one.
            dec=0.00;mTvDec.setText("");coupon_id="0";

            //优惠卷
        }else if(requestCode == 2&& data!=null){
            // The discount is taken off the day cost but the deposit is still added, e.g. 120.0 ×
            // 2 − 20.0 + 500.0 shows "￥720.0".
            dec = data.getDoubleExtra("dec",0.00);
            coupon_id=data.getStringExtra("id");
            mTvDec.setText("-"+dec);
            mTvPrice.setText("￥"+(money*count-dec+yj));
        }
    }
}
