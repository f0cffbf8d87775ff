package com.briterex.hanju.ttkvod.play;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.MovieData;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.MoviePlayData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.ttkvod.info.ParseWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the player and cache tests: the network kind, a movie of the stub server with
 * its episodes, the player started as the detail screen starts it, and its shared Player.
 */
public class PlayTests {

    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The movie as the detail screen holds it: info with its play list. */
    public static MovieInfo movie(int id) {
        final MovieData[] data = new MovieData[1];
        MovieManage.getInstance().movieInfo(id, 0, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                data[0] = (MovieData) response;
            }
        });
        TestSupport.waitUntil("movie " + id, new TestSupport.Condition() {
            @Override
            public boolean met() {
                return data[0] != null;
            }
        });
        MovieInfo info = data[0].getD().getInfo();
        info.setMoviePlayData(data[0].getD().getPlay_data());
        return info;
    }

    /** The stub server's media address of an episode, with a length the player can read. */
    public static String media(String base, int episodeId, long lengthMs) {
        String url = base + "media/ep_" + episodeId + ".wav";
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(lengthMs));
        return url;
    }

    public static ActivityController<PlayVideoActivity> play(MovieInfo movie, MoviePlayData.PlayData episode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("movieInfo", movie);
        intent.putExtra("playData", episode);
        intent.putExtra(PlayVideoActivity.EXTRA_START_FROM, 1);
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
    }

    public static Player player() {
        return ReflectionHelpers.getStaticField(PlayVideoActivity.class, "cPlayer");
    }

    /**
     * The parse page's host can't be reached here: waits until the app knows it, so the play
     * sources come from the server's play source at once.
     */
    public static void parsePageMissing() {
        TestSupport.waitUntil("parse page failure", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return ParseWebView.getInstance(app()).isWebError();
            }
        });
    }

    public static void waitPlaying() {
        TestSupport.waitUntil("playing", new TestSupport.Condition() {
            @Override
            public boolean met() {
                return player().isPrepared() && player().isPlaying();
            }
        });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
