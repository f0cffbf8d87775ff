/*
 * Builds a bottom-anchored dialog holding an input field and a send button from
 * comment_window_layout. create() must run before setHint, clearEditText, show or dismiss, because
 * they use the views and the dialog it makes. Pressing send passes trimmed, non-empty text to the
 * listener, and empty text shows a prompt instead. The dialog is neither closed nor cleared on
 * send, so the caller does that with dismiss() and clearEditText().
 */
package com.briterex.hanju.ttkvod.tribe;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * Bottom input dialog for writing a comment or a reply. create() builds it once; setHint names the
 * comment being answered (null for a new comment).
 */
public class CommentView {

    BaseActivity activity;
    View mView;
    Dialog dialog;
    EditText commentEditText;
    Button commentSendBtn;
    /**
     * Optional; when none is set, sending non-empty text does nothing.
     */
    private OnCommentSendListener onCommentSendListener;

    public CommentView(BaseActivity activity) {
        this.activity = activity;
    }

    public void setOnCommentSendListener(OnCommentSendListener onCommentSendListener) {
        this.onCommentSendListener = onCommentSendListener;
    }

    public void create() {
        // Inflated without a parent, so its layout params come from the addContentView call below.
        mView = LayoutInflater.from(activity).inflate(R.layout.comment_window_layout, null);
        commentEditText = (EditText) mView.findViewById(R.id.commentEditText);
        commentSendBtn = (Button) mView.findViewById(R.id.commentSendBtn);
        dialog = new Dialog(activity, R.style.commentDialog);
        dialog.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = dialog.getWindow();
        // Removes the decor view's padding so the content can span the whole window width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, content height and bottom gravity together make the dialog sit at the bottom
        // of the screen like an input bar.
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        // ADJUST_RESIZE lets the window shrink above the soft keyboard; STATE_VISIBLE asks for the
        // keyboard when the dialog appears.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentMsg = commentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(commentMsg)) {
                    activity.showMsg("请输入评论内容");
                } else if (onCommentSendListener != null) {
                    onCommentSendListener.onSend(commentMsg);
                }
            }
        });
    }

    /**
     * "回复 nickname" when answering a comment, otherwise the default prompt.
     */
    public void setHint(String nickname) {
        // Both null and "" give the default prompt; "A" gives "回复 A".
        commentEditText.setHint(TextUtils.isEmpty(nickname) ? "说点什么吧..." : "回复 " + nickname);
    }

    public void clearEditText() {
        commentEditText.setText("");
    }

    public void show() {
        dialog.show();
        // Focus is requested after show so the field receives the keyboard input.
        commentEditText.requestFocus();
    }

    public void dismiss() {
        // Dismissing only a showing dialog makes repeated dismiss() calls harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnCommentSendListener {
        void onSend(String commentText);
    }
}
