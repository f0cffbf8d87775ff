package com.briterex.hanju.ttkvod.user;

import android.view.View;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * The user agreement, opened from the agreement link of the login and register screens.
 */
public class ServerConditionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_condition;
    }

    @Override
    protected void initView() {
        findViewById(R.id.conditionBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
