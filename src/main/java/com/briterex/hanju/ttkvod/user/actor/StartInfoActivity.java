/*
 * Shows the profile of one actor whose id arrives in the launching intent. initialize reads the
 * id, and initView relies on it: it either closes the screen for a missing id or binds the views
 * and requests the profile through ActorHttpManage.getStarInfo. The response callback then fills
 * the head image and the text views.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.ActorInfoData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.actor.http.ActorHttpManage;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

public class StartInfoActivity extends BaseActivity {

    /**
     * Intent extra key under which callers must put the actor id as an int.
     */
    public static final String EXTRA_ID = "extraId";

    int actorId;

    ImageView startHeadImage;
    TextView startName;
    TextView yearText;
    TextView infoText;
    TextView jobText;
    TextView desText;
    TextView cjText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_info;
    }

    @Override
    protected void initialize() {
        // A missing extra yields 0, which initView treats as invalid.
        actorId = getIntent().getIntExtra(EXTRA_ID, 0);
    }

    @Override
    protected void initView() {
        // Zero means no usable id, so the activity finishes and shows a message without binding
        // views or sending a request.
        if (actorId == 0) {
            finish();
            showMsg("ID错误");
        } else {
            startHeadImage = (ImageView) findViewById(R.id.startHeadImage);
            startName = (TextView) findViewById(R.id.startName);
            yearText = (TextView) findViewById(R.id.yearText);
            infoText = (TextView) findViewById(R.id.infoText);
            jobText = (TextView) findViewById(R.id.jobText);
            desText = (TextView) findViewById(R.id.desText);
            cjText = (TextView) findViewById(R.id.cjText);

            requestInfo();
        }
    }

    private void requestInfo() {
        ActorHttpManage.getInstance().getStarInfo(actorId, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                ActorInfoData mData = (ActorInfoData) data;
                // Any status other than 1 shows the server's error string and leaves the views as
                // laid out.
                if (mData.getS() != 1) {
                    showMsg(mData.getErr_str());
                } else {
                    PLookActor mActor = mData.getD();

                    ImageLoader.getInstance().displayImage(mActor.getPic(), startHeadImage, application.headOption());
                    startName.setText(mActor.getName());
                    jobText.setText("职业：" + mActor.getProfession());
                    yearText.setText("生日：" + mActor.getBirthday());
                    // Joins height, weight and constellation with slashes and appends blood type
                    // after 、. For example, 170, 55, Leo and A give 170/55/Leo、A after the label,
                    // and a null field prints as null.
                    infoText.setText("个人信息：" + mActor.getHeight()
                            + "/" + mActor.getWeight()
                            + "/" + mActor.getConstellation()
                            + "、" + mActor.getBloodType());
                    // A null introduction shows as empty; otherwise every line feed, matched by
                    // the regex \n, is removed.
                    desText.setText(mActor.getIntroduction() == null ? "" : mActor.getIntroduction().replaceAll("\\n", ""));
                    cjText.setText(mActor.getAchieve());
                }
            }
        });
    }
}
