/*
 * Headless fragment around PlayAdManage. The setters must be called before playAd(), which looks
 * up the ads container in the activity and, on the first call only, builds the manager with its
 * listener and attaches this fragment to the given fragment manager. Every call then asks the
 * manager for ads. The listener shows the container when an ad shows and hides it on stop or
 * error, passing each event on to the AdLoadListener. Fragment lifecycle calls go to the manager's
 * onPause, onResume and onDestory.
 */
package com.briterex.hanju.ttkvod.play.ad;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.briterex.hanju.R;
import com.briterex.hanju.ad.AdConfig;
import com.briterex.hanju.ad.PlayAdManage;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * The player's pre-roll ad: plays the preloaded "play_before" ads (PlayAdManage) in the screen's
 * ads container (R.id.video_ads_container) and reports to the AdLoadListener. With no ad loaded
 * it reports onAdError, and the player goes straight on.
 */
public class FullAdFragment extends Fragment {

    private BaseActivity baseActivity;
    private FragmentManager fragmentManager;
    private AdLoadListener adLoadListener;
    private PlayAdManage playAdManage;

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void playAd() {
        // baseActivity must be set before the first call; the container is looked up again on each
        // call.
        final FrameLayout container = (FrameLayout) baseActivity.findViewById(R.id.video_ads_container);
        // The manager and its listener are built only once; later calls reuse them.
        if (playAdManage == null) {
            AdConfig adConfig = HanJuVodConfig.getAdConfig();
            playAdManage = new PlayAdManage(baseActivity, adConfig != null ? adConfig.getPlay_before() : null);
            playAdManage.setOnPlayAdListener(new PlayAdManage.OnPlayAdListener() {
                @Override
                public void onShow() {
                    // The listener keeps the container found on the first call, while
                    // setAdsContainer below receives the one found on each call.
                    container.setVisibility(View.VISIBLE);
                    if (adLoadListener != null) {
                        adLoadListener.onAdStart();
                    }
                }

                @Override
                public void onStop() {
                    container.setVisibility(View.GONE);
                    if (adLoadListener != null) {
                        adLoadListener.onAdStop();
                    }
                }

                @Override
                public void onError() {
                    container.setVisibility(View.GONE);
                    if (adLoadListener != null) {
                        adLoadListener.onAdError();
                    }
                }
            });
            // Kept in the screen's fragment manager so it is torn down with the screen.
            if (fragmentManager != null && !isAdded()) {
                // The isAdded check stops a second add. commitAllowingStateLoss lets the add go
                // through after state is saved, but that add may be lost if the screen is
                // restored.
                fragmentManager.beginTransaction().add(this, "FullAdFragment").commitAllowingStateLoss();
            }
        }
        playAdManage.setAdsContainer(container);
        playAdManage.loadAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playAdManage != null) {
            playAdManage.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playAdManage != null) {
            playAdManage.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (playAdManage != null) {
            // The manager is torn down before the fragment finishes its own destroy.
            playAdManage.onDestory();
        }
        super.onDestroy();
    }
}
