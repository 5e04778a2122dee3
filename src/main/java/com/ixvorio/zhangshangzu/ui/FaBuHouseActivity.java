/*
 * Shows a form for posting a house listing and sends it to the server as one multipart upload.
 * Text fields, two grids of on/off options, a price-type radio pair, an orientation spinner and up
 * to five pictures are gathered into fields and into the shared static lists of MyBitmap. The
 * location comes from the inherited location client or from a place picker, and city, area and
 * metro line come from picker screens. All of these report back through onActivityResult, keyed by
 * request codes 0 to 5. Pressing submit copies the text fields, runs subbmint, and only then lets
 * PostHouseDate send the request, with isFirst blocking a second send until a failure resets it.
 */
package com.ixvorio.zhangshangzu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.GridAdapter;
import com.ixvorio.zhangshangzu.adapter.SelectItemAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.MultiPartRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.util.ImageUtil;
import com.ixvorio.zhangshangzu.util.MyBitmap;
import com.ixvorio.zhangshangzu.widget.NonScrollGridView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * A single onClick serves both the form's views and the picture popup's items, telling them apart
 * by view id.
 */
public class FaBuHouseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView mImagePlace;
	//图片
	public static final int PHOTO = 0;
	/**
	 * PHOTO and CAMERA are startActivityForResult request codes; onActivityResult matches them
	 * alongside the literal codes 2 to 5 used for city, area, metro line and place.
	 */
	public static final int CAMERA = 1;
	private NonScrollGridView mGridView;
	private ImageView mImageBack;
	private GridAdapter mAdapter;
	private NonScrollGridView mGridView1, mGridView2;
	private SelectItemAdapter mSelectAdapter1, mSelectAdapter2;
	/**
	 * Position i in this array is sent to the server as number i + 1 in the "pz" field, so the
	 * order of entries is part of what the server receives; mList1 holds one flag per entry.
	 */
	private String[] item1 = {"床","书桌","无线网络","衣柜","智能锁","冰箱","电视"
			,"电梯","空调","淋浴露","毛巾","门禁系统","暖气","热水淋浴","手纸","停车位",
			"拖鞋","洗衣机","香皂","牙具","饮水设备","有线设备","浴缸","宠物","聚会","吸烟","做饭"};
	private String item2[] = {"风景好","环境好","交通便利","干净整洁","随时入住",
			"设备齐全","精装一房","机会难得","普通装修"};
	private RelativeLayout mRlDz;
	private Spinner mSpCx;
	private TextView mTvCity, mTvQy, mTvDt, mTvDw;
	private RadioButton mCheckDz, mCheckYz;
    /**
     * Parallel 0/1 flag lists for item1 and item2: 1 means the option at that index is selected.
     */
    private ArrayList<Integer> mList1, mList2;
    private EditText mEtHxs, mEtHxt, mEtHxw, mEtBt, mEtFbt, mEtDz, mEtLcl, 
    				 mEtLcc, mEtMj, mEtMsJt, mEtMsFy;
    //标题,副标题,户型数据
    private String bt, fbt, hxs, hxt, hxw, price, qy, dt, city, cityid, qyid, dtid;
    //楼层数据,交通描述,房源描述
    private String lcl, lcc, mj, msjt, msfy, cx;
    //经纬度
    private String lo, la;
    private String mPlace;
    //当前定位的城市
	private String mCity;
	
	private View	parentView;
	//用于图片
	private ArrayList<String>	bitmapPath;
	/**
	 * Directory on external storage where camera shots are written; it is set each time
	 * takePicture runs.
	 */
	private String				save;
	
	private String TAG = "FaBuHouseActivity";
	
	//防止重复提交
	private boolean isFirst = true;
	
	/**
	 * Holds the chosen pictures and their paths. It travels through saved state and through
	 * intents to ShowImageActivity, so it must stay Serializable.
	 */
	private MyBitmap myBitmap;
	PopupWindow pop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_fa_bu_house, null);
		setContentView(parentView);
		// initView must run before setView, because setView attaches listeners to the adapters and
		// lists that initView creates.
		initView();
		setView(savedInstanceState);
		initPopWindow();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The listener stops the client after its first callback, so it may already be stopped
		// here; the isStarted check avoids a second stop.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	private void initView() {
		mList1 = new ArrayList<Integer>();
		mList2 = new ArrayList<Integer>();

		// 27 matches the length of item1 and 9 below matches item2, so each label has one flag and
		// every flag starts at 0.
		for (int i = 0; i < 27; i++) {
			mList1.add(0);
		}

		for (int i = 0; i < 9; i++) {
			mList2.add(0);
		}
		
		mImagePlace = (ImageView) findViewById(R.id.image_arr);
		mGridView = (NonScrollGridView) findViewById(R.id.gridview);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mGridView1 = (NonScrollGridView) findViewById(R.id.grid_pz);
		mGridView2 = (NonScrollGridView) findViewById(R.id.grid_bq);

		mTvDw = (TextView) findViewById(R.id.dtdw);
		mTvCity = (TextView) findViewById(R.id.city);
		mTvQy = (TextView) findViewById(R.id.quyu);
		mTvDt = (TextView) findViewById(R.id.ditie);
		mRlDz = (RelativeLayout) findViewById(R.id.rl_dz);

		mEtBt = (EditText) findViewById(R.id.et_bt);
		mEtFbt = (EditText) findViewById(R.id.et_fbt);
		mEtDz = (EditText) findViewById(R.id.et_dz);
		mEtHxs = (EditText) findViewById(R.id.et_shi);
		mEtHxt = (EditText) findViewById(R.id.et_ting);
		mEtHxw = (EditText) findViewById(R.id.et_wei);
		mEtLcl = (EditText) findViewById(R.id.et_lou);
		mEtLcc = (EditText) findViewById(R.id.et_ceng);
		mEtMj = (EditText) findViewById(R.id.et_mj);
		mEtMsJt = (EditText) findViewById(R.id.et_jtms);
		mEtMsFy = (EditText) findViewById(R.id.et_fyms);

		mCheckDz = (RadioButton) findViewById(R.id.cb_dz);
		mCheckYz = (RadioButton) findViewById(R.id.cb_yz);
		mSpCx = (Spinner) findViewById(R.id.sp_cy);

		mCheckDz.setOnCheckedChangeListener(this);
		mCheckYz.setOnCheckedChangeListener(this);

		mSelectAdapter1 = new SelectItemAdapter(this, item1, mList1);
		mSelectAdapter2 = new SelectItemAdapter(this, item2, mList2);

		findViewById(R.id.tv_zc).setOnClickListener(this);
		mGridView1.setAdapter(mSelectAdapter1);
		mGridView2.setAdapter(mSelectAdapter2);
		
		// mLister is a field initializer, so it is already set by the time onCreate calls this.
		doLocation(mLister);
	}
	
	private void setView(Bundle savedInstanceState){
		mSelectAdapter1.setListener(new SelectItemAdapter.ItemSelectListener() {
			
			@Override
			public void onItemCheck(int pos) {
				// Flips the flag at pos between 0 and 1, then hands the list back so the grid
				// redraws the new selection.
				if (mList1.get(pos) == 0) {
					mList1.set(pos, 1);
				} else {
					mList1.set(pos, 0);
				}
				mSelectAdapter1.refresh(mList1);
			}
		});

		mSelectAdapter2.setListener(new SelectItemAdapter.ItemSelectListener() {
			
			@Override
			public void onItemCheck(int pos) {
				if (mList2.get(pos) == 0) {
					mList2.set(pos, 1);
				} else {
					mList2.set(pos, 0);
				}
				mSelectAdapter2.refresh(mList2);
			}
		});
		
		// After recreation the previously picked pictures come back from the bundle written in
		// onSaveInstanceState; otherwise a fresh holder limited to 5 pictures is made.
		if (savedInstanceState == null) {
			myBitmap = new MyBitmap(this, 5);
		} else {
			myBitmap = (MyBitmap) savedInstanceState.getSerializable("myBitmap");
		}
		
		mAdapter = new GridAdapter(this, myBitmap);
		//删除图片并刷新界面
		mAdapter.setListener(new GridAdapter.GridAdapterClickListener() {
			
			@Override
			public void onGridClickListener(int pos) {
				// The bitmap and the path at pos are removed together so the two lists stay
				// index-aligned.
				myBitmap.removeBitmap(pos);
				myBitmap.removePath(pos);
				mAdapter.refresh(myBitmap);
			}
			
		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		
		mImageBack.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
		mTvQy.setOnClickListener(this);
		mTvDt.setOnClickListener(this);
		mImagePlace.setOnClickListener(this);
	}
	
	public void initPopWindow() {
		// The popup offers camera, album and cancel; tapping its background (R.id.parent) also
		// dismisses it through onClick.
		pop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(
				R.layout.layout_popupwindows, null);
		
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		TextView btnTakePhoto = (TextView) view.findViewById(R.id.item_popupwindows_camera);
		TextView btnAblum = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
		TextView btnCancle = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(this);
		btnTakePhoto.setOnClickListener(this);
		btnAblum.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}
	
	private void takePicture() {
		// Without mounted external storage nothing is launched, though onClick still dismisses the
		// popup.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			save = Environment.getExternalStorageDirectory().toString() + "/zhangshangzu/house";
			File direr = new File(save);
			if (!direr.exists()) {
				direr.mkdirs();
			}
			// Each shot gets a file of its own, so an earlier shot on the form is not written over.
			// The file is created empty first, so the capture lands in an empty file.
			MyBitmap.file = new File(save, UUID.randomUUID() + ".jpg");
			MyBitmap.file.delete();
			if (!MyBitmap.file.exists()) {
				try {
					MyBitmap.file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			
			// EXTRA_OUTPUT makes the camera write the full image into MyBitmap.file, which the
			// CAMERA branch of onActivityResult then reads back.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("autofocus", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(MyBitmap.file));
			startActivityForResult(intent, CAMERA);
		}
	}
	
	private void getPicture() {
		Intent intent = new Intent(this, PhotoActivity.class);
		// The album screen is told how many more pictures may be picked. For example, with
		// getCount() at 2 it receives 5 - 2 = 3.
		intent.putExtra("count", 5 - myBitmap.getCount());
		startActivityForResult(intent, PHOTO);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in setView.
		outState.putSerializable("myBitmap", myBitmap);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This is a reference comparison: the cell whose bitmap is the shared MyBitmap.bitmap
		// object opens the picture source popup, and any other cell opens the viewer at that
		// position.
		if (MyBitmap.bitmapList.get(position) == MyBitmap.bitmap) {
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent = new Intent(this, ShowImageActivity.class);
			intent.putExtra("myBitmap", myBitmap);
			intent.putExtra("type", 1);
			intent.putExtra("pos", position);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_zc:
			// The fields are read here, right before subbmint, which calls length() on them;
			// before the first submit they are still null.
			bt = mEtBt.getText().toString();
			fbt = mEtFbt.getText().toString();
			price = mEtDz.getText().toString();
			hxs = mEtHxs.getText().toString();
			hxt = mEtHxt.getText().toString();
			hxw = mEtHxw.getText().toString();
			lcl = mEtLcl.getText().toString();
			lcc = mEtLcc.getText().toString();
			mj = mEtMj.getText().toString();
			msjt = mEtMsJt.getText().toString();
			msfy = mEtMsFy.getText().toString();
			cx = mSpCx.getSelectedItem().toString();

			if (subbmint()) {
				// isFirst is cleared before the request is queued so repeated taps don't send
				// twice; only the failure paths in PostHouseDate set it back.
				if(isFirst){
					isFirst = false;
					showProgressDialog("上传中...");
					PostHouseDate(Constant.user_house);
				}
			}
			break;
		case R.id.image_arr:
			intent.setClass(FaBuHouseActivity.this, SelectPlaceActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 5);
			break;
		case R.id.city:
			bundle.putInt("flag", 1);
			intent.setClass(FaBuHouseActivity.this, CityListActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			break;
		case R.id.quyu:
			// Area and metro pickers need a city id, which case 2 of onActivityResult sets only
			// when the picked city matches the located one; until then these taps do nothing.
			if (cityid != null && cityid.length() > 0) {
				bundle.putInt("flag", 0);
				bundle.putString("cityid", cityid);
				intent.setClass(FaBuHouseActivity.this, QyOrDtActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.ditie:
			if (cityid != null && cityid.length() > 0) {
				bundle.putInt("flag", 1);
				bundle.putString("cityid", cityid);
				intent.setClass(FaBuHouseActivity.this, QyOrDtActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.parent:
			pop.dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
		case R.id.item_popupwindows_camera:
			takePicture();
			pop.dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			getPicture();
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	//检查必填输入项是否填写完整
	private boolean subbmint() {
		// The checks run in this order and stop at the first gap, so only one toast is shown per
		// attempt.
		boolean type = false;
		if (myBitmap.getPathCount() < 1) {
			makeToast("必须含有商品图片");
		} else if (bt.length() == 0) {
			makeToast("标题请完善");
		}else if (fbt.length() == 0) {
			makeToast("副标题请完善");
		} else if (price.length() == 0) {
			makeToast("价格请完善");
		} else if (mCheckYz.isChecked() == false && mCheckDz.isChecked() == false) {
			makeToast("价格类型请完善");
		} else if (hxs.length() == 0) {
			makeToast("户型数据请完善");
		} else if (hxt.length() == 0) {
			makeToast("户型数据请完善");
		} else if (hxw.length() == 0) {
			makeToast("户型数据请完善");
		} else if (lcl.length() == 0) {
			makeToast("楼层数据请完善");
		} else if (mj.length() == 0) {
			makeToast("面积数据请完善");
		} else if (msjt.length() == 0) {
			makeToast("交通描述请完善");
		} else if (msfy.length() == 0) {
			makeToast("房源描述请完善");
		} else if (cx.length() == 0) {
			makeToast("朝向数据请完善");
		} else {
			type = true;
		}

		return type;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap b;
		switch (requestCode) {
		case PHOTO:
			if (data != null) {
				// Each picked path is decoded with ImageUtil.getimage; paths that give null are
				// skipped, so fewer pictures than picked can be added.
				bitmapPath = data.getStringArrayListExtra("bitmapPath");
				ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
				// Only paths that decode are kept. Each one is compressed into a file of the app's
				// own, the user's file is left as it is, and that file's path is recorded.
				for (String path : bitmapPath) {
					b = ImageUtil.getimage(path);
					if (b != null) {
						bitmapList.add(b);
						File own = new File(getCacheDir(), UUID.randomUUID() + ".jpg");
						ImageUtil.compressBmpToFile(b, own, 500);
						myBitmap.addPath(own.getPath());
					}
				}
				myBitmap.addBitmap(bitmapList);
				mAdapter.refresh(myBitmap);
			}
			break;
		case CAMERA:
			// The shot is decoded, added, and then compressed back into the same file, so the
			// uploaded file is the compressed one at the camera path.
			if (resultCode == Activity.RESULT_OK) {
				b = ImageUtil.getimage(MyBitmap.file.getPath());
				myBitmap.addBitmap(b);
				String path = MyBitmap.file.getPath();
				ImageUtil.compressBmpToFile(b, new File(path), 500);
				myBitmap.addPath(MyBitmap.file.getPath());
				mAdapter.refresh(myBitmap);
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK && data != null) {
				city = data.getStringExtra("city").replace("市", "");
				// A picked city is accepted only if it matches the located city once "市" is
				// stripped from both (mCity is kept stripped); before any fix or place there is
				// none to match. On a mismatch the label is cleared, but cityid keeps any
				// earlier value.
				if (city.equals(mCity)) {
					cityid = data.getStringExtra("cityid");
					mTvCity.setText(city);
				} else {
					makeToast("所选城市与当前定位城市不一致！");
					mTvCity.setText("");
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The area name is shown, and its id is later sent as "road"; the metro line id
				// from case 4 is sent as "station".
				qy = data.getStringExtra("qy");
				qyid = data.getStringExtra("qyid");
				mTvQy.setText(qy);
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK && data != null) {
				dt = data.getStringExtra("dt");
				dtid = data.getStringExtra("dtid");
				mTvDt.setText(dt);
			}
			break;
		case 5:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A place chosen on the map replaces the location fix: coordinates default to 0
				// and become strings such as "0.0", and mCity is stripped of "市" so that case 2
				// can compare against it.
				lo = "" + data.getDoubleExtra("lo", 0);
				la = "" + data.getDoubleExtra("la", 0);
				mCity = data.getStringExtra("city").replace("市", "");
				mPlace = data.getStringExtra("place");
				mTvDw.setText(mPlace);
			}
			break;
		default:
			break;
		}
	}

	// 利用Volley发布房源
	private void PostHouseDate(String url) {
		ArrayList<File> file = new ArrayList<File>();
		// The MyBitmap.add entry is taken out of the shared path list first, so only the remaining
		// paths become upload files.
		MyBitmap.path.remove(MyBitmap.add);
		for (String s : MyBitmap.path) {
			file.add(new File(s));
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("address", mPlace);
		map.put("uid", Constant.mUser.getUid());
		map.put("key", "add");
		map.put("road", qyid);
		map.put("station", dtid);
		map.put("longitude", lo);
		map.put("latitude", la);
		map.put("title", bt);
		map.put("stitle", fbt);
		// "1" means the mCheckDz radio is checked and "2" means mCheckYz is; subbmint has already
		// ensured one of them is checked.
		map.put("cid", mCheckDz.isChecked() ? "1" : "2");
		map.put("price", price);
		map.put("hxs", hxs);
		map.put("hxt", hxt);
		map.put("hxw", hxw);
		map.put("mj", mj);
		map.put("lcl", lcl);
		map.put("lcc", lcc);
		map.put("cx", cx);
		map.put("hxw", hxw);
		String pz = "";
		// Builds a comma list of 1-based selected positions. For example, flags set at indexes 0
		// and 2 give "1,3," and the trailing comma is cut to "1,3"; no selection sends "".
		for (int i = 0; i < mList1.size(); i++) {
			if (mList1.get(i) == 1) {
				pz = pz + (i + 1) + ",";
			}
		}
		map.put("pz", pz.length() > 0 ? pz.substring(0, pz.length() - 1) : pz);
		String tag = "";
		for (int i = 0; i < mList2.size(); i++) {
			if (mList2.get(i) == 1) {
				tag = tag + (i + 1) + ",";
			}
		}
		map.put("tag", tag.length() > 0 ? tag.substring(0, tag.length() - 1) : tag);
		map.put("contents", msfy);
		map.put("lines", msjt);

		Type type = new TypeToken<BaseResult>() {
		}.getType();
		MultiPartRequest<BaseResult> request = new MultiPartRequest<BaseResult>(
				url, "", file, map, type,
				new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult response) {
						// A result of "1" closes the form; any other result leaves it open and
						// re-enables submit. The server message is shown in both cases.
						if(response.getResult().equals("1")){
							finish();
						} else {
							isFirst = true;
						}
						makeToast(response.getMsg());
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or parse error also re-enables submit so the user can retry.
						isFirst = true;
						ShowVolleyErrorLog(TAG, "doPostSp()", error.toString());
						dismissProgressDialog();
					}
				});
		VolleyUtil.addRequest(request);
	}
	
	/**
	 * Runs once per started request: it stores the located city stripped of "市" (for example,
	 * "上海市" becomes "上海"), the coordinates as strings and the address text.
	 */
	BDLocationListener mLister = new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix with no city changes nothing, which leaves mCity null, so no picked city can
			// match until a place is chosen.
			if (location != null && location.getCity() != null) {
				mCity = location.getCity().replace("市", "");
				lo = "" + location.getLongitude();
				la = "" + location.getLatitude();
				mPlace = location.getAddrStr();
				mTvDw.setText(mPlace);
			}
			// The client is stopped after any callback, with or without a fix, so only one
			// location is taken per doLocation call.
			mLocClient.stop();
		}
	};

	@Override
	protected void onDestroy() {
		// These MyBitmap fields are static and shared, so they are cleared when the form closes
		// to keep pictures from carrying into the next instance. A form destroyed only to be
		// made again (a turn of the screen) keeps them: its saved myBitmap holds none of them.
		if (isFinishing()) {
			MyBitmap.bitmap = null;
			MyBitmap.bitmapList = null;
			MyBitmap.file = null;
			MyBitmap.path = null;
		}
		super.onDestroy();
	}

}
