/*
 * Lets the user change their password using three fields: old, new and repeated new. Each eye icon
 * shows its field's text only while it is pressed, and typing in a field clears its error. On
 * submit, subbmit checks all the rules and marks errors on the fields. Only when every rule passes
 * does doChangePass post the uid, old and new password. On success it updates the saved password
 * if "check" is set in preferences, then opens LoginActivity with jump 0 and closes.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 修改密码
 */

public class ChangePassActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImageYan, mImageYan2, mImageYan3, mImageBack;
    private EditText mEtOld, mEtNew, mEtAgain;
    private TextView mTvTiJiao;
    /**
     * Captured on submit and read later by doChangePass and its callback, so they keep the values
     * from the moment of submission.
     */
    private String pass1, pass2, pass3;

    private String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

        initView();
        setView();
    }

    private void initView(){
        mImageYan = (ImageView)findViewById(R.id.image_yan);
        mImageYan2 = (ImageView)findViewById(R.id.image_yan2);
        mImageYan3 = (ImageView)findViewById(R.id.image_yan3);

        mEtOld = (EditText)findViewById(R.id.et_old);
        mEtNew = (EditText)findViewById(R.id.et_new);
        mEtAgain = (EditText)findViewById(R.id.et_again);

        mTvTiJiao = (TextView)findViewById(R.id.tv_tj);
        mImageBack = (ImageView)findViewById(R.id.image_back);

        setTouch(mImageYan, mEtOld);
        setTouch(mImageYan2, mEtNew);
        setTouch(mImageYan3, mEtAgain);
    }

    private void setView(){
        setTextWatch(mEtOld);
        setTextWatch(mEtNew);
        setTextWatch(mEtAgain);
        mTvTiJiao.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
    }

    /**
     * The eye shows plain text on ACTION_DOWN and masks the text again on ACTION_UP. Other touch
     * actions leave the field as it is.
     */
    private void setTouch(ImageView image, final EditText et){
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }
                // Consuming the event keeps the UP event of the same gesture coming to this
                // listener after DOWN.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_tj:
                pass1 = mEtOld.getText().toString();
                pass2 = mEtNew.getText().toString();
                pass3 = mEtAgain.getText().toString();
                if(subbmit(pass1, pass2, pass3)){
                    doChangePass(Constant.changpassword);
                }
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }
    /**
     * 点击提交时的验证和验证失败时提醒语显示
     * @param pass1
     * @param pass2
     * @param pass3
     * @return
     */
    private boolean subbmit(String pass1, String pass2, String pass3) {
        // Every check runs even after one fails, so all failing fields show their errors at once.
        boolean isok = true;
        if(pass1.length() == 0){
            isok = false;
            mEtOld.setError("不允许空！");
        }
        if(pass2.length() == 0){
            isok = false;
            mEtNew.setError("不允许空！");
        }
        if(pass3.length() == 0){
            isok = false;
            mEtAgain.setError("不允许空！");
        }
        // Later checks may overwrite this error. For example, with new "abc" and repeat "abd", the
        // mismatch error is replaced on mEtAgain by the length error.
        if(!pass2.equals(pass3)){
            mEtAgain.setError("两次密码不一样!");
            isok = false;
        }
        // The same-as-old check runs only when the new password has at least 6 characters. For
        // example, old, new and repeat all "secret1" pass the first checks and fail here.
        if(pass2.length() < 6){
            isok = false;
            mEtAgain.setError("密码长度不够！");
            mEtNew.setError("密码长度不够！");
        }else if(pass2.equals(pass1)){
            isok = false;
            mEtAgain.setError("新旧密码一样!");
        }
        return isok;
    }

    /**
     * 输入框内容变化时清除错误提醒
     * @param et
     */
    private void setTextWatch(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears that field's error, even if the new text would still fail
                // validation.
                et.setError(null);
            }
        });

    }

    private void doChangePass(String url){
        HashMap<String ,String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        map.put("old_password", pass1);
        map.put("new_password", pass2);

        Type type = new TypeToken<BaseResult>(){}.getType();
        // 日志中不输出密码
        ShowVolleyRequestLog(TAG, "doChangePass()", url, "{uid=" + Constant.mUser.getUid() + "}");
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(url, type, map,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        if(result.getResult().equals("1")){
                            makeToast(result.getMsg());
                            // 如果是记住密码的则直接修改sp中密码
                            if(mSp.getBoolean("check", false)){
                                // Stores pass2, the new password captured at submit, so a
                                // remembered login keeps working.
                                mEditor.putString("password", pass2);
                                mEditor.commit();
                            }
                            Intent intent = new Intent(ChangePassActivity.this, LoginActivity.class);
                            // LoginActivity receives 0 under the key "jump".
                            intent.putExtra("jump", 0);
                            startActivity(intent);
                            finish();
                        }else{
                            makeToast(result.getMsg());
                        }
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs the failure and closes the dialog; the user sees no
                // message and stays on the form.
                ShowVolleyErrorLog(TAG, "doChangePass()", error.toString());
                dismissProgressDialog();
            }
        });

        VolleyUtil.addRequest(request);
    }
}
