package com.briterex.hanju.ttkvod.setting;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import com.briterex.hanju.R;

/**
 * The feedback screen that the app opens: the form of FeedbackActivity2 ("意见反馈" tab) and the
 * chat with the service ("我的反馈" tab, ServiceImFragment). The extra "showId" names the tab to
 * show first (R.id.commTitleMy for the chat); the form is the default.
 */
public class FeedBackActivity extends FeedbackActivity2 {

	RadioGroup commTitleRadioGroup;
	View feedbackFormLayout, serviceImContent;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		super.initView();
		feedbackFormLayout = findViewById(R.id.feedbackFormLayout);
		serviceImContent = findViewById(R.id.serviceImContent);
		findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commTitleRadioGroup = (RadioGroup) findViewById(R.id.commTitleRadioGroup);
		commTitleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		int showId = getIntent().getIntExtra("showId", R.id.commTitleFeedback);
		commTitleRadioGroup.check(showId == R.id.commTitleMy ? R.id.commTitleMy : R.id.commTitleFeedback);
	}

	private void showTab(int id) {
		boolean my = id == R.id.commTitleMy;
		feedbackFormLayout.setVisibility(my ? View.GONE : View.VISIBLE);
		serviceImContent.setVisibility(my ? View.VISIBLE : View.GONE);
		FragmentManager manager = getSupportFragmentManager();
		if (my && manager.findFragmentById(R.id.serviceImContent) == null) {
			manager.beginTransaction().add(R.id.serviceImContent, new ServiceImFragment()).commit();
		}
	}
}
