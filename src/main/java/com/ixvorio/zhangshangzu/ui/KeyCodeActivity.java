package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.net.result.Key;

/**
 * 房间钥匙：楼栋、楼层、房号，入住时间段，手机号
 */
public class KeyCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_code);
        Key key = (Key) getIntent().getExtras().getSerializable("key");
        ((TextView) findViewById(R.id.tv_room)).setText(key.getBuild_number() + "栋" + key.getFloor_number() + "层"
                + key.getRoom_number() + "室");
        ((TextView) findViewById(R.id.tv_date)).setText(key.getSdate() + " 至 " + key.getEdate());
        ((TextView) findViewById(R.id.tv_mobile)).setText(key.getMobile());
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
