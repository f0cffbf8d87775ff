// Stand-in for a game-ad SDK's agent (com.qihoo.gamead.anmob): the offer wall has no ads, so showing
// it shows nothing.
package com.qihoo.gamead.anmob;

import android.content.Context;
import android.util.Log;

public class AnmobAgent {

    public static void showWallAd(Context context, String channel) {
        Log.d("AnmobAgent", "wall ad: no ad to show (" + channel + ")");
    }
}
