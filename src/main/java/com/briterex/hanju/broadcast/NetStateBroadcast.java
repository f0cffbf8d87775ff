package com.briterex.hanju.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briterex.hanju.tools.CheckNetState;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears the system's network changes (registered by the application) and tells its listeners:
 * onConnecting(true) on Wi-Fi, onConnecting(false) on another network (mobile data),
 * onDisConnect() with no network.
 */
public class NetStateBroadcast extends BroadcastReceiver {

    private final List<OnSocketConncetingListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = CheckNetState.isNetworkAvailable(context);
        boolean wifi = CheckNetState.isWifi(context);
        for (OnSocketConncetingListener listener : new ArrayList<>(listeners)) {
            if (available) {
                listener.onConnecting(wifi);
            } else {
                listener.onDisConnect();
            }
        }
    }

    public void setOnSocketConncetingListener(OnSocketConncetingListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSocketConncetingListener(OnSocketConncetingListener listener) {
        listeners.remove(listener);
    }

    public interface OnSocketConncetingListener {
        /**
         * connected: true on Wi-Fi.
         */
        void onConnecting(boolean connected);

        void onDisConnect();
    }
}
