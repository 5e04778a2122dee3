/*
 * Activity that only inflates activity_you_hui_quan as its content view, with no listeners, data
 * or requests of its own.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvorio.zhangshangzu.R;

public class YouHuiQuanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_quan);
    }
}
