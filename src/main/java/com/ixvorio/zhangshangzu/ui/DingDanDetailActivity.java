/*
 * Shows one order passed in as the Serializable extra "order": its image, title, price and room in
 * the header and a detail list built by DinDanDetailAdapter from the order and the dd labels.
 * Tapping the header row opens HouseDetailActivity with the order's pid as "id".
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.DinDanDetailAdapter;
import com.ixvorio.zhangshangzu.net.result.Order;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.widget.NonScrollListView;

public class DingDanDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private NonScrollListView mList;
	private Order mDetail;
	private ImageView mImageView, mImag;
	private TextView mTvName, mTvRoom, mTvMoney;
	private RelativeLayout mRl;
	private DinDanDetailAdapter mAdapter;
	/**
	 * Eight row labels handed to the adapter together with the order.
	 */
	private String[] dd = { "租住类型", "订单状态:", "订单编号:", "下单时间:", "入住时间:", "离开时间:", "居住天数:", "订单总价:" };
	protected String TAG = "DingDanDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ding_dan_detail);
		// The extras must hold "order"; setView and onClick use mDetail with no null check.
		mDetail = (Order) getIntent().getExtras().getSerializable("order");
		initView();
	}

	private void initView() {
		mRl = (RelativeLayout) findViewById(R.id.rl);
		mList = (NonScrollListView) findViewById(R.id.list);
		mImageView = (ImageView) findViewById(R.id.image_view);
		mTvName = (TextView) findViewById(R.id.tv_detail);
		mTvRoom = (TextView) findViewById(R.id.tv_room);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.image_back).setOnClickListener(this);
		mRl.setOnClickListener(this);
		// Called only after every view is found, because it writes into them.
		setView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.rl:
			Bundle bundle = new Bundle();
			bundle.putString("id", mDetail.getPid());
			// Passes the order's pid under "id", the key this screen gives HouseDetailActivity.
			activityStart(HouseDetailActivity.class, bundle);
			break;
		}
	}

	private void setView() {
		GlideUtil.getImage(this, mDetail.getImg(), mImageView);
		mTvName.setText(mDetail.getTitle());
		// Prefixes the full-width yen sign, e.g. a price of 300 shows as "￥300".
		mTvMoney.setText("￥" + mDetail.getPrice());
		mTvRoom.setText(mDetail.getRoom());
		mAdapter = new DinDanDetailAdapter(this, dd, mDetail);
		mList.setAdapter(mAdapter);
	}

}
