/*
 * Login screen that takes an account and password, or runs a third-party OAuth flow, and hands the
 * result to a LoginPresenter through the LoginContract.View callbacks it implements. initView adds
 * text watchers that show each field's clear button and allow login only when both fields are
 * filled and the password is long enough; onClick sends each tap to its handler by view id.
 * Third-party logins go through UMShareAPI: doOauthVerify records the platform, and its listener
 * either calls the presenter at once or, if the window has no focus, stores the credentials for
 * onWindowFocusChanged to send later. onActivityResult passes registration results to the
 * presenter and all other results to UMShareAPI.
 */
package com.briterex.hanju.ttkvod.user;

import android.content.Intent;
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
import com.briterex.hanju.tools.L;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.model.LoginModel;
import com.briterex.hanju.ttkvod.user.presenter.LoginPresenter;
import com.briterex.hanju.ttkvod.user.userinterface.LoginContract;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity implements LoginContract.View,View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * Created in onCreate; every click handler and auth callback reaches the presenter through
     * this field.
     */
    private LoginContract.Presenter mPresenter;
    @BindView(R.id.login_et_account)
    EditText mInputAccount;
    @BindView(R.id.login_et_password)
    EditText mInputPassword;
    @BindView(R.id.login_btn_login)
    Button mLoginBtn;
    @BindView(R.id.login_btn_register)
    View mRegister;
    @BindView(R.id.login_btn_clear_account)
    ImageView mClearAccountBtn;
    @BindView(R.id.login_btn_clear_password)
    ImageView mClearPasswordBtn;
    @BindView(R.id.login_parent_qq_login)
    View mQQLogin;
    @BindView(R.id.login_parent_sina_login)
    View mSinaLogin;
    @BindView(R.id.login_parent_weixin_login)
    View mWeixinLogin;
    @BindView(R.id.login_tv_forget_pwd)
    TextView mForgetPwd;
    @BindView(R.id.login_btn_pwd_state)
    ImageView mPwdStateBtn;
    @BindView(R.id.login_tv_agreement)
    TextView mAgreement;

    private UMShareAPI mShareAPI;
    /**
     * Platform of the latest third-party tap; onWindowFocusChanged reads this field, not the
     * platform passed to the callback, when it sends a deferred login.
     */
    private SHARE_MEDIA mPlatform;
    /**
     * Reset to false before each authorization and set on the first onComplete, so a repeated
     * completion callback for the same attempt does not start a second login.
     */
    private boolean mAuthFlag;
    @BindView(R.id.actionBarLayout)
    View actionBarLayout;
    /**
     * Starts false; setPwdState in initView applies it, and each tap on the eye button flips it.
     */
    private boolean isShowPwd = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginContract.Model model = new LoginModel();
        mPresenter = new LoginPresenter(this, this,model);
    }

    @Override
    protected void initView() {
        // Binding must come before the watchers below, because the first run of each watcher reads
        // both input fields and the login button.
        ButterKnife.bind(this);
        inputViewAddWatcher(mInputAccount, mClearAccountBtn);
        inputViewAddWatcher(mInputPassword, mClearPasswordBtn);
        // Header height is half the screen width, e.g. 540 px on a screen 1080 px wide.
        actionBarLayout.getLayoutParams().height=getScreenWidth()/2;
        //按钮事件绑定
        mRegister.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mQQLogin.setOnClickListener(this);
        mSinaLogin.setOnClickListener(this);
        mWeixinLogin.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        mPwdStateBtn.setOnClickListener(this);

        String agreement = "注册登录即代表您同意《天天韩剧用户协议》";
        // The span runs from the opening bracket of the agreement title to the end of the string,
        // because the title ends the sentence; only that part is clickable.
        int start = agreement.indexOf("《天天韩剧用户协议》");
        int end = agreement.length();
        Spannable spannable = getSpannableString(agreement, start, end);
        if(spannable!=null){
            mAgreement.setText(spannable);
            // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without it the
            // span is drawn but cannot be clicked.
            mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Applies the initial hidden state, so the password is masked and the eye icon matches
        // before the first toggle.
        setPwdState();
    }


    /**
     * Wraps the text in a SpannableString with one CustomSpan over [start, end); returns null only
     * for null text, which initView checks before setting it.
     */
    private Spannable getSpannableString(String agreement, int start, int end) {
        SpannableString spannable = null;
        if (agreement == null){
            spannable = null;
        }else{
            spannable = new SpannableString(agreement);
            ClickableSpan span = new CustomSpan();
            spannable.setSpan(span,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Style for the agreement link: a tap opens ServerConditionActivity, and the text is drawn
     * without underline in the fixed color #f584bc.
     */
    private class CustomSpan extends ClickableSpan{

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
     * 点击事件分拣处理
     * */
    @Override

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn_login:
                // Sends the trimmed values, the same ones changeRegisterBtnState checked, so
                // leading or trailing spaces never reach the presenter.
                mPresenter.login(mInputAccount.getText().toString().trim(),mInputPassword.getText().toString().trim());
                break;
            case R.id.login_btn_register:
                mPresenter.gotoRegister();
                break;
            case R.id.login_parent_qq_login:
                // Each third-party case stores the platform first, because doOauthVerify and the
                // deferred login in onWindowFocusChanged both read mPlatform.
                mPlatform = SHARE_MEDIA.QQ;
                doOauthVerify();
                break;
            case R.id.login_parent_sina_login:
                mPlatform = SHARE_MEDIA.SINA;
                doOauthVerify();
                break;
            case R.id.login_parent_weixin_login:
                mPlatform = SHARE_MEDIA.WEIXIN;
                doOauthVerify();
                break;
            case R.id.login_tv_forget_pwd:
                mPresenter.gotoFindPassword();
                break;
            case R.id.login_btn_pwd_state:
                // Flips the flag and then applies it, so the input type and the icon change
                // together.
                isShowPwd=!isShowPwd;
                setPwdState();
                break;
        }
    }


    /**
     * Makes clearBtn empty inputView. On every text change it shows clearBtn only while the field
     * has text, then checks again whether login is allowed.
     */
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
        // Setting empty text fires afterTextChanged at once, so the clear button starts INVISIBLE
        // and the login button starts disabled.
        inputView.setText("");
    }

    /**
     * Controls the login button. It is disabled if either trimmed field is empty, or if the
     * trimmed password is shorter than the password_min_length resource. With a minimum of 6,
     * "abc12" keeps it disabled and "abc123" enables it.
     */
    private void changeRegisterBtnState() {
        String account = mInputAccount.getText().toString().trim();
        String password = mInputPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            mLoginBtn.setEnabled(false);
            return;
        }

        if (password.length() >= getResources().getInteger(R.integer.password_min_length)) {
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setEnabled(false);
        }
    }
    private void setPwdState() {
        if(isShowPwd){
            // Switching between the visible-password and password variations shows or masks the
            // characters, and the eye icon is swapped to match.
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPwdStateBtn.setImageResource(R.drawable.ic_show_pwd);
        }else {
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPwdStateBtn.setImageResource(R.drawable.ic_hide_pwd);
        }
        //保持指针在最后
        mInputPassword.setSelection(mInputPassword.getText().length());
    }

    @Override
    public void setAccount(String account) {
        // Setting the text runs the account watcher, so the clear button and the login button
        // update as if the user had typed it.
        mInputAccount.setText(account);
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

    /**
     * 授权
     * */
    private void doOauthVerify() {
        // UMShareAPI is fetched lazily, on the first third-party login tap or activity result.
        if(mShareAPI==null){
            mShareAPI = UMShareAPI.get(this);
        }
        mAuthFlag = false;
        mShareAPI.doOauthVerify(this, mPlatform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if(!mAuthFlag){
                    mAuthFlag=true;
                    String openId;
                    if (share_media == SHARE_MEDIA.SINA){
                         // The SINA result carries the user id under "uid"; the other platforms
                         // use "openid".
                         openId= map.get("uid");
                    }else {
                         openId= map.get("openid");
                    }

                    String access_token = map.get("access_token");

                    // Both the id and the token must be non-empty; otherwise the attempt only logs
                    // a failure and no login call is made.
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(access_token)) {
                        L.d(TAG,"授权成功");
                        // If the callback arrives while this window has no focus, the login is
                        // deferred: the credentials are stored, and onWindowFocusChanged sends
                        // them when focus returns.
                        if(!hasWindowFocus()){
                            isThirdLogin = true;
                            mOpenid = openId;
                            mAccess_token = access_token;
                        }else {
                            // Picks the presenter login method from the platform given to the
                            // callback.
                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                mPresenter.weixinLogin(openId, access_token);

                            } else if (share_media == SHARE_MEDIA.QQ) {
                                mPresenter.qqLogin(openId, access_token);

                            } else if (share_media == SHARE_MEDIA.SINA) {
                                mPresenter.sinaLogin(openId, access_token);
                            }
                        }

                    } else {
                        L.d(TAG,"授权失败");
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellations are only logged; the screen stays as it was and the
                // user can tap again.
                L.d(TAG,"授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                L.d(TAG,"取消授权");
            }
        });
    }

    /**
     * Deferred third-party login: set in onComplete when the window has no focus, and used once in
     * onWindowFocusChanged.
     */
    private boolean isThirdLogin;
    private String mOpenid;
    private String mAccess_token;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(isThirdLogin){
                // Clears the flag before calling the presenter, so a later focus gain does not
                // send the same credentials again.
                isThirdLogin=false;
                if(mPlatform== SHARE_MEDIA.WEIXIN){
                    mPresenter.weixinLogin(mOpenid, mAccess_token);
                }else if(mPlatform==SHARE_MEDIA.QQ){
                    mPresenter.qqLogin(mOpenid, mAccess_token);
                }else if(mPlatform==SHARE_MEDIA.SINA){
                    mPresenter.sinaLogin(mOpenid, mAccess_token);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_CODE_REGISTER results reach the presenter only on RESULT_OK; every other request
        // code goes to UMShareAPI, so the auth listener set in doOauthVerify gets its callback.
        switch (requestCode) {
            case REQ_CODE_REGISTER:
                if (resultCode == RESULT_OK) {
                    mPresenter.onRegistOk();
                }
                break;
            default:
                // mShareAPI is still null here if no third-party login was started on this
                // instance, so it is fetched in the same lazy way.
                if(mShareAPI==null){
                    mShareAPI = UMShareAPI.get(this);
                }
                mShareAPI.onActivityResult(requestCode,resultCode,data);
                break;
        }
    }

    /**
     * Request code that onActivityResult treats as registration; any other code goes to
     * UMShareAPI.
     */
    public static final int REQ_CODE_REGISTER = 1;
}
