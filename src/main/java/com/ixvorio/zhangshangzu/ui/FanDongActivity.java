/*
 * Menu screen that routes four SameLayout tiles and a back image to one click handler. Each tile
 * opens a different screen through activityStart with no extras, and back closes this screen.
 * initView must run after setContentView so that the id lookups find the inflated views.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.widget.SameLayout;

public class FanDongActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Slots 0 to 3 hold the tiles same1 to same4, all filled in initView before any click can
     * arrive.
     */
    private SameLayout[] mSame = new SameLayout[4];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_dong);
        initView();

    }
    private void initView(){
        mSame[0] = (SameLayout)findViewById(R.id.same1);
        mSame[1] = (SameLayout)findViewById(R.id.same2);
        mSame[2] = (SameLayout)findViewById(R.id.same3);
        mSame[3] = (SameLayout)findViewById(R.id.same4);
        for (SameLayout same:mSame){
            same.setOnClickListener(this);
            findViewById(R.id.image_back).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each tile id maps to exactly one target screen.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.same1:
                activityStart(FaBuHouseActivity.class, null);
                break;
            case R.id.same2:
                activityStart(DpShangPinActivity.class, null);
                break;
            case R.id.same3:
                activityStart(FdOrderActivity.class, null);
                break;
            case R.id.same4:
                activityStart(QianBaoActivity.class, null);
                break;
        }
    }
}
