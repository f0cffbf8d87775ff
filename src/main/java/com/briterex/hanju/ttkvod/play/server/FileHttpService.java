/*
 * Starts the local file server on a worker thread each time the service is started, then posts
 * ServiceStartMessage with the intent's "fileName" extra through EventBus on the main thread. A
 * failed start is logged and posts nothing. Destroying the service stops the server.
 */
package com.briterex.hanju.ttkvod.play.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.briterex.hanju.ttkvod.play.ServiceStartMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the local file server (SocketServer) and then posts ServiceStartMessage with the
 * "fileName" extra on the main thread, so the player asks for that file again.
 */
public class FileHttpService extends Service {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String fileName = intent != null ? intent.getStringExtra("fileName") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the server is already running, start returns at once, so the message is
                    // still posted.
                    SocketServer.start();
                } catch (Exception e) {
                    Log.e("FileHttpService", "local server not started", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ServiceStartMessage(fileName));
                    }
                });
            }
        }, "FileHttpService").start();
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        SocketServer.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
