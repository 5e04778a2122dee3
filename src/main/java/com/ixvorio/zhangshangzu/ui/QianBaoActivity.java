/*
 * Wallet screen: shows the balance, the bound Alipay account and bank card, income and expense
 * counts, and whether a payment password is set, and routes each tile to its own screen. The
 * account is fetched in onResume, so the screen refreshes each time the user comes back from a
 * binding, top-up or password screen. The response fills zfb, bank and payword, which onClick uses
 * to allow withdrawal and pick the password screen; until a reply arrives they stay empty strings.
 */
package com.ixvorio.zhangshangzu.ui;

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
import com.ixvorio.zhangshangzu.net.result.Account;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.UserAccount;
import com.ixvorio.zhangshangzu.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 钱包
 */
public class QianBaoActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "QianBaoActivity";
	private RelativeLayout mRlZc;// 支出模块

	private RelativeLayout mRlSr;// 收入模块
	/**
	 * Holds the server's paypwd value, "0" meaning none is set; filled by getAccount.
	 */
	private String payword = "";

	private ImageView mImageCz;// 充值

	private ImageView mImageTx;// 提现
	private TextView mTvMony;// 总额
	private TextView mTvZfbBd;// 支付宝绑定
	private TextView mTvBankBd;// 银行卡绑定

	private TextView mTvZfb;// 绑定的支付宝
	private TextView mTvBank;// 绑定的银行卡

	private RelativeLayout mRlZfb;
	private RelativeLayout mRlYhk;
	private TextView mTvPay;
	private RelativeLayout mRlZfgl;// 支付管理
	private ImageView mImageBack;
	private TextView mTvSr;
	  
	private TextView mTvZc;
	/**
	 * Server values for the bound Alipay account and bank card, with "0" meaning not bound.
	 */
	private String zfb = "";
	private String bank = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qian_bao);
		initView();

	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mImageCz = (ImageView) findViewById(R.id.congzhi);
		mImageTx = (ImageView) findViewById(R.id.tixian);
		mTvMony = (TextView) findViewById(R.id.tv_mony);
		mTvZfbBd = (TextView) findViewById(R.id.tv_swbd);
		mTvBankBd = (TextView) findViewById(R.id.tv_bank_swbd);
		mTvZfb = (TextView) findViewById(R.id.tv_ljbd);
		mTvBank = (TextView) findViewById(R.id.tv_bank_ljbd);
		mTvPay = (TextView) findViewById(R.id.tv_sz);
		mRlZc = (RelativeLayout) findViewById(R.id.rlyt4);
		mRlSr = (RelativeLayout) findViewById(R.id.rlyt3);
		mTvSr = (TextView) findViewById(R.id.tv_sr);
		mTvZc = (TextView) findViewById(R.id.tv_zc);
		
		

		mRlZfb = (RelativeLayout) findViewById(R.id.rlyt1);
		mRlYhk = (RelativeLayout) findViewById(R.id.rlyt2);
		mRlZfgl = (RelativeLayout) findViewById(R.id.rl_zf);

		setListener();
	}

	private void setListener() {
		mImageCz.setOnClickListener(this);
		mImageTx.setOnClickListener(this);
		mImageBack.setOnClickListener(this);
		mRlZfb.setOnClickListener(this);
		mRlYhk.setOnClickListener(this);
		mRlZfgl.setOnClickListener(this);
		mRlSr.setOnClickListener(this);
		mRlZc.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when offline, which leaves whatever was shown before; the dialog is dismissed in
		// both getAccount callbacks.
		if (validateInternet()) {
			showProgressDialog(null);
			getAccount(Constant.useraccount);
		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.rlyt1:
			activityStart(ZfbBdActivity.class, null);
			break;
		case R.id.rlyt2:
			activityStart(BankBindActivity.class, null);
			break;
		case R.id.congzhi:
			activityStart(ChongZhiActivity.class, null);
			break;
		case R.id.tixian:		
			// Withdrawal needs at least one binding; if only one is "0" both values are still
			// passed on, e.g. zfb "0" with a card number still opens TiXianActivity.
			if (zfb.equals("0") && bank.equals("0")) {
				makeToast("未绑定支付宝或银行卡");
				break;
			}
			bundle.putString("zfb", zfb);
			bundle.putString("bank", bank);
			activityStart(TiXianActivity.class, bundle);
			break;
		case R.id.rlyt3:
			bundle.putInt("flag", 0);  //收入账单
			activityStart(BillActivity.class, bundle);
			break;
		case R.id.rlyt4:
			bundle.putInt("flag", 1);
			activityStart(BillActivity.class, bundle);
			break;
		case R.id.rl_zf:
			// "1" opens the change screen and "0" the set screen; any other value, including the
			// empty string before the account loads, does nothing.
			if (payword.equals("1")) {
				activityStart(ChangePayPassActivity.class, null);
			} else if (payword.equals("0")) {
				activityStart(PayPassWordActivity.class, null);
			}
			break;
		}
	}

	/**
	 * Requests the current user's account; the reply is parsed as a BaseResult wrapping
	 * UserAccount, whose Account part supplies every value shown.
	 */
	private void getAccount(String url) {
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", Constant.mUser.getUid());
		Type type = new TypeToken<BaseResult<UserAccount>>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "getAccount()", url, map.toString());
		PostJsonRequest<BaseResult<UserAccount>> request = new PostJsonRequest<>(
				url, type, map,
				new Response.Listener<BaseResult<UserAccount>>() {

					@Override
					public void onResponse(BaseResult<UserAccount> result) {
						if (result.getResult().equals("1")) {
							Account info = result.getD().getAccount();
							// A missing Account leaves the screen unchanged, though the dialog is
							// still dismissed below.
							if (info != null) {
								mTvMony.setText("￥" + info.getBalance());
								zfb = info.getAlipay();
								// A bound Alipay account hides the bind prompt and is shown after
								// passing through StringUtil.hiddenPhoneNum; "0" leaves the prompt
								// visible.
								if (!zfb.equals("0")) {
									mTvZfbBd.setVisibility(View.GONE);
									mTvZfb.setText(StringUtil.hiddenPhoneNum(info.getAlipay()));
								}
								bank = info.getBank();
								// The bank card follows the same rule, shown through
								// StringUtil.hiddenSevralNum.
								if (!bank.equals("0")) {
									mTvBankBd.setVisibility(View.GONE);
									mTvBank.setText((StringUtil.hiddenSevralNum(info.getBank())));
								}
								// Counts appear in brackets, e.g. (5笔).
								mTvSr.setText("(" + info.getShouru() + "笔)");
								mTvZc.setText("(" + info.getZhichu() + "笔)");
								payword = info.getPaypwd();
								// Any value other than "0" counts as set.
								if (!payword.equals("0"))
									mTvPay.setText("(已设置)");
							}
						} else {
							makeToast(result.getMsg());
						}
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; earlier values stay on screen and in the
						// fields.
						ShowVolleyErrorLog(TAG, "getAccount", error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

}
