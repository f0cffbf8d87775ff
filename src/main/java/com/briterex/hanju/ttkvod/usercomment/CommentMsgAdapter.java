/*
 * Binds a list of CommentMsgInfo rows into item_comment_msg_layout, in one of two modes chosen by
 * isParse. Each row shows nickname, content and avatar, then the description either as an image or
 * as text, depending on desc_type. The mode decides whether the icon or the message text is
 * visible and which timestamp is formatted. Row views are reused through a ViewHolder kept in each
 * view's tag.
 */
package com.briterex.hanju.ttkvod.usercomment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**
 * 消息回复/点赞adapter
 * name : CommentMsgAdapter
 */
public class CommentMsgAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    List<CommentMsgInfo> lists;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Defaults to 0, so a new adapter draws the reply layout until setIsParse(1) is called.
     */
    int isParse;//1：表示是点赞  其他表示我的回复

    /**
     * Only stores the value; it does not notify the list, so rows already drawn keep their old
     * mode until they are drawn again.
     */
    public void setIsParse(int isParse) {
        this.isParse = isParse;
    }

    public CommentMsgAdapter(BaseActivity baseActivity, List<CommentMsgInfo> lists) {
        this.baseActivity = baseActivity;
        // The list is kept by reference, and getCount reads its size on every call.
        this.lists = lists;
        imageLoader = ImageLoader.getInstance();
        // The same display options are used for both the avatar and the description image.
        options = baseActivity.application.disPlayOption();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from lists by position rather than through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its seven child views are looked up once; a recycled row gets
        // them back from its tag.
        if (convertView == null) {
            convertView = baseActivity.getLayoutView(R.layout.item_comment_msg_layout);
            viewHolder = new ViewHolder();
            viewHolder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
            viewHolder.commImage = (ImageView) convertView.findViewById(R.id.commImage);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            viewHolder.commTime = (TextView) convertView.findViewById(R.id.commTime);
            viewHolder.commMsgText = (TextView) convertView.findViewById(R.id.commMsgText);
            viewHolder.commDataText = (TextView) convertView.findViewById(R.id.commDataText);
            viewHolder.parseIcon = (ImageView) convertView.findViewById(R.id.parseIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommentMsgInfo commentMsgInfo = lists.get(position);
        viewHolder.userName.setText(commentMsgInfo.getNickname());
        viewHolder.commMsgText.setText(commentMsgInfo.getContent());
        imageLoader.displayImage(commentMsgInfo.getAvatar(), viewHolder.userHead, options);

        // Both visibilities are set in each branch because a recycled row still carries the state
        // of the row it last showed. For example, a text row reusing an image row's view must show
        // the text view and hide the image view again.
        if (commentMsgInfo.getDesc_type() == 2) {
            viewHolder.commDataText.setVisibility(View.GONE);
            viewHolder.commImage.setVisibility(View.VISIBLE);
            // With desc_type 2, desc is treated as an image address for the image loader; any
            // other value shows it as text.
            imageLoader.displayImage(commentMsgInfo.getDesc(), viewHolder.commImage, options);
        } else {
            viewHolder.commDataText.setVisibility(View.VISIBLE);
            viewHolder.commImage.setVisibility(View.GONE);
            viewHolder.commDataText.setText(commentMsgInfo.getDesc());
        }

        // Mode 1 formats getTime and any other value formats getCreate_time, both through
        // tribeTime.
        if (isParse == 1) {
            viewHolder.parseIcon.setVisibility(View.VISIBLE);
            viewHolder.commMsgText.setVisibility(View.GONE);
            viewHolder.commTime.setText(ComputingTime.tribeTime(commentMsgInfo.getTime()));
        } else {
            viewHolder.parseIcon.setVisibility(View.GONE);
            viewHolder.commMsgText.setVisibility(View.VISIBLE);
            viewHolder.commTime.setText(ComputingTime.tribeTime(commentMsgInfo.getCreate_time()));
        }
        return convertView;
    }

    class ViewHolder {

        ImageView userHead;
        ImageView commImage;
        ImageView parseIcon;
        TextView userName;
        TextView commTime;
        TextView commMsgText;
        TextView commDataText;

    }


}
