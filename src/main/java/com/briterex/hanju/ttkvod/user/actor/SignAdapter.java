/*
 * Feeds a list of PLookActor.SignDesc entries to an AdapterView, one cell per entry showing a day
 * count, a value and a signed or unsigned look. getView inflates item_sign_layout through the
 * BaseActivity and keeps the cell's three views in a ViewHolder on the view's tag. It then rebinds
 * them from the entry at that position.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.List;

public class SignAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    /**
     * Held by reference, not copied, so changes to the caller's list show after the next
     * notifyDataSetChanged.
     */
    List<PLookActor.SignDesc> lists;

    public SignAdapter(BaseActivity baseActivity, List<PLookActor.SignDesc> signDescs) {
        this.baseActivity = baseActivity;
        this.lists = signDescs;
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public PLookActor.SignDesc getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a new cell is inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = baseActivity.getLayoutView(R.layout.item_sign_layout);
            viewHolder.bgLayout = view.findViewById(R.id.bgLayout);
            viewHolder.dayNumText = (TextView) view.findViewById(R.id.dayNumText);
            viewHolder.startNumText = (TextView) view.findViewById(R.id.startNumText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PLookActor.SignDesc mDesc = lists.get(i);
        viewHolder.dayNumText.setText(mDesc.getDay() + "天");
        // Both branches set both the enabled state and the colour, so a recycled cell never keeps
        // the previous row's look. An is_sign of exactly 1 counts as signed, and any other value
        // as unsigned.
        if (mDesc.getIs_sign() == 1) {
            viewHolder.bgLayout.setEnabled(true);
            viewHolder.dayNumText.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
        } else {
            viewHolder.bgLayout.setEnabled(false);
            viewHolder.dayNumText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
        }

        // Prefixing an empty string makes the argument a String whatever type getValue returns, so
        // the text overload of setText is used.
        viewHolder.startNumText.setText("" + mDesc.getValue());

        return view;
    }

    class ViewHolder {
        View bgLayout;
        TextView dayNumText;
        TextView startNumText;
    }
}
