/*
 * A themed popup that congratulates the user either on becoming a new fan of an actor or on
 * reaching a new fan level. The Builder collects the actor, fan number, level, type and an
 * optional listener, and create inflates the layout and fills its texts from them; create does not
 * show the dialog. The action button runs the listener and then closes the dialog, while the close
 * button only closes it.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

public class FansDialog extends Dialog {

    public FansDialog(Context context) {
        super(context);
    }

    public FansDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private int type;
        private int number;
        private PLookActor pLookActor;
        OnDaBangListener onDaBangListener;
        /**
         * Fan level for the upgrade message; create treats 0 as 1, and fansTitle has entries only
         * for levels 1 to 12.
         */
        int level;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDaBangListener(OnDaBangListener onDaBangListener) {
            this.onDaBangListener = onDaBangListener;
            return this;
        }
        public Builder setpLookActor(PLookActor pLookActor) {
            this.pLookActor = pLookActor;
            return this;
        }

        public Builder setNumber(int number) {
            this.number = number;
            return this;
        }
        public Builder setLevle(int level) {
            this.level = level;
            return this;
        }
        public Builder setType(int type) {//1是新晋粉丝 2是升级
            this.type = type;
            return this;
        }

        /**
         * One title per level, indexed by level minus 1: levels 1 to 3, 4 to 7, 8 to 11 and 12
         * each share a title.
         */
        String[] fansTitle = {"路人粉", "路人粉","路人粉", "迷妹粉","迷妹粉", "迷妹粉","迷妹粉", "真爱粉","真爱粉", "真爱粉","真爱粉", "骨灰粉"};

        public FansDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FansDialog dialog = new FansDialog(context,
                    R.style.xiangyueDialogBg);
            View layout = inflater.inflate(R.layout.fans_dialog_layout, null);
            // The layout must be added to the dialog before dialog.findViewById can find the close
            // button below.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the close button
            final View closeBtn= dialog.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView srcIconImage = (ImageView) layout.findViewById(R.id.srcIconImage);
            TextView titleText = (TextView) layout.findViewById(R.id.titleText);
            TextView desText = (TextView) layout.findViewById(R.id.desText);
            TextView actionBtn = (TextView) layout.findViewById(R.id.actionBtn);

            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDaBangListener!=null) {
                        onDaBangListener.onDaBang();
                    }
                    dialog.dismiss();
                }
            });

            // Type 1 is a new fan, and number is shown plus one, so number 9 reads "第10位粉丝". Any
            // other type shows the level upgrade, and both paths need pLookActor set because they
            // read its name.
            if (type == 1) {
                titleText.setText("恭喜你成为" + pLookActor.getName());
                desText.setText("第"+(number+1)+"位粉丝");
                actionBtn.setText("立即为TA打榜");
            } else {
                if(level==0){
                    // The value is written back into the builder, so a later create also sees
                    // level 1.
                    level = 1;
                }
                titleText.setText("恭喜升级Lv"+level);
                // For example, level 4 reads fansTitle[3], "迷妹粉".
                desText.setText(pLookActor.getName()+fansTitle[level-1]);
                actionBtn.setText("继续为TA打榜");
            }

            return dialog;
        }

        public interface OnDaBangListener{
            void onDaBang();
        }

    }


}
