/*
 * Shows a paged RecyclerView of TribeInfo posts in one of three modes: movie posts when movieId >
 * 0, an actor's posts when actorId > 0, or otherwise the logged-in user's own posts. requestEmit
 * picks the request for the mode, and onHttpResponseListener merges each reply into the shared
 * lists, which TribeAdapter draws. In movie mode a hot-post request goes first, and its success
 * handler starts the main list request. Pages are keyed by the id of the last loaded post, with 0
 * meaning a fresh first page. Posts arriving over EventBus are inserted locally, deletions are
 * reported through OnSendAllNumCallback, and edits come back through onActivityResult.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.TribeListData;
import com.briterex.hanju.entity.event.PostTribeEventMessage;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.info.MovieScrollBaseActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TribeFragment extends BaseFragment {
    /**
     * Request code that onActivityResult accepts, together with RESULT_OK, before it swaps in an
     * edited post.
     */
    public final static int RESQUEST_CODE=0x154;
    RecyclerView listView;
    TribeAdapter adapter;
    /**
     * Backs the adapter directly. In movie mode it also holds marker rows: a commenter header, the
     * hot block and a title row with isHotTitle 2.
     */
    List<TribeInfo> lists;
    int movieId;
    MovieScrollBaseActivity.OnScorllUpDown onScorllUpDown;
    boolean isInit;
    /**
     * 0 asks for the first page and clears lists when data arrives. Any other value is the id of
     * the last loaded post, used as the cursor for the next page.
     */
    int pageId;
    /**
     * Set once a reply carries no posts, which stops scroll paging. Only a first-page reply that
     * has data clears it again.
     */
    boolean isNoMoreData;
    View movieTribeEmptyLayout;
    int type;
    TextView emptyText;
    View emptyView;
    int actorId;
    String actorName;
    TextView tempMenuTitle;
    String[] tags={"最新","最热","有图","视频"};
    List<TextView> textViewList=new ArrayList<>();
    LinearLayout menuLayout;
    PLookActor actor;
    /**
     * Actor sort order, equal to the tapped menu index plus one, so it runs from 1 for the first
     * tag to 4 for the last.
     */
    int sort=1;
    /**
     * Updated in onScrolled and read when scrolling stops, to tell whether the final adapter row
     * is on screen.
     */
    int lastVisibleItem;
    OnSendAllNumCallback onSendAllNumCallback;
    View emptyImage;
    /**
     * Last total sent to onSendAllNumCallback, kept so each delete can report one less.
     */
    int tempNumber;

    //热评列表
    List<TribeInfo> hotList=new ArrayList<>();
    /**
     * Read by initView for the adapter's movie-name flag and by the user-mode request, so it must
     * be set before the view is built.
     */
    public void setType(int type)
    {
        this.type=type;
    }
    /**
     * The empty-view text is only changed once the views exist; the name is stored either way.
     */
    public void setActorName(String actorName)
    {
        if(emptyText!=null)
            emptyText.setText("发帖为"+actorName+"增加星心值");
        this.actorName=actorName;
    }
    /**
     * Before initView runs there is no adapter, so only the field is stored and initView passes it
     * on.
     */
    public void setActor(PLookActor actor)
    {
        this.actor=actor;
        if(adapter==null)return;// initView hands it on
        baseActivity.debugError("setActor = "+actor);
        adapter.setActor(actor);
        adapter.notifyDataSetChanged();

    }
    /**
     * Rebuilds the actor sort menu with one tab per tag. textViewList index i matches tags index
     * i, and the reply handler relies on indexes 2 and 3 for the picture and video counts.
     */
    public void crateTitleItem(ViewGroup viewGroup,String[] tags)
    {
        viewGroup.removeAllViews();
        textViewList.clear();
        for(int i=0;i<tags.length;i++)
        {
            View view=baseActivity.getLayoutView(R.layout.item_cate_menu);
            TextView textView=(TextView) view.findViewById(R.id.menuItemText);
            textView.setText(tags[i]);
            textView.setTextColor(getResources().getColor(R.color.home_tab_noselected));
            textView.setBackgroundResource(R.drawable.round_bg);
            View menuLine=view.findViewById(R.id.menuItemLine);
            textViewList.add(textView);
            // The first tab starts selected, which matches the default sort of 1.
            if(i==0)
            {
                tempMenuTitle=textView;
                textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                textView.setBackgroundResource(R.drawable.round_bg);
            }
            // The tab's position is stored as its tag so the click handler can derive sort from
            // it.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so the same sort is not
                // requested twice.
                if(textView!=tempMenuTitle)
                {
                    textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
                    textView.setBackgroundResource(R.drawable.round_bg);
                    menuLine.setVisibility(View.INVISIBLE);
                    if(tempMenuTitle!=null) {
                        tempMenuTitle.setTextColor(getResources().getColor(R.color.home_tab_noselected));
                        tempMenuTitle.setBackgroundResource(R.drawable.round_bg);
                    }
                    tempMenuTitle=textView;
                    // Example: tapping the third tab gives tag 2, so sort becomes 3 and the list
                    // reloads from page 0.
                    int id= v.getTag()==null?0:(int)v.getTag();
                    pageId=0;
                    sort=id+1;
                    listView.scrollToPosition(0);
                    // The request runs 200 ms later, after the jump back to the top has been
                    // posted.
                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestEmit();
                        }
                    },200);
                }

                }
            });
            viewGroup.addView(view);
            LinearLayout.LayoutParams ll= (LinearLayout.LayoutParams) view.getLayoutParams();
            // Adds a 10 dp right margin after each tab. This relies on the parent being a
            // LinearLayout so the cast works.
            ll.setMargins(0,0, BitmapCondense.DIPtoPX(baseActivity,10),0);

        }

    }
    public void setOnSendAllNumCallback(OnSendAllNumCallback onSendAllNumCallback)
    {
        this.onSendAllNumCallback=onSendAllNumCallback;
    }
    public void setActorId(int id) {
        actorId=id;
    }
    /**
     * Receives the total post count for the mode so the host can show it. It is called with a
     * lower number after each delete.
     */
    public interface  OnSendAllNumCallback
    {
        public void onAllNum(int num);
    }
    public void setMovieId(int movieId)
    {
        this.movieId=movieId;
    }

    public void setOnScorllUpDown(MovieScrollBaseActivity.OnScorllUpDown onScorllUpDown) {
        this.onScorllUpDown = onScorllUpDown;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tribe;
    }

    @Override
    protected void initialize() {
        lists=new ArrayList<>();
    }
    /**
     * In movie mode the commenter header row is always present, so a list of one row still counts
     * as empty.
     */
    private boolean isEmpty()
    {
        boolean f;
       if(movieId>0)
       {

           f=lists.size()<=1;

       }else
           f=lists.size()==0;
       return f;

    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
    /**
     * Puts a newly posted item into the list without reloading. In movie mode it goes just after
     * the title row with isHotTitle 2, so the header and hot block stay on top. In the other modes
     * it goes at the top. Example: lists [header] gains the title row, the loop finds it at 1, and
     * the post goes in at 2.
     */
    @Subscribe
    public void onEvent(PostTribeEventMessage eventMessage)
    {

        int index=0;
        if(movieId>0)
        {
            index=lists.isEmpty()?0:1;
            if(lists.size()==1)
            {
                TribeInfo info=new TribeInfo();
                info.setIsHotTitle(2);
                lists.add(info);
            }
            for(int i=0;i<lists.size();i++)
            {
                if(lists.get(i).getIsHotTitle()==2)
                {
                  index=i+1;
                    break;
                }
            }
        }
        lists.add(index,eventMessage.getTribeInfo());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        // The third argument is true only in the user's own-posts mode.
        adapter=new TribeAdapter(baseActivity,lists,movieId==0&&actorId==0);
        adapter.setMovieId(movieId);
        adapter.setActor(actor);
        if(movieId==0&&actorId>0)
        {
            adapter.setIsShowLv(1);
        }
        // Flag is 0 for type 0, 1 for type 1, and is overwritten to 3 for type 2.
        adapter.setIsShowMovieName(type>0?1:0);
        if(type==2)
            adapter.setIsShowMovieName(3);
        // Registration here is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        adapter.setOnDeleteListener(new TribeAdapter.OnDeleteListener() {
            @Override
            public void onDelete(TribeInfo info) {
               lists.remove(info);
                adapter.notifyDataSetChanged();
                if(onSendAllNumCallback!=null)
                    onSendAllNumCallback.onAllNum(tempNumber=tempNumber-1);
                // When the last real post is deleted, the list reloads from the first page so the
                // empty state comes from the server.
                if(isEmpty())
                {
                pageId=0;
                requestEmit();
                }
            }
        });
        emptyImage=findViewById(R.id.emptyImage);
        emptyView=findViewById(R.id.emptyView);
        emptyText= (TextView) findViewById(R.id.emptyText);
        menuLayout=(LinearLayout)findViewById(R.id.menuLayout);
        movieTribeEmptyLayout=findViewById(R.id.movieTribeEmptyLayout);
        // Only actor mode shows the sort menu.
        if(actorId>0)
        {
            menuLayout.setVisibility(View.VISIBLE);
            crateTitleItem(menuLayout,tags);
        }
        if(movieId>0)
        {
           emptyText.setVisibility(View.GONE);
           movieTribeEmptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyText.setText("还没有发布剧评\n快去写剧评，成为剧评师");
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            movieTribeEmptyLayout.setVisibility(View.GONE);
        }
        listView=(RecyclerView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        final LinearLayoutManager  linearLayoutManager=new LinearLayoutManager(baseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(!isNoMoreData)
                {
                    // Loads the next page only when scrolling has stopped with the last adapter
                    // row visible.
                    if(newState==RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1==adapter.getItemCount())
                    {
                        // The cursor becomes the id of the last row. When the list counts as
                        // empty, pageId keeps its value.
                        if(!isEmpty())
                            pageId=lists.get(lists.size()-1).getId();
                        requestEmit();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                // Any dy that is not positive, zero included, is reported as onDown.
                if(dy>0)
                {
                    if(onScorllUpDown!=null)
                        onScorllUpDown.onUp();
                }else {
                    if(onScorllUpDown!=null)
                        onScorllUpDown.onDown();
                }
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter.setIsIdol(actorId>0?1:0);
        init();
    }
    public void scrollToTop()
    {
        if(listView!=null)
            listView.scrollToPosition(0);
    }
    @Override
    public void init() {
        // Before the view exists (a host calling early) the request waits: initView calls init().
        if(!isInit&&adapter!=null)
        {
            isInit=true;
          requestEmit();
        }
    }
    /**
     * Sends the request for the current mode, page and sort. The reply is handled by
     * onHttpResponseListener, except for the hot list in movie mode, which is handled inline
     * first.
     */
    private void requestEmit()
    {
        if(movieId>0)
        {
            // Gets up to 50 hot posts for the movie. Cached replies are ignored, and the main list
            // is requested only after a fresh success with s equal to 1.
            TribeHttpManage.getInstance().tribeHotList(1, 50, movieId, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    if(!isCache)
                    {
                        TribeListData tribeListData=(TribeListData)response;
                        if(tribeListData.getS()!=1)
                        {
                            baseActivity.showMsg(tribeListData.getErr_str());
                        }else
                        {
                            TribeHttpManage.getInstance().tribeList(pageId, movieId, 1, onHttpResponseListener);
                            debugError("热门剧评 = "+(tribeListData.getD()==null?null:tribeListData.getD().getData()));
                            hotList.clear();

                            // hotList is rebuilt as a title row with isHotTitle 1 plus at most
                            // five posts. With more than five, an extra row holds the full count,
                            // for example 8 posts give title, 5 posts and a row carrying 8.
                            if(tribeListData.getD()!=null&&tribeListData.getD().getData()!=null) {
                                TribeInfo hotTitle=new TribeInfo();
                               hotTitle.setIsHotTitle(1);
                                hotList.add(hotTitle);
                                if(tribeListData.getD().getData().size()>5) {
                                    hotList.addAll(tribeListData.getD().getData().subList(0, 5));
                                    TribeInfo tribeInfo=new TribeInfo();
                                    tribeInfo.setIsMaxHotTItle(tribeListData.getD().getData().size());
                                    hotList.add(tribeInfo);
                                }
                                else
                                    hotList.addAll(tribeListData.getD().getData());
                            }
                        }
                    }

                }
            });
        }else {
            // User mode filters by type, while actor mode uses sort from the menu.
            if(actorId==0)
                TribeHttpManage.getInstance().userTribeList(pageId,type,onHttpResponseListener);
            else
                TribeHttpManage.getInstance().actorTribe(pageId, actorId, sort, onHttpResponseListener);
        }

    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited post replaces only the first row with the same id.
        if(requestCode==RESQUEST_CODE&&resultCode==Activity.RESULT_OK)
        {
            TribeInfo tribeInfo= (TribeInfo) data.getSerializableExtra("extraTribeInfo");
            for(int i=0;i<lists.size();i++) {
                if (tribeInfo.getId() == lists.get(i).getId()) {
                    lists.remove(i);
                    lists.add(i, tribeInfo);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /**
     * Shared handler for every list reply. Cached replies are skipped, a status other than 1 shows
     * the server error, and otherwise posts are merged into lists and the empty view is toggled.
     */
    OnHttpResponseListener onHttpResponseListener =new OnHttpResponseListener() {
        @Override
        public void onSucces(Object response, boolean isCache) {
            if(!isCache)
            {
                TribeListData tribeListData=(TribeListData)response;
                if(tribeListData.getS()!=1)
                {
                    baseActivity.showMsg(tribeListData.getErr_str());
                }
                else {
                    if(tribeListData.getD()==null
                            ||tribeListData.getD().getData()==null
                            ||tribeListData.getD().getData().size()==0)
                    {
                        // An empty reply ends paging.
                        isNoMoreData=true;
                        // On an empty movie first page, only the commenter header row is added, so
                        // isEmpty stays true.
                        if(pageId==0&&movieId>0)
                        {
                            TribeInfo tribeInfo=new TribeInfo();
                            tribeInfo.setIsMovieCommenter(1);
                            lists.add(tribeInfo);
                            adapter.notifyDataSetChanged();
                        }
                        // On an empty actor first page, the list is cleared, and the whole menu is
                        // hidden if the default sort returned nothing.
                        if(pageId==0&&actorId>0)
                        {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                            if(sort==1)
                                menuLayout.setVisibility(View.GONE);
                        }
                    }else
                    {
                        // A first page replaces the old content and reports the total for type 1
                        // or 2. The total is stored in tempNumber for later deletes.
                        if(pageId==0)
                        {
                            lists.clear();
                            isNoMoreData=false;
                            if(onSendAllNumCallback!=null)
                            {
                                if(type==1) {
                                    onSendAllNumCallback.onAllNum(tempNumber=tribeListData.getD().getMoviePostNum());
                                }else if(type==2)
                                    onSendAllNumCallback.onAllNum(tempNumber=tribeListData.getD().getStarPostNum());

                            }

                        }
                        List<TribeInfo>  tempList=new ArrayList<>();
                        tempList.addAll(tribeListData.getD().getData());

                        // In own-posts mode, author fields are filled from the logged-in account.
                        if(movieId==0&&actorId==0)
                        {
                            for(TribeInfo tribeInfo:tempList)
                            {
                                tribeInfo.setNickname(HanJuVodConfig.getLoginAccount().getNickname());
                                tribeInfo.setAvatar(HanJuVodConfig.getLoginAccount().getAvatar());
                                tribeInfo.setUid(HanJuVodConfig.getUserId());
                            }
                        }

                        // Builds the movie layout in order: commenter header with jupin, hot
                        // block, title row with isHotTitle 2, then posts. onEvent and isEmpty
                        // depend on this order.
                        if(pageId==0&&movieId>0)
                        {
                            TribeInfo tribeInfo=new TribeInfo();
                            tribeInfo.setIsMovieCommenter(1);
                            tribeInfo.setJupin(tribeListData.getD().getJupin());
                            lists.add(tribeInfo);
                            lists.addAll(hotList);
                            TribeInfo newTribeInfo=new TribeInfo();
                            newTribeInfo.setIsHotTitle(2);
                            lists.add(newTribeInfo);
                        }
                        // The picture and video tabs are hidden when their count is 0, or else
                        // labelled with the count, for example 3 pictures turn the third tag into
                        // its label followed by 3.
                        if(pageId==0&&actorId>0)
                        {
                            int hasPic=tribeListData.getD().getHasPic();
                            if(hasPic==0)
                            {
                                textViewList.get(2).setVisibility(View.GONE);
                                textViewList.get(2).setText("有图");
                            }else {
                                textViewList.get(2).setVisibility(View.VISIBLE);
                                textViewList.get(2).setText("有图"+String.valueOf(hasPic));
                            }

                            int hasVideo=tribeListData.getD().getHasVideo();
                            if(hasVideo==0)
                            {
                                textViewList.get(3).setVisibility(View.GONE);
                                textViewList.get(3).setText("视频");
                            }else {
                                textViewList.get(3).setVisibility(View.VISIBLE);
                                textViewList.get(3).setText("视频"+String.valueOf(hasVideo));
                            }
                        }
                        lists.addAll(tempList);

                        adapter.notifyDataSetChanged();
                    }
                    // Runs for both empty and non-empty replies, using the mode rules in isEmpty.
                    if(isEmpty())
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);
                    }
            }

        }

        @Override
        public void onError(String info) {

        }

        @Override
        public void onNetDisconnect() {

        }
    };
}
