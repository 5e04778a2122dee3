/*
 * Shared base for the app's fragments. onCreate caches the host activity's context, a private
 * "settings" preference file with its editor, the shared Volley queue and a search-history store
 * opened through a DatabaseHelper. Subclasses use these fields along with the network check,
 * progress dialog, toast and logging helpers. The helpers need onCreate to have run first because
 * they read the cached context. onStop cancels requests tagged with this fragment, and onDestroy
 * closes the database helper.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.db.DatabaseHelper;
import com.ixvorio.zhangshangzu.db.impl.SearchDaoImpl;
import com.ixvorio.zhangshangzu.net.VolleyUtil;

/**
 * 全局Fragment基类
 *
 */
public class BaseFragment extends Fragment {

    public SharedPreferences mSp;
    public SharedPreferences.Editor mEditor;
    public RequestQueue requestQueue;
    /**
     * The search-history store is taken from the database helper, so it is usable only between
     * onCreate and onDestroy, which closes that helper.
     */
    public SearchDaoImpl mSearchDaoImpl;
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    private Intent intent;
    private Dialog mProgressDialog;
    private Dialog dialogsupport;
    private AlertDialog ad;
    private Toast toast;
    private TextView text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because every helper below reads mContext; calling a helper before this line runs
        // would hit a null context.
        mContext = getActivity();
        mSp = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        requestQueue = VolleyUtil.getRequestQueue();
        mDatabaseHelper = new DatabaseHelper(mContext);
        mSearchDaoImpl = mDatabaseHelper.getmSearchDaoImpl();

    }

    /**
     * 检测网络
     */
    public boolean validateInternet() {
        // Returns true as soon as any network the system lists is CONNECTED. A missing service or
        // a null list falls through to false, and connecting or disconnected networks count as
        // offline.
        ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != mgr) {
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (null != info) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            // The dialog is built once and reused; each later call re-applies the same layout and
            // settings before showing it again.
            mProgressDialog = new Dialog(mContext, R.style.progress_dialog);
        }
        mProgressDialog.setContentView(R.layout.layout_progress_dialog);
        // The back button can cancel it, but a tap outside the dialog cannot.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so callbacks can call it
        // whatever state the dialog is in.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 启动Activity
     *
     * @param cs
     */
    public void activityStart(Class cs, Bundle bundle) {
        // The bundle is optional; null starts the activity with no extras.
        intent = new Intent(mContext, cs);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * 显示Toast
     *
     * @param mess
     */
    public void makeToast(String mess) {
        // One Toast with a custom layout is built on first use and kept. A new message then
        // replaces the text of that same toast rather than creating another one.
        if (toast == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
            text = (TextView) view.findViewById(R.id.text);
            toast = new Toast(mContext);
            // Centred, with a vertical offset taken from the large border dimension.
            toast.setGravity(Gravity.CENTER, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_border_size_large));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
        }
        text.setText(mess);
        toast.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate; mSearchDaoImpl comes from it and should not be
        // used after this.
        mDatabaseHelper.close();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Cancels queued requests whose tag is this fragment, so their responses are not
            // delivered to a stopped fragment; requests with other tags are left running.
            requestQueue.cancelAll(this);
        }
    }

    public void ShowVolleyLog(String TAG, String methodName, Object obj, String msg) {
        Log.i(TAG, methodName + "--<onResponse>--服务器返回的JSon数据： " + " message = " + msg);
        // obj must not be null, because toString is called on it.
        Log.i(TAG, methodName + "--<onResponse>--服务器返回的JSon数据： " + "date = " + obj.toString());
    }

    public void ShowVolleyErrorLog(String TAG, String methodName, String errmsg) {
        Log.i(TAG, methodName + "-- error = " + errmsg);
    }

    public void ShowVolleyRequestLog(String TAG, String methodName, String url, String json) {
        Log.i(TAG, methodName + "-- request = " + url + "\n" + json);
    }
}
