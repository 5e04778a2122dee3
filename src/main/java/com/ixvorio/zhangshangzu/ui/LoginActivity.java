/*
 * Lets the user log in or register on a single screen, with showReg switching between the login
 * panel and the registration panel and changing the title to match. onClick sends each tapped view
 * to validation and then to one of three Volley POST requests: doLogin, doSendCode or doReg. A
 * successful login sets Constant.isLogin and Constant.mUser, saves the username, the password and
 * the remember flag under the keys "username", "password" and "check", and then closes the screen;
 * initView reads the same keys back on the next open. A successful registration copies the new
 * mobile number and password into the login fields and switches back to the login panel.
 * onActivityResult takes back credentials from FindPassActivity and the agreement state from
 * XieYiActivity.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.Login;
import com.ixvorio.zhangshangzu.net.result.Reg;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 登录，注册（手机号、验证码、密码、同意用户协议）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell which launched
     * screen has returned.
     */
    private static final int FIND_PASS = 1;
    private static final int XIE_YI = 2;

    private ImageView mImageBack;
    private TextView mTvTitle;
    private LinearLayout mLlLogin;
    private LinearLayout mLlReg;
    private EditText mEtUsername;
    private EditText mEtPassword;
    private CheckBox mCbRemember;
    private EditText mEtRegMobile;
    private EditText mEtRegCode;
    private EditText mEtRegPass;
    private CheckBox mCbAgree;
    private TextView mTvLogin;
    private TextView mTvForget;
    private TextView mTvToReg;
    private TextView mTvHq;
    private TextView mTvXieyi;
    private TextView mTvReg;
    /**
     * Tag passed to the request and error logging helpers.
     */
    private String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlLogin = (LinearLayout) findViewById(R.id.ll_login);
        mLlReg = (LinearLayout) findViewById(R.id.ll_reg);
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mCbRemember = (CheckBox) findViewById(R.id.cb_remember);
        mEtRegMobile = (EditText) findViewById(R.id.et_reg_mobile);
        mEtRegCode = (EditText) findViewById(R.id.et_reg_code);
        mEtRegPass = (EditText) findViewById(R.id.et_reg_pass);
        mCbAgree = (CheckBox) findViewById(R.id.cb_agree);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvForget = (TextView) findViewById(R.id.tv_forget);
        mTvToReg = (TextView) findViewById(R.id.tv_to_reg);
        mTvHq = (TextView) findViewById(R.id.tv_hq);
        mTvXieyi = (TextView) findViewById(R.id.tv_xieyi);
        mTvReg = (TextView) findViewById(R.id.tv_reg);

        // All clickable views share this activity as their listener, and onClick tells them apart
        // by view id.
        mImageBack.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvForget.setOnClickListener(this);
        mTvToReg.setOnClickListener(this);
        mTvHq.setOnClickListener(this);
        mTvXieyi.setOnClickListener(this);
        mTvReg.setOnClickListener(this);
        setWatch(mEtUsername);
        setWatch(mEtPassword);
        setWatch(mEtRegMobile);
        setWatch(mEtRegCode);
        setWatch(mEtRegPass);

        // 记住密码时带出上次的账号和密码
        mCbRemember.setChecked(mSp.getBoolean("check", false));
        // The username is restored whatever the checkbox state. The password is restored only when
        // "check" was saved as true, and doLogin saves "" as the password whenever the box was
        // unchecked.
        mEtUsername.setText(mSp.getString("username", ""));
        if (mCbRemember.isChecked()) {
            mEtPassword.setText(mSp.getString("password", ""));
        }
    }

    @Override
    public void onClick(View v) {
        // Views not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.image_back:
                // Back from the registration panel returns to the login panel; only back from the
                // login panel closes the activity.
                if (mLlReg.getVisibility() == View.VISIBLE) {
                    showReg(false);
                } else {
                    finish();
                }
                break;
            case R.id.tv_login:
                // The && short-circuits, so field errors appear first and the request, with its
                // progress dialog, starts only when both checks return true.
                if (submit() && validateInternet()) {
                    showProgressDialog("登录中...");
                    doLogin(Constant.login);
                }
                break;
            case R.id.tv_forget:
                // The chosen username and password come back through onActivityResult under
                // FIND_PASS.
                startActivityForResult(new Intent(this, FindPassActivity.class), FIND_PASS);
                break;
            case R.id.tv_to_reg:
                showReg(true);
                break;
            case R.id.tv_hq:
                // Sending a code needs only a valid mobile number; the code and password fields
                // are not checked here.
                if (isMobile() && validateInternet()) {
                    doSendCode(Constant.sendmcode);
                }
                break;
            case R.id.tv_xieyi:
                startActivityForResult(new Intent(this, XieYiActivity.class), XIE_YI);
                break;
            case R.id.tv_reg:
                if (submitReg() && validateInternet()) {
                    // The agreement is checked after field validation, so field errors appear
                    // before this toast.
                    if (!mCbAgree.isChecked()) {
                        makeToast("请先阅读并同意用户协议");
                    } else {
                        showProgressDialog("注册中...");
                        doReg(Constant.reg);
                    }
                }
                break;
        }
    }

    /**
     * Toggles the two panels as a pair, so exactly one of them is visible, and sets the title to
     * match.
     */
    private void showReg(boolean reg) {
        mLlReg.setVisibility(reg ? View.VISIBLE : View.GONE);
        mLlLogin.setVisibility(reg ? View.GONE : View.VISIBLE);
        mTvTitle.setText(reg ? "注册" : "登录");
    }

    //登录验证
    private boolean submit() {
        // Checks every field instead of returning at the first failure, so all empty fields show
        // their errors at once.
        boolean isOk = true;
        if (mEtUsername.getText().toString().length() == 0) {
            mEtUsername.setError("不允许空！");
            isOk = false;
        }
        if (mEtPassword.getText().toString().length() == 0) {
            mEtPassword.setError("不允许空！");
            isOk = false;
        }
        return isOk;
    }

    //注册验证
    private boolean submitReg() {
        // Starts from the mobile check, so its error appears together with the code and password
        // errors.
        boolean isOk = isMobile();
        if (mEtRegCode.getText().toString().length() == 0) {
            mEtRegCode.setError("不允许空！");
            isOk = false;
        }
        // Passwords shorter than six characters are rejected: "12345" fails and "123456" passes.
        if (mEtRegPass.getText().toString().length() < 6) {
            mEtRegPass.setError("密码长度不够！");
            isOk = false;
        }
        return isOk;
    }

    private boolean isMobile() {
        // matches must cover the whole string: 11 digits starting with 1. "13812345678" passes;
        // "+8613812345678" and "1381234567" fail.
        if (!mEtRegMobile.getText().toString().matches("1[0-9]{10}")) {
            mEtRegMobile.setError("请输入正确的手机号！");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, leaves the fields as they are.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == FIND_PASS) {
            mEtUsername.setText(data.getStringExtra("username"));
            mEtPassword.setText(data.getStringExtra("password"));
        } else if (requestCode == XIE_YI) {
            // Only a flag of 1 checks the box. Any other value, including a missing extra (default
            // 0), unchecks it.
            mCbAgree.setChecked(data.getIntExtra("flag", 0) == 1);
        }
    }

    //登录
    private void doLogin(String url) {
        // Kept as finals so the success callback saves exactly the values that were sent, even if
        // the fields change while the request is running.
        final String username = mEtUsername.getText().toString();
        final String password = mEtPassword.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The anonymous TypeToken subclass keeps the full generic type, so the response is parsed
        // as BaseResult<Login> rather than as a raw type.
        Type responseType = new TypeToken<BaseResult<Login>>() {
        }.getType();
        // Only the username goes to the log; the password is not passed.
        ShowVolleyRequestLog(TAG, "doLogin()", url, username);
        PostJsonRequest<BaseResult<Login>> request = new PostJsonRequest<>(url, responseType, params,
                new Response.Listener<BaseResult<Login>>() {
                    @Override
                    public void onResponse(BaseResult<Login> response) {
                        dismissProgressDialog();
                        // A result of "1" means success; any other value shows the server's
                        // message.
                        if (response.getResult().equals("1")) {
                            Constant.isLogin = true;
                            Constant.mUser = response.getD().getLogin();
                            // 不记住密码时不保存密码，启动时也就不再自动登录
                            mEditor.putString("username", username);
                            // The "check" flag written next is what initView reads to decide
                            // whether to refill the password.
                            mEditor.putString("password", mCbRemember.isChecked() ? password : "");
                            mEditor.putBoolean("check", mCbRemember.isChecked());
                            mEditor.commit();
                            finish();
                        } else {
                            makeToast(response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // A network error closes the dialog and is only logged; no toast is shown.
                ShowVolleyErrorLog(TAG, "doLogin()", error.toString());
            }
        });
        VolleyUtil.addRequest(request);
    }

    //获取注册验证码
    private void doSendCode(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mEtRegMobile.getText().toString());
        params.put("key", "reg");
        // A raw BaseResult is enough here, because the callback reads only the message.
        Type responseType = new TypeToken<BaseResult>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "doSendCode()", url, params.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<>(url, responseType, params,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        // The server message is shown for both success and failure, and no
                        // progress dialog is used for this request.
                        makeToast(response.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "doSendCode()", error.toString());
            }
        });
        VolleyUtil.addRequest(request);
    }

    //注册，成功后带出账号密码回到登录
    private void doReg(String url) {
        // Captured so that, after a successful registration, the login fields can be filled with
        // these values.
        final String mobile = mEtRegMobile.getText().toString();
        final String password = mEtRegPass.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("mcode", mEtRegCode.getText().toString());
        params.put("password", password);
        Type responseType = new TypeToken<BaseResult<Reg>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "doReg()", url, mobile);
        PostJsonRequest<BaseResult<Reg>> request = new PostJsonRequest<>(url, responseType, params,
                new Response.Listener<BaseResult<Reg>>() {
                    @Override
                    public void onResponse(BaseResult<Reg> response) {
                        dismissProgressDialog();
                        // The message is toasted for both outcomes; the fields change only on
                        // success.
                        makeToast(response.getMsg());
                        if (response.getResult().equals("1")) {
                            // The registered mobile number becomes the login username.
                            mEtUsername.setText(mobile);
                            mEtPassword.setText(password);
                            showReg(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                ShowVolleyErrorLog(TAG, "doReg()", error.toString());
            }
        });
        VolleyUtil.addRequest(request);
    }
}
