/*
 * Runs the recharge screen, where the user picks a preset amount from a grid or types one, then
 * picks one of two payment options. Confirming posts the uid and amount to Constant.wxpay or
 * Constant.alipay. The first option turns the server reply into a PayReq sent through api; the
 * second opens AliPayActivity with the reply. mCzMoney carries the amount between the grid, the
 * text watcher and the request, and flag carries the chosen option. Every reply or error closes
 * the screen.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.ChongZhiAdapter;
import com.ixvorio.zhangshangzu.model.AccountInfo;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.UnifieDorder;
import com.ixvorio.zhangshangzu.net.result.WeiXinDate;
import com.ixvorio.zhangshangzu.net.result.ZhiFuBaoDate;
import com.ixvorio.zhangshangzu.widget.NonScrollGridView;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ChongZhiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The two option indicators; index 0 and 1 line up with the flag values 0 and 1 that onClick
	 * tests.
	 */
	private ImageView back, mCircle[] = new ImageView[2];
	private TextView mTvCz;
	private EditText mEtCz;
	/**
	 * Starts as "" so the equals check in afterTextChanged has a non-null value before any pick;
	 * it is also the exact string posted as "money".
	 */
	private String mCzMoney = "";
	private ChongZhiAdapter adapter;
	private NonScrollGridView gridView;
	private ArrayList<String> money;
	/**
	 * -1 means no payment option tapped yet, which makes confirm show the choose-payment toast.
	 */
	private int flag = -1;
	/**
	 * Parsed only to check the amount is above zero; the request sends the text in mCzMoney, not
	 * this double.
	 */
	private double mMoney;
	private String TAG = "ChongZhiActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi);
		initView();
	}

	private void initView() {
		mCircle[0] = (ImageView) findViewById(R.id.image_circle);
		mCircle[1] = (ImageView) findViewById(R.id.image_circle2);
		back = (ImageView) findViewById(R.id.image_back);
		mTvCz = (TextView) findViewById(R.id.tv_qrcz);
		mEtCz = (EditText) findViewById(R.id.et_czed);
		gridView = (NonScrollGridView) findViewById(R.id.grid_view);
		
		setView();
		// Runs during creation, so it comes before every click, including the confirm path that
		// calls api.
		initWXAPI();
	}

	private void setView() {
		money = new ArrayList<String>();
		money.add("100");
		money.add("300");
		money.add("500");
		money.add("800");
		money.add("1000");
		money.add("2000");
		money.add("3000");
		money.add("5000");
		money.add("10000");
		// The adapter's selection key is a grid position as a string; "" here and in
		// afterTextChanged means no cell is highlighted.
		adapter = new ChongZhiAdapter(this, "", money);
		gridView.setAdapter(adapter);
		// Resets the shared static AccountInfo.PAY_TYPE to 0 each time this screen is built.
		AccountInfo.PAY_TYPE = 0;
		mTvCz.setOnClickListener(this);
		back.setOnClickListener(this);
		mCircle[0].setOnClickListener(this);
		mCircle[1].setOnClickListener(this);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.refresh("" + position);
				// Must be set before setText, because setText fires afterTextChanged at once; with
				// the new value already stored the texts match and the highlight from refresh
				// survives.
				mCzMoney = money.get(position);
				mEtCz.setText(mCzMoney);
			}
		});
		mEtCz.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing anything other than the picked preset clears the highlight, e.g. picking
				// 300 then typing "3000"; mCzMoney itself keeps the old preset until confirm
				// rereads the field.
				if(!mCzMoney.equals(s.toString())){
					adapter.refresh("");
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.tv_qrcz:
			// Always rereads the field, so a typed amount wins over an earlier grid pick.
			mCzMoney = mEtCz.getText().toString();
			if (mCzMoney.length() > 0) {
				try {
					// "100.5" gives 100.5; "abc" throws and falls back to 0.
					mMoney = Double.parseDouble(mCzMoney);
				} catch (NumberFormatException e) {
					mMoney = 0;
				}
				// Only amounts above zero reach a payment request. Zero or negative amounts, and
				// text that is no number such as ".", show the toast below.
				if (mMoney > 0) {
					if (flag == 0) {
						// Only this option checks for the app and shows a progress dialog; the
						// second option sends with no dialog.
						if (api.isWXAppInstalled()) {
							showProgressDialog("充值中...");
							SendWeiXinReq(Constant.wxpay);
						} else {
							makeToast("请安装微信客户端");
						}
					} else if (flag == 1) {
						SendAliPayReq(Constant.alipay);
					} else {
						makeToast("选择支付方式！");
					}
				} else {
					makeToast("充值价格不允许为0！");
				}
			} else {
				makeToast("充值不允许空！");
			}
			break;
		}
	}

	/**
	 * Gives the chosen index the selected image and the other the unselected one; an f outside
	 * 0..1 leaves both unselected.
	 */
	private void setCircle(int f) {
		for (int i = 0; i < 2; i++) {

			if (i == f) {
				mCircle[f].setImageResource(R.drawable.ic_circle_xz);

			} else {
				mCircle[i].setImageResource(R.drawable.ic_circle_wxz);
			}

		}
	}

	// 微信支付
	private void SendWeiXinReq(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Constant.mUser must be set before this screen confirms, since getUid is called on it
		// directly.
		map.put("uid", Constant.mUser.getUid());
		map.put("money", mCzMoney);
		// The TypeToken keeps the nested generic type so the response can be parsed into
		// BaseResult<UnifieDorder<WeiXinDate>>.
		Type type = new TypeToken<BaseResult<UnifieDorder<WeiXinDate>>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "SendWeiXinReq()", url, map.toString());
		PostJsonRequest<BaseResult<UnifieDorder<WeiXinDate>>> request = new PostJsonRequest<BaseResult<UnifieDorder<WeiXinDate>>>(
				url, type, map,
				new Response.Listener<BaseResult<UnifieDorder<WeiXinDate>>>() {
					@Override
					public void onResponse(
							BaseResult<UnifieDorder<WeiXinDate>> response) {
						String result1 = response.getResult();
						// "1" marks success; any other result shows the server's message.
						if (result1.equals("1")) {
							UnifieDorder<WeiXinDate> unifieDorder = response
									.getD();
							// A null payload starts no payment and shows no message, yet the
							// screen still closes below.
							if (unifieDorder.getUnifieDorder() != null) {
								WeiXinDate date = unifieDorder.getUnifieDorder();
								WeiXinReq(date);
							}
						} else {
							makeToast(response.getMsg());
						}
						// Closes on every outcome, so after a failure toast the user is already
						// back on the previous screen.
						finish();
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "SendWeiXinReq()", error.toString());
						finish();
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

	// 支付宝支付
	private void SendAliPayReq(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", Constant.mUser.getUid());
		map.put("money", mCzMoney);
		Type type = new TypeToken<BaseResult<UnifieDorder<ZhiFuBaoDate>>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "SendAliPayReq()", url, map.toString());
		PostJsonRequest<BaseResult<UnifieDorder<ZhiFuBaoDate>>> request = new PostJsonRequest<BaseResult<UnifieDorder<ZhiFuBaoDate>>>(
				url, type, map,
				new Response.Listener<BaseResult<UnifieDorder<ZhiFuBaoDate>>>() {
					@Override
					public void onResponse(
							BaseResult<UnifieDorder<ZhiFuBaoDate>> response) {
						String result1 = response.getResult();
						if (result1.equals("1")) {
							UnifieDorder<ZhiFuBaoDate> unifieDorder = response
									.getD();
							if (unifieDorder.getUnifieDorder() != null) {
								ZhiFuBaoDate date = unifieDorder.getUnifieDorder();
								Bundle bundle = new Bundle();
								// The order data travels to AliPayActivity under the key "date",
								// so ZhiFuBaoDate must stay Serializable.
								bundle.putSerializable("date", date);
								activityStart(AliPayActivity.class, bundle);
							}
						} else {
							makeToast(response.getMsg());
						}
						// Finishing right after starting AliPayActivity means going back from
						// there skips this screen.
						finish();
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "SendAliPayReq()", error.toString());
						finish();
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

	/**
	 * Copies the server-supplied order fields into the request unchanged; only packageValue and
	 * extData are fixed here.
	 */
	private void WeiXinReq(WeiXinDate weixin) {
		// 调用api接口，发送数据到微信
		PayReq req = new PayReq();
		req.appId = weixin.getAppid();
		req.partnerId = weixin.getPartnerid();
		req.prepayId = weixin.getPrepayid();
		req.nonceStr = weixin.getNoncestr();
		req.timeStamp = weixin.getTimestamp();
		req.packageValue = "Sign=WXPay";
		req.sign = weixin.getSign();
		req.extData = "app data"; // optional
		// Hands the request to the installed payment app; its outcome is not handled in this
		// class.
		api.sendReq(req);
	}

}
