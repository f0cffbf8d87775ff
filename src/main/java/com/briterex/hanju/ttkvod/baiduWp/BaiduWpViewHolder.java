/*
 * Binds one cloud-disk entry to a list row and wires its two buttons. The download button copies
 * any extraction code to the clipboard and opens the entry's link with an ACTION_VIEW intent. The
 * report button sends the entry id to MovieManage.diskReportError and shows the reply as a
 * message. The adapter creates one holder per inflated row and calls setData on every bind.
 */
package com.briterex.hanju.ttkvod.baiduWp;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.ttkvod.BaseActivity;

public class BaiduWpViewHolder {

    BaseActivity baseActivity;
    View itemView;

    TextView wpNameText;
    TextView wpTimeText;
    View downBtn;
    View reportError;

    public BaiduWpViewHolder(BaseActivity baseActivity, View itemView) {
        this.baseActivity = baseActivity;
        this.itemView = itemView;
        wpNameText = (TextView) itemView.findViewById(R.id.wpNameText);
        wpTimeText = (TextView) itemView.findViewById(R.id.wpTimeText);
        downBtn = itemView.findViewById(R.id.downBtn);
        reportError = itemView.findViewById(R.id.reportError);
    }

    public void setData(final BaiduWpInfo baiduWpInfo) {
        String nameStr = baiduWpInfo.getName();
        // Mark and code are appended only when non-empty; e.g. name "Ep1", mark "1080P", code
        // "ab12" shows "Ep1[1080P][密码：ab12]", while an empty code leaves just "Ep1[1080P]".
        if (!TextUtils.isEmpty(baiduWpInfo.getMark())) nameStr += "[" + baiduWpInfo.getMark() + "]";
        if (!TextUtils.isEmpty(baiduWpInfo.getCode())) nameStr += "[密码：" + baiduWpInfo.getCode() + "]";
        wpNameText.setText(nameStr);
        wpTimeText.setText(ComputingTime.getInitTime("yyyy-MM-dd", baiduWpInfo.getCreate_at()));
        // Listeners are replaced on each bind, so a recycled row acts on the entry it currently
        // shows rather than the one it was first bound to.
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(baiduWpInfo.getCode())) {
                    // The code is copied before the link opens, so it is ready to paste in
                    // whatever app handles the link.
                    ClipboardManager clipboardManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(baiduWpInfo.getCode());
                    baseActivity.showMsg("密码复制成功");
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(baiduWpInfo.getLink());
                intent.setData(content_url);
                // If no app can handle the link, the exception is caught and the tap does nothing
                // further.
                try {
                    baseActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        reportError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MovieManage.getInstance().diskReportError(baiduWpInfo.getId(), new AbstractHttpRepsonse() {

                    @Override
                    public void onSucces(Object success, boolean cache) {
                        BaseEntity baseEntity = (BaseEntity) success;
                        // Any status other than 1 shows the server's error text instead of the
                        // success message.
                        if (baseEntity.getS() != 1) {
                            baseActivity.showMsg(baseEntity.getErr_str());
                        } else {
                            baseActivity.showMsg("成功报错");
                        }
                    }
                });

            }
        });
    }

}
