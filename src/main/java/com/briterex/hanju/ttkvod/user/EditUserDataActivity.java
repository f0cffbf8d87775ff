/*
 * Runs one edit of the own account, chosen by the edit_type extra read in initialize. For text
 * edits it fills the EditText from the extra named by the type, checks the trimmed text on save
 * and returns it to the caller without any server call. For the password it hides the text layout
 * and shows EditPasswordFragment, whose answer comes back to onEditPassword, which sends the
 * change to UserHttpManager under a progress dialog.
 */
package com.briterex.hanju.ttkvod.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * Edits one thing of the own account, by extra "edit_type": 1 the nickname (extra "nickname"),
 * 3 the description (extra "description"), both answered RESULT_OK with the edited text under the
 * same extra; 2 the password, through EditPasswordFragment and the server.
 */
public class EditUserDataActivity extends BaseActivity implements EditPasswordFragment.OnEditPasswordListener {

    public static final String EXTRA_EDIT_TYPE = "edit_type";
    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_DESCRIPTION = 3;
    /**
     * Counted with String.length, so the limit is in UTF-16 units.
     */
    private static final int MAX_DESCRIPTION = 20;

    private int mEditType;
    private EditText mInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_data;
    }

    @Override
    protected void initialize() {
        // A missing extra falls back to the nickname edit.
        mEditType = getIntent().getIntExtra(EXTRA_EDIT_TYPE, TYPE_NICKNAME);
    }

    @Override
    protected void initView() {
        findViewById(R.id.editBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.editTitleText);
        View textLayout = findViewById(R.id.editTextLayout);
        // Password mode returns early, so mInput stays null and the save button gets no listener.
        if (mEditType == TYPE_PASSWORD) {
            title.setText("修改密码");
            textLayout.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.editFragmentLayout, EditPasswordFragment.newInstance(false))
                    .commit();
            return;
        }
        // One key both reads the initial text and writes the result, so the caller gets the edited
        // value under the extra it sent; a type other than 1, 2 or 3 also uses "nickname" here.
        final String key = mEditType == TYPE_DESCRIPTION ? "description" : "nickname";
        title.setText(mEditType == TYPE_DESCRIPTION ? "个性签名" : "修改昵称");
        mInput = (EditText) findViewById(R.id.editContentText);
        String text = getIntent().getStringExtra(key);
        if (text != null) {
            mInput.setText(text);
            // Puts the cursor after the last character, e.g. at 5 for a five-character nickname.
            mInput.setSelection(text.length());
        }
        findViewById(R.id.editSaveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = mInput.getText().toString().trim();
                // Only TYPE_NICKNAME has a minimum, taken from the nickname_min_length resource;
                // an unknown type shares the nickname key but skips both checks.
                if (mEditType == TYPE_NICKNAME
                        && value.length() < getResources().getInteger(R.integer.nickname_min_length)) {
                    showMsg("昵称至少大于" + getResources().getInteger(R.integer.nickname_min_length) + "个文字或字符");
                    return;
                }
                if (mEditType == TYPE_DESCRIPTION && value.length() > MAX_DESCRIPTION) {
                    showMsg("个性签名最多" + MAX_DESCRIPTION + "个字");
                    return;
                }
                // The caller reading this result is the one that saves the value.
                setResult(RESULT_OK, new Intent().putExtra(key, value));
                finish();
            }
        });
    }

    @Override
    public void onEditPassword(String oldpwd, final String newpwd) {
        // The dialog is cancelled in each of the three callbacks below: success, error and
        // disconnect.
        progressDialog.DialogCreate();
        UserHttpManager.getInstance().editPassword(oldpwd, newpwd, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.cancel();
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() == 1) {
                    // The kept password is rewritten only when one is already stored, so the kept
                    // account and password pair stays valid for prefill and automatic login, and
                    // an empty value stays empty.
                    if (!TextUtils.isEmpty(HanJuVodConfig.getStringByKey("loginPass"))) {
                        HanJuVodConfig.setStringByKey("loginPass", newpwd);
                    }
                    showMsg("密码修改成功");
                    finish();
                } else {
                    // Any status other than 1 is a refusal; the server's err_str is shown and the
                    // screen stays open for another try.
                    showMsg(entity.getErr_str());
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.cancel();
                showMsg(error);
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.cancel();
                showMsg("网络连接失败，请检查网络");
            }
        });
    }

    /**
     * Not reached: this screen opens the fragment in its change mode; a new password without the
     * old one is set through FindPasswordActivity.
     */
    @Override
    public void onFindPassword(String newpwd) {
    }
}
