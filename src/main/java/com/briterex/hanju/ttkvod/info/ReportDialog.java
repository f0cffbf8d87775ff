/*
 * Builder.create inflates the layout and sets the title, so setMovieInfo must come first. On
 * submit the checked reason's position in reportGroup becomes the type, and its label plus the
 * optional line becomes the text. Both go to UserHttpManager.feedback together with the device
 * model and Android release, and the dialog closes only when the server returns status 1.
 */
package com.briterex.hanju.ttkvod.info;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * Reports a problem with a movie: one reason (its index + 1 is sent as the type) and an optional
 * line, sent as feedback naming the movie.
 */
public class ReportDialog extends Dialog {

    BaseActivity baseActivity;
    MovieInfo movieInfo;

    ReportDialog(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    public static class Builder {
        BaseActivity baseActivity;
        MovieInfo movieInfo;

        public Builder(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        public Builder setMovieInfo(MovieInfo movieInfo) {
            this.movieInfo = movieInfo;
            return this;
        }

        public ReportDialog create() {
            ReportDialog dialog = new ReportDialog(baseActivity);
            dialog.movieInfo = movieInfo;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_movie_report);
            dialog.initView();
            return dialog;
        }
    }

    void initView() {
        ((TextView) findViewById(R.id.reportTitle)).setText("报错《" + movieInfo.getName() + "》");
        findViewById(R.id.reportSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        RadioGroup group = (RadioGroup) findViewById(R.id.reportGroup);
        // getCheckedRadioButtonId returns -1 when nothing is chosen, and findViewById finds no
        // view for that id, so checked is null and the user is asked to choose.
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        if (checked == null) {
            baseActivity.showMsg("请选择报错原因");
            return;
        }
        // Position among the group's children, not the button id: the third child sends type 3.
        int type = group.indexOfChild(checked) + 1;
        String line = ((EditText) findViewById(R.id.reportContent)).getText().toString().trim();
        // E.g. a movie with id 12 and an empty line reads 《name》(12) followed by the reason's
        // label; a non-empty line is appended after a full-width colon.
        String content = "《" + movieInfo.getName() + "》(" + movieInfo.getId() + ") "
                + ((RadioButton) checked).getText() + (line.isEmpty() ? "" : "：" + line);
        UserHttpManager.getInstance().feedback(String.valueOf(type), Build.MODEL, "Android_" + Build.VERSION.RELEASE,
                "", content, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        BaseEntity entity = (BaseEntity) response;
                        if (entity.getS() != 1) {
                            baseActivity.showMsg(entity.getErr_str());
                        } else {
                            baseActivity.showMsg("感谢您的反馈");
                            // Kept open on failure so the same choice can be sent again.
                            dismiss();
                        }
                    }
                });
    }
}
