/*
 * Hosts five tabbed pages in a pager whose tab images switch the page and swap each icon between
 * pressed and normal drawables, with tabs 2 and 3 opening LoginActivity instead when the user is
 * not logged in. Each page fragment registers itself as a callback listener in onAttachFragment,
 * and the activity calls that listener when its page is selected, when the activity restarts on
 * it, or, for the order page, at creation. The static current index carries the selected tab
 * across instances, so onCreate and onNewIntent reopen the same tab. onResume sets a JPush alias
 * through the handler, with a delayed retry on timeout, and onDestroy resets the shared login,
 * location and alias state.
 */
package com.ixvorio.zhangshangzu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.FragmentAdapter;
import com.ixvorio.zhangshangzu.fragment.FragmnetHouse;
import com.ixvorio.zhangshangzu.fragment.FragmnetKey;
import com.ixvorio.zhangshangzu.fragment.FragmnetMine;
import com.ixvorio.zhangshangzu.fragment.FragmnetOrder;
import com.ixvorio.zhangshangzu.fragment.FragmnetShouYe;
import com.ixvorio.zhangshangzu.model.AccountInfo;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.widget.CustomViewPager;

import java.util.Set;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Indexed 0 to 4 in the same order as the pager positions and both drawable arrays.
	 */
	private ImageView[] mTabImage = new ImageView[5];

	/**
	 * Pressed icons by tab index; setBack reads indices 0 to 4 of this array and mImageUnselect,
	 * so both need five entries in tab order.
	 */
	private int[] mImageSelect = { R.drawable.ic_home_pressed, R.drawable.ic_search_pressed, R.drawable.ic_key_pressed,
			R.drawable.ic_order_pressed, R.drawable.ic_user_pressed };
	private int[] mImageUnselect = { R.drawable.ic_home_normal, R.drawable.ic_search_normal, R.drawable.ic_key_normal,
			R.drawable.ic_order_normal, R.drawable.ic_user_normal };

	private CustomViewPager mViewPager;
	private FragmentAdapter adapter;

	private OnCallShoyeFragmentListener mCallShouyeFragmentListener;
	private OnCallHouseFragmentListener mCallHouseFragmentListener;
	private OnCallKeyFragmentListener mCallKeyFragmentListener;
	private OnCallOrderFragmentListener mCallOrderFragmentListener;
	private OnCallMineFragmentListener mCallMineFragmentListener;

	/**
	 * Public and static, so the tab index outlives this instance; onDestroy puts it back to 0.
	 */
	public static int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		mTabImage[0] = (ImageView) findViewById(R.id.image_one);
		mTabImage[1] = (ImageView) findViewById(R.id.image_two);
		mTabImage[2] = (ImageView) findViewById(R.id.image_three);
		mTabImage[3] = (ImageView) findViewById(R.id.image_four);
		mTabImage[4] = (ImageView) findViewById(R.id.image_five);
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// The icons are set right after the page so the highlighted tab matches the page shown.
		mViewPager.setCurrentItem(current);
		setBack(current);

		// 当前为订单页时通知订单fragment
		if (current == 3)
			if (mCallOrderFragmentListener != null)
				mCallOrderFragmentListener.onCallOrderFragment();

		// With five pages, a limit of 4 keeps every page attached, so no fragment is destroyed and
		// rebuilt while switching tabs.
		mViewPager.setOffscreenPageLimit(4);
		for (ImageView imag : mTabImage)
			imag.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Routes the selected position to the matching fragment's listener; the fields are
				// assigned in onAttachFragment as each fragment attaches.
				if (position == 0)
					mCallShouyeFragmentListener.onCallShoyeFragment();
				else if (position == 1)
					mCallHouseFragmentListener.onCallHouseFragment();
				else if (position == 2)
					mCallKeyFragmentListener.onCallKeyFragment();
				else if (position == 3)
					mCallOrderFragmentListener.onCallOrderFragment();
				else if (position == 4)
					mCallMineFragmentListener.onCallMineFragment();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case updates current, jumps to the page without animation, and redraws the icons; a
		// real page change still fires onPageSelected.
		switch (v.getId()) {
		case R.id.image_one:
			current = 0;
			mViewPager.setCurrentItem(current, false);
			setBack(current);
			break;
		case R.id.image_two:
			current = 1;
			mViewPager.setCurrentItem(current, false);
			setBack(current);
			break;
		case R.id.image_three:
			// When not logged in, current and the shown page stay as they were and only the login
			// screen opens.
			if (Constant.isLogin) {
				current = 2;
				mViewPager.setCurrentItem(current, false);
				setBack(current);
			} else
				activityStart(LoginActivity.class, null);
			break;
		case R.id.image_four:
			if (Constant.isLogin) {
				current = 3;
				mViewPager.setCurrentItem(current, false);
				setBack(current);
			} else
				activityStart(LoginActivity.class, null);
			break;
		case R.id.image_five:
			current = 4;
			mViewPager.setCurrentItem(current, false);
			setBack(current);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Brought back (by 查看订单 after paying) on the tab set in current.
		mViewPager.setCurrentItem(current, false);
		setBack(current);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another activity refreshes the fragment on the visible page; position 2
		// has no call here.
		if (mViewPager.getCurrentItem() == 1) {
			if (mCallHouseFragmentListener != null)
				mCallHouseFragmentListener.onCallHouseFragment();
		} else if (mViewPager.getCurrentItem() == 4) {
			if (mCallMineFragmentListener != null)
				mCallMineFragmentListener.onCallMineFragment();
		} else if (mViewPager.getCurrentItem() == 3) {
			if (mCallOrderFragmentListener != null)
				mCallOrderFragmentListener.onCallOrderFragment();
		} else if(mViewPager.getCurrentItem() == 0){
			if(mCallShouyeFragmentListener != null)
				mCallShouyeFragmentListener.onCallShoyeFragment();
		}
		
	}

	/**
	 * 设置底部能够点击的图标
	 * 
	 * @param pos
	 */
	private void setBack(int pos) {
		// Exactly one tab, the one equal to pos, gets its pressed icon; a pos outside 0 to 4
		// leaves all five normal.
		for (int i = 0; i < 5; i++) {
			if (pos == i) {
				mTabImage[i].setImageResource(mImageSelect[i]);
			} else {
				mTabImage[i].setImageResource(mImageUnselect[i]);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置极光推送别名
		if (validateInternet() && AccountInfo.ALIAS == 1 && Constant.mUser != null) {
			// msg.what takes ALIAS, which the condition above has just required to be 1, so it
			// reaches case 1 of mHandler.
			Message msg = new Message();
			msg.obj = Constant.mUser.getUid();
			msg.what = AccountInfo.ALIAS;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during field setup of the activity on the main thread, so alias messages, including
	 * delayed retries, run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Passing null tags sets only the alias; the outcome arrives in mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			}
		};
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> arg2) {
			// Code 0 sets ALIAS to 2, so later onResume calls stop sending the alias. Code 6002
			// re-sends after 1000 * 60 = 60000 ms, still as what 1 because ALIAS has not changed.
			// Any other code leaves ALIAS at 1, so the next onResume tries again.
			switch (code) {
			case 0:
				AccountInfo.ALIAS = 2;
				break;
			case 6002:
				// 超时，60秒后重试
				mHandler.sendMessageDelayed(mHandler.obtainMessage(AccountInfo.ALIAS, alias), 1000 * 60);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Implemented by the page fragments; the activity calls these to make a page refresh itself.
	 */
	public interface OnCallShoyeFragmentListener {
		public void onCallShoyeFragment();
	}

	public interface OnCallHouseFragmentListener {
		public void onCallHouseFragment();
	}

	public interface OnCallKeyFragmentListener {
		public void onCallKeyFragment();
	}

	public interface OnCallOrderFragmentListener {
		public void onCallOrderFragment();
	}

	public interface OnCallMineFragmentListener {
		public void onCallMineFragment();
	}

	/**
	 * 退出应用
	 */
	@Override
	public void onBackPressed() {
		// Only the positive button finishes the activity; the negative one just closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("确定要退出掌上租房？")
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();

		// Buttons are fetched after show() because AlertDialog creates them only once it is shown.
		Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setTextColor(getResources().getColor(R.color.my_orange));
		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setTextColor(getResources().getColor(R.color.my_light_gray));
		negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A fragment that is not one of the five types is ignored. A failed cast is only printed,
		// and that listener field stays as it was.
		if (fragment instanceof FragmnetShouYe) {
			try {
				mCallShouyeFragmentListener = (OnCallShoyeFragmentListener) fragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (fragment instanceof FragmnetHouse) {
			try {
				mCallHouseFragmentListener = (OnCallHouseFragmentListener) fragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (fragment instanceof FragmnetKey) {
			try {
				mCallKeyFragmentListener = (OnCallKeyFragmentListener) fragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (fragment instanceof FragmnetOrder) {
			try {
				mCallOrderFragmentListener = (OnCallOrderFragmentListener) fragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (fragment instanceof FragmnetMine) {
			try {
				mCallMineFragmentListener = (OnCallMineFragmentListener) fragment;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared state means the next launch starts logged out, on tab 0, with ALIAS
		// at 1 so the JPush alias is set again.
		Constant.LO = "";
		Constant.LA = "";
		Constant.mUser = null;
		Constant.isLogin = false;
		Constant.CITY = "";
		Constant.CITYID = "";
		current = 0;
		AccountInfo.ALIAS = 1;
		super.onDestroy();
	};
}
