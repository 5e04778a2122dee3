/*
 * Shows the outcome of a payment, read from the boolean "success" extra that the caller must
 * supply. The layout's default text and image stand for success, and only a failure replaces them.
 * The orders link may route back to MainActivity depending on the static AccountInfo.PAY_TYPE,
 * which onDestroy resets to 0 so a later visit doesn't inherit it.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.AccountInfo;

public class PaySucessActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTv;
	private TextView mTvDd;
	private ImageView mImagBack;
	private ImageView mImage;

	private boolean success;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_result);
		success = getIntent().getExtras().getBoolean("success");
		init();
	}

	private void init() {
		mTv = (TextView) findViewById(R.id.tv);
		mTvDd = (TextView) findViewById(R.id.tv_dd);
		mImage = (ImageView) findViewById(R.id.img);
		if (!success) {
			mTv.setText("支付失败");
			mImage.setImageResource(R.drawable.ic_zfsb);
		}
		mImagBack = (ImageView) findViewById(R.id.image_back);
		mImagBack.setOnClickListener(this);
		mTvDd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_dd:
			// Only a PAY_TYPE of 1 sets MainActivity.current to 3 and starts MainActivity; any
			// other value just closes this screen.
			if (AccountInfo.PAY_TYPE != 0 && AccountInfo.PAY_TYPE == 1) {
				MainActivity.current = 3;
				// Back to the Main under this screen, on its orders tab, rather than a second Main.
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Every exit path ends in finish and so reaches this reset, which limits the shared flag
		// to this one visit.
		AccountInfo.PAY_TYPE = 0;
		super.onDestroy();
	}
}
