/*
 * Shows a user's profile (avatar, nickname, phone, registration date, signature) and lets the
 * owner edit it. onCreate builds a UserDataPresenter only for a positive user id and starts it;
 * the presenter calls back into the view methods such as setName, setPhone and setIdentity to fill
 * the screen and to show progress or messages. Row clicks open the picture menu or editor screens,
 * and onActivityResult routes their results back to the presenter. The save button both updates
 * through the presenter and sends the nickname and signature directly with UserHttpManager.
 * isSelectAvatar and mSelectPicMenu carry state from a click to the later crop result.
 */
package com.briterex.hanju.ttkvod.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.UserData;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.UserDataManager;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.image.CropImageActivity;
import com.briterex.hanju.ttkvod.user.model.UserDataModel;
import com.briterex.hanju.ttkvod.user.presenter.UserDataPresenter;
import com.briterex.hanju.ttkvod.user.userinterface.UserDataContract;
import com.briterex.hanju.view.BottomMenu.SelectPicMenu;
import com.briterex.hanju.view.RoundImageView;
import com.briterex.hanju.view.TextDialog;

/**
 * 用户资料
 */
public class UserDataActivity extends BaseActivity implements View.OnClickListener, UserDataContract.View {

    /**
     * Intent key for the profile's user id; a missing or non-positive value leaves mPresenter null
     * and the screen unfilled.
     */
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * Request codes for the three editor screens. onActivityResult consumes exactly these three,
     * so picture-flow results must arrive with other request codes to reach the image handling
     * below its switch.
     */
    public static final int REQCODE_EDIT_NICKNAME = 0x01;
    public static final int REQCODE_BIND_PHONE = 0x02;
    public static final int REQCODE_EDIT_DESCRIPTION = 0x03;

    @BindView(R.id.iv_head)
    RoundImageView mHead;// 用户头像
    @BindView(R.id.tv_nickname)
    EditText mNickname;// 昵称
    @BindView(R.id.tv_register_date)
    TextView mRegisterDate;// 注册日期
    @BindView(R.id.btn_logout)
    Button mLogoutBtn;// 退出登录
    @BindView(R.id.tv_phone)
    TextView mPhone;// 手机号码

    @BindView(R.id.group_head)
    View mHeadGroup;// 选择头像
    @BindView(R.id.group_nickname)
    View mNicknameGroup;// 修改昵称
    @BindView(R.id.parent_phone)
    View mPhoneParent;// 绑定手机号码
    @BindView(R.id.group_register_date)
    View mRegistDateParent;// 注册日期
    @BindView(R.id.parent_description)
    View mDescriptionParent;//用户简介
    @BindView(R.id.tv_description)
    EditText mDescription;
    @BindView(R.id.parent_bg)
    View parentBg;
    @BindView(R.id.numSizeText)
    TextView numSizeText;
    @BindView(R.id.saveSignBtn)
    View saveSignBtn;

    /**
     * Created in onCreate only when the id is positive, so some callers below check it for null.
     */
    private UserDataContract.Presenter mPresenter;
    /**
     * Kept from the last menu opening because an album result (RESULT_OK) reads the chosen file
     * name from it.
     */
    private SelectPicMenu mSelectPicMenu;
    /**
     * Set by the last avatar or background click; it decides the crop's maintainAspectRatio flag
     * and whether the cropped image goes to updateAvatar or updateBg.
     */
    boolean isSelectAvatar;
    private DisplayImageOptions mHeaderDisplayOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    protected void initView() {
        // BindView fields are null until this bind, so it must come before the listeners below
        // that use mDescription and saveSignBtn.
        ButterKnife.bind(this);
        mDescription.addTextChangedListener(new TextWatcher() {  //限制签名字数
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left of a 20-character allowance: 'hello' gives 20 - 5 =
                // 15, and 23 characters show -3, since nothing here limits the input.
                numSizeText.setText(20-mDescription.getText().toString().length()+"");
            }
        });

        saveSignBtn.setOnClickListener(new View.OnClickListener() { //开始操作：修改个性签名
            @Override
            public void onClick(View v) {
                // The signature goes to the presenter before the nickname is checked, so it is
                // sent even when the nickname checks below reject the save.
                final String description = mDescription.getText().toString().trim();
                if (description!=null && mPresenter != null){
                    mPresenter.updateDescription(description);
                }


                final String nickname = mNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    showMsg("请输入要修改的昵称");
                } else {
                    // The minimum length comes from an integer resource, so the check and the
                    // message quote the same number.
                    if (nickname.length() < getResources().getInteger(R.integer.nickname_min_length)) {
                        showMsg("昵称至少大于"
                                        + getResources().getInteger(R.integer.nickname_min_length)
                                        + "个文字或字符"
                        );
                    } else {
                        if (mPresenter != null) {
                            mPresenter.updateName(nickname);
                        }
                        // Alongside the presenter call, the nickname and signature are also sent
                        // directly through UserHttpManager with null for the second and fourth
                        // arguments. Each of the three callbacks closes the progress dialog opened
                        // here.
                        progressDialog.DialogCreate();
                        UserHttpManager.getInstance().updateUserBasic(nickname, null, description, null, new OnHttpResponseListener() {
                            @Override
                            public void onSucces(Object response, boolean isCache) {

                                        progressDialog.cancel();
                                        UserData entity = (UserData) response;
                                        // On status 1 the signature is stored in HanJuVodConfig
                                        // and the saved data for the logged-in account is
                                        // refreshed. The first-edit flag then picks the message
                                        // and the screen closes. Any other status shows the
                                        // server's error text and keeps the screen open.
                                        if (entity.getS() == 1) {
                                            //用户描述

                                            HanJuVodConfig.setLoginUserDescription(description);

                                            UserDataManager.getInstance().updateUserData(HanJuVodConfig.getLoginAccount());
                                            if(entity.getD().getIsFirst_edit_userInfo()==1){ //如果是第一次编辑资料
                                                showMsg("填写资料，软妹值+5");
                                            }else{
                                                showMsg("保存成功");
                                            }
                                            finish();
                                        } else {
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
                                showMsg("网络连接失败");
                            }
                        });

                    }
                }
            }
        });
    }

    @Override
    protected void initialize() {
        // One placeholder drawable stands in for empty URIs, failed loads and loading; loaded
        // images are cached in memory and on disk.
        mHeaderDisplayOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_login_disenable)
        .showImageOnFail(R.drawable.ic_login_disenable)
        .showImageForEmptyUri(R.drawable.ic_login_disenable)
        .showImageOnLoading(R.drawable.ic_login_disenable)
        .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Defaults to 0 when the extra is absent, which skips presenter creation.
        int uid = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        if (uid > 0) {
            mPresenter = new UserDataPresenter(this, this, new UserDataModel());
            mPresenter.start(uid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Asks the presenter to cancel its avatar update when the screen is destroyed; without
            // a presenter there is nothing to cancel.
            mPresenter.cancleUpdateAvatar();
        }
    }

    @Override
    public void setHeader(String avatar) {
        // Because showImageForEmptyUri is set, a null or empty avatar URL shows the placeholder
        // drawable.
        ImageLoader.getInstance().displayImage(avatar, mHead, mHeaderDisplayOptions);
    }

    @Override
    public void setBg(String bg) {

    }

    @Override
    public void setName(String name) {
        // Empty names are ignored so the field keeps its current text; for a new name the cursor
        // moves to its end.
        if (!TextUtils.isEmpty(name)) {
            mNickname.setText(name);
            mNickname.setSelection(name.length());
        }
    }

    @Override
    public void setDescription(String description){
        mDescription.setText(description); //显示先前的个性签名
        // length() is called on the argument, so description must not be null.
        mDescription.setSelection(description.length()); //光标跟着数字走
    }

    @Override
    public void showPhone(boolean isShow) {
        mPhoneParent.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRegistDate(boolean isShow) {
        mRegistDateParent.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            String hint = "用于找回密码";
            String content = hint + " " + "绑定";
            SpannableString span = new SpannableString(content);
            // Only the hint part is grey: in the 9-character content '用于找回密码 绑定' the span covers
            // indices 0 to 5, leaving the space and '绑定' in the default color.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, hint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mPhone.setText(span);
        } else {
            mPhone.setText(phone);
            // Once a phone is bound, the row stops reacting to taps, its arrow is hidden and the
            // number is aligned to the right edge.
            mPhoneParent.setClickable(false);
            mPhoneParent.findViewById(R.id.view_phone_right_go).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)mPhone.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    @Override
    public void setRegTime(String time) {
        mRegisterDate.setText(time);
    }

    @Override
    public void setIdentity(boolean isSelf) {
        // Only your own profile gets click handling and the logout button.
        if (isSelf) {
            // setOnClickListener also makes each view clickable again, so on one's own profile
            // this undoes a setClickable(false) that setPhone may already have applied to the
            // phone row.
            mHeadGroup.setOnClickListener(this);
            mLogoutBtn.setOnClickListener(this);
            mNicknameGroup.setOnClickListener(this);
            mPhoneParent.setOnClickListener(this);
            mDescriptionParent.setOnClickListener(this);
            parentBg.setOnClickListener(this);
            mLogoutBtn.setVisibility(View.VISIBLE);
        } else {
            // For another user's profile the rows are only made unclickable; no listener is
            // attached.
            mHeadGroup.setClickable(false);
            mNicknameGroup.setClickable(false);
            mDescriptionParent.setClickable(false);
            mPhoneParent.setClickable(false);
            mDescriptionParent.setClickable(false);
            mLogoutBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        // progressDialog is the dialog inherited from BaseActivity, shared with the save flow in
        // initView.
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

    private void showSelectPicMenu(){
        // A new menu is built on every open and replaces the previous one in mSelectPicMenu.
        mSelectPicMenu = new SelectPicMenu(this);
        mSelectPicMenu.create();
        mSelectPicMenu.show();
    }

    private void gotoEditNickname() {
        Intent intent = new Intent(this, EditUserDataActivity.class);
        // edit_type 1 selects nickname editing; the result comes back under REQCODE_EDIT_NICKNAME
        // with a 'nickname' extra.
        intent.putExtra("edit_type", 1);
        intent.putExtra("nickname", mNickname.getText().toString());
        startActivityForResult(intent, REQCODE_EDIT_NICKNAME);
    }

    private void gotoBindPhone() {
        Intent i = new Intent(this, FindPasswordActivity.class);
        // The 'bind_phone' action opens FindPasswordActivity for binding; the bound number returns
        // in the 'extra_phone' extra.
        i.setAction("bind_phone");
        startActivityForResult(i, REQCODE_BIND_PHONE);
    }

    private void gotoEditDescription() {
        Intent intent = new Intent(this, EditUserDataActivity.class);
        // edit_type 3 selects signature editing; the new text returns in a 'description' extra.
        intent.putExtra("edit_type", 3);
        intent.putExtra("description", mDescription.getText().toString());
        startActivityForResult(intent, REQCODE_EDIT_DESCRIPTION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_head:
                // Avatar and background share one picture menu, and only this flag tells the later
                // crop result which of them to update.
                isSelectAvatar = true;
            // 上传头像
                showSelectPicMenu();
                break;
            case R.id.parent_bg:
                isSelectAvatar = false;
                showSelectPicMenu();
                break;
            case R.id.group_nickname:
                gotoEditNickname();
                break;
            case R.id.parent_phone:
                // 绑定手机号码
                gotoBindPhone();
                break;
            case R.id.parent_description:
                gotoEditDescription();
                break;
            case R.id.btn_logout:
                // 退出登录
                TextDialog.Builder builder = new TextDialog.Builder(this);
                builder.setMessage("确定退出登录？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Logout goes through the presenter only after the user confirms; the cancel
                // handler does nothing.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.logout();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor results are matched by request code and return here. Every other request falls
        // through to the picture flow below, which is matched by result code instead.
        switch (requestCode) {
            case REQCODE_EDIT_NICKNAME: // 修改昵称
                if (resultCode == RESULT_OK && data != null) {
                    String nickname = data.getStringExtra("nickname");
                    if (!TextUtils.isEmpty(nickname)) {
                        mPresenter.updateName(nickname);
                        return;
                    }
                    // an empty nickname is ignored
                    return;
                }
                return;
            case REQCODE_BIND_PHONE: // 绑定手机号码
                if (resultCode == RESULT_OK && data != null) {
                    String phone = data.getStringExtra("extra_phone");
                    // Unlike the nickname case, the phone extra is forwarded without an emptiness
                    // check.
                    mPresenter.updatePhone(phone);
                }
                return;
            case REQCODE_EDIT_DESCRIPTION: // 修改简介
                if (resultCode == RESULT_OK && data != null) {
                    String description = data.getStringExtra("description");
                    // An empty signature is still forwarded, so clearing the text reaches the
                    // presenter; only a missing extra is skipped.
                    if (description != null) {
                        mPresenter.updateDescription(description);
                    }
                }
                return;
            default:
                break;
        }
        // In the picture flow, result code 2 is a camera shot carrying 'path', RESULT_OK is an
        // album pick whose file name the menu holds, and 1 is the crop result. The first two both
        // open CropImageActivity with request code 4.
        if (resultCode == 2) {
            // 返回拍照结果
            if (data != null) {
                debugInfo(data.getStringExtra("path"));
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", data.getStringExtra("path"));
                // Passed as maintainAspectRatio: true after an avatar click, false after a
                // background click.
                intent.putExtra("maintainAspectRatio", isSelectAvatar);
                startActivityForResult(intent, 4);
            }
        } else if (resultCode == RESULT_OK) {
            // 返回相册拍照结果
            Intent i = new Intent(this, CropImageActivity.class);
            i.putExtra("path", mSelectPicMenu.getFileImageName());
            i.putExtra("maintainAspectRatio",isSelectAvatar);
            startActivityForResult(i,4);
        } else if (resultCode == 1) {
            // 返回剪裁结果
            if (data != null) {
                // For example, a crop returning result code 1 with a non-empty 'path' after a
                // head-row click calls updateAvatar, and after a background click it calls
                // updateBg.
                String imgPath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(imgPath)) {
                    if(isSelectAvatar) {
                        mPresenter.updateAvatar(imgPath);
                    }else{
                        mPresenter.updateBg(imgPath);
                    }
                }
            }
        }
    }
}
