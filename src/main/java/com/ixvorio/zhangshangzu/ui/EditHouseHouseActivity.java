/*
 * Loads one of the user's house listings from the server, using the "id" extra of the launching
 * intent, fills an edit form with it, and posts the edited form back as a multipart request.
 * onCreate inflates the form, starts the fetch, wires listeners and builds the photo popup. The
 * fetch response fills the text fields, the orientation spinner, the amenity and tag flag lists
 * and the photo grid. Photos live in MyBitmap's static path lists, which the grid adapter, the
 * camera and album results and the upload all share. Pickers started for results fill in city,
 * district, metro station and map position. The submit button validates the form, then sends the
 * upload once at a time.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.GridImageAdapter;
import com.ixvorio.zhangshangzu.adapter.SelectItemAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.MultiPartRequest;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.HouseEdit;
import com.ixvorio.zhangshangzu.net.result.UserHouseEdit;
import com.ixvorio.zhangshangzu.util.MyBitmap;
import com.ixvorio.zhangshangzu.widget.NonScrollGridView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class EditHouseHouseActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes for the album picker and the camera; onActivityResult switches on these
     * together with the literal codes 2 to 5 used in onClick.
     */
    public static final int PHOTO = 0;
    public static final int CAMERA = 1;

    private SelectItemAdapter mSelectAdapter1, mSelectAdapter2;
    private NonScrollGridView mGridView, mGridView1, mGridView2;
    private View parentView;
    private GridImageAdapter mAdapter;
    private ImageView mImageBack, mImagePlace;
    private RadioButton mCheckYz, mCheckDz;
    /**
     * Amenity labels; position i is sent to the server as the number i + 1 in the "pz" list.
     */
    private String[] item1 = {"床", "书桌", "无线网络", "衣柜", "智能锁", "冰箱", "电视", "电梯",
            "空调", "淋浴露", "毛巾", "门禁系统", "暖气", "热水淋浴", "手纸", "停车位", "拖鞋", "洗衣机",
            "香皂", "牙具", "饮水设备", "有线设备", "浴缸", "宠物", "聚会", "吸烟", "做饭"};
    /**
     * Tag labels; position i is sent as the number i + 1 in the "tag" list.
     */
    private String[] item2 = {"风景好", "环境好", "交通便利", "干净整洁", "随时入住", "设备齐全",
            "精装一房", "机会难得", "普通装修"};
    private ArrayList<String> bitmapPath;
    private MyBitmap myBitmap;
    /**
     * Per-label selection flags, 0 or 1, kept index-aligned with item1 and item2 and shared with
     * the two select adapters.
     */
    private ArrayList<Integer> mList1, mList2;
    /**
     * Form values copied from the views when submit is pressed, plus the location fields set by
     * the fetch response and the picker results.
     */
    private String bt, fbt, price, hxs, hxt, hxw, lcl, lcc, mj, msjt, msfy, cx,
            qy, qyid, dt, dtid, lo, la, city, cityid, mPlace, mCity;
    /**
     * Directory that holds camera captures, set by takePicture.
     */
    private String save;
    /**
     * Server photo paths the user removed from the grid; they are passed to the upload request.
     */
    private ArrayList<String> old_photo;
    private Spinner mSpCx;
    /**
     * Maps an orientation label to the spinner position used when the loaded listing is shown.
     */
    private HashMap<String, Integer> mCxMap;
    private RelativeLayout mRlDz;
    private TextView mTvCity, mTvQy, mTvDt, mTvDw;
    PopupWindow pop;
    private EditText mEtBt, mEtFbt, mEtDz, mEtHxs, mEtHxt, mEtHxw, mEtLcl,
            mEtLcc, mEtMj, mEtMsJt, mEtMsFy;
    private HouseEdit mhouse;
    /**
     * Listing id from the launching intent; it is sent in both the fetch and the upload.
     */
    private String id;
    private String TAG = "EditHouseHouseActivity";
    /**
     * Guards against sending the upload twice; cleared before a request and set again when the
     * request fails or is refused.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_fa_bu_house,
                null);
        setContentView(parentView);
        // getExtras() is read without a null check, so the launching intent must carry an "id"
        // extra.
        id = getIntent().getExtras().getString("id");
        // initView also starts the network fetch. Its response handler uses myBitmap and mAdapter,
        // which setView creates only after initView returns.
        initView();
        setView(savedInstanceState);
        initPopWindow();

    }

    @Override
    protected void onStop() {
        // mLocClient comes from BaseActivity; it is stopped only when it is running.
        super.onStop();
        if (mLocClient.isStarted())
            mLocClient.stop();
    }

    private void initView() {
        mList1 = new ArrayList<Integer>();
        mList2 = new ArrayList<Integer>();
        old_photo = new ArrayList<String>();

        // 27 flags, one for each entry of item1, all starting unselected.
        for (int i = 0; i < 27; i++) {
            mList1.add(0);
        }
        // 9 flags, one for each entry of item2.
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

        // Fetches the listing and then fills the orientation map. The response only arrives after
        // this method returns, so the map is ready by the time the response handler reads it.
        getView();
        initCx();
    }

    /**
     * The values 0 to 10 are used directly as spinner positions. They only select the right row if
     * the spinner lists its orientations in this same order.
     */
    private void initCx() {
        mCxMap = new HashMap<String, Integer>();
        mCxMap.put("不限", 0);
        mCxMap.put("东", 1);
        mCxMap.put("南", 2);
        mCxMap.put("西", 3);
        mCxMap.put("北", 4);
        mCxMap.put("东南", 5);
        mCxMap.put("东西", 6);
        mCxMap.put("东北", 7);
        mCxMap.put("西南", 8);
        mCxMap.put("南北", 9);
        mCxMap.put("西北", 10);
    }

    private void getView() {
        // With no connection the screen closes at once, because nothing can be edited without the
        // loaded listing.
        if (validateInternet2()) {
            showProgressDialog("加载中...");
            getHouseDate(Constant.user_house_edit);
        } else {
            finish();
            makeToast("网络连接失败");
        }
    }

    private void setView(Bundle savedInstanceState) {
        // Each tap flips the flag at that position between 0 and 1 and redraws the grid. For
        // example, tapping "冰箱" (index 5) turns mList1[5] from 0 to 1.
        mSelectAdapter1.setListener(new SelectItemAdapter.ItemSelectListener() {
            @Override
            public void onItemCheck(int pos) {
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

        // A fresh MyBitmap holds at most 5 photos. After recreation the instance saved in
        // onSaveInstanceState is restored instead.
        if (savedInstanceState == null) {
            myBitmap = new MyBitmap(this, 5);
        } else {
            myBitmap = (MyBitmap) savedInstanceState.getSerializable("myBitmap");
        }

        mAdapter = new GridImageAdapter(this, myBitmap);
        // Removing a photo drops it from path1, removes it from myBitmap by position, and
        // refreshes the grid so the "add" tile can come back.
        mAdapter.setListener(new GridImageAdapter.GridImageAdapterClickListener() {
            @Override
            public void onGridClickListener(int pos) {
                // Remember removed server-side photos so the upload can delete them
                if (MyBitmap.path.get(pos).contains("data/")) {
                    if (MyBitmap.path.get(pos).contains("/thumb/")
                            || MyBitmap.path.get(pos).contains("/source/")) {
                        old_photo.add(MyBitmap.path.get(pos));
                    }
                }
                MyBitmap.path1.remove(MyBitmap.path.get(pos));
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

    /**
     * Builds the bottom popup with camera, album and cancel entries. Taps on its background
     * ("parent") or on cancel only dismiss it, through onClick.
     */
    public void initPopWindow() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.layout_popupwindows,
                null);

        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        // Making the popup focusable and touchable outside lets a tap outside it close it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        TextView btnTakePhoto = (TextView) view
                .findViewById(R.id.item_popupwindows_camera);
        TextView btnAblum = (TextView) view
                .findViewById(R.id.item_popupwindows_Photo);
        TextView btnCancle = (TextView) view
                .findViewById(R.id.item_popupwindows_cancel);

        parent.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnAblum.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    private void takePicture() {
        // Without mounted external storage nothing happens: there is no camera launch and no
        // toast.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            save = Environment.getExternalStorageDirectory()
                    + "/zhangshangzu/house";

            File direr = new File(save);
            if (!direr.exists()) {
                direr.mkdirs();
            }
            // The random UUID gives every capture its own file. The file is kept in the static
            // MyBitmap.file so onActivityResult can add its path after the camera returns.
            MyBitmap.file = new File(save, UUID.randomUUID() + ".jpg");
            MyBitmap.file.delete();

            if (!MyBitmap.file.exists()) {
                try {
                    MyBitmap.file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the empty target file cannot be created, the camera is not launched.
                    return;
                }
            }
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("autofocus", true);
            // The camera writes the full picture into MyBitmap.file rather than returning a
            // thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(MyBitmap.file));
            startActivityForResult(intent, CAMERA);
        }
    }

    private void getPicture() {
        Intent intent = new Intent(this, PhotoActivity.class);
        // Asks the picker for only the free slots. For example, with 3 photos already in the grid
        // it may return at most 2.
        intent.putExtra("count", 5 - myBitmap.getPathCount());
        startActivityForResult(intent, PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the photo state so setView can restore it when the activity is recreated.
        outState.putSerializable("myBitmap", myBitmap);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the "add" placeholder tile opens the photo popup; tapping a real photo does nothing
        // here.
        if (MyBitmap.path.get(position).equals("add")) {
            pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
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
            // Copies every field into the string members that subbmint and PostHouseDate read, so
            // the copy must happen before either of them runs.
            case R.id.tv_zc:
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
                    // Submits only if no upload is in flight; the response handlers set isFirst
                    // back to true on failure so the user can retry.
                    if (isFirst == true) {
                        isFirst = false;
                        showProgressDialog("上传中...");
                        PostHouseDate(Constant.user_house);
                    }
                }
                break;
            case R.id.image_arr:
                // The bundle is empty here; code 5 brings back coordinates, city and place name.
                intent.setClass(this, SelectPlaceActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 5);
                break;
            case R.id.city:
                bundle.putInt("flag", 1);
                intent.setClass(this, CityListActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                break;
            case R.id.quyu:
                // District (code 3) and metro (code 4) lists are requested for the current city
                // id, so a city id must be set first, either by the fetch response or by the city
                // picker.
                if (cityid.length() > 0) {
                    bundle.putInt("flag", 0);
                    bundle.putString("cityid", cityid);
                    intent.setClass(this, QyOrDtActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.ditie:
                if (cityid.length() > 0) {
                    bundle.putInt("flag", 1);
                    bundle.putString("cityid", cityid);
                    intent.setClass(this, QyOrDtActivity.class);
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

    /**
     * Checks the required values in a fixed order and shows a toast only for the first one that is
     * missing. For example, with no photos and an empty title, only the photo message appears. lcc
     * is not among the checked values.
     */
    private boolean subbmint() {
        if (myBitmap.getPathCount() < 1) {
            makeToast("必须含有商品图片");
            return false;
        }
        if (bt.length() == 0) {
            makeToast("标题请完善");
            return false;
        }
        if (fbt.length() == 0) {
            makeToast("副标题请完善");
            return false;
        }
        if (price.length() == 0) {
            makeToast("价格请完善");
            return false;
        }
        // One of the two price-type radio buttons must be checked; PostHouseDate turns the choice
        // into cid.
        if (!mCheckYz.isChecked() && !mCheckDz.isChecked()) {
            makeToast("价格类型请完善");
            return false;
        }
        if (hxs.length() == 0) {
            makeToast("户型数据请完善");
            return false;
        }
        if (hxt.length() == 0) {
            makeToast("户型数据请完善");
            return false;
        }
        if (hxw.length() == 0) {
            makeToast("户型数据请完善");
            return false;
        }
        if (lcl.length() == 0) {
            makeToast("楼层数据请完善");
            return false;
        }
        if (mj.length() == 0) {
            makeToast("面积数据请完善");
            return false;
        }
        if (msjt.length() == 0) {
            makeToast("交通描述请完善");
            return false;
        }
        if (msfy.length() == 0) {
            makeToast("房源描述请完善");
            return false;
        }
        if (cx.length() == 0) {
            makeToast("朝向数据请完善");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera returns no path; the path is the file that takePicture created.
                    myBitmap.addPath(MyBitmap.file.getPath());
                    mAdapter.refresh(myBitmap);
                }
                break;
            case PHOTO:
                // The album result is read whenever data is present, whatever the result code, and
                // the grid is refreshed either way.
                if (data != null) {
                    bitmapPath = data.getStringArrayListExtra("bitmapPath");
                    for (String str : bitmapPath) {
                        myBitmap.addPath(str);
                    }
                }
                mAdapter.refresh(myBitmap);
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The trailing "市" is stripped so the name compares equal to mCity, which
                        // is stripped the same way. For example, a returned "X市" becomes "X".
                        city = data.getStringExtra("city").replace("市", "");
                        // A city that differs from the map-picked city is refused. The label is
                        // cleared, but cityid and city keep whatever values they had.
                        if (city.equals(mCity)) {
                            cityid = data.getStringExtra("cityid");
                            mTvCity.setText(city);
                        } else {
                            makeToast("所选城市与当前定位城市不一致！");
                            mTvCity.setText("");
                        }
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        qy = data.getStringExtra("qy");
                        qyid = data.getStringExtra("qyid");
                        mTvQy.setText(qy);
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        dt = data.getStringExtra("dt");
                        dtid = data.getStringExtra("dtid");
                        mTvDt.setText(dt);
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Coordinates are kept as strings for the request map; a missing extra
                        // becomes "0.0".
                        lo = data.getDoubleExtra("lo", 0.00) + "";
                        la = data.getDoubleExtra("la", 0.00) + "";
                        // mCity from the map picker is what later city choices are checked
                        // against.
                        mCity = data.getStringExtra("city").replace("市", "");
                        mPlace = data.getStringExtra("place");
                        mTvDw.setText(mPlace);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the multipart upload: new photo files, the form fields as string parts, and old_photo
     * as the list of removed server images.
     */
    private void PostHouseDate(String url) {
        ArrayList<File> list = new ArrayList<File>();
        // Uploads the first (count - path1.size()) entries of path as files. This relies on the
        // paths outside path1 coming first. For example, 4 photos with 2 in path1 send the first 2
        // as files.
        int mSize = myBitmap.getPathCount() - MyBitmap.path1.size();
        for (int i = 0; i < mSize; i++) {
            String path = MyBitmap.path.get(i);
            File file = new File(path);
            list.add(file);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("uid", Constant.mUser.getUid());
        map.put("address", mPlace);
        map.put("road", qyid);
        map.put("key", "edit");
        map.put("station", dtid);
        map.put("longitude", lo);
        map.put("latitude", la);
        map.put("title", bt);
        map.put("stitle", fbt);
        // cid is "1" for the mCheckDz choice and "2" otherwise, the same coding getHouseDate reads
        // back.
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
        // Builds a 1-based, comma-separated list of selected amenities, then trims the trailing
        // comma. For example, flags at indexes 0 and 3 give "1,4"; with none selected it sends "".
        for (int i = 0; i < mList1.size(); i++) {
            if (mList1.get(i) == 1) {
                pz += (i + 1) + ",";
            }
        }
        map.put("pz", pz.length() > 0 ? pz.substring(0, pz.length() - 1) : pz);

        String tag = "";
        // Same encoding for tags. For example, index 2 alone gives "3".
        for (int i = 0; i < mList2.size(); i++) {
            if (mList2.get(i) == 1) {
                tag += (i + 1) + ",";
            }
        }
        map.put("tag", tag.length() > 0 ? tag.substring(0, tag.length() - 1) : tag);
        map.put("contents", msfy);
        map.put("lines", msjt);

        Type type = new TypeToken<BaseResult>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "PostHouseDate()", url, map.toString());

        MultiPartRequest<BaseResult> request = new MultiPartRequest<BaseResult>(
                url, "", list, map, type, old_photo,
                new Response.Listener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult arg0) {
                        // A result of "1" closes the screen. Any other result re-enables submit,
                        // and the server message is shown in both cases.
                        if (arg0.getResult().equals("1")) {
                            finish();
                        } else {
                            isFirst = true;
                        }
                        makeToast(arg0.getMsg());
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error, submit is re-enabled and the error is logged, but no toast
                // is shown.
                isFirst = true;
                ShowVolleyErrorLog(TAG, "PostHouseDate()", arg0.toString());
                dismissProgressDialog();
            }
        });

        VolleyUtil.addRequest(request);
    }

    private void getHouseDate(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        map.put("id", id);

        // The response is parsed into BaseResult wrapping UserHouseEdit, which carries the
        // HouseEdit record.
        Type type = new TypeToken<BaseResult<UserHouseEdit>>() {
        }.getType();

        ShowVolleyRequestLog(TAG, "getHouseDate()", url, map.toString());

        PostJsonRequest<BaseResult<UserHouseEdit>> request = new PostJsonRequest<BaseResult<UserHouseEdit>>(
                url, type, map, new Response.Listener<BaseResult<UserHouseEdit>>() {
            @Override
            public void onResponse(BaseResult<UserHouseEdit> arg0) {
                // The form is filled only on result "1"; otherwise the screen stays empty apart
                // from the server message.
                if (arg0.getResult().equals("1")) {
                    mhouse = arg0.getD().getUserHouseEdit();
                    mEtBt.setText(mhouse.getTitle());
                    mEtFbt.setText(mhouse.getStitle());
                    mEtDz.setText(mhouse.getPrice());
                    mEtHxs.setText(mhouse.getHxs());
                    mEtHxt.setText(mhouse.getHxt());
                    mEtHxw.setText(mhouse.getHxw());
                    mEtLcl.setText(mhouse.getLcl());
                    mEtLcc.setText(mhouse.getLcc());
                    mEtMj.setText(mhouse.getMj());
                    mEtMsJt.setText(mhouse.getLines());
                    mEtMsFy.setText(mhouse.getContents());
                    // The server's orientation label is turned into a spinner position through
                    // mCxMap, so it must be one of that map's keys.
                    mSpCx.setSelection(mCxMap.get(mhouse.getCx()), true);
                    for (int i = 0; i < 27; i++) {
                        // Commas are added around the list so that a whole number is matched. For
                        // example, with pz "1,11", ",1,11," contains ",1," and ",11," but not
                        // ",2,".
                        if (("," + mhouse.getPz() + ",").contains("," + (i + 1) + ",")) {
                            mList1.set(i, 1);
                        }
                    }
                    for (int i = 0; i < 9; i++) {
                        // Tag numbers are 1 to 9, so a plain substring check matches each single
                        // digit. For example, tag "2,5" selects indexes 1 and 4.
                        if (mhouse.getTag().contains((i + 1) + "")) {
                            mList2.set(i, 1);
                        }
                    }
                    // cid "1" checks mCheckDz and any other value checks mCheckYz, mirroring the
                    // encoding used in PostHouseDate.
                    if (mhouse.getCid().equals("1")) {
                        mCheckDz.setChecked(true);
                    } else {
                        mCheckYz.setChecked(true);
                    }
                    mSelectAdapter1.refresh(mList1);
                    mSelectAdapter2.refresh(mList2);
                    mPlace = mhouse.getAddress();
                    mCity = mhouse.getCity();
                    // Loading cityid here lets the district and metro pickers open without
                    // choosing a city first.
                    cityid = mhouse.getCity_id();
                    mTvDw.setText(mPlace);
                    mTvCity.setText(mCity);
                    lo = mhouse.getLongitude();
                    la = mhouse.getLatitude();

                    qy = mhouse.getTown();
                    qyid = mhouse.getRoad();
                    mTvQy.setText(qy);
                    dt = mhouse.getMetro();
                    dtid = mhouse.getStation();
                    mTvDt.setText(dt);
                    // Adds the server images through myBitmap, appends path1 to path, and adds the
                    // "add" tile only when fewer than four entries remain.
                    myBitmap.addPath(mhouse.getImages());
                    MyBitmap.path.addAll(MyBitmap.path1);
                    if (MyBitmap.path.size() < 4)
                        MyBitmap.path.add("add");
                    mAdapter.refresh(myBitmap);
                }
                dismissProgressDialog();
                makeToast(arg0.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ShowVolleyErrorLog(TAG, "getHouseDate()", arg0.toString());
                dismissProgressDialog();
            }
        });

        VolleyUtil.addRequest(request);
    }

    @Override
    protected void onDestroy() {
        // MyBitmap keeps its state in static fields, which outlive this activity, so they are
        // cleared here before the next screen uses them.
        MyBitmap.bitmap = null;
        MyBitmap.bitmapList = null;
        MyBitmap.file = null;
        MyBitmap.path = null;
        super.onDestroy();
    }

    /**
     * Registered on both price-type radio buttons but does nothing; the checked state is read
     * directly in subbmint and PostHouseDate.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

}
