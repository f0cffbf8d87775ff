/*
 * Turns a link into screen launches: the host picks the target activity and the id query parameter
 * becomes its extra. A link that can't be routed throws before any activity is started, so the
 * caller can fall back cleanly.
 */
package com.briterex.hanju.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.ttkvod.MainActivity;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.mv.MvInfoActivity;
import com.briterex.hanju.ttkvod.news.NewsInfoActivity;

/**
 * Opens the screen a link names (the app started from another app or a web page):
 * {@code hanju://movie?id=N}, {@code hanju://mv?id=N}, {@code hanju://news?id=N},
 * {@code hanju://sp?id=N&title=T}, {@code hanju://main}. With withMain the main screen is opened
 * under it, so Back leads there.
 */
public class InvokeTTKControler {

    /**
     * @throws IllegalArgumentException for a link it can't route; the caller then opens the main
     *                                  screen itself.
     */
    public static void InvokeTTKVOD(Activity activity, Uri uri, boolean withMain) {
        // A link without a host becomes the empty string, which reaches the default case below and
        // throws.
        String host = uri.getHost() == null ? "" : uri.getHost();
        int id = 0;
        try {
            id = Integer.parseInt(uri.getQueryParameter("id"));
        } catch (Exception e) {
            if (!"main".equals(host)) {
                throw new IllegalArgumentException("no id in " + uri);
            }
        }
        Intent target;
        switch (host) {
            case "movie":
                target = new Intent(activity, MovieScrollBaseActivity.class);
                target.putExtra(MovieScrollBaseActivity.MOVIE_ID, id);
                // Only this path adds this flag; goMovieInfo in BaseActivity opens the same screen
                // without it.
                target.putExtra("FLAG_OTHERS_APP_INVOKE", true);
                break;
            case "mv": {
                // The MV and news screens take a whole entity as their extra, so one is built that
                // holds only the id.
                MvInfo mvInfo = new MvInfo();
                mvInfo.setId(id);
                target = new Intent(activity, MvInfoActivity.class);
                target.putExtra(MvInfoActivity.MV_ID, mvInfo);
                break;
            }
            case "news": {
                NewInfo newInfo = new NewInfo();
                newInfo.setId(id);
                target = new Intent(activity, NewsInfoActivity.class);
                target.putExtra(NewsInfoActivity.NEWS_VIDEO_ID, newInfo);
                break;
            }
            case "sp":
                target = new Intent(activity, HTopicDetailActivity.class);
                target.putExtra(HTopicDetailActivity.TOPIC_ID, id);
                String title = uri.getQueryParameter("title");
                // An absent or empty title is left out rather than put as null or empty.
                if (!TextUtils.isEmpty(title)) {
                    target.putExtra(HTopicDetailActivity.TOPIC_TITLE, title);
                }
                break;
            case "main":
                // A null target makes the check below open only the main screen.
                target = null;
                break;
            default:
                throw new IllegalArgumentException("unknown link " + uri);
        }
        // Main is started first so it sits under the target in the back stack; for main links it
        // is the only screen started.
        if (withMain || target == null) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        if (target != null) {
            activity.startActivity(target);
        }
    }
}
