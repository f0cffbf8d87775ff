/*
 * Collects a new password, and in the change-password mode also the old one, checks the input and
 * passes the result to the hosting activity through OnEditPasswordListener. newInstance stores the
 * mode flag in the arguments, initialize reads it back into isFindPassword, and initView uses it
 * to pick the title, show or hide the old-password row and wire the fields. Each field's watcher
 * toggles that field's clear button and recomputes whether the update button is enabled. A click
 * runs checkInput before calling onFindPassword or onEditPassword on the attached activity, which
 * is dropped again in onDetach.
 */
package com.briterex.hanju.ttkvod.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * A simple {@link BaseFragment} subclass. Use the {@link EditPasswordFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class EditPasswordFragment extends BaseFragment {

    @BindView(R.id.editpwd_et_oldpwd)
    EditText mInputOldPwd;
    @BindView(R.id.editpwd_et_newpwd)
    EditText mInputNewPwd;
    @BindView(R.id.editpwd_et_newconfirm)
    EditText mInputNewConfirm;
    @BindView(R.id.editpwd_btn_update)
    Button mUpdateBtn;
    @BindView(R.id.editpwd_btn_clear_oldpwd)
    ImageView mClearOldpwdBtn;
    @BindView(R.id.editpwd_btn_clear_newpwd)
    ImageView mClearNewpwdBtn;
    @BindView(R.id.editpwd_btn_clear_pwdcon)
    ImageView mClearPwdconBtn;
    @BindView(R.id.editpwd_tv_title)
    TextView mTitle;

    /**
     * True selects the find-password mode, in which no old password is shown, checked or sent; it
     * stays false when no arguments were set.
     */
    private boolean isFindPassword;

    /**
     * The attached activity, cast in onAttach and nulled in onDetach, so both calls through it are
     * guarded by a null check.
     */
    private OnEditPasswordListener mListener;

    public EditPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EditPasswordFragment.
     */
    public static EditPasswordFragment newInstance(boolean isFindPassword) {
        // The mode goes into the arguments bundle under the same key initialize reads, so it comes
        // back with the fragment's arguments rather than living only in a field.
        EditPasswordFragment fragment = new EditPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_find_password", isFindPassword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_password2;
    }

    @Override
    protected void initialize() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to false, the change-password mode.
            isFindPassword = bundle.getBoolean("is_find_password", false);
        }
    }

    @Override
    protected void initView() {
        // Binding must come first because every view field used below is null until this call; the
        // code also relies on initialize having already set isFindPassword.
        ButterKnife.bind(this, fragmentView);
        if (isFindPassword) {
            // Hiding the old-password field's parent removes its whole container from the layout,
            // not just the text box.
            mTitle.setText("设置新密码");
            ((ViewGroup)mInputOldPwd.getParent()).setVisibility(View.GONE);
        } else {
            mTitle.setText("修改登录密码");
            ((ViewGroup)mInputOldPwd.getParent()).setVisibility(View.VISIBLE);
        }
        // Each call also empties its field, which fires the new watcher and so sets the update
        // button's enabled state before any typing.
        inputViewAddWatcher(mInputOldPwd, mClearOldpwdBtn);
        inputViewAddWatcher(mInputNewPwd, mClearNewpwdBtn);
        inputViewAddWatcher(mInputNewConfirm, mClearPwdconBtn);
        mClearOldpwdBtn.setVisibility(View.GONE);
        mClearNewpwdBtn.setVisibility(View.GONE);
        mClearPwdconBtn.setVisibility(View.GONE);
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFindPassword) {
                    String newpwd = mInputNewPwd.getText().toString().trim();
                    String newConfirm = mInputNewConfirm.getText().toString().trim();
                    // Passes an empty old password; checkInput skips that check in this mode.
                    if (checkInput("", newpwd, newConfirm)) {
                        if (mListener != null) {
                            mListener.onFindPassword(newpwd);
                        }
                    }
                } else {
                    String oldpwd = mInputOldPwd.getText().toString().trim();
                    String newpwd = mInputNewPwd.getText().toString().trim();
                    String newConfirm = mInputNewConfirm.getText().toString().trim();
                    if (checkInput(oldpwd, newpwd, newConfirm)) {
                        if (mListener != null) {
                            mListener.onEditPassword(oldpwd, newpwd);
                        }
                    }
                }

            }
        });
    }

    /**
     * Tests in this order: old password present (change mode only), new password present, new
     * password at least password_min_length characters, and confirmation equal to the new
     * password. The first failure shows its message through baseActivity and returns false; only a
     * full pass returns true. Example: new "abc" with confirm "abd" passes the length test only if
     * the minimum is 3 or less, and then fails on the mismatch.
     */
    private boolean checkInput(String oldpwd, String newpwd, String newConfirm) {
        boolean passCheck = false;
        if (!isFindPassword && TextUtils.isEmpty(oldpwd)) {
            baseActivity.showMsg("请输入旧密码");
        } else if (TextUtils.isEmpty(newpwd)) {
            baseActivity.showMsg("请输入新密码");
        } else if (newpwd.length() < getResources().getInteger(R.integer.password_min_length)) {
            baseActivity.showMsg("密码至少需要" + getResources().getInteger(R.integer.password_min_length) + "位");
        } else if (!newpwd.equals(newConfirm)) {
            baseActivity.showMsg("两次新密码输入不一致");
        } else {
            passCheck = true;
        }
        return passCheck;
    }

    /**
     * Changes only clickability; the watchers drive the enabled state separately.
     */
    public void setConfirmBtnEnable(boolean enable) {
        mUpdateBtn.setClickable(enable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // carrying the activity's description.
            mListener = (OnEditPasswordListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void inputViewAddWatcher(final EditText inputView, final View clearBtn) {
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });
        inputView.addTextChangedListener(new BaseActivity.SimpleTextChangedListener() {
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
     * Enables the update button only when the new password and the confirmation are non-blank
     * after trimming and, in change mode, the old password is too. Length and match are left to
     * checkInput at click time.
     */
    private void changeConfirmBtnState() {
        String odlPwd = "";
        if (!isFindPassword) {
            odlPwd = mInputOldPwd.getText().toString().trim();
        }
        String newpwd = mInputNewPwd.getText().toString().trim();
        String pwdconf = mInputNewConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(newpwd) || TextUtils.isEmpty(pwdconf)) {
            mUpdateBtn.setEnabled(false);
        } else {
            if (isFindPassword) {
                mUpdateBtn.setEnabled(true);
            } else {
                if (TextUtils.isEmpty(odlPwd)) {
                    mUpdateBtn.setEnabled(false);
                } else {
                    mUpdateBtn.setEnabled(true);
                }
            }
        }
    }

    /**
     * Implemented by the host activity: onEditPassword receives the trimmed old and new passwords,
     * and onFindPassword receives only the new one.
     */
    public interface OnEditPasswordListener {
        void onEditPassword(String oldpwd, String newpwd);

        void onFindPassword(String newpwd);
    }
}
