/*
 * Collects a real name, an ID number and photos of both sides of an ID card, then uploads them in
 * one multipart request to Constant.useridcard. Setup creates empty image files in the static
 * ImageUtil.MFile array. Tapping either card image records the side in flag and opens a popup
 * whose camera or gallery choice starts another activity with a request code tied to that side.
 * onActivityResult compresses each returned image into MFile[0] (front) or MFile[1] (back) and
 * previews it, so the upload always reads those two files. A successful reply marks idcard_chk "0"
 * and closes the screen, and onDestroy deletes the files and clears MFile.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.MultiPartRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.util.ImageUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckCardActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mImagBack;
	private TextView mTvWc;
	private TextView mTvSlt;
	private EditText mEtName;
	private EditText mEtId;
	private ImageView mImageId;
	private ImageView mImageIdBack;
	

    /**
     * Maps the side in flag to a gallery request code: flag 0 gives 2 and flag 1 gives 3. The
     * camera uses flag itself, 0 or 1, so onActivityResult can tell all four cases apart.
     */
    private int[] photo = {2,3};
	private String name;
	private String cardid;
	
	
	private String TAG = "CheckCardActivity";
	private PopupWindow pop;
	private View parentView;
	/**
	 * Written when a card image is tapped and read later when a popup option is chosen, so the
	 * choice applies to the side last tapped.
	 */
	private int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept so that showAtLocation has a view to anchor the popup to.
		parentView = getLayoutInflater().inflate(
				R.layout.activity_check_card, null);
		setContentView(parentView);
		initView();
		initPopWindow();
	}
	
	private void initView(){
		
		mImagBack = (ImageView) findViewById(R.id.image_back);
		mTvWc =  (TextView) findViewById(R.id.tv_dl);

		mTvSlt =  (TextView) findViewById(R.id.tv_slt);
		mTvSlt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mEtName = (EditText) findViewById(R.id.et_sj);
		mEtId = (EditText) findViewById(R.id.et_yyzz);
		mImageId = (ImageView) findViewById(R.id.img_add_id);
		mImageIdBack = (ImageView) findViewById(R.id.img_add_idback);

		setView();
	}
	
	private void setView(){
		
		mImagBack.setOnClickListener(this);
		mTvWc.setOnClickListener(this);
		mTvSlt.setOnClickListener(this);
		mImageId.setOnClickListener(this);
		mImageIdBack.setOnClickListener(this);
		setWatch(mEtName);
		setWatch(mEtId);
		// Creating the files here, during onCreate, means MFile exists before any popup choice or
		// submit reads it, provided external storage is mounted.
		creatFile();
	}
	
	/**
	 * 初始化popupwindow
	 */
	public void initPopWindow() {
		pop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(
				R.layout.layout_popupwindows, null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));

		// Focusable plus outside-touchable lets a tap outside the popup, or the back key, close
		// it.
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_dl:
			name = mEtName.getText().toString();
			cardid = mEtId.getText().toString();
			
			// The && short-circuits, so the network is checked only after the fields pass. The
			// progress dialog shown here is dismissed by both response listeners.
			if(submit()&&validateInternet()){
				showProgressDialog(null);
				doSaveApply(Constant.useridcard);
			}
			break;
		case R.id.tv_slt:
			activityStart(ShiLiTuActivity.class, null);
			overridePendingTransition(R.anim.share_in, R.anim.share_null);
			break;
		case R.id.img_add_id: //身份证0
			flag = 0;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.img_add_idback: //身份证背面1
			flag = 1;
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
		case R.id.item_popupwindows_camera:
			// The camera writes straight into the file for the tapped side, and the request code
			// equals flag, which selects case 0 or 1 in onActivityResult.
			takePicture(ImageUtil.MFile[flag], flag);
			pop.dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			getPicture(photo[flag]);
			pop.dismiss();
			break;	
		}
	}
	
	private void creatFile() {
		 if (Environment.getExternalStorageState().equals(
		   Environment.MEDIA_MOUNTED)) {
          
		  // All photos live under a fixed folder on external storage. Nothing is created when
		  // storage isn't mounted, and MFile is then left as it was.
		  String save = Environment.getExternalStorageDirectory()
		    + "/zhangshangzu/idcard";
		  File direr = new File(save);
		  if (!direr.exists()) {
		   direr.mkdirs();
		  }
		  
		  ImageUtil.MFile = new File[3];
		  
		  for(int i=0;i<3;i++){
			  
			  // Any file left over from an earlier run is deleted and recreated empty, so a zero
			  // length means no photo has been taken or picked in this session. An IOException
			  // stops the loop, and the later files are never created.
			  ImageUtil.MFile[i] = new File(save, "shop" + (i+1) + ".jpg");
			  ImageUtil.MFile[i].delete();
			  
			  if (!ImageUtil.MFile[i].exists()) {
		    try {
		    	ImageUtil.MFile[i].createNewFile();
		    } catch (IOException e) {
		     e.printStackTrace();
		     return;
		    }
		   }
		  }
		 }
	}

	private void takePicture(File file, int request) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("autofocus",true);
		Uri u = Uri.fromFile(file);
		// With EXTRA_OUTPUT the camera saves the full image into the file, so the camera cases
		// read the file and ignore the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		startActivityForResult(intent, request);
	}
	
	private void getPicture(int id) {
		  Intent intentFromGallery = new Intent();
		  intentFromGallery.setType("image/*");
		  // ACTION_PICK with an image type returns the chosen picture's Uri in the result intent,
		  // which the gallery cases resolve to a file path.
		  intentFromGallery.setAction(Intent.ACTION_PICK);
		  startActivityForResult(intentFromGallery, id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
        // A camera result is reloaded from its own file, passed with 800 to compressBmpToFile and
        // written back to that same file, then shown in the front image view.
        case 0:   //拍摄身份证
            if (resultCode == RESULT_OK) {
            	if(ImageUtil.MFile[0]!=null){
            		Bitmap photo = ImageUtil.getimage(ImageUtil.MFile[0].getPath());
            		ImageUtil.compressBmpToFile(photo,ImageUtil.MFile[0],800);
                    mImageId.setImageBitmap(photo);
            	}
            }
            break;
        case 1:  //拍摄身份证反面
        	if(resultCode == RESULT_OK){
        		if(ImageUtil.MFile[1]!=null){
            		Bitmap photo = ImageUtil.getimage(ImageUtil.MFile[1].getPath());
            		ImageUtil.compressBmpToFile(photo,ImageUtil.MFile[1],800);
            		mImageIdBack.setImageBitmap(photo);
            	}
        	}
        	break;
        // A gallery pick is resolved from Uri to path, loaded and compressed into MFile[0], so the
        // upload reads the same file whether the photo came from the camera or the gallery. A null
        // at any step leaves the file and the preview unchanged.
        case 2:    //选择照片身份证
        	if(resultCode == RESULT_OK&&data!=null){
        		Uri originalUri = data.getData();
                if (originalUri != null) {
                   String path = ImageUtil.getPathFromUri(CheckCardActivity.this, originalUri);
                   if (path != null) {
                      Bitmap photo= ImageUtil.getimage(path);
                      if(photo!=null){
                    	  ImageUtil.compressBmpToFile(photo,ImageUtil.MFile[0],800);
                    	  mImageId.setImageBitmap(photo);
                      }
                   }
                }
        	}
        	break;
        // This is the same as case 2, but it fills MFile[1] and the back image view.
        case 3:    //选择照片身份证反面
        	if(resultCode == RESULT_OK&&data!=null){
        		Uri originalUri = data.getData();
                if (originalUri != null) {
                   String path = ImageUtil.getPathFromUri(CheckCardActivity.this, originalUri);
                   if (path != null) {
                      Bitmap photo= ImageUtil.getimage(path);
                      if(photo!=null){
                    	  ImageUtil.compressBmpToFile(photo,ImageUtil.MFile[1],800);
                    	  mImageIdBack.setImageBitmap(photo);
                      }
                   }
                }
        	}
        	break;
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the two files used here are deleted, if creatFile made them. MFile is static and is
		// cleared for the next activity that creates it.
		for(int i=0;ImageUtil.MFile!=null&&i<2&&ImageUtil.MFile[i]!=null;i++){
			ImageUtil.MFile[i].delete();
		}
		ImageUtil.MFile = null;
	}
	
	private boolean submit(){
		
		boolean isOk = true;
		
        // The checks run independently, so both fields can show an error at once. A side with no
        // photo chosen still has its empty placeholder file.
        if(name.length()==0){
        	mEtName.setError("不允许空！");
    	    isOk = false;
		}	
        if(cardid.length()==0){
        	isOk = false;
    	    mEtId.setError("不允许空！");
		}
        // The null check runs first, so MFile isn't indexed when it is null. For example, with
        // only the front taken, MFile[1].length() is 0, so the toast appears and no request is
        // sent.
        if(ImageUtil.MFile==null||ImageUtil.MFile[0].length()==0||ImageUtil.MFile[1].length()==0){
        	isOk = false;
        	makeToast("请上传身份证正反面照片");
		}

        return isOk;
	}

	private void doSaveApply(String urlJpUser) {
		ArrayList<File> files = new ArrayList<File>();
		// The front file goes first and the back second; the request receives them in this list
		// order.
		files.add(ImageUtil.MFile[0]);files.add(ImageUtil.MFile[1]);
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("uid", Constant.mUser.getUid());
		requestParams.put("realname", name);
		requestParams.put("idcard", cardid);
		
		Type type = new TypeToken<BaseResult>() {}.getType();
		ShowVolleyRequestLog(TAG, "doSaveApply()", urlJpUser, requestParams.toString());
		MultiPartRequest<BaseResult> request = new MultiPartRequest<BaseResult>(urlJpUser,
				"", files, requestParams, type, new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						BaseResult result = response;
						// On result "1" the shared user's idcard_chk is set to "0" before the
						// screen closes, so screens that read it afterwards see the new value. Any
						// other result only shows the message.
						if (result.getResult().equals("1")) {
							makeToast(result.getMsg());
							Constant.mUser.setIdcard_chk("0");
							finish();
						} else {
							makeToast(result.getMsg());
						}
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowVolleyErrorLog(TAG, "doSaveImage()", error.toString());
						dismissProgressDialog();						
					}
				});
		VolleyUtil.addRequest(request);
	}
	
}
