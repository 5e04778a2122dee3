/*
 * Lets the user pick photos from a grid and hands their paths back to the caller. The limit
 * arrives as the "count" extra (0 when absent) and is passed to PhotoAdapter. The adapter's
 * checkbox callback adds or removes paths in bitmapPath and moves num with it, and the header view
 * shows the running tally. Tapping the header returns the list, while tapping a thumbnail opens
 * ShowImageActivity at that position.
 */
package com.ixvorio.zhangshangzu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.PhotoAdapter;

import java.util.ArrayList;

public class PhotoActivity extends Activity implements View.OnClickListener {
	public static final int GET_PHOTO = 0;
	private TextView mTvFinish;
	private ImageView mImageBack;
	private GridView mGridView;
	private PhotoAdapter adapter;
	private ArrayList<String> bitmapPath;

	/**
	 * count is the selection limit from the intent; num is the number of checked paths, raised and
	 * lowered with each add to or remove from bitmapPath.
	 */
	private int count;
	private int num=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		View view = LinearLayout.inflate(this, R.layout.activity_photo, null);
		setContentView(view);
		count = getIntent().getIntExtra("count", 0);
		initView();
	}

	private void initView() {
		bitmapPath = new ArrayList<>();
		mTvFinish = (TextView) findViewById(R.id.mtv);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		// Shown as num/count, e.g. 2/9完成 after two checks with a limit of 9.
		mTvFinish.setText(""+num+"/"+count+"完成");
		mTvFinish.setOnClickListener(this);
		mImageBack.setOnClickListener(this);
		// 取得控件
		mGridView = (GridView) findViewById(R.id.gridView);
		adapter = new PhotoAdapter(this, count);
		adapter.setListener(new PhotoAdapter.PhotoClickListener() {
			@Override
			public void onBoxClickListener(String path, boolean isCheck) {
				// Warns once the tally already equals the limit.
				if (num == count) {
					Toast.makeText(PhotoActivity.this, "图片已满！", Toast.LENGTH_SHORT).show();
				}
				if (isCheck) {
					bitmapPath.add(path);
					num ++;
					mTvFinish.setText(""+num+"/"+count+"完成");
				} else {
					bitmapPath.remove(path);
					num--;
					mTvFinish.setText(""+num+"/"+count+"完成");
				}
			}

			@Override
			@SuppressLint("NewApi")
			public void onViewClickListener(int pos) {
				Intent intent = new Intent(PhotoActivity.this,ShowImageActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("pos", pos);
				startActivity(intent);
			}
		});
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.mtv:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("bitmapPath", bitmapPath);
			// The paths go back in the "bitmapPath" extra under result code GET_PHOTO; the back
			// icon finishes without setting a result.
			setResult(GET_PHOTO, intent);
			finish();
			break;
		}
	}

}
