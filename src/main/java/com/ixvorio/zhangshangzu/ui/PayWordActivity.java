/*
 * Pays an order from the account balance after the user enters a six-digit payment password. The
 * order id comes from the required "oid" extra. submit validates the entry, and SendCongZhiReq
 * posts it and opens PaySucessActivity with a "success" flag, both on a passing result and on a
 * network error. A rejected password only shows the server message. The link under the field leads
 * to changing or first setting the payment password, depending on Constant.mUser's paypwd value.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PayWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtYzm;
	private ImageView mImagBack;
	private ImageView mImageYan;
	private TextView mTvFinish;
	private TextView mTvWj;

	private String oid;
	private String yzm;

	private String TAG = "PayWordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_word);
		oid = getIntent().getExtras().getString("oid");
		intView();
	}

	private void intView() {
		mEtYzm = (EditText) findViewById(R.id.et_yzm);
		mImagBack = (ImageView) findViewById(R.id.image_back);
		mTvFinish = (TextView) findViewById(R.id.tv_dl);
		mTvFinish.setOnClickListener(this);
		mImagBack.setOnClickListener(this);
		mTvWj = (TextView) findViewById(R.id.tv_wjmm);
		mTvWj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给TextView加下划线
		mTvWj.setOnClickListener(this);
		setWatch(mEtYzm);
		mImageYan = (ImageView) findViewById(R.id.image_yan);
		this.setTouch();
		// When paypwd is "1" the link is relabelled, and onClick then sends it to
		// ChangePayPassActivity instead of PayPassWordActivity.
		if (Constant.mUser.getPaypwd().equals("1")) {
			mTvWj.setText("重置安全密码");
		}
	}

	private void setTouch() {
		mImageYan.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mEtYzm.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					break;
				case MotionEvent.ACTION_UP:
					mEtYzm.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					break;
				}
				// Consuming the event keeps the icon receiving the gesture through ACTION_UP,
				// which masks the text again.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Created on every click but filled only on the tv_wjmm path.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_dl:
			yzm = mEtYzm.getText().toString();
			if (submit()) {
				showProgressDialog("支付中...");
				SendCongZhiReq(Constant.user_order_pay);
			}
			break;
		case R.id.tv_wjmm:
			// Only "1" and "0" are acted on, with flag 0 and flag 1 respectively; any other paypwd
			// value makes the link do nothing.
			if (Constant.mUser.getPaypwd().equals("1")) {
				bundle.putInt("flag", 0);
				activityStart(ChangePayPassActivity.class, bundle);
			} else if (Constant.mUser.getPaypwd().equals("0")) {
				bundle.putInt("flag", 1);
				activityStart(PayPassWordActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both checks always run; for an empty entry the second setError replaces "不允许空！" with
	 * "格式不对！", so the format message is what shows. Only exactly six characters pass.
	 */
	private boolean submit() {
		boolean isOk = true;
		if (yzm.length() == 0) {
			isOk = false;
			mEtYzm.setError("不允许空！");
		}
		if (yzm.length() != 6) {
			isOk = false;
			mEtYzm.setError("格式不对！");
		}

		return isOk;
	}

	private void SendCongZhiReq(String url) {
		// Final because both response listeners capture it; each fills "success", the key
		// PaySucessActivity reads in onCreate.
		final Bundle bundle = new Bundle();
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", Constant.mUser.getUid());
		map.put("oid", oid);
		// The order id from the launching intent is sent along with the account payment type and
		// the entered password.
		map.put("type", "account");
		map.put("paypwd", yzm);
		Type type = new TypeToken<BaseResult>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "SendCongZhiReq()", url, map, "paypwd");
		PostJsonRequest<BaseResult> request = new PostJsonRequest<>(url,
				type, map, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult result) {
						// On result "1" the caller gets RESULT_OK before this screen finishes, and
						// the result screen opens with success true.
						if (result.getResult().equals("1")) {
							bundle.putBoolean("success", true);
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							activityStart(PaySucessActivity.class, bundle);
							finish();
						} else {
							makeToast(result.getMsg());
						}
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "SendCongZhiReq()",
								error.toString());
						dismissProgressDialog();
						// A transport error, unlike a rejection, is shown as a failed payment and
						// closes this screen. No setResult call is made, so the caller receives
						// Android's default canceled result.
						bundle.putBoolean("success", false);
						activityStart(PaySucessActivity.class, bundle);
						finish();
					}
				});
		VolleyUtil.addRequest(request);
	}
}
