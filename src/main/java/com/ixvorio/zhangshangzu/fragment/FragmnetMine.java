/*
 * Shows the account page: a pull-to-zoom header with avatar, nickname, login button and message
 * icon sits above a list of entries, and each entry opens another screen. The views are not built
 * in onCreateView. They are built on the first onCallMineFragment call, which comes through the
 * host activity's listener interface, and every later call only refreshes the header from the
 * shared Constant.mUser. Clicks go through one onClick that checks Constant.isLogin first: most
 * entries send a logged-out user to LoginActivity, while settings and help feedback open in either
 * state.
 */
package com.ixvorio.zhangshangzu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.model.Constant;
import com.ixvorio.zhangshangzu.ui.BaoJieActivity;
import com.ixvorio.zhangshangzu.ui.ChengWeiFdActivity;
import com.ixvorio.zhangshangzu.ui.EditUserInfoActivity;
import com.ixvorio.zhangshangzu.ui.FanDongActivity;
import com.ixvorio.zhangshangzu.ui.HelpFeedBackActivity;
import com.ixvorio.zhangshangzu.ui.LoginActivity;
import com.ixvorio.zhangshangzu.ui.MainActivity.OnCallMineFragmentListener;
import com.ixvorio.zhangshangzu.ui.MyMessActivity;
import com.ixvorio.zhangshangzu.ui.MyScActivity;
import com.ixvorio.zhangshangzu.ui.QianBaoActivity;
import com.ixvorio.zhangshangzu.ui.SetingActivity;
import com.ixvorio.zhangshangzu.ui.YhqActivity;
import com.ixvorio.zhangshangzu.util.GlideUtil;
import com.ixvorio.zhangshangzu.widget.CircleImageView;
import com.ixvorio.zhangshangzu.zoomview.PullToZoomScrollView;

public class FragmnetMine extends BaseFragment implements OnCallMineFragmentListener,
        OnClickListener {
    private Context mContext;
    private ImageView mImgMess;
    /**
     * Red dot on the message icon, shown only while the user's badge string parses to a number
     * above zero.
     */
    private ImageView mImagePoint;
    // 登录注册
    private ImageView mImageLogin;
    // 头像
    private CircleImageView mImageLogo;
    private RelativeLayout mRlytLogo;
    // 评论，收藏
    private RelativeLayout mRlytPl, mRlytSc;
    // 钱包、房东、设置、帮助反馈、优惠券、保洁
    private RelativeLayout mRlyt[] = new RelativeLayout[6];
    /**
     * Copy of the user's utype string, tested with contains in onCallMineFragment to pick the
     * landlord label and whether the entry at index 5 is shown.
     */
    private String type;

    // 成为房东
    private TextView mTvFd;
    // 昵称
    private TextView mTvUser;

    private View view;
    private View headView, zoomView, contentView;
    private PullToZoomScrollView scrollView;
    private String TAG = "FragmnetMine";
    /**
     * Guards intView, so the header, zoom and content layouts are inflated and attached to
     * scrollView only once, on the first onCallMineFragment call.
     */
    private boolean isFirst = true;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for intView and the Glide call, which run later outside this method.
        mContext = getActivity();
        // Only the outer layout is inflated here; none of the header or content fields are set
        // until intView fills the scroll view.
        view = inflater.inflate(R.layout.fragment_mine, null);
        return view;
    }

    @SuppressLint("InflateParams")
    private void intView() {
        // The three sub-layouts are inflated on their own and handed to PullToZoomScrollView, so
        // every lookup below searches headView or contentView, not view.
        scrollView = (PullToZoomScrollView) view.findViewById(R.id.scroll_view);
        headView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_zoom_head, null, false);
        zoomView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_zoom_view, null, false);
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_zoom_content, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        mImgMess = (ImageView) headView.findViewById(R.id.image_mess);
        mImagePoint = (ImageView) headView.findViewById(R.id.image_point);

        mImageLogin = (ImageView) headView.findViewById(R.id.image_dlzc);
        mTvUser = (TextView) headView.findViewById(R.id.tv_user_name);
        mImageLogo = (CircleImageView) headView.findViewById(R.id.image_user_logo);
        mImageLogo.setBorderColor(getResources().getColor(R.color.my_white));
        mImageLogo.setBorderWidth(5);
        mRlytLogo = (RelativeLayout) headView.findViewById(R.id.rlyt_xinxi);

        // 评论，收藏

        mRlytPl = (RelativeLayout) contentView.findViewById(R.id.rlyt_pl);
        mRlytSc = (RelativeLayout) contentView.findViewById(R.id.rlyt_sc);

        // 钱包,房东

        mRlyt[0] = (RelativeLayout) contentView.findViewById(R.id.rlyt1);
        mRlyt[1] = (RelativeLayout) contentView.findViewById(R.id.rlyt2);
        // Label inside the landlord entry, switched between its two texts in onCallMineFragment.
        mTvFd = (TextView) contentView.findViewById(R.id.tv2);

        // Slots 2 and 3 hold settings and help feedback, the two entries onClick opens without a
        // login; slots follow rlyt1, rlyt2, rlyt4, rlyt5, rlyt8, rlyt9.
        mRlyt[2] = (RelativeLayout) contentView.findViewById(R.id.rlyt4);
        mRlyt[3] = (RelativeLayout) contentView.findViewById(R.id.rlyt5);

        // 优惠券,保洁
        mRlyt[4] = (RelativeLayout) contentView.findViewById(R.id.rlyt8);
        mRlyt[5] = (RelativeLayout) contentView.findViewById(R.id.rlyt9);

        // Must come after all the lookups above, since setListener registers on every mRlyt slot
        // and each named view.
        setListener();
    }

    /**
     * The fragment is the one click listener for all these views and onClick tells them apart by
     * id; the login button image_dlzc has no case of its own and acts only through the logged-out
     * branch.
     */
    private void setListener() {
        for (RelativeLayout rlyt : mRlyt) {
            rlyt.setOnClickListener(this);
        }
        mRlytPl.setOnClickListener(this);
        mRlytSc.setOnClickListener(this);
        mImageLogin.setOnClickListener(this);
        mImageLogo.setOnClickListener(this);
        mImgMess.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Login state is read from Constant.isLogin here, while onCallMineFragment decides what to
        // show by whether Constant.mUser is null.
        if (Constant.isLogin) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.rlyt_pl:
                    // One activity serves both entries and the "type" extra picks the list: "0"
                    // for rlyt_pl here, "1" for rlyt_sc below.
                    bundle.putString("type", "0");
                    activityStart(MyScActivity.class, bundle);
                    break;
                case R.id.rlyt_sc:
                    bundle.putString("type", "1");
                    activityStart(MyScActivity.class, bundle);
                    break;
                case R.id.rlyt1:
                    activityStart(QianBaoActivity.class, null);
                    break;
                case R.id.rlyt2:
                    // Same utype test as the label in onCallMineFragment: with a "1" anywhere in
                    // the string, such as "1" or "12", the user goes to FanDongActivity, otherwise
                    // to ChengWeiFdActivity.
                    if (Constant.mUser.getUtype().contains("1")) {
                        activityStart(FanDongActivity.class, null);
                    } else {
                        activityStart(ChengWeiFdActivity.class, null);
                    }

                    break;

                // Left empty on purpose: settings and help are opened by the second switch below,
                // which runs in both login states.
                case R.id.rlyt4:

                    break;
                case R.id.rlyt5:

                    break;

                case R.id.rlyt8:
                    bundle.putInt("flag", 0);
                    activityStart(YhqActivity.class, bundle);
                    break;

                case R.id.rlyt9:
                    activityStart(BaoJieActivity.class, null);
                    break;

                case R.id.image_user_logo:
                    activityStart(EditUserInfoActivity.class, null);
                    break;
                case R.id.image_mess:
                    activityStart(MyMessActivity.class, null);
                    break;
                default:
                    break;
            }

        } else {
            // 设置和帮助反馈无需登录
            if (v.getId() != R.id.rlyt4 && v.getId() != R.id.rlyt5) activityStart(LoginActivity.class, null);

        }

        // Runs after the login check in both branches; for example, tapping rlyt5 while logged out
        // skips LoginActivity and still opens HelpFeedBackActivity.
        switch (v.getId()) {
            case R.id.rlyt4:
                activityStart(SetingActivity.class, null);

                break;
            case R.id.rlyt5:
                activityStart(HelpFeedBackActivity.class, null);

                break;
            default:
                break;
        }
    }

    @Override
    public void onCallMineFragment() {
        // The host must call this only after onCreateView, because intView searches view.
        if (isFirst) {
            intView();
            isFirst = false;
        }
        // Logged in: show the info block and hide the login button, then fill the avatar,
        // nickname, landlord label, entry 5 and badge dot.
        if (Constant.mUser != null) {
            mRlytLogo.setVisibility(View.VISIBLE);
            mImageLogin.setVisibility(View.GONE);
            GlideUtil.getCircleImage(mContext, Constant.mUser.getImg(),
                    mImageLogo);
            mTvUser.setText(Constant.mUser.getNikename());

            type = Constant.mUser.getUtype();
            if (type.contains("1")) {
                mTvFd.setText("我是房东");
            } else {
                mTvFd.setText("成为房东");
            }
            // Index 5 is the rlyt9 entry; utype "2" or "12" shows it, and "1" hides it.
            if (type.contains("2")) {
                mRlyt[5].setVisibility(View.VISIBLE);
            } else {
                mRlyt[5].setVisibility(View.GONE);
            }
            // Badge is a numeric string: null or "0" hides the dot, and "3" shows it.
            if (Constant.mUser.getBadge() != null && Integer.parseInt(Constant.mUser.getBadge()) > 0) {
                mImagePoint.setVisibility(View.VISIBLE);
            } else {
                mImagePoint.setVisibility(View.GONE);
            }
        } else {
            // Logged out: only the login button is switched on, and the avatar and nickname views
            // keep whatever they last held.
            mImageLogin.setVisibility(View.VISIBLE);
            mRlytLogo.setVisibility(View.GONE);
        }
    }

}
