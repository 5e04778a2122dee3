/*
 * Checks the user's current payment password before letting them set a new one. Tapping the finish
 * view reads the entry into yzm, submit checks its length, and validationPass posts it with the
 * user id to Constant.userpaypwd. A result of "1" opens PayPassWordActivity and closes this
 * screen. Holding the eye icon shows the entry as plain text until the finger lifts, and the
 * underlined link picks the next screen from the stored user's paypwd value.
 */
package com.ixvorio.zhangshangzu.ui;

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

public class ChangePayPassActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mImagBack;
	private EditText mEtYzm;
	private ImageView mImageYan;
	private TextView mTvFinish;
	private TextView mTvWj;
	
	/**
	 * Set from the input field only when the finish view is tapped; submit and validationPass both
	 * read it, so it must be assigned before either runs.
	 */
	private String yzm;    //原支付密码
	
	private String TAG = "ForgetPayPassActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pay_pass);
		intView();
	}
	
	private void intView(){
		
		mEtYzm = (EditText) findViewById(R.id.et_yzm);
		
		mImagBack = (ImageView) findViewById(R.id.image_back);
		mTvFinish = (TextView) findViewById(R.id.tv_dl);
		mTvWj =  (TextView) findViewById(R.id.tv_wjmm);
		mTvWj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mTvWj.setOnClickListener(this);
		mTvFinish.setOnClickListener(this);
		mImagBack.setOnClickListener(this);
		setWatch(mEtYzm);
		mImageYan =  (ImageView) findViewById(R.id.image_yan);
		setTouch();
	}
	
	private void setTouch(){
		
		// Holding the icon shows plain text and lifting hides it again. Returning true consumes
		// every touch, so the icon gets no click handling of its own.
		mImageYan.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
			    	mEtYzm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			        break;
			    case MotionEvent.ACTION_UP:
			    	mEtYzm.setTransformationMethod(PasswordTransformationMethod.getInstance());
			        break;
			    }
				
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the link branch puts anything into this bundle.
		Bundle bundle = new Bundle();
		switch(v.getId()){
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_dl:	
			yzm = mEtYzm.getText().toString();
			if(submit()){
				validationPass(Constant.userpaypwd);
			}
			break;
		case R.id.tv_wjmm:
			// A paypwd of "1" reopens this same activity with flag 0, and "0" opens
			// PayPassWordActivity with flag 1. Any other value does nothing, and this class never
			// reads flag itself.
			if(Constant.mUser.getPaypwd().equals("1")){
				bundle.putInt("flag", 0);
				activityStart(ChangePayPassActivity.class, bundle);
			}else if(Constant.mUser.getPaypwd().equals("0")){
				bundle.putInt("flag", 1);
				activityStart(PayPassWordActivity.class, bundle);
			}
			break;
		}
	}
	
	private boolean submit(){
		
		boolean isOk = true;
		
        // An empty entry gets the empty-field error. Any other length except 6 gets the format
        // error, so "12345" fails. Only the length is checked, so six letters pass.
        if(yzm.length()==0){
        	isOk = false;
    	    mEtYzm.setError("不允许空！");
		}
        else if(yzm.length()!=6){
        	isOk = false;
    	    mEtYzm.setError("格式不对！");
		}
        
        return isOk;
	}
	
	private void validationPass(String url) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("uid", Constant.mUser.getUid());
		requestParams.put("key", "check_paypwd");
		requestParams.put("old_paypwd", yzm);
		
		// The TypeToken tells PostJsonRequest to parse the reply as a BaseResult.
		Type type = new TypeToken<BaseResult>() {}.getType();
		ShowVolleyRequestLog(TAG, "validationPass()", url, requestParams, "old_paypwd");
		PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(
				url, type, requestParams, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						BaseResult result = response;
						// Only "1" moves on, to PayPassWordActivity with no extras, and finishes
						// this activity. Any other result just shows the server's message, and the
						// user stays to retry.
						if (result.getResult().equals("1")) {
							makeToast(result.getMsg());
							activityStart(PayPassWordActivity.class, null);
							finish();
						} else {
							makeToast(result.getMsg());
						}
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "validationPass()", error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}
}
