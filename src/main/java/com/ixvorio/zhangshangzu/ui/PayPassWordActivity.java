/*
 * Lets the user set a six-digit payment password. There are two masked fields, and each has an eye
 * icon that reveals its text while pressed. When the confirm view is tapped, both entries are read
 * into mm and mm2, checked by submit2, and the first entry is posted to the server. A result of
 * "1" closes the screen, and in every response case the server's message is shown as a toast.
 */
package com.ixvorio.zhangshangzu.ui;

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

public class PayPassWordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtMm;
	private EditText mEtMmAgain;
	private ImageView mImageYan;
	private ImageView mImageYan2;
	private ImageView mImageBack;
	private TextView mTvQr;
	private TextView mTvTg;

	/**
	 * Snapshots of the two fields, taken on each confirm tap; submit2 validates them and
	 * setPayPass sends mm.
	 */
	private String mm = "";
	private String mm2 = "";
	private String TAG = "PayPassWordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pass_word);

		initView();
		setView();
	}

	private void initView() {
		mTvQr = (TextView) findViewById(R.id.tv_dl);
		mTvTg = (TextView) findViewById(R.id.tv_zc);
		mImageYan = (ImageView) findViewById(R.id.image_yan);
		mImageYan2 = (ImageView) findViewById(R.id.image_yan2);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mEtMm = (EditText) findViewById(R.id.et_mm);
		mEtMmAgain = (EditText) findViewById(R.id.et_mm2);

		setTouch(mImageYan, mEtMm);
		setTouch(mImageYan2, mEtMmAgain);

	}

	// 按住时显示密码，松开后隐藏
	private void setTouch(ImageView image, final EditText et) {
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					et.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					break;
				case MotionEvent.ACTION_UP:
					et.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					break;
				}
				// Returning true consumes the touch, so the icon receives the whole gesture,
				// including the ACTION_UP that masks the text again.
				return true;
			}
		});
	}

	private void setView() {
		mImageBack.setOnClickListener(this);
		mTvQr.setOnClickListener(this);
		mTvTg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_dl:
			mm = mEtMm.getText().toString();
			mm2 = mEtMmAgain.getText().toString();
			// Validation runs first, so a bad entry never reaches the connectivity check or shows
			// the progress dialog; the dialog is dismissed only in setPayPass's callbacks.
			if (submit2() && validateInternet()) {
				showProgressDialog("设置中...");
				setPayPass(Constant.userpaypwd);
			}
			break;
		case R.id.tv_zc:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs every check instead of stopping at the first failure, so each field gets its own error,
	 * and a later setError on the second field replaces an earlier one: entries 123 and 12 leave
	 * the second field showing the mismatch message, which overwrote its format error.
	 */
	private boolean submit2() {
		boolean isOk = true;
		// The length-zero test is already covered by the != 6 test, so only exactly six characters
		// pass.
		if (mm.length() == 0 || mm.length() != 6) {
			isOk = false;
			mEtMm.setError("密码格式不对");
		}

		if (mm2.length() == 0 || mm.length() != 6) {
			isOk = false;
			mEtMmAgain.setError("密码格式不对！");
		}
		if (!mm.equals(mm2)) {
			isOk = false;
			mEtMmAgain.setError("两次密码不一样！");
		}
		return isOk;
	}

	/**
	 * Posts the new password with the user id from Constant.mUser and a fixed key of "paypwd"; the
	 * TypeToken makes PostJsonRequest parse the reply as a plain BaseResult.
	 */
	private void setPayPass(String url) {
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", Constant.mUser.getUid());
		map.put("key", "paypwd");
		map.put("new_paypwd", mm);
		Type type = new TypeToken<BaseResult>() {
		}.getType();
		ShowVolleyRequestLog(TAG, "setPayPass()", url, map, "new_paypwd");
		PostJsonRequest<BaseResult> request = new PostJsonRequest<>(url, type,
				map, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult result) {
						// Only result "1" closes the screen; the dialog is dismissed and the
						// message toasted in every response case, so a rejected password leaves
						// the user here to retry.
						if (result.getResult().equals("1")) {
							finish();
						}
						dismissProgressDialog();
						makeToast(result.getMsg());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures only log and drop the dialog; nothing is
						// toasted and the screen stays open.
						ShowVolleyErrorLog(TAG, "setPayPass", error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}
}
