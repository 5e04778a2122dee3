/*
 * Withdrawal form that sends an amount and a six-character pay password for the account picked on
 * the previous screen. onCreate reads "account" from the extras. Tapping tv_dl copies both fields
 * into money and pass and validates them with submint. It posts to Constant.userwithdraw only when
 * validateInternet also returns true. The Volley response closes the screen when the result is "1"
 * and shows the server message as a toast in every case; a request error is only logged.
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

public class TiXianMoneyActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mImageYan;
    private EditText mEtPass;
    private EditText mEtMoney;
    private TextView mTvDl;
    private ImageView mImagBack;
    private String account;
    private String money;
    private String pass;
    protected String TAG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_money);
        initView();
        Bundle bundle=getIntent().getExtras();
        // TiXianActivity passes "alipay" or "bank" here. The value is read only later, by
        // doTiXainMoney.
        account=bundle.getString("account");
    }

    private void initView(){
        mTvDl= (TextView) findViewById(R.id.tv_dl);
        mImageYan= (ImageView) findViewById(R.id.image_yan);
        mImagBack= (ImageView) findViewById(R.id.image_back);
        mImagBack.setOnClickListener(this);
        mTvDl.setOnClickListener(this);
        mEtPass= (EditText) findViewById(R.id.et_mm);
        mEtMoney= (EditText) findViewById(R.id.et_money);
        setTouch();
        setWatch(mEtPass);
        setWatch(mEtMoney);
    }
    private  void setTouch(){
        mImageYan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mEtPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        mEtPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }

                // Returning true consumes the gesture, which keeps ACTION_UP coming to this
                // listener after ACTION_DOWN.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_dl:
                 // The fields are copied into money and pass here because submint and
                 // doTiXainMoney read those fields, not the views.
                 money=mEtMoney.getText().toString();
                 pass=mEtPass.getText().toString();
                if(submint()){
                    // The request is sent only when both validation and validateInternet pass.
                    if(validateInternet())
                    doTiXainMoney(Constant.userwithdraw);
                }
                break;
        }
    }

    private boolean submint(){
        // validate
        boolean isOk=true;

        if (money.length()==0) {
            mEtMoney.setError("不允许空！");
            isOk=false;

        }
        if (pass.length()==0) {
            mEtPass.setError("不允许空！");
            isOk=false;
        }
        // An empty password also fails this check, so its "不允许空！" error is replaced by "格式不对！".
        // For example, "12345" fails only here.
        if (pass.length()!=6) {
            mEtPass.setError("格式不对！");
            isOk=false;

        }
        try {
            // Decimal amounts are accepted: "150.5" passes, "99.99" gets the minimum-100 error,
            // and "abc" throws and gets the format error. An empty amount also throws, so its
            // empty error is replaced by the format error.
            double num=Double.parseDouble(money);
            if(num<100){
                mEtMoney.setError("提现金额不能小于100！");
                isOk=false;
            }
        }catch (NumberFormatException e){
            mEtMoney.setError("格式不对！");
            isOk=false;

        }

        return isOk;
    }

    private void doTiXainMoney(String url){
        HashMap<String,String> map=new HashMap<>();
        map.put("uid",Constant.mUser.getUid());
        map.put("account",account);
        map.put("money",money);
        map.put("paypwd",pass);
        // The TypeToken captures BaseResult so that PostJsonRequest can parse the reply into it.
        Type type=new TypeToken<BaseResult>(){}.getType();
        // The "paypwd" key is passed to the logging helper along with the map.
        ShowVolleyRequestLog(TAG, "doTiXainMoney()", url, map, "paypwd");
        PostJsonRequest<BaseResult> request=new PostJsonRequest<>(url, type, map, new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // Only result "1" closes the form. On any other result the user stays on the form
                // with the entered values, and the server's msg is shown either way.
                if(response.getResult().equals("1")){
                    finish();
                }
                makeToast(response.getMsg());
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a Volley error nothing is shown to the user: the error is logged and the
                // dialog is dismissed.
                ShowVolleyErrorLog(TAG, "doTiXainMoney()", error.toString());
                dismissProgressDialog();
            }
        });
        // The request runs in the background. Volley delivers both listeners on the main thread,
        // so they can update views directly.
        VolleyUtil.addRequest(request);

    }
}
