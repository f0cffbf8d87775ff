/*
 * Shows a bottom-sheet style dialog with a text field and a send button for entering a comment,
 * passing the trimmed text to a listener from CommentView. create() inflates the layout, builds
 * the CommDialog and wires every handler, so it must run once before show() or dismiss(), which
 * otherwise dereference a null dialog. Tapping the root view outside the field dismisses the
 * dialog; sending does not close it or clear the text.
 */
package com.briterex.hanju.ttkvod.play;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.tribe.CommentView;

public class SendDanmuView {

    BaseActivity activity;
    View mView;
    CommDialog dialog;
    EditText commentEditText;
    Button commentSendBtn;
    private CommentView.OnCommentSendListener onCommentSendListener;

    public void setOnCommentSendListener(CommentView.OnCommentSendListener onCommentSendListener) {
        this.onCommentSendListener = onCommentSendListener;
    }

    public SendDanmuView(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The window is stretched to full width with wrap-content height and resize mode, so the soft
     * keyboard shrinks the window rather than covering the field.
     */
    public void create() {
        mView = LayoutInflater.from(activity).inflate(R.layout.comment_window_layout, null);
        commentEditText = (EditText) mView.findViewById(R.id.commentEditText);
        commentSendBtn = (Button) mView.findViewById(R.id.commentSendBtn);
        dialog = new CommDialog(activity, R.style.commentDialog);
        dialog.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 此处修改高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String comment = commentEditText.getText().toString();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String comment = commentEditText.getText().toString();
            }
        });

        // Clicks on the root view itself close the dialog; clicks on the field and button are
        // handled by those views.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendDanmuView.this.dismiss();
            }
        });

        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so whitespace-only input counts as empty and nothing is
                // sent.
                String commentMsg = commentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(commentMsg)) {
                    if (onCommentSendListener != null) {
                        onCommentSendListener.onSend(commentMsg);
                    }
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnCommentSendListener {
        void onSend(String commentText);
    }


}
