/*
 * Lets a logged-in user edit profile fields, pick a birthday, change the avatar and log out. Each
 * onResume copies the shared Constant.mUser into the form; the finish button writes the form back
 * into that same object and posts it with doSave. The avatar path runs creatFile to prepare the
 * shared ImageUtil.logoFile, then takePicture or getPicture, then onActivityResult routes by
 * request code to startPhotoZoom, and the crop result reaches getImageToView. That method
 * compresses the bitmap into the file and uploads it with doSaveImage. onDestroy deletes that file
 * and clears the static reference.
 */
package com.ixvorio.zhangshangzu.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.AccountInfo;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.MultiPartRequest;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.User;
import com.ixvorio.zhangshangzu.net.result.UserLogo;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.util.ImageUtil;
import com.ixvorio.zhangshangzu.widget.CircleImageView;
import com.ixvorio.zhangshangzu.widget.CustomDatePickerDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvRz;
	private RelativeLayout mRlReal;
	private ImageView mImageBack;
	private CircleImageView mCircleImage;
	private TextView mTvView;
	private TextView mTvSj;
	private EditText mEtDz;
	private RadioButton mRbBoy;
	private RadioButton mRbGirl;
	private RelativeLayout mRlytChange;
	private TextView mTvWc;
	private TextView mTvTc;
	private EditText mEtNiCheng;

	/**
	 * cal holds the last accepted birthday (or the current moment while checking a pick); cale is
	 * the working copy used to test the picked date against it.
	 */
	private Calendar cale = null;
	private Calendar cal = null;
	private Date date = null;
	private LinearLayout ll_popup;
	private View parentView;
	private PopupWindow pop;
	private User user;
	private String TAG = "EditUserInfoActivity";

	/**
	 * Request code matched in onActivityResult, where the "number" extra of the returned intent
	 * replaces the phone field text.
	 */
	private static final int MOBILE = 3;

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "mylogo.jpg";

	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;// 本地
	private static final int CAMERA_REQUEST_CODE = 1;// 拍照
	private static final int RESULT_REQUEST_CODE = 2;// 裁剪

	/**
	 * Start date for the picker before any birthday is accepted: 1980, month 0 (January, since
	 * Calendar months are 0-based), day 1.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private CustomDatePickerDialog mDatePickerDialog;
	private DatePickerDialog.OnDateSetListener dateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_edit_user_info, null);
		setContentView(parentView);
		initView();
		setView();
		initPopWindow();
	}

	private void initView() {
		mTvRz = findViewById(R.id.tv_realname);
		mRlReal = findViewById(R.id.rlyt_real_name);
		mImageBack = findViewById(R.id.image_back);
		mCircleImage = findViewById(R.id.image_user_logo);
		mTvView = findViewById(R.id.et_sr);
		mTvSj = findViewById(R.id.et_sjh);
		mEtDz = findViewById(R.id.et_czd);
		mRbGirl = findViewById(R.id.rb_gril);
		mRbBoy = findViewById(R.id.rb_boy);
		mRlytChange = findViewById(R.id.rlyt_pass);
		mTvWc = findViewById(R.id.tv_wc);
		mTvTc = findViewById(R.id.tv_tcdl);
		mEtNiCheng = findViewById(R.id.et_nicheng);
	}

	private void setView() {
		mRlReal.setOnClickListener(this);
		mTvSj.setOnClickListener(this);
		mTvTc.setOnClickListener(this);
		mRlytChange.setOnClickListener(this);
		mTvWc.setOnClickListener(this);
		mCircleImage.setOnClickListener(this);
		mImageBack.setOnClickListener(this);
		mTvView.setOnClickListener(this);
		currentYear = 1980;
		currentMonth = 0;
		currentDay = 1;
		/** 生日选择 */
		dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				cal = Calendar.getInstance();
				cale = (Calendar) cal.clone();// 与当前时刻同一时分秒
				cale.set(year, monthOfYear, dayOfMonth);
				cale.add(Calendar.DATE, -1);// 日期减1
				if (cale.before(cal)) {
					cale.add(Calendar.DATE, 1);// 日期还原
					cal = cale;
					mTvView.setText((year) + "-" + (monthOfYear + 1) + "-" + (dayOfMonth));
				} else {
					makeToast("请确保生日在当前日期前" + "    ");
				}
			}
		};
		// Built once with the 1980-01-01 default; the et_sr click replaces it once cal holds an
		// accepted date.
		mDatePickerDialog = new CustomDatePickerDialog(this, dateListener, currentYear, currentMonth, currentDay);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilling here means returning from another screen reloads the fields from
		// Constant.mUser, and this replaces any unsaved edits in the form.
		setDate();
	}

	private void setDate() {
		// When not logged in, the fields keep their layout defaults and user is not assigned.
		if (Constant.isLogin) {
			// user is the same object as Constant.mUser, so later setter calls on it change the
			// shared user directly.
			user = Constant.mUser;
			if (user.getBirthday().length() == 0) {
				mTvView.setHint("选择生日");
			} else {
				mTvView.setText(user.getBirthday());
			}
			mEtNiCheng.setText(user.getNikename());
			mTvSj.setText(user.getMobile());
			mEtDz.setText(user.getAddress());

			// Any gender value other than "男" checks the girl button.
			if (user.getGender().equals("男")) {
				mRbBoy.setChecked(true);
			} else {
				mRbGirl.setChecked(true);
			}

			if (user.getImg().length() > 0) {
				GlideUtil.getCircleImage(this, user.getImg(), mCircleImage);
			}
			// Maps the verification status to a label; an unknown value leaves the label
			// unchanged.
			switch (Constant.mUser.getIdcard_chk()) {
			case "":
				mTvRz.setText("未提交认证");
				break;
			case "0":
				mTvRz.setText("认证审核中");
				break;
			case "1":
				mTvRz.setText("认证成功");
				break;
			case "-1":
				mTvRz.setText("认证失败");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The popup is only shown by the avatar click; its camera, gallery and cancel items and the
	 * surrounding parent area all route to this activity's onClick.
	 */
	public void initPopWindow() {
		pop = new PopupWindow(EditUserInfoActivity.this);
		View view = getLayoutInflater().inflate(R.layout.layout_popupwindows, null);
		ll_popup = view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
		// 设置SelectPicPopupWindow弹出窗体可点击
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// 设置SelectPicPopupWindow的View
		pop.setContentView(view);
		RelativeLayout parent = view.findViewById(R.id.parent);
		TextView btnTakePhoto = view.findViewById(R.id.item_popupwindows_camera);
		TextView btnAblum = view.findViewById(R.id.item_popupwindows_Photo);
		TextView btnCancle = view.findViewById(R.id.item_popupwindows_cancel);
		// 设置按钮监听
		parent.setOnClickListener(this);
		btnTakePhoto.setOnClickListener(this);
		btnAblum.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.image_back:
			finish();
			break;
		case R.id.tv_wc:
			// 完成
			user.setAddress(mEtDz.getText().toString());
			user.setBirthday(mTvView.getText().toString());
			// If neither radio button is checked, the gender stays as loaded.
			if (mRbBoy.isChecked()) {
				user.setGender("男");
			} else if (mRbGirl.isChecked()) {
				user.setGender("女");
			}
			user.setMobile(mTvSj.getText().toString());
			user.setNikename(mEtNiCheng.getText().toString());
			doSave(Constant.userinfo);
			break;

		case R.id.image_user_logo:
			// 设置头像
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.et_sr:
			// Reopens at the last accepted birthday; without one the default dialog opens at
			// 1980-01-01, not at the loaded birthday.
			if (cal != null) {
				mDatePickerDialog = new CustomDatePickerDialog(this, dateListener, cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			}
			mDatePickerDialog.show();
			break;
		case R.id.et_sjh:
			activityStart(YanZhenActivity.class, null);
			break;
		case R.id.rlyt_pass:
			// 修改密码
			activityStart(ChangePassActivity.class, null);
			break;
		case R.id.rlyt_real_name:
			// 实名
			switch (Constant.mUser.getIdcard_chk()) {
			case "":
				activityStart(CheckCardActivity.class, null);
				break;
			case "0":
				activityStart(ShenHeActivity.class, null);
				break;
			case "1":
				makeToast("已认证成功！");
				break;
			case "-1":
				activityStart(ShenHeFailActivity.class, null);
				break;

			default:
				break;
			}
			break;
		case R.id.tv_tcdl:
			// Logging out clears the static session and the saved credentials, then finishes so
			// Back does not return to this screen.
			Constant.isLogin = false;
			Constant.mUser = null;
			AccountInfo.ALIAS = 1;
			mEditor.putString("username", "");
			mEditor.putString("password", "");
			mEditor.commit();
			activityStart(LoginActivity.class, null);
			finish();
			break;
		/**************** 头像处理 ****************/
		case R.id.parent:
			pop.dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
		case R.id.item_popupwindows_camera:
			// 相机
			creatFile();
			takePicture();
			pop.dismiss();

			break;
		case R.id.item_popupwindows_Photo:
			// 图库
			creatFile();
			getPicture();
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	/* 创建保存头像的文件 */
	private void creatFile() {
		// Only when external storage is mounted; otherwise ImageUtil.logoFile keeps whatever value
		// it had, possibly null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String save = Environment.getExternalStorageDirectory() + "/zhangshangzu/logo";

			File direr = new File(save);
			if (!direr.exists()) {
				direr.mkdirs();
			}
			ImageUtil.logoFile = new File(save, IMAGE_FILE_NAME);
			// The old file is deleted and recreated so no earlier avatar remains; a failure to
			// create it is only printed.
			ImageUtil.logoFile.delete();
			if (!ImageUtil.logoFile.exists()) {
				try {
					ImageUtil.logoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 拍照 */
	private void takePicture() {

		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("autofocus", true);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageUtil.logoFile));
		startActivityForResult(intent, CAMERA_REQUEST_CODE);

	}

	/** 从本地选择图片 */
	private void getPicture() {
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_PICK);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// The result code is not checked here; a cancelled pick returns a null intent and is
			// skipped.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				try {
					// A NullPointerException here is swallowed, so the crop step is simply
					// skipped.
					startPhotoZoom(Uri.fromFile(ImageUtil.logoFile));
				} catch (NullPointerException e) {
				}
			} else if (ImageUtil.logoFile != null) {
				ImageUtil.logoFile.delete();
			}
			break;
		case RESULT_REQUEST_CODE:
			if (data != null)
				getImageToView(data);
			break;
		case MOBILE:
			if (data != null)
				mTvSj.setText(data.getStringExtra("number"));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks for a square 1:1 crop scaled to 320×320. "return-data" makes the cropper put the
		// bitmap in the "data" extra, which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	@SuppressLint("NewApi")
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				// The cropped bitmap overwrites ImageUtil.logoFile, and that file is what
				// doSaveImage uploads.
				ImageUtil.compressBmpToFile(photo, ImageUtil.logoFile, 300);
				if (ImageUtil.logoFile != null) {
					doSaveImage(Constant.userlogo);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the temporary avatar file and clears the static reference so another screen does
		// not reuse a deleted file.
		super.onDestroy();
		if (ImageUtil.logoFile != null) {
			ImageUtil.logoFile.delete();
			ImageUtil.logoFile = null;
		}
	}

	private void doSave(final String url) {
		// "img" is sent empty because the avatar goes through the separate multipart upload in
		// doSaveImage.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("address", user.getAddress());
		map.put("birthday", user.getBirthday());
		map.put("gender", user.getGender());
		map.put("img", "");
		map.put("nikename", user.getNikename());
		map.put("uid", user.getUid());

		Type type = new TypeToken<BaseResult>() {
		}.getType();

		ShowVolleyRequestLog(TAG, "doSave()", url, map.toString());
		PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(url, type, map,
				new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult result) {
						// Only a result of "1" is treated as success; the server message is shown
						// as a toast in every case.
						if (result.getResult().equals("1")) {
							Constant.mUser = user;
						}
						dismissProgressDialog();
						makeToast(result.getMsg());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ShowVolleyErrorLog(TAG, "doLogin()", arg0.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

	private void doSaveImage(final String url) {

		// Sends only uid as a form field; the image file goes in the multipart part named "img".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", user.getUid());

		Type type = new TypeToken<BaseResult<UserLogo>>() {
		}.getType();

		ShowVolleyRequestLog(TAG, "doSaveImage()", url, map.toString());
		MultiPartRequest<BaseResult<UserLogo>> request = new MultiPartRequest<BaseResult<UserLogo>>(url, "img",
				ImageUtil.logoFile, map, type, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ShowVolleyErrorLog(TAG, "doSaveImage()", arg0.toString());
						dismissProgressDialog();
					}
				}, new Response.Listener<BaseResult<UserLogo>>() {

					@Override
					public void onResponse(BaseResult<UserLogo> result) {
						// On success the new image path from the nested result is stored on the
						// shared user and reloaded into the avatar view.
						if (result.getResult().equals("1")) {
							Constant.mUser.setImg(result.getD().getUserImge().getImg());
							GlideUtil.getCircleImage(EditUserInfoActivity.this, Constant.mUser.getImg(), mCircleImage);

						}
						makeToast(result.getMsg());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}

}
