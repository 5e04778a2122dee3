/*
 * Places a monthly booking on a room. On creation it posts the room id to load the price, deposit
 * and last date, then shows the start date and the totals. The user can change the month count and
 * pick a coupon, and the screen then posts the order and opens the payment screen with the
 * returned order. The fields money, yj, dec, count, coupon_id and ruzhu are state shared by the
 * load response, the plus and minus buttons and the coupon screen's result, and the order request
 * reads them. When relet is "0", the deposit is added to every shown total and the stay starts the
 * day after last_date.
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
import java.util.Calendar;
import java.util.HashMap;

public class FjYueYuDingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageAdd;
    private ImageView mImageDec;
    private TextView mTvNum;
    private TextView mTvTj;
    private TextView mTvMoney;
    private TextView mTvDec;
    private RelativeLayout mRl;
    private TextView mTvYj;
    private ImageView mImageShop;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvRz;
    private ImageView mImageBack;

    /**
     * Both come from the launching intent's extras, which onCreate reads without a null check, so
     * callers must pass them. relet is later compared with equals, so a missing relet throws.
     */
    private String id, relet;
    private DingDanTj dd;
    String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private int count = 1;
    /**
     * Holds the start date as yyyy-MM-dd and is sent as sdate. It stays empty until the load
     * response has run setDate.
     */
    private String ruzhu = "";
    private Calendar ruzhuCal = Calendar.getInstance();
    /**
     * money is the monthly price, yj the deposit and dec the coupon discount now applied; all stay
     * 0 until the load succeeds.
     */
    private double money, dec, yj;

    private String TAG = "FjYueYuDingActivity";
    /**
     * "0" means no coupon is chosen. setPiao puts it back to "0" whenever the month count changes.
     */
    private String coupon_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjyue);

        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        relet = extras.getString("relet");
        // initView only starts the network load, so setView runs before any response arrives and
        // the label shows 1 month at once.
        initView();
        setView();
    }


    private void initView() {
        mRl = (RelativeLayout) findViewById(R.id.rl);
        mTvYj = (TextView) findViewById(R.id.tv_yj);
        mTvDec = (TextView) findViewById(R.id.dec);
        mImageShop = (ImageView) findViewById(R.id.img);
        mTvMoney = (TextView) findViewById(R.id.tv_price);
        mTvRz = (TextView) findViewById(R.id.ruzhu);
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvPrice = (TextView) findViewById(R.id.tv_money);
        mTvTj = (TextView) findViewById(R.id.tv_dl);
        mImageAdd = (ImageView) findViewById(R.id.jiahao);
        mImageDec = (ImageView) findViewById(R.id.jianhao);
        // With no network the screen closes at once instead of showing empty prices.
        if (validateInternet2()) {
            showProgressDialog("加载中...");
            getYueDdDate(Constant.house_place_order);
        } else {
            finish();
            makeToast("没有网络奥！");
        }
    }

    private void setView() {
        mTvNum.setText(count + "月");
        setListener();
    }

    private void setListener() {
        mImageBack.setOnClickListener(this);
        mTvTj.setOnClickListener(this);
        mImageAdd.setOnClickListener(this);
        mImageDec.setOnClickListener(this);
        mRl.setOnClickListener(this);
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the index into weekDays; a
     * Wednesday gives 4 - 1 = 3, "星期三". Besides setting the label, this also stores the
     * machine-readable date in ruzhu for the order request.
     */
    private void setDate(Calendar cal, TextView tv) {
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayWeek < 0) {
            dayWeek = 0;
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        ruzhu = sdf.format(cal.getTime());
        tv.setText(format.format(cal.getTime()) + "," + weekDays[dayWeek]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_dl:
                if (validateInternet()) {
                    showProgressDialog("提交中...");
                    PostYueDinDan(Constant.house_order);
                }
                break;
            case R.id.rl:
                Intent intent = new Intent(this, YhqActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                // The coupon screen receives the total before discount and deposit; money 1500 and
                // count 2 give "3000.0". Request code 2 must match the check in onActivityResult.
                bundle.putString("price", money * count + "");
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                break;
            case R.id.jianhao:
                // This keeps count from going below 1.
                if (count > 1) {
                    --count;
                    setPiao();
                }
                break;
            case R.id.jiahao:
                ++count;
                setPiao();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the month label and total after count changes: the total is money*count, plus yj
     * when relet is "0". For example, money 1500, yj 500, count 3 and relet "0" give ￥5000.0. The
     * discount and coupon are cleared because the coupon was chosen against the old total, so the
     * user must pick one again.
     */
    private void setPiao() {
        if (count == 1) {
            // At 1 month the minus button is disabled; onClick also checks count > 1.
            mImageDec.setEnabled(false);
        } else {
            if (!mImageDec.isEnabled()) {
                mImageDec.setEnabled(true);
            }
            if (!mImageAdd.isEnabled()) {
                mImageAdd.setEnabled(true);
            }
        }
        mTvNum.setText(count + "月");
        mTvPrice.setText("￥" + money * count);
        if (relet.equals("0")) {
            mTvPrice.setText("￥" + (money * count + yj));
        }
        dec = 0;
        mTvDec.setText("");
        coupon_id = "0";
    }

    private void getYueDdDate(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        Type type = new TypeToken<BaseResult<HousePlaceOrder>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getYueDdDate()", url, map.toString());
        PostJsonRequest<BaseResult<HousePlaceOrder>> request = new PostJsonRequest<BaseResult<HousePlaceOrder>>(url, type, map, new Response.Listener<BaseResult<HousePlaceOrder>>() {
            @Override
            public void onResponse(BaseResult<HousePlaceOrder> response) {
                // Only result "1" fills the fields. Otherwise only the dialog is dismissed, and
                // money, yj and ruzhu keep their defaults.
                if (response.getResult().equals("1")) {
                    PlaceOrder placeOrder = response.getD().getHousePlaceOrder();
                    money = Double.parseDouble(placeOrder.getPrice());
                    yj = Double.parseDouble(placeOrder.getYajin());
                    // last_date comes in seconds; append "000" to get milliseconds
                    ruzhuCal.setTimeInMillis(Long.parseLong(placeOrder.getLast_date() + "000"));
                    mTvMoney.setText("￥" + money);
                    mTvPrice.setText("￥" + money);
                    // For relet "0" the stay starts the day after last_date and the deposit is
                    // added. Otherwise the start is last_date itself and the total is the price
                    // alone.
                    if (relet.equals("0")) {
                        ruzhuCal.add(Calendar.DAY_OF_MONTH, 1);
                        mTvPrice.setText("￥" + (money + yj));
                    }
                    setDate(ruzhuCal, mTvRz);
                    mTvName.setText(placeOrder.getTitle());
                    mTvYj.setText("押金￥" + placeOrder.getYajin());

                    GlideUtil.getImage(FjYueYuDingActivity.this, placeOrder.getImg(), mImageShop);

                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "getYueDdDate", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }


    /**
     * Sends the order with the current count, start date, coupon and relet; type is always "2".
     * Constant.mUser must be set before this runs. On success it shows the message, passes the
     * returned order as "dd" to the payment screen and closes this one. On failure it only shows
     * the server's message and the screen stays open.
     */
    private void PostYueDinDan(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        map.put("id", id);
        map.put("month", count + "");
        map.put("type", "2");
        map.put("sdate", ruzhu);
        map.put("coupon_id", coupon_id);
        map.put("relet", relet);
        Type type = new TypeToken<BaseResult<DingDan>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "PostYueDinDan()", url, map.toString());
        PostJsonRequest<BaseResult<DingDan>> request = new PostJsonRequest<BaseResult<DingDan>>(url, type, map, new Response.Listener<BaseResult<DingDan>>() {
            @Override
            public void onResponse(BaseResult<DingDan> response) {
                if (response.getResult().equals("1")) {
                    makeToast(response.getMsg());
                    dd = response.getD().getGetOid();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dd", dd);
                    activityStart(ZhiFuDingDanActivity.class, bundle);
                    finish();
                } else {
                    makeToast(response.getMsg());
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "PostYueDinDan", error.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data, as when the coupon screen is left without choosing, keeps the coupon
        // already applied.
        if (requestCode == 2 && data != null) {
            dec = data.getDoubleExtra("dec", 0);
            coupon_id = data.getStringExtra("id");
            mTvDec.setText("-" + dec);
            // For money 1500, count 2 and dec 100 this shows ￥2900.0; the next line adds yj when
            // relet is "0".
            mTvPrice.setText("￥" + (money * count - dec));
            if (relet.equals("0")) {
                mTvPrice.setText("￥" + (money * count - dec + yj));
            }
        }
    }
}
