/*
 * Shows two paged lists in one pull-to-refresh ListView: tab 0 holds orders (mList1/mAdapter1) and
 * tab 1 holds houses (mList2/mAdapter2), and flag decides which adapter is attached and which
 * request a pull-up load fires. Each list request posts the user id, the count already loaded as
 * position, a key and that list's maxid to the same URL. Returned items are appended and the
 * adapter is refreshed. Tapping an order opens a detail screen and reloads the orders from scratch
 * on return. Tapping a house opens a key screen, and the house adapter's button confirms and posts
 * a clean request that updates that item in place.
 */
package com.ixvorio.zhangshangzu.ui;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.ixvorio.zhangshangzu.adapter.BjOrderAdapter;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.net.PostJsonRequest;
import com.ixvorio.zhangshangzu.net.VolleyUtil;
import com.ixvorio.zhangshangzu.net.result.BaseResult;
import com.ixvorio.zhangshangzu.net.result.BjHouse;
import com.ixvorio.zhangshangzu.net.result.BjList;
import com.ixvorio.zhangshangzu.net.result.BjOrder;
import com.ixvorio.zhangshangzu.net.result.BjOrderList;
import com.ixvorio.zhangshangzu.net.result.Key;
import com.ixvorio.zhangshangzu.refresh.PullToRefreshLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class BaoJieActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView mImageBack;
    /**
     * Index 0 is the order tab and index 1 is the house tab, matching the values of flag.
     */
    private TextView[] mText = new TextView[2];
    private BjOrderAdapter mAdapter1;
    private BjListAdapter mAdapter2;
    private PullToRefreshLayout mRefreshLayout;
    private ArrayList<BjOrder> mList1;
    private ArrayList<BjHouse> mList2;
    private ListView listView;
    /**
     * 0 means the order tab is active and 1 the house tab. onLoadMore, onItemClick,
     * onActivityResult and setTextColor all branch on it.
     */
    private int flag = 0;
    /**
     * Empty until the first non-empty page arrives, then fixed to the first item's maxid and sent
     * with every later page of that list. Only maxid1 is ever reset, in onActivityResult.
     */
    private String maxid1 = "", maxid2 = "";

    private String TAG = "BaoJieActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_jie);
        initView();
        setView();
    }


    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);

        mText[0] = (TextView) findViewById(R.id.tv_wfk);
        mText[1] = (TextView) findViewById(R.id.tv_jxz);
        for (TextView mT : mText) {
            mT.setOnClickListener(this);
        }

        mList2 = new ArrayList<>();
        mList1 = new ArrayList<>();

    }

    private void setView() {
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up loading is used, which is why onRefresh is empty.
        mRefreshLayout.setPullDownEnable(false);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When offline, validateInternet has already shown the settings prompt, and the
                // footer is still finished so the layout does not stay in its loading state.
                if (validateInternet()) {
                    if (flag == 0) {
                        getBjOrderDate(Constant.user_clean_house);
                    } else {
                        getBjListDate(Constant.user_clean_house);
                    }
                } else {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        // Both adapters are swapped onto this single pullable ListView when the tabs change.
        listView = (ListView) mRefreshLayout.getPullableView();
        mAdapter1 = new BjOrderAdapter(this, mList1);
        mAdapter2 = new BjListAdapter(this, mList2);
        // The house adapter's per-item button goes through a confirmation dialog before anything
        // is sent.
        mAdapter2.setListner(new BjListAdapter.BjClickListener() {

            @Override
            public void OnClickBj(int pos, BjHouse house) {
                showLogo(house, pos);
            }
        });

        listView.setAdapter(mAdapter1);
        listView.setOnItemClickListener(this);

        // Only the order tab loads at start; both response callbacks dismiss the progress dialog.
        if (validateInternet()) {
            showProgressDialog(null);
            getBjOrderDate(Constant.user_clean_house);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.tv_wfk:
                flag = 0;
                setTextColor();
                listView.setAdapter(mAdapter1);

                // Shows the list if it has items and was hidden, and hides it when the list is
                // empty. Otherwise visibility is left as it is.
                if (mList1.size() > 0 && mRefreshLayout.getVisibility() == View.GONE) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                } else if (mList1.size() == 0) {
                    mRefreshLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_jxz:
                flag = 1;
                setTextColor();
                listView.setAdapter(mAdapter2);
                if (mList2.size() > 0 && mRefreshLayout.getVisibility() == View.GONE) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                } else if (mList2.size() == 0) {
                    mRefreshLayout.setVisibility(View.GONE);
                }

                // The house list is fetched here only while it is empty, so switching tabs back
                // and forth does not refetch. Once it has items, later pages come only from
                // pull-up loading.
                if (mList2.size() == 0) {
                    if (validateInternet()) {
                        showProgressDialog(null);
                        getBjListDate(Constant.user_clean_house);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Highlights the label whose index equals flag and greys out the other.
     */
    private void setTextColor() {
        for (int i = 0; i < 2; i++) {
            if (flag == i) {
                mText[i].setTextColor(getResources().getColor(R.color.my_orange));
                mText[i].setBackgroundResource(R.drawable.rb_select);
            } else {
                mText[i].setTextColor(getResources().getColor(R.color.my_grey));
                mText[i].setBackgroundResource(R.drawable.rb_unselect);
            }
        }
    }

    // 根据参数请求订单列表数据
    private void getBjOrderDate(String url) {
        // position is the number of items already held; for example, after two pages of 10 it
        // sends "20", so each call asks for the next page.
        HashMap<String, String> map = new HashMap<String, String>();
        // 用户id
        map.put("uid", Constant.mUser.getUid());
        // 已加载数据条数
        map.put("position", mList1.size() + "");
        map.put("key", "order_list");
        map.put("maxid", maxid1);// 最新一条数据id

        Type type = new TypeToken<BaseResult<BjOrderList>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getBjOrderDate()", url, map.toString());
        PostJsonRequest<BaseResult<BjOrderList>> request = new PostJsonRequest<BaseResult<BjOrderList>>(
                url, type, map, new Response.Listener<BaseResult<BjOrderList>>() {

            @Override
            public void onResponse(BaseResult<BjOrderList> result) {
                // A result of "1" means success; any other value shows the server's message and
                // leaves the list unchanged.
                if (result.getResult().equals("1")) {
                    // On a non-empty page, items are appended and maxid1 is taken from the first
                    // item, but only the first time. An empty page shows "no more" if items
                    // already exist, or hides the list as an empty state.
                    if (result.getD().getOrderList() != null && result.getD().getOrderList().size() > 0) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mList1.addAll(result.getD().getOrderList());
                        mAdapter1.refresh(mList1);
                        if (maxid1.length() == 0) {
                            maxid1 = mList1.get(0).getMaxid();
                        }

                    } else if (mList1.size() > 0) {
                        makeToast("没有更多了");
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    makeToast(result.getMsg());
                }
                // Runs after every parsed response, including failures, so the footer and the
                // progress dialog always close.
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ShowVolleyErrorLog(TAG, "getBjOrderDate()", arg0.toString());
                // On a network error, the footer is marked FAIL and the list stays as it was.
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    // 根据参数请求保洁列表数据
    private void getBjListDate(String url) {
        // Mirrors getBjOrderDate for the house list, using mList2, maxid2 and the key
        // "house_list".
        HashMap<String, String> map = new HashMap<String, String>();
        // 用户id
        map.put("uid", Constant.mUser.getUid());
        // 已加载数据条数
        map.put("position", mList2.size() + "");
        map.put("key", "house_list");
        map.put("maxid", maxid2);// 最新一条数据id

        Type type = new TypeToken<BaseResult<BjList>>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "getBjListDate()", url, map.toString());
        PostJsonRequest<BaseResult<BjList>> request = new PostJsonRequest<BaseResult<BjList>>(
                url, type, map, new Response.Listener<BaseResult<BjList>>() {

            @Override
            public void onResponse(BaseResult<BjList> result) {
                // Same branches as the order response: append and capture maxid2 on success, toast
                // or hide when the page is empty, and toast the message on failure.
                if (result.getResult().equals("1")) {
                    if (result.getD().getHouseList() != null && result.getD().getHouseList().size() > 0) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mList2.addAll(result.getD().getHouseList());
                        mAdapter2.refresh(mList2);
                        if (maxid2.length() == 0) {
                            maxid2 = mList2.get(0).getMaxid();
                        }

                    } else if (mList2.size() > 0) {
                        makeToast("没有更多了");
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    makeToast(result.getMsg());
                }
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ShowVolleyErrorLog(TAG, "getBjListDate()", arg0.toString());
                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos is used directly as an index into whichever list flag selects.
        if (flag == 0) {
            BjOrder order = mList1.get(pos);

            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            Intent i = new Intent(this, BjDetailActivity.class);
            i.putExtras(bundle);
            // Request code 1 is what onActivityResult checks before reloading the orders.
            startActivityForResult(i, 1);
        } else {
            BjHouse house = mList2.get(pos);

            // Copies the house's mobile, start and end dates, and room, building and floor numbers
            // into a Key passed to KeyCodeActivity.
            Key key = new Key();
            key.setMobile(house.getMobile());
            key.setSdate(house.getSdate());
            key.setEdate(house.getEdate());

            key.setRoom_number(house.getRoom_number());
            key.setBuild_number(house.getBuild_number());
            key.setFloor_number(house.getFloor_number());

            Bundle bundle = new Bundle();
            bundle.putSerializable("key", key);
            activityStart(KeyCodeActivity.class, bundle);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whenever the detail screen returns with code 1 while the order tab is active, whatever
        // its resultCode, the list and maxid1 are cleared and loading restarts from position 0.
        if (flag == 0) {
            if (requestCode == 1) {
                mList1.clear();
                mAdapter1.refresh(mList1);
                maxid1 = "";
                getBjOrderDate(Constant.user_clean_house);
            }
        }
    }


    /**
     * Asks for confirmation. Yes dismisses the dialog and, when online, shows a progress dialog
     * and calls shangXian; No just closes both dialogs.
     */
    public void showLogo(final BjHouse house, final int pos) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setMessage("确定已经保洁了？")
                .setPositiveButton(getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                dialog.dismiss();

                                if (validateInternet()) {
                                    showProgressDialog("上线中...");

                                    // 上线请求
                                    shangXian(Constant.user_clean_house, house, pos);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.str_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                dismissProgressDialog();
                            }
                        }).show();

        // The buttons are styled after show(), because getButton only returns them once the dialog
        // has been created.
        Button positiveButton = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton
                .setTextColor(getResources().getColor(R.color.my_orange));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        Button negativeButton = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(
                R.color.my_light_gray));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

    }

    // 上线请求
    private void shangXian(String url, final BjHouse mDetail, final int pos) {
        // Sends the house id with the key "house_clean" to the same URL as the list requests.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.mUser.getUid());
        map.put("id", mDetail.getId());
        map.put("key", "house_clean");

        Type type = new TypeToken<BaseResult>() {
        }.getType();
        ShowVolleyRequestLog(TAG, "shangXian()", url, map.toString());
        PostJsonRequest<BaseResult> request = new PostJsonRequest<BaseResult>(
                url, type, map, new Response.Listener<BaseResult>() {

            @Override
            public void onResponse(BaseResult result) {
                // On success the house is marked clean as "0" and put back at the same position,
                // so the row redraws without reloading. This relies on pos still indexing that
                // house in mList2.
                if (result.getResult().equals("1")) {
                    mDetail.setClean("0");
                    mList2.remove(pos);
                    mList2.add(pos, mDetail);
                    mAdapter2.refresh(mList2);
                }
                // The server message is shown whether the request succeeded or not.
                makeToast(result.getMsg());
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                // A network error is only logged, and the item keeps its previous state.
                ShowVolleyErrorLog(TAG, "shangXian()", arg0.toString());
                dismissProgressDialog();
            }
        });
        VolleyUtil.addRequest(request);
    }

}
