/*
 * Lets a user reset a forgotten password by phone number. Tapping the code button checks the phone
 * field, starts a 60-second countdown on the handler and posts the phone to the send-code URL.
 * Tapping next checks all four fields and posts the phone, code and new password to the reset URL.
 * The click handlers, the network callbacks and the handler share the captured field strings and
 * the count, with message 1 meaning one countdown tick and any other message meaning an immediate
 * reset. The eye icons unmask their password field only while pressed.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

//找回密码
public class FindPassActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageBack;
    private ImageView mImageYan;
    private ImageView mImageYan2;
    private TextView mTvYzm;
    private EditText mEtSj;
    private EditText mEtYzm;
    private EditText mEtNew;
    private EditText mEtAgain;
    private TextView mTvXyb;

    /**
     * Filled from the inputs at click time; the later network callbacks read these copies rather
     * than the live fields.
     */
    private    String phone ;
    private    String yzm ;
    private    String pass2 ;
    private    String pass3 ;
    /**
     * Seconds left on the resend countdown; it is set back to 60 whenever the countdown ends or is
     * cancelled, so the next tap starts from a full minute.
     */
    private int count = 60;
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each message 1 lowers count and re-posts itself after 1000 ms, so the ticks form a
            // single chain until count reaches 0; e.g. the first tap shows "59秒后获取" at once, and
            // from 9 down a leading space gives the label the same character count as two-digit
            // values.
            if (msg.what == 1) {
                count--;
                if (count > 0) {
                    if(count<10){mTvYzm.setText(" "+count +"秒后获取");}else{
                    mTvYzm.setText(count +"秒后获取");}
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mTvYzm.setText("获取验证码");
                    mTvYzm.setEnabled(true);
                    count=60;
                }
            } else  {
                mTvYzm.setText("获取验证码");
                mTvYzm.setEnabled(true);
                count=60;
            }
        }
    };
    private String TAG = "FindPassActivity";

    @Override
    protected void onDestroy() {
        // Drops any queued tick so the chain stops touching the views once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);
        initView();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTvYzm = (TextView) findViewById(R.id.tv_hq);
        mTvXyb = (TextView) findViewById(R.id.tv_xyb);
        mEtSj = (EditText) findViewById(R.id.et_sjh);
        mEtYzm = (EditText) findViewById(R.id.et_yzm);
        mEtNew = (EditText) findViewById(R.id.et_new);
        mEtAgain = (EditText) findViewById(R.id.et_again);
        mImageYan = (ImageView) findViewById(R.id.image_yan);
        mImageYan2 = (ImageView) findViewById(R.id.image_yan2);

        setView();
        setWatch(mEtSj);
        setWatch(mEtYzm);
        setWatch(mEtNew);
        setWatch(mEtAgain);
        setTouch(mImageYan,mEtNew);
        setTouch(mImageYan2,mEtAgain);
    }
    /**
     * Pressing the icon shows the text in plain form and releasing masks it again; returning true
     * consumes the touch so this listener also receives the matching up event.
     */
    private void setTouch(ImageView image,final EditText et) {
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }
                return true;
            }
        });
    }

    private void setView() {
        mImageBack.setOnClickListener(this);
        mTvYzm.setOnClickListener(this);
        mTvXyb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_hq:
                    phone = mEtSj.getText().toString();
                if (submit1()) {
                    // The first tick runs immediately, and disabling the button keeps a second tap
                    // from starting another tick chain that would make the count fall twice as
                    // fast.
                    handler.sendEmptyMessage(1);
                    mTvYzm.setEnabled(false);
                    doYanZhe(Constant.sendmcode);
                }
                break;
            case R.id.tv_xyb:
                    phone = mEtSj.getText().toString();
                    yzm = mEtYzm.getText().toString();
                    pass2 = mEtNew.getText().toString();
                    pass3 = mEtAgain.getText().toString();
                if (submit2()) {
                    doFindPass(Constant.findmpass);
                }
                break;
        }
    }

    //获取验证码验证
    private boolean submit1() {
        // Only emptiness is checked here; any phone format rules are left to the server's reply.
        boolean isOk = true;
        if (phone.length() == 0) {
            mEtSj.setError("不允许空！");
            return false;
        }
        return isOk;
    }

    //修改密码验证码验证
    private boolean submit2() {
        // All checks run without returning early so every bad field is flagged at once; later
        // errors overwrite earlier ones on the same field, e.g. two empty passwords end up showing
        // the length message on both, not the empty one.
        boolean isOk = true;
        if (phone.length() == 0) {
            mEtSj.setError("不允许空！");
            isOk = false;
        }
        if (yzm.length() == 0) {
            isOk = false;
            mEtYzm.setError("不允许空！");
        }
        if (pass2.length() == 0) {
            isOk = false;
            mEtNew.setError("不允许空！");
        }
        if (pass3.length() == 0) {
            isOk = false;
            mEtAgain.setError("不允许空！");
        }
        if (!pass2.equals(pass3)) {
            mEtAgain.setError("两次密码不一样!");
            isOk = false;
        }
        if (pass2.length() < 6) {
            isOk = false;
            mEtAgain.setError("密码长度不够！");
            mEtNew.setError("密码长度不够！");
        }
        return isOk;
    }

    //获取验证码
    private void doYanZhe(String urlStr) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("key", "find");

        Type type = new TypeToken<BaseResult>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "doYanZhe()", urlStr, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(urlStr, type, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult) {
                // On result "1" the countdown keeps running; otherwise the pending tick is removed
                // and message 2 resets the button so the user can retry. A network error reaches
                // the error listener instead and leaves the countdown running.
                if (baseResult.getResult().equals("1")) {
                    makeToast(baseResult.getMsg());
                } else {
                    makeToast(baseResult.getMsg());
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                }
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "doYanZhe()", error.toString());
                dismissProgressDialog();
            }
        });

        VolleyUtil.addRequest(request);
    }

    //修改密码
    private void doFindPass(String urlStr) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("mcode", yzm);
        map.put("new_password", pass2);

        Type type = new TypeToken<BaseResult>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "doFindPass()", urlStr, map, "new_password");
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(urlStr, type, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult) {
                // The server's message is shown after this branch in both cases, even when the
                // screen is already finishing.
                if (baseResult.getResult().equals("1")) {
                    // On success, the phone and new password go back to the caller with
                    // RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("username",phone);
                    intent.putExtra("password",pass2);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                makeToast(baseResult.getMsg());
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "doFindPass()", error.toString());
                dismissProgressDialog();
            }
        });

        VolleyUtil.addRequest(request);
    }
}
