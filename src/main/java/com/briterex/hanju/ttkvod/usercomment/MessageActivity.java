package com.briterex.hanju.ttkvod.usercomment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.sql.model.PushModel;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.message.MyMessageActivity;
import com.briterex.hanju.ttkvod.tribe.TribeFragment;

import java.util.ArrayList;

/**
 * 消息页面
 * name : MessageActivity
 */
public class MessageActivity extends BaseActivity {
    TextView tribeNumText, commentNumText, parseNumText, systemNumText,idolNumText;//部落 评论 点赞 系统 关注
    TextView commentNickName, parseMsgText, systemMsgText;//回复昵称 点赞昵称 系统通知
    TextView commentMsg;//回复我的内容

    View commentLayout, parseLayout, systemMessageLayout;//我的评论 点赞 系统
    ViewPager viewPager;
    TribeFragment tribeFragment,idolFragment;
    /**
     * Page order is fixed: index 0 is tribeFragment and index 1 is idolFragment. onPageSelected
     * and changePager depend on this order.
     */
    ArrayList<TribeFragment> lists = new ArrayList<TribeFragment>();
    MessageFragmentPagerAdapter pagerAdapter;
    TextView userMessageText, systemMessageText;//部落 关注
    View userMessageLayout,idolLayout, userMessageLine, systemMessageLine;//部落 关注
    View parseIcon;//点赞图片
    @Override
    protected void initialize() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        tribeNumText = (TextView) findViewById(R.id.tribeNumberText);
        idolNumText = (TextView) findViewById(R.id.idolNumText);
        tribeFragment = findOrCreateFragment(0);
        // A count of 0 clears the badge text instead of showing "0".
        tribeFragment.setOnSendAllNumCallback(new TribeFragment.OnSendAllNumCallback() {
            @Override
            public void onAllNum(int all) {
                if (all == 0) {
                    tribeNumText.setText("");
                } else {
                    tribeNumText.setText(String.valueOf(all));
                }
            }
        });
        // The two fragments differ only in their type and in the badge view their callback
        // updates.
        tribeFragment.setType(1);
        idolFragment = findOrCreateFragment(1);
        idolFragment.setOnSendAllNumCallback(new TribeFragment.OnSendAllNumCallback() {
            @Override
            public void onAllNum(int all) {
                if (all == 0) {
                    idolNumText.setText("");
                } else {
                    idolNumText.setText(String.valueOf(all));
                }
            }
        });
        idolFragment.setType(2);
        lists.add(tribeFragment);
        lists.add(idolFragment);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new MessageFragmentPagerAdapter(getSupportFragmentManager(), lists);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 selects the second tab. changePager sets the page that is
                // already current, so this does not trigger another selection.
                if (position == 0) {
                    changePager(R.id.userMessageLayout);
                } else {
                    changePager(R.id.idolLayout);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        commentLayout = findViewById(R.id.commentLayout);
        commentMsg = (TextView) findViewById(R.id.commentMsg);
        commentNumText = (TextView) findViewById(R.id.commentNumText);
        parseLayout = findViewById(R.id.parseLayout);
        parseMsgText = (TextView) findViewById(R.id.parseMsgText);
        parseNumText = (TextView) findViewById(R.id.parseNumText);
        systemMessageLayout = findViewById(R.id.systemMessageLayout);
        systemMsgText = (TextView) findViewById(R.id.systemMsgText);
        systemNumText = (TextView) findViewById(R.id.systemNumText);
        commentNickName = (TextView) findViewById(R.id.commentNickName);
        parseIcon = findViewById(R.id.parseIcon);
        //按未读消息数显示红点：1 评论，7 点赞，6 系统
        PushModel pushModel = new PushModel(that, HanJuVodConfig.getUserId());
        // Only whether the count is above zero matters. The number itself is never shown.
        int unread = pushModel.getUnreadCount(1);
        if (unread > 0) {
            commentNumText.setVisibility(View.VISIBLE);
        } else {
            commentNumText.setVisibility(View.GONE);
        }

        unread = pushModel.getUnreadCount(7);
        if (unread > 0) {
            parseNumText.setVisibility(View.VISIBLE);
        } else {
            parseNumText.setVisibility(View.GONE);
        }

        unread = pushModel.getUnreadCount(6);
        if (unread > 0) {
            systemNumText.setVisibility(View.VISIBLE);
        } else {
            systemNumText.setVisibility(View.GONE);
        }

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unread is cleared in storage before the list opens, and the badge is hidden
                // locally without a reload. extraIsParse is 2 here and 1 on the like row.
                new PushModel(that, HanJuVodConfig.getUserId()).clearUnread(1);
                Intent intent = new Intent(that, UserMsgActivity.class);
                intent.putExtra("extraIsParse", 2);
                startActivity(intent);
                commentNumText.setVisibility(View.GONE);
            }
        });
        parseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PushModel(that, HanJuVodConfig.getUserId()).clearUnread(7);
                Intent intent = new Intent(that, UserMsgActivity.class);
                intent.putExtra("extraIsParse", 1);
                startActivity(intent);
                parseNumText.setVisibility(View.GONE);
            }
        });
        systemMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System messages open MyMessageActivity with action "action_msg_system" instead
                // of UserMsgActivity.
                new PushModel(that, HanJuVodConfig.getUserId()).clearUnread(6);
                Intent intent = new Intent(that, MyMessageActivity.class);
                intent.setAction("action_msg_system");
                startActivity(intent);
                systemNumText.setVisibility(View.GONE);
            }
        });
        userMessageLayout = findViewById(R.id.userMessageLayout);
        idolLayout = findViewById(R.id.idolLayout);

        // These system-named line and text views belong to the second tab, not to
        // systemMessageLayout.
        userMessageLine = findViewById(R.id.userMessageLine);
        systemMessageLine = findViewById(R.id.systemMessageLine);
        systemMessageLayout = findViewById(R.id.systemMessageLayout);
        userMessageText = (TextView) findViewById(R.id.userMessageText);
        systemMessageText = (TextView) findViewById(R.id.systemMessageText);
        userMessageLayout.setOnClickListener(onClickListener);
        idolLayout.setOnClickListener(onClickListener);
        // Must run after all tab views are found, because changePager touches every one of them.
        // The first tab starts selected.
        changePager(R.id.userMessageLayout);
        requestEmit();
    }

    private TribeFragment findOrCreateFragment(int position) {
        Fragment f = restoredPage(R.id.viewPager, position);
        return f instanceof TribeFragment ? (TribeFragment) f : new TribeFragment();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changePager(v.getId());
        }
    };

    /**
     * Resets both tabs to the unselected colour and hides both underlines before highlighting one.
     * Any id other than userMessageLayout selects page 1.
     */
    private void changePager(int id) {
        userMessageText.setTextColor(getResources().getColor(R.color.text_deep_content));
        userMessageLine.setVisibility(View.INVISIBLE);
        systemMessageText.setTextColor(getResources().getColor(R.color.text_deep_content));
        systemMessageLine.setVisibility(View.INVISIBLE);
        if (id == R.id.userMessageLayout) {
            userMessageText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            userMessageLine.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(0);
        } else {
            systemMessageText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            systemMessageLine.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Fills the latest reply, like and notification previews. When s is not 1, it shows the server
     * error and stops. A null d leaves every preview unchanged, and each part is applied only when
     * present.
     */
    private void requestEmit() {
        CommentManage.getInstance().getNewMsg(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object arg, boolean succes) {
                NewMsgData newMsgData = (NewMsgData) arg;
                if (newMsgData.getS() != 1) {
                    showMsg(newMsgData.getErr_str());
                    return;
                }
                if (newMsgData.getD() == null) {
                    return;
                }
                if (newMsgData.getD().getComment() != null) {
                    // A colon is appended after the nickname, and the reply text goes in a
                    // separate view.
                    commentNickName.setText(newMsgData.getD().getComment().getNickname() + ":");
                    commentMsg.setText(newMsgData.getD().getComment().getContent());
                    commentMsg.setVisibility(View.VISIBLE);

                }
                if (newMsgData.getD().getPraise() != null) {
                    parseMsgText.setText(newMsgData.getD().getPraise().getNickname() + ":");
                    // A like preview shows only the nickname and the icon, with no content.
                    parseIcon.setVisibility(View.VISIBLE);
                }

                if (newMsgData.getD().getNotify() != null) {
                    systemMsgText.setText(newMsgData.getD().getNotify().getSummary());
                }

            }
        });
    }


    /**
     * getItem hands back the fragments built in initView instead of creating new ones, so their
     * count callbacks stay attached.
     */
    public class MessageFragmentPagerAdapter extends FragmentPagerAdapter {

        ArrayList<? extends Fragment> list;

        public MessageFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles. The tabs are separate views switched by changePager.
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both tabs receive the forwarded results (a post edited in its detail comes back under 340).
        if (tribeFragment != null) {
            tribeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (idolFragment != null) {
            idolFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
