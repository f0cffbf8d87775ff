/*
 * Lists tribe comments through a BaseAdapter, recycling item views with a ViewHolder kept in the
 * view's tag and loading avatars with Universal Image Loader. Each row shows the author, relative
 * time, text, like count and like state. When a comment carries a quoted comment, the row also
 * shows it as a reply prefix followed by a coloured nickname span. Tapping the like area calls
 * parse, which checks login and sends a praise request. On success it updates the comment in place
 * and calls notifyDataSetChanged, so getView redraws the count and icon.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.Praise;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

public class TribeCommentAdapter extends BaseAdapter{

    BaseActivity baseActivity;

    List<TribeCommentInfo> lists;

    ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for every avatar request.
     */
    DisplayImageOptions options;
    public TribeCommentAdapter(BaseActivity baseActivity,List<TribeCommentInfo> lists)
    {
        this.baseActivity = baseActivity;
        this.lists = lists;
        imageLoader = ImageLoader.getInstance();
        options = imageOption();
    }

    /**
     * When true the like area is hidden on every row; when false it is shown with the icon for the
     * current like state.
     */
    boolean showParse;
    public void setShowParse(boolean showParse)
    {
        this.showParse=showParse;
    }


    /**
     * Uses the empty-user header drawable for an empty URI, a failure and while loading. Caches on
     * disk and in memory, scales exactly to the target view and honours EXIF orientation.
     */
    public DisplayImageOptions imageOption() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.ic_empty_user_header);
        builder.showImageOnFail(R.drawable.ic_empty_user_header);
        builder.showImageOnLoading(R.drawable.ic_empty_user_header);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);
        return builder.build();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return lists ==null?0:lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TribeCommentInfo tribeCommentInfo = lists.get(position);
        ViewHolder holder;
        // A new row is inflated and its views are looked up once, then cached in the tag; recycled
        // rows reuse that holder.
        if(convertView==null)
        {
            holder = new ViewHolder();
            convertView = baseActivity.getLayoutView(R.layout.item_tribe_comment);
            holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.levelIcon);
            holder.pariseIcon = (ImageView) convertView.findViewById(R.id.pariseIcon);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.commentText = (TextView) convertView.findViewById(R.id.commentText);
            holder.replyText = (TextView) convertView.findViewById(R.id.replyText);
            holder.parseLayout = (LinearLayout) convertView.findViewById(R.id.parseLayout);
            holder.parseNumText = (TextView) convertView.findViewById(R.id.parseNumText);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field below is rebound on each call, since a recycled row still shows the previous
        // comment's values.
        imageLoader.displayImage(tribeCommentInfo.getAvatar(),holder.userHead,options);
        holder.userName.setText(tribeCommentInfo.getNickname());
        holder.timeText.setText(ComputingTime.tribeTime(tribeCommentInfo.getCreate_time()));
        holder.commentText.setText(tribeCommentInfo.getContent());
        int up = tribeCommentInfo.getUp();
        // A zero count shows as blank rather than "0"; an up of 5 shows "5".
        holder.parseNumText.setText(up==0?"":up+"");

        // The listener captures this row's comment, so it is replaced on every bind.
        holder.parseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parse(tribeCommentInfo);
            }
        });

        if(showParse)
        {
            holder.parseLayout.setVisibility(View.GONE);
        }else {
            holder.parseLayout.setVisibility(View.VISIBLE);
            // An is_praise of 1 shows the liked icon; any other value shows the plain one.
            if (tribeCommentInfo.getIs_praise() == 1) {
                holder.pariseIcon.setImageResource(R.drawable.parse_icon_true);
            } else {
                holder.pariseIcon.setImageResource(R.drawable.parse_icon);
            }
        }

        // Only a non-null reply_content is shown, formatted by formatCommentContent; otherwise the
        // reply line is hidden so a recycled row loses its old reply.
        if(tribeCommentInfo.getReply_content()==null)
        {
            holder.replyText.setVisibility(View.GONE);
        }else{
            holder.replyText.setVisibility(View.VISIBLE);
            holder.replyText.setText(formatCommentContent(tribeCommentInfo.getReply_content(),baseActivity));
        }

        return convertView;
    }

    /**
     * Does nothing unless UserHelper.isLogin passes with true. A comment already marked liked only
     * shows a message and sends no request.
     */
    public void parse(final TribeCommentInfo tribeCommentInfo)
    {
        if(UserHelper.isLogin(baseActivity,true))
        {
            if(tribeCommentInfo.getIs_praise()==1)
            {
                baseActivity.showMsg("您已经点过赞了");
            }else{
                CommentManage.getInstance().praise(3, tribeCommentInfo.getId(), new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object response, boolean isCache)
                    {
                        Praise praise = (Praise) response;
                        // An s other than 1 shows the server error text, and a d status of -1 is
                        // treated as already liked; anything else counts as success.
                        if(praise.getS()!=1)
                        {
                            baseActivity.showMsg(praise.getErr_str());
                        }else if(praise.getD()!=null&&praise.getD().getStatus()==-1){
                            baseActivity.showMsg("您已经点过赞了");
                        }else{
                            baseActivity.showMsg("点赞成功");
                            // Local state is updated to match the server, so an up of 4 becomes 5
                            // and the icon switches, then the whole list is redrawn.
                            tribeCommentInfo.setIs_praise(1);
                            tribeCommentInfo.setUp(tribeCommentInfo.getUp()+1);
                            notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onNetDisconnect() {

                    }
                });
            }
        }
    }

    /**
     * Builds prefix + nickname + " " + content and spans only the nickname. With nickname "Ann"
     * the span covers characters 3 to 6, because the prefix is three characters long.
     */
    public static SpannableString formatCommentContent(TribeCommentInfo comment, BaseActivity context){
        String toName = "回复 ";
        String nickName = comment.getNickname();
        String newString = toName+nickName+" "+comment.getContent();
        SpannableString mSpannableString = new SpannableString(newString);
        mSpannableString.setSpan(
                new CommClickSpan(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                , toName.length()
                , toName.length()+nickName.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableString;

    }

    /**
     * Clickable span that forwards clicks to the given listener and draws its text in
     * text_shallow_content without an underline.
     */
    public static class CommClickSpan extends ClickableSpan {
        private View.OnClickListener mListener;

        private BaseActivity baseActivity;
        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is read from the activity's resources each time the span is drawn.
            ds.setColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            ds.setUnderlineText(false);
        }

        public CommClickSpan(BaseActivity baseActivity,View.OnClickListener listener){
            this.baseActivity =  baseActivity;
            mListener = listener;
        }
    }

    /**
     * Views of one row, found once at inflation and kept in the row's tag.
     */
    class ViewHolder{
        ImageView userHead;
        ImageView levelIcon;
        ImageView pariseIcon;
        LinearLayout parseLayout;
        TextView parseNumText;
        TextView userName;
        TextView timeText;
        TextView commentText;
        TextView replyText;
    }

}
