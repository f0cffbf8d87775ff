/*
 * Binds a list of PLookActor records into list rows in one of two modes chosen by isRank. In
 * ranking mode a row shows its position number, medal images for the top three and a follow value
 * line. In idol mode a row shows the weekly rank and a tap target that sends an idol request.
 * getView reuses rows through ViewHolder tags, so the branches reset the visibility of the views
 * they show or hide. IdolClick keeps the row's holder and item so a successful server reply can
 * animate a "+1" and update the up count in place, while hosts use the request codes and
 * getItemById to match activity results back to rows.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.HanJuApplication;
import com.briterex.hanju.ttkvod.home.FindFragment;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;
import com.briterex.hanju.view.ActorParseTextView;
import com.briterex.hanju.view.RoundImageView;

import java.util.List;

public class ActorListAdapter extends BaseAdapter{

    /**
     * Request codes that hosts pass to startActivityForResult; FavActorListActivity picks 101 when
     * the user is logged in and 102 otherwise.
     */
    public final int OPEN_ACTOR_INFO = 101;
    public final int OPEN_ACTOR_INFO_NO_LOGIN = 102;
    private List<PLookActor> cActors;
    private BaseActivity cContext;
    private ImageLoader cImageLoader;
    private DisplayImageOptions cImageOptions;
    /**
     * A value of 1 selects the ranking row layout in getView; any other value, including the
     * default 0, selects the idol row layout.
     */
    int isRank;

    public void setIsRank(int isRank) {
        this.isRank = isRank;
    }

    public ActorListAdapter(BaseActivity context, List<PLookActor> actors){
        this.cContext = context;
        this.cActors = actors;
        // The application-wide round-image display options are fetched once here and reused for
        // every row's image load.
        HanJuApplication application = (HanJuApplication) context.getApplicationContext();
        cImageOptions = application.rountImageOption();
        cImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return cActors.size();
    }
    
    @Override
    public Object getItem(int position) {
        return cActors.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Linear scan that returns the first actor whose id matches, or null when none does, so
     * callers must check for null.
     */
    public LookActor getItemById(int id){
        int count = getCount();
        LookActor actor = null;
        for (int i = 0; i < count; i++) {
            if (cActors.get(i).getId() == id) {
                actor = cActors.get(i);
                break;
            }
        }
        return actor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row: it is inflated, each child is looked up once, and
        // the children are kept in a ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(cContext).inflate(R.layout.item_actor_list, null);
            holder.cTextName = (TextView)convertView.findViewById(R.id.text_name);
            holder.cImgActor = (RoundImageView)convertView.findViewById(R.id.img_actor);
            holder.idolParseLayout = (ViewGroup)convertView.findViewById(R.id.idolParseLayout);
            holder.actorUpText = (TextView)convertView.findViewById(R.id.actorUpText);
            holder.idolIconImage = (ImageView)convertView.findViewById(R.id.idolIconImage);
            holder.numText = (TextView)convertView.findViewById(R.id.numText);
            holder.movieName = (TextView)convertView.findViewById(R.id.movieName);
            holder.rankImage = (ImageView)convertView.findViewById(R.id.rankImage);
            holder.rankLayout = convertView.findViewById(R.id.rankLayout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Declared final so the click listeners created below capture this row's actor.
        final PLookActor item = cActors.get(position);
        holder.cTextName.setText(item.getName());
        cImageLoader.displayImage(item.getPic(), holder.cImgActor, cImageOptions);
        // Rank numbers are 1-based, so position 0 shows "1".
        holder.numText.setText((position+1)+"");

        holder.movieName.setText(item.getMovies());

        // Follow state picks the icon and the up-count color; both branches set them because a
        // recycled row may carry the other state.
        if(item.getIs_follow()==1){
            holder.idolIconImage.setImageResource(R.drawable.idol_parse_icon_true);
            holder.actorUpText.setTextColor(cContext.getResources().getColor(R.color.home_tab_selected));
        }else{
            holder.idolIconImage.setImageResource(R.drawable.idol_parse_icon);
            holder.actorUpText.setTextColor(cContext.getResources().getColor(R.color.text_shallow_content));
        }
        // A zero up count hides the counter; otherwise the counter shows the count as formatted by
        // FindFragment.initNum.
        if(item.getUp()==0) {
            holder.actorUpText.setVisibility(View.GONE);
        }else{
            holder.actorUpText.setVisibility(View.VISIBLE);
            holder.actorUpText.setText(FindFragment.initNum(item.getUp()));
        }
        // Ranking mode shows the rank number and the rank block and hides the idol tap area.
        if(isRank==1){
            holder.rankLayout.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.idolParseLayout.setVisibility(View.GONE);

            // In ranking mode movieName is reused for the follow value label in place of the movie
            // names set above, and it is hidden when the count is 0.
            if(item.getUp()==0) {
                holder.movieName.setVisibility(View.GONE);
            }else{
                holder.movieName.setVisibility(View.VISIBLE);
                holder.movieName.setText("星心值"+FindFragment.initNum(item.getUp()));
            }
            // Positions 0, 1 and 2 get the first, second and third medal image with matching
            // colors. Every later position hides the medal and uses the plain text color, which
            // also clears colors left over from a recycled top-three row.
            if(position==0){
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.actor_rank_1);
                holder.numText.setTextColor(cContext.getResources().getColor(R.color.actor_rank_color_1));
                holder.movieName.setTextColor(cContext.getResources().getColor(R.color.actor_rank_color_1));
            }else if(position==1) {
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.actor_rank_2);
            holder.numText.setTextColor(cContext.getResources().getColor(R.color.actor_rank_color_2));
            holder.movieName.setTextColor(cContext.getResources().getColor(R.color.actor_rank_color_2));
            }else if(position==2){
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.actor_rank_3);
                holder.numText.setTextColor(cContext.getResources().getColor(R.color.actor_rank_color_3));
                holder.movieName.setTextColor(cContext.getResources().getColor(R.color.actor_rank_color_3));
            }else{
                holder.rankImage.setVisibility(View.GONE);
                holder.numText.setTextColor(cContext.getResources().getColor(R.color.text_shallow_content));
                holder.movieName.setTextColor(cContext.getResources().getColor(R.color.text_shallow_content));
            }

        }else{
            // Idol mode hides the rank block and number and shows the weekly rank from getSort in
            // movieName, e.g. sort 3 gives "周榜第3名".
            holder.idolParseLayout.setVisibility(View.VISIBLE);
            holder.rankLayout.setVisibility(View.GONE);
            holder.rankImage.setVisibility(View.GONE);
            holder.numText.setVisibility(View.GONE);
            holder.movieName.setVisibility(View.VISIBLE);
            holder.movieName.setText("周榜第"+item.getSort()+"名");
            // A new listener is attached on each bind so it holds the holder and item of the row's
            // current position.
            holder.idolParseLayout.setOnClickListener(new IdolClick(holder, item, cContext));
        }
        // The listener is set in both modes, but rankLayout is only visible in ranking mode; it
        // opens the actor page with the mission flag set to 1.
        holder.rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cContext, ActorScrollActivity.class);
                intent.putExtra("extra_actor_id", item.getId());
                intent.putExtra("extraShowMission", 1);
                cContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    private class ViewHolder{
        TextView cTextName,actorUpText,numText,movieName;
        RoundImageView cImgActor;
        ImageView idolIconImage,rankImage;
        ViewGroup idolParseLayout;
        View rankLayout;

    }

    /**
     * Click handler for the idol area; it keeps the row's holder and item so the reply callback
     * can update that row directly.
     */
    class IdolClick implements View.OnClickListener {

        ViewHolder holder;
        PLookActor item;
        BaseActivity baseActivity;

        public IdolClick(ViewHolder holder, PLookActor item, BaseActivity baseActivity) {
            this.holder = holder;
            this.item = item;
            this.baseActivity = baseActivity;
        }

        @Override
        public void onClick(View v) {
            // The request is sent only when UserHelper.isLogin reports a logged-in user; otherwise
            // nothing is sent.
            if (UserHelper.isLogin(baseActivity, true)) {
                MovieManage.getInstance().idolParse(item.getId(), new AbstractHttpRepsonse() {

                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        BaseEntity baseEntity = (BaseEntity) response;
                        // An s value other than 1 is treated as a refusal: its err_str is shown
                        // and nothing in the row changes.
                        if (baseEntity.getS() != 1) {
                            baseActivity.showMsg(baseEntity.getErr_str());
                        } else {
                            // Builds a "+1" label, centered horizontally in the idol area, which
                            // is shown after it has been inserted.
                            ActorParseTextView actorParseTextView = new ActorParseTextView(baseActivity);
                            actorParseTextView.setText("+1");
                            actorParseTextView.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
                            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            holder.idolParseLayout.addView(actorParseTextView,rl);
                            //移除已隐藏的view
                            for (int i = 0; i < holder.idolParseLayout.getChildCount(); i++) {
                                // Earlier labels that have become GONE are removed, so repeated
                                // taps do not pile up children in the layout.
                                if (holder.idolParseLayout.getChildAt(i).getVisibility()== View.GONE) {
                                    holder.idolParseLayout.removeView(holder.idolParseLayout.getChildAt(i));
                                    // Removing a child shifts the later ones down one slot, so i
                                    // steps back to check the child that moved into slot i.
                                    i--;
                                }
                            }
                            actorParseTextView.show();

                            // The local up count goes up by one and the row switches to the
                            // followed look without reloading the list, e.g. up 0 becomes 1 and
                            // the hidden counter is made visible.
                            item.setUp(item.getUp()+1);
                            holder.actorUpText.setVisibility(View.VISIBLE);
                            holder.actorUpText.setText(FindFragment.initNum(item.getUp()));
                            holder.idolIconImage.setImageResource(R.drawable.idol_parse_icon_true);
                            holder.actorUpText.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
                        }
                    }
                });
            }
        }
    }

}
