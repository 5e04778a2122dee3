/*
 * An Android screen with two tabs that share one ListView inside a pull-up-to-load layout. The
 * field flag selects the tab: 0 shows FdGood items through FdHouseAdapter, and 1 shows BjHouse
 * items through BjListAdapter. Each tab pages by sending the current list size as position, plus a
 * maxid taken from the first item of its first non-empty page. Deleting a tab-0 item and
 * confirming a tab-1 item each go through a confirmation dialog and then a Volley POST. The
 * response callbacks change the shared lists, refresh the adapters, and hide the refresh layout
 * when the visible list is empty.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.BjListAdapter;
import com.ixvorio.zhangshangzu.adapter.FdHouseAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.BjHouse;
import com.ixvorio.zhangshangzu.net.result.FangDongHouseKey;
import com.ixvorio.zhangshangzu.net.result.FdGood;
import com.ixvorio.zhangshangzu.net.result.FdHouseList;
import com.ixvorio.zhangshangzu.net.result.Key;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DpShangPinActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private String TAG="DpShangPinActivity";
	private ImageView mImageBack;
	private PullToRefreshLayout mRefreshLayout;
	private ArrayList<FdGood> mFdGoodCsz; 
	private ListView listView;
	private FdHouseAdapter dpCszAdapter;
	/**
	 * Per-tab paging anchors. An empty string means no page has been loaded yet; the first
	 * non-empty page fills it from element 0, and later pages send it unchanged.
	 */
	private String maxid1="",maxid2="";
	private ArrayList<BjHouse> mList2;
	private BjListAdapter mAdapter2;
	/**
	 * Tab labels; index i is selected when flag equals i.
	 */
	private TextView[] mText=new TextView[2];
	/**
	 * 0 or 1. Decides which adapter is attached, which fetcher onLoadMore calls, and which list
	 * onItemClick indexes.
	 */
	private int flag=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dp_shang_pin);
		initView();
	}
	private void initView(){
		mText[0]=(TextView) findViewById(R.id.tv_wfk);
		mText[1]=(TextView) findViewById(R.id.tv_jxz);
		for(TextView view:mText)
			view.setOnClickListener(this);
		mImageBack=(ImageView) findViewById(R.id.image_back);
		mImageBack.setOnClickListener(this);
		mFdGoodCsz=new ArrayList<FdGood>();
		mRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Only pull-up loading is used, so onRefresh below is left empty.
		mRefreshLayout.setPullDownEnable(false);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// load the next page of the currently selected tab
				if(validateInternet()){
					if(flag==0){
						getShopSp(Constant.user_house);
					}else{
						getBjListDate(Constant.fangdong_house_key);
					}
				}else{
					// Without a network connection the load-more footer is still closed so it does
					// not stay spinning. It reports SUCCEED even though nothing was loaded.
					mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}
		});
		// Both adapters are swapped onto this one pullable view; see onClick.
		listView=(ListView) mRefreshLayout.getPullableView();
		mFdGoodCsz=new ArrayList<FdGood>();
		dpCszAdapter=new FdHouseAdapter(this, mFdGoodCsz);
		listView.setAdapter(dpCszAdapter);		
		mList2=new ArrayList<BjHouse>();
		// Built here but attached only when the second tab is chosen.
		mAdapter2=new BjListAdapter(this, mList2);	
		setView();
		listView.setOnItemClickListener(this);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Only tab 0 reloads on each resume, including when returning from screens this activity
		// starts. Clearing the list and maxid1 makes the request start at position 0 and capture a
		// fresh anchor.
		if(flag==0&&validateInternet()){
			showProgressDialog(null);
			mFdGoodCsz.clear();
			dpCszAdapter.refresh(mFdGoodCsz);
			maxid1="";
			getShopSp(Constant.user_house);
		}
	}
	private void setView(){
		dpCszAdapter.setListener(new FdHouseAdapter.FdSpListener() {
			@Override
			public void delete(int pos) {
				// The confirmation dialog appears only when the network check passes; otherwise
				// the tap does nothing.
				FdGood good=mFdGoodCsz.get(pos);
				if(validateInternet()){
					showLogo(good,pos);
				}
			}
			@Override
			public void edit(int pos) {
				FdGood good=mFdGoodCsz.get(pos);
				Bundle bundle=new Bundle();
				// The edit screen receives the house id under the key "id".
				bundle.putString("id", good.getId());
				activityStart(EditHouseHouseActivity.class, bundle);
			}
		});
		mAdapter2.setListner(new BjListAdapter.BjClickListener() {
			@Override
			public void OnClickBj(int pos, BjHouse house) {
				showLogo2(house, pos);
			}
		});
	}
	/**
	 * The buttons are styled after show(), because AlertDialog creates its buttons when it is
	 * shown. The positive button checks the network again and starts the delete with the position
	 * captured here.
	 */
	public void showLogo(final FdGood good,final int pos){
		AlertDialog ad =new AlertDialog.Builder(this).setMessage("确定要删除房源？").setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {                   
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            	if(validateInternet()){
            		showProgressDialog("删除中...");
            		deleteShopSp(Constant.user_house,good.getId(),pos);
            	}
            }
        }).setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {                   
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {   
                dialog.dismiss();
                // Cancelling also closes any progress dialog that is still showing.
                dismissProgressDialog();
            }
        }).show();
		Button positiveButton=ad.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setTextColor(getResources().getColor(R.color.my_orange));
		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		Button negativeButton=ad.getButton(AlertDialog.BUTTON_NEGATIVE);
		negativeButton.setTextColor(getResources().getColor(R.color.my_light_gray));
		negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_wfk:
			flag=0;
			setTextColor();
			listView.setAdapter(dpCszAdapter);
			// Visibility follows the tab's list: it is made visible if there are items and it was
			// hidden, and hidden if the list is empty.
			if(mFdGoodCsz.size()>0&&mRefreshLayout.getVisibility()==View.GONE)
				mRefreshLayout.setVisibility(View.VISIBLE);
			else if(mFdGoodCsz.size()==0)
				mRefreshLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_jxz:
			flag=1;
			setTextColor();
			listView.setAdapter(mAdapter2);
			// The second tab loads lazily, only when its list is empty; after that it grows
			// through load-more. The visibility check below runs before the async response, so an
			// empty list hides the layout until the response sets it visible.
			if(mList2.size()==0&&validateInternet()){
				showProgressDialog(null);
				getBjListDate(Constant.fangdong_house_key);
			}
			if(mList2.size()>0&&mRefreshLayout.getVisibility()==View.GONE)
				mRefreshLayout.setVisibility(View.VISIBLE);
			else if(mList2.size()==0)
				mRefreshLayout.setVisibility(View.GONE);			
			break;
		}
	}
	private void setTextColor(){
		// Runs over both tabs; the count 2 matches the size of mText.
		for(int i=0;i<2;i++){
			if(flag==i){
				mText[i].setTextColor(getResources().getColor(R.color.my_orange));
				mText[i].setBackgroundResource(R.drawable.rb_select);
			}else{
				mText[i].setTextColor(getResources().getColor(R.color.my_grey));
				mText[i].setBackgroundResource(R.drawable.rb_unselect);
			}
		}
	}
	private void getShopSp(String url){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("uid", Constant.mUser.getUid());
		map.put("key", "list");
		// The offset is the number already loaded. For example, after two pages of 10 items the
		// request sends position "10"+"10" = "20".
		map.put("position", mFdGoodCsz.size()+"");
		map.put("maxid", maxid1);
		Type type=new TypeToken<BaseResult<FdHouseList>>(){}.getType();
		ShowVolleyRequestLog(TAG, "getShopSp()",url,map.toString());
		PostJsonRequest<BaseResult<FdHouseList>> request=new PostJsonRequest<BaseResult<FdHouseList>>(url, type, map, new Response.Listener<BaseResult<FdHouseList>>() {
			@Override
			public void onResponse(BaseResult<FdHouseList> result) {
				// A result of "1" is treated as success; any other value shows the server's msg as
				// a toast.
				if(result.getResult().equals("1")){
					if(result.getD().getUserHouseList().size()>0){
						mRefreshLayout.setVisibility(View.VISIBLE);
						mFdGoodCsz.addAll(result.getD().getUserHouseList());
						dpCszAdapter.refresh(mFdGoodCsz);
						// The anchor is taken only once, from the first item of the first
						// non-empty page, so later pages stay tied to that first snapshot.
						if(maxid1.length()==0)
							maxid1=mFdGoodCsz.get(0).getMaxid();
					}else{
						// An empty page means the end of the list if items were already shown;
						// with no items at all, the layout is hidden.
						if(mFdGoodCsz.size()>0)
							makeToast("没有更多了！");
					   else
						   mRefreshLayout.setVisibility(View.GONE);
					}
				}else
					makeToast(result.getMsg());
				// The footer is closed as SUCCEED after both a successful and a rejected result;
				// only a transport error reports FAIL.
				mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				dismissProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowVolleyErrorLog(TAG, "getShopSp()",arg0.toString());
				dismissProgressDialog();
				// On a network error the list is left as it was.
				mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
			}
		});
		VolleyUtil.addRequest(request);
	}
	private void getBjListDate(String url){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("uid", Constant.mUser.getUid());
		map.put("position", mList2.size()+"");
		map.put("maxid", maxid2);
		Type type=new TypeToken<BaseResult<FangDongHouseKey>>(){}.getType();
		ShowVolleyRequestLog(TAG, "getBjListDate()", url,map.toString());
		PostJsonRequest<BaseResult<FangDongHouseKey>> request=new PostJsonRequest<BaseResult<FangDongHouseKey>>(url, type, map, new Response.Listener<BaseResult<FangDongHouseKey>>() {
			@Override
			public void onResponse(BaseResult<FangDongHouseKey> result) {
				if(result.getResult().equals("1")){
					// Unlike getShopSp, this checks the page list for null before reading its
					// size.
					if(result.getD().getFangDongHouseKey()!=null&&result.getD().getFangDongHouseKey().size()>0){
						mRefreshLayout.setVisibility(View.VISIBLE);
						mList2.addAll(result.getD().getFangDongHouseKey());
						mAdapter2.refresh(mList2);
						// Same one-time anchor rule as maxid1, kept separately for the second tab.
						if(maxid2.length()==0)
							maxid2=mList2.get(0).getMaxid();
					}else{
						if(mList2.size()>0)
							makeToast("没有更多了");
						else
							mRefreshLayout.setVisibility(View.GONE);
					}
				}else
					makeToast(result.getMsg());
				mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				dismissProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowVolleyErrorLog(TAG, "getBjListDate()",arg0.toString());
				mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				dismissProgressDialog();
			}
		});
		VolleyUtil.addRequest(request);
	}
	/**
	 * Sends key "del" with the item id. On success, the item at pos (fixed when the dialog opened)
	 * is removed from the local list.
	 */
	private void deleteShopSp(String url,String id,final int pos){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("uid", Constant.mUser.getUid());
		map.put("id", id);
		map.put("key", "del");
		Type type=new TypeToken<BaseResult<FdHouseList>>(){}.getType();
		ShowVolleyRequestLog(TAG, "deleteShopSp()", url,map.toString());
		PostJsonRequest<BaseResult<FdHouseList>> request=new PostJsonRequest<BaseResult<FdHouseList>>(url, type, map, new Response.Listener<BaseResult<FdHouseList>>() {

			@Override
			public void onResponse(BaseResult<FdHouseList> result) {
				if(result.getResult().equals("1")){
					mFdGoodCsz.remove(pos);
					dpCszAdapter.refresh(mFdGoodCsz);
				}else
					makeToast(result.getMsg());
				// Runs after both outcomes, so deleting the last item hides the layout.
				if(mFdGoodCsz.size()==0)
					mRefreshLayout.setVisibility(View.GONE);
				dismissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowVolleyErrorLog(TAG, "deleteShopSp()",arg0.toString());
				// A failed request only closes the progress dialog; the item stays in the list and
				// no toast is shown.
				dismissProgressDialog();
			}
		});
		VolleyUtil.addRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes whichever list backs the current tab, so flag must match the attached
		// adapter.
		if(flag==0){
			Bundle bundle=new Bundle();
			bundle.putString("id", mFdGoodCsz.get(position).getId());
			activityStart(HouseDetailActivity.class, bundle);
		}else{
			BjHouse detail=mList2.get(position);
			// Selected BjHouse fields are copied into a Key, which is passed as a Serializable
			// under "key".
			Key key=new Key();
			key.setMobile(detail.getMobile());
			key.setSdate(detail.getSdate());
			key.setEdate(detail.getEdate());
			key.setRoom_number(detail.getRoom_number());
			key.setBuild_number(detail.getBuild_number());
			key.setFloor_number(detail.getFloor_number());
			Bundle bundle=new Bundle();
			bundle.putSerializable("key", key);
			activityStart(KeyCodeActivity.class, bundle);
		}
	}
	/**
	 * Same dialog pattern as showLogo, but the positive button calls shangXian for the chosen
	 * BjHouse.
	 */
	public void showLogo2(final BjHouse detail,final int pos){
		AlertDialog ad =new AlertDialog.Builder(this).setMessage("确定已经保洁了？").setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {                   
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {  
            	dialog.dismiss();
            	if(validateInternet()){
            		showProgressDialog("上线中...");
            		shangXian(Constant.user_clean_house,detail,pos);
            	}
            }
        }).setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {                   
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {   
                dialog.dismiss();
                dismissProgressDialog();
            }
        }).show();
		Button positiveButton=ad.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setTextColor(getResources().getColor(R.color.my_orange));
		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		Button negativeButton=ad.getButton(AlertDialog.BUTTON_NEGATIVE);
		negativeButton.setTextColor(getResources().getColor(R.color.my_light_gray));
		negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }
	private void shangXian(String url,final BjHouse mDetail,final int pos){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("uid", Constant.mUser.getUid());
		map.put("id", mDetail.getId());
		map.put("key", "house_clean");
		// A raw BaseResult type is used because only result and msg are read from the reply.
		Type type=new TypeToken<BaseResult>(){}.getType();
		ShowVolleyRequestLog(TAG, "shangXian()", url,map.toString());
		PostJsonRequest<BaseResult> request=new PostJsonRequest<BaseResult>(url,type, map, new Response.Listener<BaseResult>() {

			@Override
			public void onResponse(BaseResult result) {
				if(result.getResult().equals("1")){
					// On success the item is marked locally with clean "0" and written back at pos
					// so the adapter redraws it. The server message is shown as a toast in both
					// outcomes.
					mDetail.setClean("0");
					mList2.set(pos, mDetail);
					mAdapter2.refresh(mList2);
				}
				makeToast(result.getMsg());
				dismissProgressDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowVolleyErrorLog(TAG, "shangXian()", arg0.toString());
				dismissProgressDialog();
			}
		});
		VolleyUtil.addRequest(request);
	}
}
