/*
 * Runs one screen in two modes chosen by the intent action: binding a phone number with a code, or
 * resetting a password with phone, code and new password. The activity acts as the view for both
 * contracts, but onCreate builds and registers only the presenter for the current mode, and
 * onDestroy unregisters that same one. Button clicks forward the trimmed field values to that
 * presenter. The contract methods below let the presenter update the title, messages, the get-code
 * button and the unbind hint.
 */
package com.briterex.hanju.ttkvod.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.model.BindPhoneModel;
import com.briterex.hanju.ttkvod.user.model.FindPasswordModel;
import com.briterex.hanju.ttkvod.user.presenter.BindPhonePresenter;
import com.briterex.hanju.ttkvod.user.presenter.FindPasswordPresenter;
import com.briterex.hanju.ttkvod.user.userinterface.BindPhoneContract;
import com.briterex.hanju.ttkvod.user.userinterface.FindPasswordContract;

public class FindPasswordActivity extends BaseActivity implements FindPasswordContract.View, BindPhoneContract.View {

    @BindView(R.id.findpwd_btn_get_code)
    Button mGetCodeBtn;
    @BindView(R.id.findpwd_btn_clear_phone)
    ImageView mClearAccountBtn;
    @BindView(R.id.findpwd_et_phone)
    EditText mInputAccount;
    @BindView(R.id.findpwd_btn_clear_code)
    ImageView mClearCodeBtn;
    @BindView(R.id.findpwd_et_code)
    EditText mInputCode;
    @BindView(R.id.findpwd_btn_next)
    Button mConfirmBtn;
    @BindView(R.id.findpwd_tv_title)
    TextView mTitle;
    @BindView(R.id.findpwd_tv_unbind_hint)
    TextView mPhoneUnbindHint;
    @BindView(R.id.login_btn_pwd_state)
    ImageView mPwdStateBtn;
    @BindView(R.id.login_et_password)
    EditText mInputPassword;
    @BindView(R.id.login_btn_clear_password)
    ImageView mClearPasswordBtn;
    @BindView(R.id.newPassLayout)
    View newPassLayout;

    /**
     * Only the presenter matching isBindPhone is created and the other stays null; every use of
     * either one is guarded by that same flag.
     */
    private FindPasswordContract.Presenter mFindPwdPresenter;
    private BindPhoneContract.Presenter mBindPhonePresenter;

    private boolean isBindPhone;
    /**
     * Starts false, so initView first shows the password masked.
     */
    boolean isShowPwd = false;

    /**
     * Intent actions; any action other than ACTION_BIND_PHONE, including none, gives the
     * find-password mode.
     */
    public static final String ACTION_BIND_PHONE = "bind_phone";
    public static final String ACTION_FIND_PWD = "find_password";

    public static final String EXTRA_PHONE = "extra_phone";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password2;
    }

    @Override
    protected void initialize() {
        // equals is called on the constant, so a null action yields false rather than an
        // exception.
        isBindPhone = ACTION_BIND_PHONE.equals(getIntent().getAction());
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Each call empties its field, which fires the watcher, so the clear buttons start hidden
        // and the confirm button's state is set at once.
        inputViewAddWatcher(mInputAccount, mClearAccountBtn);
        inputViewAddWatcher(mInputCode, mClearCodeBtn);
        inputViewAddWatcher(mInputPassword, mClearPasswordBtn);
        mPhoneUnbindHint.setVisibility(View.GONE);
        if (isBindPhone) {
            // Bind mode hides the new-password row; its field is then neither shown nor sent.
            newPassLayout.setVisibility(View.GONE);
            mConfirmBtn.setText("确定");
        } else {
            mConfirmBtn.setText("确定");
            newPassLayout.setVisibility(View.VISIBLE);
        }
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBindPhone) {
                    mBindPhonePresenter.getCode(mInputAccount.getText().toString().trim());
                } else {
                    mFindPwdPresenter.getCode(mInputAccount.getText().toString().trim());
                }
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBindPhone) {
                    mBindPhonePresenter.bindPhone(mInputAccount.getText().toString().trim(),
                            mInputCode.getText().toString().trim());
                } else {
                    mFindPwdPresenter.findPassword(mInputAccount.getText().toString().trim(),
                            mInputCode.getText().toString().trim(), mInputPassword.getText().toString().trim());
                }
            }
        });
        // Applies the initial masked state before the toggle is wired.
        setPwdState();
        mPwdStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPwd = !isShowPwd;
                setPwdState();
            }
        });
    }

    /**
     * Switches the password field between the visible and masked input types and sets the matching
     * icon. It then moves the cursor to the end, since changing the input type can move it.
     */
    private void setPwdState() {
        if (isShowPwd) {
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPwdStateBtn.setImageResource(R.drawable.ic_show_pwd);
        } else {
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPwdStateBtn.setImageResource(R.drawable.ic_hide_pwd);
        }
        mInputPassword.setSelection(mInputPassword.getText().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isBindPhone has to be set by this point, so initialize must already have run during
        // super.onCreate; while it is still false, the find-password presenter is the one chosen.
        if (isBindPhone) {
            BindPhoneContract.Model bindPhone = new BindPhoneModel();
            mBindPhonePresenter = new BindPhonePresenter(this, this, bindPhone);
            mBindPhonePresenter.registerCodeEventHandler();
        } else {
            FindPasswordContract.Model findPassword = new FindPasswordModel();
            mFindPwdPresenter = new FindPasswordPresenter(this, this, findPassword);
            mFindPwdPresenter.registerCodeEventHandler();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate for the
        // same mode.
        if (isBindPhone) {
            mBindPhonePresenter.unregisterCodeEventHandler();
        } else {
            mFindPwdPresenter.unregisterCodeEventHandler();
        }
        super.onDestroy();
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void showMessage(String msg) {
        showMsg(msg);
    }

    @Override
    public void setGetCodeBtnContent(String content) {
        mGetCodeBtn.setText(content);
    }

    @Override
    public void showUnbindHint(String hint) {
        mPhoneUnbindHint.setVisibility(View.VISIBLE);
        mPhoneUnbindHint.setText(hint);
    }

    /**
     * This is separate from setGetCodeBtnEnable: it changes only whether taps are accepted, not
     * the button's enabled state.
     */
    @Override
    public void setGetCodeBtnClickable(boolean isClickable) {
        mGetCodeBtn.setClickable(isClickable);
    }

    @Override
    public void setGetCodeBtnEnable(boolean isEnable) {
        mGetCodeBtn.setEnabled(isEnable);
    }

    private void inputViewAddWatcher(final EditText inputView, final View clearBtn) {
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });
        inputView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                changeConfirmBtnState();
            }
        });
        inputView.setText("");
    }

    /**
     * Enables the confirm button once account and code are non-blank after trimming. The password
     * field does not affect this, even though its watcher also calls here.
     */
    private void changeConfirmBtnState() {
        String account = mInputAccount.getText().toString().trim();
        String code = mInputCode.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
            mConfirmBtn.setEnabled(false);
        } else {
            mConfirmBtn.setEnabled(true);
        }
    }
}
