package com.briterex.hanju.ttkvod.tribe;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.TestSupport;
import com.briterex.hanju.entity.SendTribeData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.ConfigManage;
import com.briterex.hanju.http.TribeHttpManage;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the community screen tests (lists, post, stars, messages).
 */
public class CommunitySupport {

    /** One answer of an app request, waited for on the main looper. */
    public static class Answer extends AbstractHttpRepsonse {
        Object response;

        @Override
        public void onSucces(Object response, boolean isCache) {
            if (!isCache) {
                this.response = response;
            }
        }

        @SuppressWarnings("unchecked")
        public <T> T get() {
            TestSupport.waitUntil("answer", new TestSupport.Condition() {
                @Override
                public boolean met() {
                    return response != null;
                }
            });
            return (T) response;
        }
    }

    /** The dynamic and ad configs, as the start fetches them (the find header and movie page read them). */
    public static void seedConfigs() {
        Answer config = new Answer();
        ConfigManage.getInstance().reuqestConfig(config);
        config.get();
        Answer ad = new Answer();
        ConfigManage.getInstance().reuqestAdConfig(ad);
        ad.get();
    }

    /** Publishes a post as the logged-in user (type 1 movie, 2 star) and answers its id. */
    public static int publish(int type, int targetId, String content, String pics) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", content);
        map.put("target_id", targetId);
        map.put("type", type);
        if (pics != null) {
            map.put("pics", pics);
        }
        Answer answer = new Answer();
        TribeHttpManage.getInstance().sendTribe(map, answer);
        SendTribeData data = answer.get();
        return data.getD().getPostid();
    }

    /** Row position of a RecyclerView, bound off screen as the list would bind it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper's tasks due within the next ms milliseconds (delays, animations). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
