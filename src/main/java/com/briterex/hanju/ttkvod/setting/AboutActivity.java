/*
 * Shows the about layout, writes "版本 " followed by the configured version into its text view, and
 * lets the back image close the screen.
 */
package com.briterex.hanju.ttkvod.setting;

import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.aboutVersionText)).setText("版本 " + HanJuVodConfig.version);
		// The back image only finishes this activity; nothing else is saved or reset.
		findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
