package com.briterex.hanju.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.push.ADPushBody;
import com.briterex.hanju.entity.push.PushMessage;
import com.briterex.hanju.sql.model.PushModel;
import com.briterex.hanju.ttkvod.HanJuApplication;
import com.briterex.hanju.ttkvod.home.topic.HTopicDetailActivity;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.message.MyMessageActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 应用推送委托处理器
 */
public class AppPushHelper {
    private static final String TAG = "AppPushHelper";

    /**
     * 评论通知
     * */
    public static final String COMM_NUM = "comm_num";


    /**
     * 评论通知
     */
    public static void initCommentPush() {
        // The counter is stored per user under "comm_num" plus the user id, for example
        // "comm_num42". Id 0 (not logged in) is never counted.
        if (HanJuVodConfig.getUserId() != 0) {
            HanJuVodConfig.setIntByKey(COMM_NUM + HanJuVodConfig.getUserId(), HanJuVodConfig.getIntByKey(COMM_NUM +
                    HanJuVodConfig.getUserId()) + 1);
        }
    }


    /**
     * Expects content like {"en": event, "data": json}. The "summary" in data becomes the message
     * text, and the rest of data is kept as extra. Any exception is logged and the push is
     * dropped.
     */
    public static void appPush(String alertContent, String content) {
        L.d(TAG, "推送内容：" + content);
        try {

            String event = getEvent(content);
            String data = getDataJsonString(content);

            // A type of 0 or less means an unknown event, and nothing is stored.
            int type = PushMessage.getPushType(event);
            PushMessage message = null;
            boolean isUpComment = false;
            if (type > 0) {
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                        message = new PushMessage(type, event, getSummary(data));
                        break;
                    case 5:
                    case 6:
                        // 评论类消息未登录也要保存
                        isUpComment = true;
                        message = new PushMessage(type, event, getSummary(data));
                        break;
                    case 4:
                        // An ad push needs an integer "time" in data. Without it a JSONException
                        // drops the whole push.
                        JSONObject dataJson = new JSONObject(data);
                        ADPushBody adPush = new ADPushBody(dataJson.getInt("time"));
                        message = new PushMessage(4, event, getSummary(content));
                        message.setPushBody(adPush);
                        break;
                    default:
                        break;
                }
            }

            // Without a login only types 5 and 6 are kept, and they are stored for user id 0.
            if (message != null && (HanJuVodConfig.getUserId() != 0 || isUpComment)) {
                message.setExtra(makeExtra(data));
                // Seconds since the epoch, cast to int.
                message.setTime((int) (System.currentTimeMillis() / 1000));
                PushModel pushModel = new PushModel(HanJuApplication.getInstance(), HanJuVodConfig.getUserId());
                // Unread counts are per type: read the stored count, add one for this message,
                // then save it with the message.
                int count = pushModel.getUnreadCount(message.getType());
                count++;
                message.setUnreadNum(count);
                pushModel.updataMessage(message);
                EventBus.getDefault().post(message);
            }
        } catch (Exception e) {
            Log.e(TAG, TAG, e);
        }

    }

    /**
     * Opens the screen for a tapped notification, chosen by the "type" in customContentString.
     * Movie and topic types need a positive id, otherwise nothing opens.
     */
    public static void handlePushNotification(Context mContext, String title, String summary, String customContentString) {
        Intent intent = new Intent();
        PushExtra pushExtra = new PushExtra(customContentString);
        switch (String.valueOf(pushExtra.getType())) {
            case PushExtra.TYPE_MOVIE:
                // data must hold movie_id as a JSON integer. A missing key or another type makes
                // this cast throw.
                int movieId = (Integer) pushExtra.getDataMap().get(PushExtra.KEY_MOVIE_ID);
                if (movieId > 0) {
                    intent.setClass(mContext, MovieScrollBaseActivity.class);
                    intent.putExtra("movieId", movieId);
                } else {
                    return;
                }
                break;
            case PushExtra.TYPE_SP:
                int spId = (Integer) pushExtra.getDataMap().get(PushExtra.KEY_SP_ID);
                if (spId > 0) {
                    intent.setClass(mContext, HTopicDetailActivity.class);
                    intent.putExtra("topic_id", spId);
                } else {
                    return;
                }
                break;
            case PushExtra.TYPE_SEARCH_MOVIE_ADD:
                int addMovieId = (Integer) pushExtra.getDataMap().get(PushExtra.KEY_MOVIE_ID);
                if (addMovieId > 0) {
                    intent.setClass(mContext, MovieScrollBaseActivity.class);
                    intent.putExtra("movieId", addMovieId);
                } else {
                    return;
                }
                break;
            case PushExtra.TYPE_SYSTEM:
                intent.setClass(mContext, MyMessageActivity.class);
                intent.setAction("action_msg_system");
                break;
            case PushExtra.TYPE_UPDATE:
                intent.setClass(mContext, MyMessageActivity.class);
                intent.setAction("action_msg_update");
                break;
            default:
                return; // an unknown type names no screen

        }
        // Required because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HanJuApplication.getInstance().startActivity(intent);

    }

    /**
     * Returns "" for empty input, invalid JSON or a missing "summary".
     */
    private static String getSummary(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        try {
            JSONObject json = new JSONObject(content);
            return json.getString("summary");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The data JSON without "summary". Returns "" when the input is empty or invalid.
     */
    private static String makeExtra(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        try {
            JSONObject json = new JSONObject(content);
            json.remove("summary");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The "data" field as a string. Returns "" when it is absent, empty or the input is not JSON.
     */
    private static String getDataJsonString(String alertContent) {
        if (TextUtils.isEmpty(alertContent)) {
            return "";
        }

        try {
            JSONObject json = new JSONObject(alertContent);
            String data = json.getString("data");

            if (!TextUtils.isEmpty(data)) {
                return data;
            }

            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The event name from "en". Returns "" when it is absent, empty or the input is not JSON.
     */
    private static String getEvent(String alertContent) {
        if (TextUtils.isEmpty(alertContent)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(alertContent);
            String event = json.getString("en");
            if (!TextUtils.isEmpty(event)) {
                return event;
            }
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Custom content of a notification, {"type": ..., "data": ...}. A field stays null when it is
     * absent or the content cannot be parsed.
     */
    public static class PushExtra {
        public static final String TYPE_SYSTEM = "announcement";
        public static final String TYPE_UPDATE = "favorite_movie_update";

        public static final String TYPE_SP = "sp";
        public static final String TYPE_MOVIE = "movie";
        public static final String TYPE_SEARCH_MOVIE_ADD = "seach_movie_add";
        public static final String KEY_MOVIE_ID = "movie_id";
        public static final String KEY_SP_ID = "sp_id";

        private String type, data;
        private Map<String, Object> mDataMap;

        public PushExtra(String content) {
            try {
                JSONObject json = new JSONObject(content);
                if (!json.isNull("type")) {
                    setType(json.getString("type"));
                }
                if (!json.isNull("data")) {
                    setData(json.getString("data"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private void setData(String data) {
            this.data = data;
        }

        /**
         * Parsed once and cached. If data is null or not valid JSON, the exception is caught and
         * an empty map is cached, so later calls do not retry.
         */
        public Map<String, Object> getDataMap() {
            if (mDataMap == null) {
                mDataMap = new HashMap<String, Object>();
                try {
                    JSONObject json = new JSONObject(data);
                    for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        Object value = json.get(key);
                        mDataMap.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return mDataMap;
        }

    }

}
