/*
 * Renders one row of a post list: getView inflates item_tribe_layout or reuses a recycled row,
 * wraps it in a TribeViewHolder kept in the view's tag, pushes the shared settings and the post
 * into it, and then hands it to the subclass's initData to fill in the type-specific content. The
 * setters only store fields, so they have to be called before getView to take effect.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

/**
 * 功能：帖子基础布局类
 */
public abstract class BaseProvider {
    int isShowLv=0;
    BaseActivity activity;
    int type;
    int isDetail;
    boolean showDelete;

    DisplayImageOptions options;
    ImageLoader imageLoader;


    public static final int ERROR_TYPE= 0;//什么都没有
    public static final int VIDOE_TYPE= 1;//视频
    public static final int IMAGE_TYPE= 2;//图片
    public static final int TEXT_TYPE= 3;//文本
    public static final int GIF_TYPE= 4;//动图


    public BaseProvider(BaseActivity activity){
        this.activity=activity;
        imageLoader = ImageLoader.getInstance();
        options= activity.application.imageOption(15);
    }


    public abstract int getType();

    public void setIsShowLv(int isShowLv){
        this.isShowLv=isShowLv;
    }

    /**
     * 功能：设置是否在详情页面
     */
    public void setIsDetail(int isDetail,int type ){
        this.isDetail=isDetail;
        this.type=type;
    }

    /**
     * 功能：设置是否显示删除按钮
     */
    public void setShowDelete( boolean showDelete) {
        this.showDelete = showDelete;
    }


    public View getView(int position, View convertView, TribeInfo tribeInfo,TribeAdapter tribeAdapter){
        try {
            TribeViewHolder tribeViewHolder;
            // Detail mode, the delete flag and type go into the holder only when a row is first
            // created, so a recycled row keeps the values it was built with; only isShowLv is
            // reapplied on every call.
            if(convertView==null){
                convertView=activity.getLayoutView(R.layout.item_tribe_layout);
                tribeViewHolder=new TribeViewHolder(convertView,activity,isDetail,tribeAdapter,showDelete,type);
                convertView=tribeViewHolder.convertView;
                convertView.setTag(tribeViewHolder);

            }else {
                tribeViewHolder=(TribeViewHolder)convertView.getTag();
            }
            tribeViewHolder.setIsShowLv(isShowLv);
            tribeViewHolder.setData(tribeViewHolder,tribeInfo,position);
            initData(tribeViewHolder, convertView, tribeInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 功能：由子类填充帖子内容
     */
    public abstract void initData(TribeViewHolder tribeViewHolder, View convertView, TribeInfo tribeInfo);



}
