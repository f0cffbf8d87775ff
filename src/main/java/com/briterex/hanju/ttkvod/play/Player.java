/*
 * Wraps a single ijk or exo-backed media player behind ControlBase, picking the engine from an int
 * type in createMediaPlayer and rebuilding it the same way in reset. Every control call checks for
 * a live player first, so createMediaPlayer must run before anything else has an effect, and
 * release nulls the player so a later reset no longer rebuilds it. seekTo and getDuration also
 * wait for the prepared flag, which only callers raise through setPrepared. For the exo type,
 * setDataSource resolves the URL on a worker thread, following 301/302 hops, before handing it to
 * the player with a user-agent header; ijk takes the path directly and gets the agent as a format
 * option.
 */
package com.briterex.hanju.ttkvod.play;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.briterex.hanju.ttkvod.HanJuApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class Player implements ControlBase {

    /**
     * Fallback agent for ijk when the given one is null or empty; the exo header in setDataSource
     * is built from userAgent alone and never falls back to this.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36";

    private int playerType;
    public static final int PLAYER_IJK = 1;
    public static final int PLAYER_EXO = 2;

    private String userAgent;

    private AbstractMediaPlayer cMediaPlayer;

    /**
     * Player never sets these two flags to true itself; they change only through setPrepared,
     * setPreparing, reset and release, and the last two clear both.
     */
    private boolean cIsPrepared;
    private boolean cIsPreparing;


    public void setPreparing(boolean cIsPreparing) {
        this.cIsPreparing = cIsPreparing;
    }

    public void setPrepared(boolean cIsPrepared) {
        this.cIsPrepared = cIsPrepared;
    }

    public boolean isNotReleased() {
        return cMediaPlayer != null;
    }


    public Player(Context context) {
    }

    /**
     * Stores type and agent for later use by reset and setDataSource; a type other than PLAYER_IJK
     * or PLAYER_EXO leaves cMediaPlayer as it was, possibly null.
     */
    public void createMediaPlayer(String userAgent, int playerType) {
        this.playerType = playerType;
        this.userAgent = userAgent;
        if (playerType == PLAYER_IJK) {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            initSetIjk(ijkMediaPlayer, userAgent);
            cMediaPlayer = ijkMediaPlayer;
            System.out.println("Player initSetIjk");
        } else if (playerType == PLAYER_EXO) {
            initSetExo(userAgent);
            System.out.println("Player initSetExo");
        }
    }

    private void initSetIjk(IjkMediaPlayer ijkMediaPlayer, String userAgent) {
        // Static call, so it sets the native log level for the library as a whole rather than for
        // this instance.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        //准备完成后不自动开始播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        //开启变声功能
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);

        //是否允许传送非法文件名(如rtmp的文件名名不合法)，默认禁止
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

        // TextUtils.isEmpty covers both null and "", so either one sends USER_AGENT.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", TextUtils.isEmpty(userAgent) ? USER_AGENT : userAgent);
    }

    private void initSetExo(String userAgent) {
        // Built on the application instance rather than any activity context; the agent reaches
        // this player only as a request header in setDataSource.
        cMediaPlayer = new TTKExoPlayer(HanJuApplication.getInstance());
    }

    float cutSpeed = 1;

    /**
     * The speed is recorded in cutSpeed even with no player; it is applied only when the current
     * player is one of the two known classes.
     */
    public void setSpeed(float speed) {
        cutSpeed = speed;
        if (cMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) cMediaPlayer).setSpeed(speed);
        } else if (cMediaPlayer instanceof TTKExoPlayer) {
            ((TTKExoPlayer) cMediaPlayer).setSpeed(speed, 1.0F);
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return cMediaPlayer;
    }

    /**
     * Only an existing player is rebuilt: after release() has nulled it, this call just stores
     * type and agent and clears the flags, and createMediaPlayer is needed again.
     */
    public void reset(String userAgent, int playerType) {
        this.playerType = playerType;
        this.userAgent = userAgent;
        if (cMediaPlayer != null) {
            // The old instance is reset and released before the field is overwritten, so its
            // native resources are freed rather than dropped with the reference.
            cMediaPlayer.reset();
            cMediaPlayer.release();
            if (playerType == PLAYER_IJK) {
                cMediaPlayer = new IjkMediaPlayer();
                initSetIjk((IjkMediaPlayer) cMediaPlayer, userAgent);
            } else if (playerType == PLAYER_EXO) {
                initSetExo(userAgent);
            }
        }
        cIsPrepared = false;
        cIsPreparing = false;
    }

    public void release() {
        if (cMediaPlayer != null) {
            cMediaPlayer.reset();
            cMediaPlayer.release();
            cMediaPlayer = null;
        }
        cIsPrepared = false;
        cIsPreparing = false;
    }

    public void releaseDisplay() {
        if (cMediaPlayer != null) {
            cMediaPlayer.setDisplay(null);
            cMediaPlayer.setSurface(null);
        }
    }

    /**
     * Detaches the six listeners so the released owner stops receiving callbacks, then clears the
     * display and surface through releaseDisplay.
     */
    public void releaseDisplayAndListener() {
        if (cMediaPlayer != null) {
            cMediaPlayer.setOnPreparedListener(null);
            cMediaPlayer.setOnVideoSizeChangedListener(null);
            cMediaPlayer.setOnBufferingUpdateListener(null);
            cMediaPlayer.setOnCompletionListener(null);
            cMediaPlayer.setOnInfoListener(null);
            cMediaPlayer.setOnSeekCompleteListener(null);

            releaseDisplay();
        }
    }

    /**
     * Returns false when no player exists, letting the caller know the holder was not attached.
     */
    public boolean setDisplay(SurfaceHolder sh) {
        if (cMediaPlayer == null) {
            return false;
        }
        cMediaPlayer.setDisplay(sh);
        return true;
    }

    public boolean setSurface(Surface surface) {
        if (cMediaPlayer == null) {
            return false;
        }
        cMediaPlayer.setSurface(surface);
        return true;
    }

    @Override
    public void start() {
        if (cMediaPlayer != null) {
            mediaStart();
        }
    }

    private void mediaStart() {
        cMediaPlayer.start();
    }

    @Override
    public void pause() {
        if (cMediaPlayer != null) {
            cMediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long msec) {
        // Before setPrepared(true) the seek is silently dropped.
        if (cMediaPlayer != null && cIsPrepared) {
            cMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public long getDuration() {
        long ret = 0;
        // Returns 0 until the prepared flag is set, even if the player already knows its length.
        if (cMediaPlayer != null && cIsPrepared) {
            ret = cMediaPlayer.getDuration();
        }
        return ret;
    }

    @Override
    public long getCurrentPosition() {
        long ret;
        // Unlike getDuration this does not wait for the prepared flag and asks the player whenever
        // one exists.
        if (cMediaPlayer == null) {
            ret = 0;
        } else {
            ret = cMediaPlayer.getCurrentPosition();
        }
        return ret;
    }

    @Override
    public boolean isPlaying() {
        return cMediaPlayer != null && cMediaPlayer.isPlaying();
    }

    public boolean isNullMedia() {
        return cMediaPlayer == null;
    }

    /**
     * 设置播放源
     *
     * @param cPath
     * @param onSourceCheckListener
     * @throws IOException
     */
    public void setDataSource(String cPath, final OnSourceCheckListener onSourceCheckListener) throws IOException {
        // With no player the listener is never called.
        if (isNullMedia()) {
            return;
        }
        if (playerType == PLAYER_EXO) {
            final Map<String, String> mHeaders = new HashMap<>();
            try {
                if (userAgent != null) {
                    System.out.println("userAgent = " + userAgent);
                    // Builds a raw header block: the text is split on CRLF and each piece is split
                    // at its first colon into name and value, so an agent "Foo\r\nX:1" yields
                    // user-agent=Foo and X=1; a piece without a colon throws, which the catch
                    // swallows, keeping the headers parsed so far.
                    String[] strings = ("user-agent:" + userAgent).split("\r\n");
                    if (strings != null && strings.length > 0) {
                        for (String str : strings) {
                            String key = str.substring(0, str.indexOf(":"));
                            String value = str.substring(str.indexOf(":") + 1, str.length());
                            mHeaders.put(key, value);
                        }
                    }
                    System.out.println("userAgent mHeaders = " + mHeaders);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Captures the current instance so the asynchronous callback sets the source on this
            // player even if reset swaps cMediaPlayer meanwhile.
            final AbstractMediaPlayer player = cMediaPlayer;
            // onSourceSucc here runs on the worker thread started by requestRealUrl, so the
            // caller's listener is also invoked off the main thread.
            requestRealUrl(cPath, mHeaders, 0, new OnSourceCheckListener() {
                @Override
                public void onSourceSucc(String url) {
                    try {
                        System.out.println("cMediaPlayer = exo");
                        player.setDataSource(
                                HanJuApplication.getInstance()
                                , Uri.parse(url)
                                , mHeaders);
                        if (onSourceCheckListener != null) {
                            onSourceCheckListener.onSourceSucc(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Synchronous path: the listener is called at once with the unchanged path on the
            // calling thread.
            cMediaPlayer.setDataSource(cPath);
            if (onSourceCheckListener != null) {
                onSourceCheckListener.onSourceSucc(cPath);
            }
            System.out.println("cMediaPlayer = ijk");
        }
    }


    /**
     * Resolves path on a new thread per hop, passing each 301/302 Location target to a recursive
     * call and reporting the final URL through the listener; any exception reports the path of
     * that hop instead.
     */
    private void requestRealUrl(final String path, final Map<String, String> headMap, final int index, final OnSourceCheckListener onSourceCheckListener) {
        // Gives up after index 5: starting at 0, hops 0 to 5 make at most six requests, and a
        // seventh redirect reports its target unrequested.
        if (index > 5) {
            if (onSourceCheckListener != null) {
                onSourceCheckListener.onSourceSucc(path);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {

                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    //添加请求头
                    if (headMap != null) {
                        for (String key : headMap.keySet()) {
                            conn.setRequestProperty(key, String.valueOf(headMap.get(key)));
                        }
                    }
                    // getResponseCode sends the request, so the connection is opened here.
                    Log.e("asd", "真实URL code = " + conn.getResponseCode());
                    // getURL() already reflects redirects the connection followed by itself; a 301
                    // or 302 seen here sends its Location target round for another hop.
                    String realUrl = conn.getURL().toString();
                    if (conn.getResponseCode() == 301 || conn.getResponseCode() == 302) {
                        String location = conn.getHeaderField("Location");
                        if (location != null) {
                            realUrl = new URL(conn.getURL(), location).toString();
                        }
                    }
                    Log.e("asd", "真实URL = " + realUrl);
                    Log.e("asd", "index = " + index);
                    conn.disconnect();
                    if (conn.getResponseCode() == 301 || conn.getResponseCode() == 302) {
                        // Later hops are sent with null headers, so only the first request carries
                        // the user-agent.
                        requestRealUrl(realUrl, null, index + 1, onSourceCheckListener);
                    } else {
                        if (onSourceCheckListener != null) {
                            onSourceCheckListener.onSourceSucc(realUrl);
                        }
                    }
                } catch (Exception e) {
                    if (onSourceCheckListener != null) {
                        onSourceCheckListener.onSourceSucc(path);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    public boolean isPrepared() {
        return cIsPrepared;
    }

    public boolean isPreparing() {
        return cIsPreparing;
    }

    public static class Config {

        public static final long ADV_LOAD_OUT = 3000;
    }

    public interface OnSourceCheckListener {
        void onSourceSucc(String source);
    }

}
