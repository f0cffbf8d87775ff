/*
 * Renders the commenter ranking rows for CommenterRankActivity from a TTKAccount list it shares
 * with that activity. Each row shows a 1-based rank, avatar, nickname and score, with its views
 * cached in a ViewHolder stored as the row's tag.
 */
package com.briterex.hanju.ttkvod.commenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.TTKAccount;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.List;

/**吧友排行榜适配器*/
public class CommenterRankAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    List<TTKAccount> lists;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    public CommenterRankAdapter(BaseActivity baseActivity, List<TTKAccount> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;

        imageLoader = ImageLoader.getInstance();
        // Avatars use the application's head image options, not the display options the activity
        // uses for its own user panel.
        options = baseActivity.application.headOption();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row inflates the layout and looks up its four views once; a recycled row takes
        // them from its tag.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = baseActivity.getLayoutView(R.layout.item_commenter_rank_layout);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.numText);
            viewHolder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
            viewHolder.userName  = (TextView) convertView.findViewById(R.id.userName);
            viewHolder.userRankPoint  = (TextView) convertView.findViewById(R.id.userRankPoint);
            convertView.setTag(viewHolder);
        }else viewHolder = (ViewHolder) convertView.getTag();
        TTKAccount ttkAccount = lists.get(i);
        // Rank is the position plus one, so position 0 shows 1.
        viewHolder.numText.setText((i+1)+"");
        imageLoader.displayImage(ttkAccount.getAvatar(), viewHolder.userHead, options);
        viewHolder.userName.setText(ttkAccount.getNickname());
        viewHolder.userRankPoint.setText(ttkAccount.getScore()+"分");
        // Positions 0 to 2 (ranks 1–3) get the highlight colour. Every other row sets the plain
        // colour explicitly, so a recycled top-three row does not keep its highlight.
        if(i<=2) viewHolder.numText.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
        else viewHolder.numText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
        return convertView;
    }


    class ViewHolder{
        TextView numText;
        ImageView userHead;
        TextView userName;
        TextView userRankPoint;
    }
}
