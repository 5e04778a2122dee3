/*
 * Lets the user bind a bank card by entering a bank name chosen from an autocomplete list of
 * R.array.bank, a card number and the holder's name. Tapping tv_dl copies the three inputs into
 * fields, checks that none is empty, and posts them with the user's uid to Constant.userbank
 * through Volley. When the result is "1", the card number is stored on Constant.mUser and the
 * screen closes; otherwise only the server message is shown.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class BankBindActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvBd;
    private ImageView mImageBack;
    private String TAG = "BankBindActivity";
    private String bank;
    private AutoCompleteTextView mEtBank;
    private EditText mEtCard;
    private EditText mEtName;
    private String card;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_bind);
        // setBank must run first because initView passes mEtBank to setWatch, and mEtBank is only
        // looked up in setBank.
        setBank();
        initView();
    }

    private void setBank() {
        mEtBank = (AutoCompleteTextView) findViewById(R.id.et_bank);
        String[] bank = getResources().getStringArray(R.array.bank);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getApplicationContext(),
                        R.layout.layout_bank, bank);
        mEtBank.setAdapter(adapter);//设置适配器
        // Suggestions filter from the first typed character; a tap shows the list even before
        // typing.
        mEtBank.setThreshold(1);//输入一个字符才开始提示适合
        mEtBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtBank.showDropDown();//一点击出现自动完成列表
            }
        });

    }

    private void initView() {
        mEtCard = (EditText) findViewById(R.id.et_card);
        mEtName = (EditText) findViewById(R.id.et_name);
        mTvBd = (TextView) findViewById(R.id.tv_dl);
        mImageBack = (ImageView) findViewById(R.id.image_back);
        setWatch(mEtBank);
        setWatch(mEtCard);
        setWatch(mEtName);

        mImageBack.setOnClickListener(this);
        mTvBd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_dl:
                // The inputs are read once at tap time, and submint and PostBank both use these
                // copies.
                bank = mEtBank.getText().toString();
                card = mEtCard.getText().toString();
                name = mEtName.getText().toString();
                if (submint())
                    PostBank(Constant.userbank);
                break;
        }
    }

    /**
     * Every field is checked instead of stopping at the first gap, so each empty box gets its own
     * error. E.g. with only the bank filled in, card and name are both marked and the result is
     * false. Only length is tested, so text made only of spaces passes.
     */
    private boolean submint() {
        boolean isOk = true;
        if (bank.length() == 0) {
            mEtBank.setError("不允许空！");
            isOk = false;
        }
        if (card.length() == 0) {
            mEtCard.setError("不允许空！");
            isOk = false;
        }
        if (name.length() == 0) {
            mEtName.setError("不允许空！");
            isOk = false;
        }

        return isOk;

    }


    private void PostBank(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", Constant.mUser.getUid());
        map.put("bank", bank);
        map.put("code", card);
        map.put("uname", name);
        // The anonymous TypeToken keeps the BaseResult type, which PostJsonRequest uses to parse
        // the JSON reply.
        Type type = new TypeToken<BaseResult>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "PostBank()", url, map.toString());

        PostJsonRequest<BaseResult> request = new PostJsonRequest<>(url, type, map
                , new Response.Listener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // "1" marks success, and the server message is shown in both branches.
                if (result.getResult().equals("1")) {
                    makeToast(result.getMsg());
                    // Only the card number goes on the shared user, not the bank name or holder
                    // name.
                    Constant.mUser.setBank(card);
                    finish();
                } else {
                    makeToast(result.getMsg());
                }
                // The progress dialog is dismissed on both success and error, so it never stays
                // open after a reply.
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowVolleyErrorLog(TAG, "PostBank", error.toString());
                dismissProgressDialog();
            }
        });
        // The request is queued, and Volley later calls one of the two listeners on the main
        // thread.
        VolleyUtil.addRequest(request);
    }
}
