/*
 * Hosts three pages in a ViewPager with a hand-made tab bar: notices, replies received and replies
 * sent. initialize builds the fragment list, reusing pages the fragment manager kept. initView
 * must run after it, because it sizes the pager and its adapter from that list. Tab taps and page
 * swipes both go through changeTab, which recolours the tabs and starts a reply page's loading
 * once its view exists.
 */
package com.briterex.hanju.ttkvod.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.usercomment.TribeReplyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the notices (system and update), the replies I received and the replies I sent.
 * Opened with ACTION_MSG_SYSTEM (the message hub's notice row, a system push) or
 * "action_msg_update" (an update push); both show the notices first.
 */
public class MyMessageActivity extends BaseActivity {

    public static final String ACTION_MSG_SYSTEM = "action_msg_system";

    ViewPager viewPager;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    List<TextView> tabTexts = new ArrayList<TextView>();
    List<View> tabLines = new ArrayList<View>();
    SystemMsgFragment systemMsgFragment;
    TribeReplyFragment replyFragment;
    TribeReplyFragment sendFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initialize() {
        // FragmentPagerAdapter does not call getItem for a page it already holds, so a restored
        // fragment must be reused here. A null or wrong-typed result falls back to a new instance.
        Fragment f = restoredPage(R.id.viewPager, 0);
        systemMsgFragment = f instanceof SystemMsgFragment ? (SystemMsgFragment) f : new SystemMsgFragment();
        f = restoredPage(R.id.viewPager, 1);
        replyFragment = f instanceof TribeReplyFragment ? (TribeReplyFragment) f : new TribeReplyFragment();
        // The type is set again on restored fragments too; both reply pages use the same class,
        // with different lists.
        replyFragment.setType(CommentManage.TYPE_USER_REPLY);
        f = restoredPage(R.id.viewPager, 2);
        sendFragment = f instanceof TribeReplyFragment ? (TribeReplyFragment) f : new TribeReplyFragment();
        sendFragment.setType(CommentManage.TYPE_USER_SEND);
        fragments.add(systemMsgFragment);
        fragments.add(replyFragment);
        fragments.add(sendFragment);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The three id arrays line up by index with the fragments list: 0 notices, 1 received, 2
        // sent.
        int[] tabIds = {R.id.noticeTab, R.id.replyTab, R.id.sendTab};
        int[] textIds = {R.id.noticeTabText, R.id.replyTabText, R.id.sendTabText};
        int[] lineIds = {R.id.noticeTabLine, R.id.replyTabLine, R.id.sendTabLine};
        for (int i = 0; i < tabIds.length; i++) {
            tabTexts.add((TextView) findViewById(textIds[i]));
            tabLines.add(findViewById(lineIds[i]));
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        // All three pages stay alive, so each fragment's view is made once.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // getItem returns the prebuilt instances instead of creating new ones, so the fields above
        // point at the fragments actually shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }
        });
        // onPageSelected does not fire for the first page when the adapter is set, so page 0 is
        // highlighted by hand.
        changeTab(0);
    }

    /**
     * Highlights the tab and loads a reply list the first time it is shown (once its view
     * exists).
     */
    private void changeTab(int position) {
        for (int i = 0; i < tabTexts.size(); i++) {
            boolean selected = i == position;
            tabTexts.get(i).setTextColor(getResources().getColor(
                    selected ? R.color.home_tab_selected : R.color.text_deep_content));
            tabLines.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        // The notices page is skipped here because it starts its own request when its view is
        // built.
        Fragment fragment = fragments.get(position);
        if (fragment instanceof TribeReplyFragment) {
            initWhenReady((TribeReplyFragment) fragment);
        }
    }

    /**
     * init runs each time a reply tab is selected. When the view is not built yet, the check
     * repeats every 100 ms, with no limit, until fragmentView is set.
     */
    private void initWhenReady(final TribeReplyFragment fragment) {
        if (fragment.fragmentView != null) {
            fragment.init();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initWhenReady(fragment);
                }
            }, 100);
        }
    }
}
