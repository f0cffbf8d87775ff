/*
 * Routes a tap on a home category or ad entry to a destination chosen by the entry's open type
 * string. Link entries may first copy a configured key to the clipboard. They then launch the app
 * named by the entry's package when it is installed and has a launch intent, and otherwise open
 * the entry's URL in the in-app web screen. Category types start the category screen with a
 * numeric type, and the remaining handled types open fixed activities through the hosting
 * activity.
 */
package com.briterex.hanju.ttkvod.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamead.anmob.AnmobAgent;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.HomeCate;
import com.briterex.hanju.tools.ShareMenu;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.Cate.CateActivity;
import com.briterex.hanju.ttkvod.hot.HotActivity;
import com.briterex.hanju.ttkvod.hot.LikeActivity;
import com.briterex.hanju.ttkvod.web.WebActivity;

public class AdClickListener implements View.OnClickListener {

    HomeCate homeCate;
    BaseActivity baseActivity;
    /**
     * One listener is bound to one entry, and the entry is read at click time, so later changes to
     * the same HomeCate object change where the tap goes.
     */
    public AdClickListener(BaseActivity baseActivity, HomeCate homeCate) {
        this.baseActivity = baseActivity;
        this.homeCate = homeCate;
    }
    /**
     * The category code goes in the "type" extra; the switch below passes 1 for films, 2 for TV
     * series, 3 for anime and 4 for variety shows.
     */
    public void goCateActivity(int type) {
        Intent intent = new Intent(baseActivity, CateActivity.class);
        intent.putExtra("type",type);
        baseActivity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        // Matching uses exact strings, and an unmatched type makes the tap do nothing;
        // getOpent_type() must not be null, since a Java string switch on null throws.
        switch (homeCate.getOpent_type()) {
            case "open_link":
                // 粘贴板
                if (homeCate.getIs_clip() == 1) {
                    try {
                        // Any exception while reading the dynamic config or setting the clipboard
                        // is swallowed, so the navigation below still runs. An empty key leaves
                        // the clipboard untouched.
                        String key = HanJuVodConfig.getDynamicConfig().getAd().getTb_key();
                        if (!TextUtils.isEmpty(key)) {
                            ClipboardManager cmb = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(key);
                        }
                    } catch (Exception e) {
                    }

                }


                // Without a package name the URL opens in WebActivity.
                if (TextUtils.isEmpty(homeCate.getPkg())) {
                    // 没有包名
                    Intent intent = new Intent(baseActivity, WebActivity.class);
                    intent.putExtra("url", homeCate.getUrl());
                    baseActivity.startActivity(intent);
                } else {
                    if (ShareMenu.isInstalled(baseActivity, homeCate.getPkg())) {
                        // 找到了包名
                        Intent intent = baseActivity.getPackageManager().getLaunchIntentForPackage(homeCate.getPkg());
                        if (intent != null) {
                            baseActivity.startActivity(intent);
                        } else {
                            Intent web = new Intent(baseActivity, WebActivity.class);
                            web.putExtra("url", homeCate.getUrl());
                            baseActivity.startActivity(web);
                        }
                    } else {
                        // 未安装
                        Intent intent = new Intent(baseActivity, WebActivity.class);
                        intent.putExtra("url", homeCate.getUrl());
                        baseActivity.startActivity(intent);
                    }
                }
                break;
            case "game":
                // 游戏广告
                AnmobAgent.showWallAd(baseActivity, "com.briterex.ttkvod||cps||3");
                break;
            case "dongman":
                // 动漫
                goCateActivity(3);
                break;
            case "dianshiju":
                // 电视剧
                goCateActivity(2);
                break;
            case "zongyi":
                // 综艺
                goCateActivity(4);
                break;
            case "dianying":
                // 电影
                goCateActivity(1);
                break;
            case "sp":
                // 视频
                break;
            case "zhibo":
                // 直播
                break;
            case "like":
                // 好剧
                baseActivity.goTargetActivity(LikeActivity.class);
                break;
            case "paihangbang":
                // 排行榜
                baseActivity.goTargetActivity(HotActivity.class);
                break;
        }
    }

}
