/*
 * Lets the user pick one or more of six feedback categories, type a message and an optional extra
 * field, and send them with the device model and OS version through UserHttpManager.feedback.
 * initView binds the views and gives each category view an integer tag from 1 to 6. Tapping a
 * category view toggles its tag in mReasonSet, and the submit button is enabled only while at
 * least one category is selected. submit joins the selected tags in ascending order into a comma
 * list and blocks repeat taps while the request runs. On a success status it shows a dialog whose
 * close button or back key finishes the activity.
 */
package com.briterex.hanju.ttkvod.setting;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.view.TextDialog;

import java.util.Set;
import java.util.TreeSet;

public class FeedbackActivity2 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FeedbackActivity2";

    @BindView(R.id.et_content)          EditText mInputContent;
    @BindView(R.id.btn_submit)          Button mSubmitBtn;
    @BindView(R.id.et_others_num)       EditText mInputOthersNum;
    @BindViews({R.id.tv_first_type,R.id.tv_second_type,R.id.tv_third_type,R.id.tv_fourth_type,R.id.tv_fifth_type,R.id.tv_sixth_type})
    TextView[] mTypeViews;

    /**
     * TreeSet of selected category tags (1 to 6); its ascending iteration fixes the order of the
     * list sent to the server.
     */
    private Set<Integer> mReasonSet;        // 反馈的类型
    private String mModel;                  // 机型
    private String mSystem;                 // 系统

    public FeedbackActivity2() {
        mReasonSet = new TreeSet<Integer>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback2;
    }

    @Override
    protected void initView() {
        // Must run before any bound field is used, because initListener below relies on mSubmitBtn
        // and mTypeViews being set.
        ButterKnife.bind(this);
        // Submit starts disabled because no category is selected yet; updateSubmitBtnState enables
        // it once one is.
        mSubmitBtn.setEnabled(false);
        initListener();
    }

    @Override
    protected void initialize() {
        getDeviceInfo();
    }

    private void initListener() {
        mSubmitBtn.setOnClickListener(this);
        // Tags follow the array order of mTypeViews, so the first view gets 1 and the sixth gets
        // 6; selectReason reads these tags back.
        int reason = 1;
        for(TextView tv : mTypeViews) {
            tv.setTag(reason++);
            tv.setOnClickListener(this);
        }
    }

    private void getDeviceInfo() {
        mModel = android.os.Build.MODEL;
        mSystem = "Android_" + Build.VERSION.RELEASE;
        // A null or empty Build.MODEL becomes an empty string, so the request never carries null
        // for the model.
        mModel = TextUtils.isEmpty(mModel) ? "" : mModel;
        mSystem = TextUtils.isEmpty(mSystem) ? "" : mSystem;
    }

    private void updateSubmitBtnState() {
        if (mReasonSet.size() == 0) {
            mSubmitBtn.setEnabled(false);
        }else{
            mSubmitBtn.setEnabled(true);
        }
    }



    private boolean checkInput() {
        return true;
    }

    /**
     * Joins the tags with commas, then strips the last comma. Selecting views 5 then 2 makes the
     * loop build "2,5," and the method return "2,5". With nothing selected it returns "".
     */
    private String getReason() {
        String reason = "";
        for(Integer e : mReasonSet) {
            reason = reason + e + ",";
        }
        return reason = TextUtils.isEmpty(reason) ? "" : reason.substring(0,reason.length()-1);
    }

    private void submit() {
        if (checkInput()) {

            progressDialog.DialogCreate();
            // Blocks further taps while the request is in flight; each callback below makes the
            // button clickable again and dismisses the progress dialog.
            mSubmitBtn.setClickable(false);

            String types = getReason();
            String content = mInputContent.getText().toString().trim();
            String others = mInputOthersNum.getText().toString().trim();


            UserHttpManager.getInstance().feedback(types, mModel, mSystem, others, content, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object object, boolean cache) {
                    mSubmitBtn.setClickable(true);
                    progressDialog.dismiss();
                    BaseEntity entity = (BaseEntity)object;
                    // Status 1 means success. Any other value shows the server's error text and
                    // leaves the form filled so the user can retry.
                    if (entity.getS() != 1) {
                        showMsg(entity.getErr_str());
                    }else {
                        showFeedbackDialog();
                    }
                }

                @Override
                public void onError(String error) {
                    mSubmitBtn.setClickable(true);
                    progressDialog.dismiss();
                    showMsg(error);
                }

                @Override
                public void onNetDisconnect() {
                    mSubmitBtn.setClickable(true);
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void showFeedbackDialog() {
        TextDialog.Builder builder = new TextDialog.Builder(this);
        builder.setMessage(getString(R.string.feedback_dialog_message));
        builder.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        TextDialog dialog = builder.create();
        // The back key on the dialog finishes the activity too, as the close button does.
        dialog.setOnBackPressedListener(new TextDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                FeedbackActivity2.this.finish();
            }
        });

        dialog.show();
    }

    /**
     * Toggles one category. A tag already in the set is removed and its view deselected; otherwise
     * the tag is added and the view selected. Tapping the third view twice, for example, adds 3
     * and then removes it. The view's selected state is what marks the choice on screen.
     */
    private void selectReason(View v) {
        int reason = (int) v.getTag();
        if (reason > -1) {
            if (mReasonSet.contains(reason)) {
                mReasonSet.remove(reason);
                v.setSelected(false);
            }else{
                mReasonSet.add(reason);
                v.setSelected(true);
            }
            updateSubmitBtnState();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button and the six category ids are handled; clicks from any other view
        // are ignored.
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_first_type:
            case R.id.tv_second_type:
            case R.id.tv_third_type:
            case R.id.tv_fourth_type:
            case R.id.tv_fifth_type:
            case R.id.tv_sixth_type:
                selectReason(view);
                break;
        }

    }
}
