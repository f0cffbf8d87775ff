package com.briterex.hanju.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briterex.hanju.tools.AppPushHelper;

/**
 * The push service's receiver (registered in the manifest; Android calls onReceive on the main
 * thread): a pushed message (ACTION_MESSAGE, extras "alert" and "content") goes to
 * AppPushHelper.appPush, a tapped notification (ACTION_NOTIFICATION_CLICK, extras "title",
 * "summary" and "content") to AppPushHelper.handlePushNotification.
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.briterex.hanju.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.briterex.hanju.push.NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            AppPushHelper.appPush(intent.getStringExtra("alert"), intent.getStringExtra("content"));
        } else if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            AppPushHelper.handlePushNotification(context, intent.getStringExtra("title"),
                    intent.getStringExtra("summary"), intent.getStringExtra("content"));
        }
    }
}
