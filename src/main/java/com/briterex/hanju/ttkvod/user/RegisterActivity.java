/*
 * Registration screen where the user enters a phone account, password and verification code and
 * sends them to a RegisterPresenter. Text watchers keep each clear button and the register button
 * in step with the inputs, and registration is allowed only when all three fields are filled and
 * the password reaches the minimum length. The presenter sets the get-code button's text and
 * enabled state through setGetCodeBtnContent and setGetCodeBtnEnable. Its code event handler is
 * registered in onCreate and unregistered in onDestroy, so the two calls come in pairs over the
 * activity's life.
 */
package com.briterex.hanju.ttkvod.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.model.RegisterModel;
import com.briterex.hanju.ttkvod.user.presenter.RegisterPresenter;
import com.briterex.hanju.ttkvod.user.userinterface.RegisterContract;

public class RegisterActivity extends BaseActivity implements RegisterContract.View {
    @BindView(R.id.register_et_phone)
    EditText mInputAccount;
    @BindView(R.id.register_et_password)
    EditText mInputPassword;
    @BindView(R.id.register_et_code)
    EditText mInputCode;
    @BindView(R.id.register_btn_get_code)
    Button mGetCodeBtn;
    @BindView(R.id.register_btn_register)
    Button mRegisterBtn;
    @BindView(R.id.register_btn_clear_phone)
    ImageView mClearAccountBtn;
    @BindView(R.id.register_btn_clear_password)
    ImageView mClearPasswordBtn;
    @BindView(R.id.register_btn_clear_code)
    ImageView mClearCodeBtn;
    @BindView(R.id.register_btn_pwd_state)
    ImageView mPwdStateBtn;
    @BindView(R.id.register_tv_agreement)
    TextView mAgreement;
    private RegisterContract.Presenter mPresenter;
    /**
     * Starts false; the eye button flips it, and setPwdState applies it.
     */
    private boolean isShowPwd = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        // Binding must come before the watchers, because the first run of each watcher reads all
        // three fields and the register button.
        ButterKnife.bind(this);
        inputViewAddWatcher(mInputAccount, mClearAccountBtn);
        inputViewAddWatcher(mInputPassword, mClearPasswordBtn);
        inputViewAddWatcher(mInputCode, mClearCodeBtn);
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickable is turned off for 1000 ms to drop repeated taps; this is separate from
                // the enabled state the presenter sets through setGetCodeBtnEnable.
                mGetCodeBtn.setClickable(false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGetCodeBtn.setClickable(true);
                    }
                }, 1000);
                // No input check is made here; the trimmed phone text goes to the presenter as it
                // is.
                mPresenter.getCode(mInputAccount.getText().toString().trim());
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are trimmed, the same as the values changeRegisterBtnState
                // checked.
                mPresenter.register(mInputAccount.getText().toString().trim(), mInputPassword.getText().toString().trim(), mInputCode.getText().toString().trim());
            }
        });
        mPwdStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPwd = !isShowPwd;
                setPwdState();
            }
        });

        String agreement = "注册登录即代表您同意《天天韩剧用户协议》";
        // The clickable span covers the bracketed title through the end of the string.
        int start = agreement.indexOf("《天天韩剧用户协议》");
        int end = agreement.length();
        Spannable spannable = getSpannableString(agreement, start, end);
        if (spannable != null) {
            mAgreement.setText(spannable);
            // Needed so that taps on the span reach CustomSpan.onClick.
            mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns null only for null text; otherwise a SpannableString with one CustomSpan over
     * [start, end).
     */
    private Spannable getSpannableString(String agreement, int start, int end) {
        SpannableString spannable = null;
        if (agreement == null) {
            spannable = null;
        } else {
            spannable = new SpannableString(agreement);
            ClickableSpan span = new CustomSpan();
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Agreement link style: a tap opens ServerConditionActivity, and the text is drawn without
     * underline in #f584bc.
     */
    private class CustomSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            goTargetActivity(ServerConditionActivity.class);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#f584bc"));
        }


    }

    /**
     * The input type chooses masked or visible characters, the icon follows it, and the caret is
     * then placed after the last character.
     */
    private void setPwdState() {
        if (isShowPwd) {
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPwdStateBtn.setImageResource(R.drawable.ic_show_pwd);
        } else {
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPwdStateBtn.setImageResource(R.drawable.ic_hide_pwd);
        }
        //保持指针在最后
        mInputPassword.setSelection(mInputPassword.getText().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterContract.Model model = new RegisterModel();
        mPresenter = new RegisterPresenter(this, this,model);
        // Paired with unregisterCodeEventHandler in onDestroy, so the handler stays registered as
        // long as this activity lives.
        mPresenter.registerCodeEventHandler();
    }

    @Override
    protected void onDestroy() {
        // Releases the handler registered in onCreate before the activity's own teardown runs.
        mPresenter.unregisterCodeEventHandler();
        super.onDestroy();
    }

    private void inputViewAddWatcher(final EditText inputView, final View clearBtn) {
        // 清空按钮的监听器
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
                    clearBtn.setVisibility(View.INVISIBLE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                changeRegisterBtnState();
            }
        });
        // Empty text fires afterTextChanged at once, which hides the clear button and disables the
        // register button at the start.
        inputView.setText("");
    }

    /**
     * Sets clickable rather than enabled, so it can block taps without touching the enabled state
     * that changeRegisterBtnState controls.
     */
    @Override
    public void setRegisterBtnClicked(boolean isClick) {
        mRegisterBtn.setClickable(isClick);
    }

    /**
     * The register button stays disabled while any trimmed field is empty or the password is
     * shorter than password_min_length. With a minimum of 6, a 5-character password keeps it
     * disabled even when phone and code are filled.
     */
    private void changeRegisterBtnState() {
        String account = mInputAccount.getText().toString().trim();
        String password = mInputPassword.getText().toString().trim();
        String code = mInputCode.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            mRegisterBtn.setEnabled(false);
            return;
        }

        if (password.length() >= getResources().getInteger(R.integer.password_min_length)) {
            mRegisterBtn.setEnabled(true);
        } else {
            mRegisterBtn.setEnabled(false);
        }
    }


    @Override
    public void showProgress() {
        progressDialog.DialogCreate();
    }

    @Override
    public void hideProgress() {
        progressDialog.cancel();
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
    public void setGetCodeBtnEnable(boolean isEnable) {
        // The presenter owns the enabled state; the local 1000 ms guard changes only clickable.
        mGetCodeBtn.setEnabled(isEnable);
    }

}
