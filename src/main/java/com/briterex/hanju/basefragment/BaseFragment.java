package com.briterex.hanju.basefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.HanJuApplication;

/**
 * Base of the app's fragments: inflates getLayoutId(), then runs initialize() and initView().
 * init() is the lazy first load that hosts call when the fragment is shown.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity baseActivity;
    public HanJuApplication application;
    public View fragmentView;

    public abstract int getLayoutId();

    protected void initialize() {
    }

    protected void initView() {
    }

    public void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseActivity = (BaseActivity) getActivity();
        application = (HanJuApplication) baseActivity.getApplication();
        fragmentView = inflater.inflate(getLayoutId(), container, false);
        initialize();
        initView();
        return fragmentView;
    }

    public View findViewById(int id) {
        return fragmentView.findViewById(id);
    }

    public void debugError(String msg) {
        Log.e(getClass().getSimpleName(), String.valueOf(msg));
    }

    /**
     * Hosts that share one container show only the visible fragment.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (fragmentView != null) {
            fragmentView.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
