/*
 * Holds the views of one news row and binds a NewInfo to them. The poster is loaded with Picasso,
 * and a tap opens the item through the activity's goNewsInfo.
 */
package com.briterex.hanju.ttkvod.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.NewInfo;
import com.briterex.hanju.ttkvod.BaseActivity;

public class NewViewHolder extends RecyclerView.ViewHolder{

    BaseActivity baseActivity;
    View convertView;
    ImageLoader loader;
    DisplayImageOptions options;
    ImageView newsImage;
    TextView newsTitle;
    View newImageLayout;


    public NewViewHolder(BaseActivity baseActivity,View view){
        super(view);
        this.baseActivity = baseActivity;
        convertView = view;
        loader = ImageLoader.getInstance();
        options = baseActivity.application.imageOption(10);
        newsImage =(ImageView)view.findViewById(R.id.newsImage);
        newsTitle =(TextView)view.findViewById(R.id.newsTitle);
        newImageLayout = view.findViewById(R.id.newImageLayout);

        // Storing the holder as the view's tag lets NewsAdapter take it back when the view is
        // recycled.
        convertView.setTag(this);
    }


    public void setData(NewViewHolder holder,final NewInfo newInfo,int position){
        // The poster is resized to 320 by 180 and center-cropped, with RoundTransformation(10)
        // applied. empty_image is shown while it loads or if it fails.
        Picasso.with(baseActivity).load(newInfo.getPoster())
                .placeholder(R.drawable.empty_image)
                .error(R.drawable.empty_image)
                .resize(320,180)
                .transform(new RoundTransformation(10))
                .centerCrop().into(newsImage);
        newsTitle.setText(newInfo.getTitle());
        // The listener is replaced on every bind, so a recycled row opens its current item rather
        // than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.goNewsInfo(newInfo);
            }
        });
    }
}
