/*
 * Binds one feed or detail row of posts, choosing between four layouts from fields of a TribeInfo:
 * a "see all hot reviews" footer, a strip of reviewer avatars, a hot or newest section header, and
 * a full post card. The constructor looks up every view once, builds the shared image-loading
 * options and fixes the layout that depends on detail mode and on whether the delete button
 * replaces the reward button. The setIsShowLv, setIsShowMovieName, setIsMaxWidth, setMovieId and
 * setOnDeleteListener setters store flags that setData reads, so they must be called before
 * setData. setData fills text, avatars, a picture grid or a single GIF, and wires click handlers.
 * Those handlers either start other activities or call TribeHttpManage; on success they change the
 * TribeInfo in place and refresh the owning TribeAdapter.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddYinData;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.TribeHttpManage;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.tools.ComputingTime;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.commenter.CommenterRankActivity;
import com.briterex.hanju.ttkvod.user.actor.ActorScrollActivity;
import com.briterex.hanju.ttkvod.user.actor.FansDialog;
import com.briterex.hanju.ttkvod.usercomment.EventDeleteTribeMessage;
import com.briterex.hanju.view.TextDialog;
import com.briterex.hanju.view.crop.ImageGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holder for one post row; it reads its flags in setData, so the same holder can be rebound to any
 * TribeInfo when the list recycles the view.
 */
public class TribeViewHolder extends TribeAbsHolder {
	
	/**
	 * Level badge drawables, looked up as levelIcons[grade - 1]; grade 1 gives index 0, so only
	 * grades 1 to 12 have a badge here.
	 */
	public static  int[] levelIcons = {R.drawable.user_lv_1,
		R.drawable.user_lv_2,
		R.drawable.user_lv_3,
		R.drawable.user_lv_4,
		R.drawable.user_lv_5,
		R.drawable.user_lv_6,
		R.drawable.user_lv_7,
		R.drawable.user_lv_8,
		R.drawable.user_lv_9,
		R.drawable.user_lv_10,
		R.drawable.user_lv_11,
		R.drawable.user_lv_12};
	
	/**
	 * A row whose getIsMaxHotTItle() is above this value, for example 6, is drawn as the "see all"
	 * footer instead of a post.
	 */
	public static final int MAX_HOT_NUM = 5;
	
	
    /**
     * Host activity; used for screen width, dp conversion, toasts, starting activities and the
     * goMovieInfo and goTribeInfo navigation helpers.
     */
    BaseActivity baseActivity;
    
    View tribeTitleLayout;
    ImageView tribeTitleIcon;
    TextView tribeTitleText;
    View selectYinLayout;
    TextView selectNumText;
    View yinImage1;
    View yinImage2;
    View yinImage3;
    View yinImage4;
    View yinImage5;
    View yinImage6;
    
    ImageView curYinImage1;
    ImageView curYinImage2;
    ImageView curYinImage3;
    
    ImageView levelIcon;
    ImageView userHead;
    TextView userName;

    TextView timeText;
    TextView titleText;
    TextView contentText;
    GridView gridView;

    View yinBtn;
    TextView yinText;
    View rewardBtn;
    TextView rewardText;
    View commentBtn;
    TextView commentText;
    View bottomMenuLayout;
    View bgParentLayout;

    View deleteBtn;
    View lineView;
    View movieCommenterLayout;
    ViewGroup pointNumLayout;
    TextView pointNumText;

    ImageView commenterUser1;
    ImageView commenterUser2;
    ImageView commenterUser3;
    View commTitleLayout;
    View tribeInfoLayout;
    TextView movieName;
    
    View checkMoreHotLayout;
    TextView tribeInfoTitle;
    TextView moreHotText;
    
    /**
     * The three reviewer avatar slots, filled in order from the jupin list; entries past the third
     * are not shown.
     */
    List<ImageView> commentUsers = new ArrayList<ImageView>();
    /**
     * The three stamp slots over the post, in the same order as the entries of getNew_yin() and
     * getMarginInfos().
     */
    List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Stamp icons, looked up as yinIcons[stampType - 1]; stamp types 1 to 6 match the yinImage1 to
     * yinImage6 buttons created with YinOnClick(1) to YinOnClick(6).
     */
    int[] yinIcons = {R.drawable.yin_image_1,R.drawable.yin_image_2,R.drawable.yin_image_3,
    		R.drawable.yin_image_4,R.drawable.yin_image_5,R.drawable.yin_image_6};
    
    /**
     * 1 shows the level badge when the grade is positive; any other value hides it.
     */
    int isShowLv;
    /**
     * Picks where the movie name text comes from: 1 uses the GIF's extra or the post extra, 2 the
     * post name, 3 the post extra; any other value hides it.
     */
    int isShowMovieName;
    /**
     * When 1, a single GIF is stretched to the full-width 16:9 box computed in the constructor.
     */
    int isMaxWidth = 0;

    // 是否是在帖子详情(1 帖子详情)
    int isDetail;
    TribeAdapter tribeAdapter;
    /**
     * Passed as an intent extra when the footer opens the hot list or the reviewer strip opens the
     * ranking screen.
     */
    int movieId;
    // 0 不显示入口 1 查看视频 2 打榜
    int type;
    TribeAdapter.OnDeleteListener onDeleteListener;
    
    // 动图
    View gifLayout;
    GifImageView gifImageView;
    ProgressBar gifProgress;
    /**
     * Reused for every GIF this holder decodes; it is recreated in the load callback if it is
     * null.
     */
    GifDrawableBuilder mGifDrawableBuilder;
    ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Full-width GIF box in pixels, derived once in the constructor from the screen width.
	 */
	int imageWidth;
	int height;

    /**
     * Views are looked up only once here; setData then only changes their content and visibility.
     */
    public TribeViewHolder(View view,BaseActivity baseActivity,int isDetail,TribeAdapter adapter,boolean showDelete,int type) {
    	super(view);
        this.baseActivity = baseActivity;
        this.isDetail = isDetail;
        this.convertView = view;
        this.tribeAdapter = adapter;
        this.type = type;
        // The adapter can read this holder back from a recycled convertView through getTag.
        convertView.setTag(this);
        imageLoader = ImageLoader.getInstance();
		// Shared by the avatar, reviewer and GIF loads; the same placeholder shows while loading,
		// for an empty URI and on failure, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty_gril_header)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty_gril_header)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_empty_gril_header)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			   	.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
        
        tribeTitleLayout = convertView.findViewById(R.id.tribeTitleLayout);
        tribeTitleIcon = (ImageView) convertView.findViewById(R.id.tribeTitleIcon);
        tribeTitleText = (TextView) convertView.findViewById(R.id.tribeTitleText);
        selectYinLayout =  convertView.findViewById(R.id.selectYinLayout);
        selectNumText = (TextView) convertView.findViewById(R.id.selectNumText);
        
        yinImage1 = convertView.findViewById(R.id.yinImage1);
        yinImage2 = convertView.findViewById(R.id.yinImage2);
        yinImage3 = convertView.findViewById(R.id.yinImage3);
        yinImage4 = convertView.findViewById(R.id.yinImage4);
        yinImage5 = convertView.findViewById(R.id.yinImage5);
        yinImage6 = convertView.findViewById(R.id.yinImage6);
        
        curYinImage1 = (ImageView) convertView.findViewById(R.id.curYinImage1);
        curYinImage2 = (ImageView) convertView.findViewById(R.id.curYinImage2);
        curYinImage3 = (ImageView) convertView.findViewById(R.id.curYinImage3);
        
        // Added in slot order so that index i in imageViews matches index i of the stamp list in
        // setData.
        imageViews.add(curYinImage1);
        imageViews.add(curYinImage2);
        imageViews.add(curYinImage3);
        
        levelIcon =  (ImageView) convertView.findViewById(R.id.levelIcon);
        userHead = (ImageView) convertView.findViewById(R.id.userHead);
        userName = (TextView) convertView.findViewById(R.id.userName);
        timeText = (TextView) convertView.findViewById(R.id.timeText);
        titleText = (TextView) convertView.findViewById(R.id.titleText);
        contentText = (TextView) convertView.findViewById(R.id.contentText);
        gridView = (GridView) convertView.findViewById(R.id.gridView);

        yinBtn = convertView.findViewById(R.id.yinBtn);
        yinText = (TextView) convertView.findViewById(R.id.yinText);
        rewardBtn = convertView.findViewById(R.id.rewardBtn);
        rewardText = (TextView) convertView.findViewById(R.id.rewardText);
        commentBtn = convertView.findViewById(R.id.commentBtn);
        commentText = (TextView) convertView.findViewById(R.id.commentText);
        bottomMenuLayout =  convertView.findViewById(R.id.bottomMenuLayout);
        bgParentLayout = convertView.findViewById(R.id.bgParentLayout);

        deleteBtn = convertView.findViewById(R.id.deleteBtn);
        lineView =  convertView.findViewById(R.id.lineView);
        movieCommenterLayout =  convertView.findViewById(R.id.movieCommenterLayout);
        pointNumLayout =  (ViewGroup) convertView.findViewById(R.id.pointNumLayout);
        pointNumText = (TextView) convertView.findViewById(R.id.pointNumText);

        commenterUser1 = (ImageView) convertView.findViewById(R.id.commenterUser1);
        commenterUser2 = (ImageView) convertView.findViewById(R.id.commenterUser2);
        commenterUser3 = (ImageView) convertView.findViewById(R.id.commenterUser3);
        commTitleLayout =  convertView.findViewById(R.id.commTitleLayout);
        tribeInfoLayout = convertView.findViewById(R.id.tribeInfoLayout);
        
        movieName = (TextView) convertView.findViewById(R.id.movieName);
        
        // Slot order matches the index into getJupin() used when the reviewer strip is filled.
        commentUsers.add(commenterUser1);
        commentUsers.add(commenterUser2);
        commentUsers.add(commenterUser3);
        
        checkMoreHotLayout = convertView.findViewById(R.id.checkMoreHotLayout);
        tribeInfoTitle = (TextView) convertView.findViewById(R.id.tribeInfoTitle);
        moreHotText = (TextView) convertView.findViewById(R.id.moreHotText);
        
        // 动态图
     	gifLayout = convertView.findViewById(R.id.gifLayout);
     	gifImageView = (GifImageView) convertView.findViewById(R.id.gifImageView);
     	gifProgress = (ProgressBar) convertView.findViewById(R.id.gif_progress);
     	// Builder kept on the holder so the GIF callback can reuse it across binds.
     	mGifDrawableBuilder = new GifDrawableBuilder();
        
        // Detail mode drops the bottom action bar, the divider and the reviewer strip. The list
        // mode clamps the body to five lines and the title to a single line.
        if (isDetail == 1) {
            lineView.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.GONE);
            movieCommenterLayout.setVisibility(View.GONE);
        } else {
            contentText.setMaxLines(5);
            titleText.setSingleLine(true);
        }
        // Delete and reward share the same place in the row, so exactly one of the two is visible.
        if (showDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
            rewardBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.GONE);
            rewardBtn.setVisibility(View.VISIBLE);
        }
        // Width is the screen width minus 20dp; height keeps 16:9 using integer math, dividing
        // first. For example, a width of 1020 gives 1020/16 = 63, then 63*9 = 567.
        imageWidth = (baseActivity.getScreenWidth() - BitmapCondense.DIPtoPX(baseActivity,20));
    	height = imageWidth/16*9;
    }
    
    /**
     * Read only inside setData, so a change takes effect on the next bind.
     */
    public void setIsShowLv(int isShowLv) {
		this.isShowLv = isShowLv;
	}
    
    public void setIsShowMovieName(int isShowMovieName) {
		this.isShowMovieName = isShowMovieName;
	}
    
    public void setIsMaxWidth(int isMaxWidth) {
		this.isMaxWidth = isMaxWidth;
	}

    /**
     * Called after a successful delete, before the EventBus message is posted.
     */
    public void setOnDeleteListener(TribeAdapter.OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Stored only for the intent extras of the footer and reviewer-strip clicks.
     */
    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    /**
     * The branches are checked in priority order: hot count above MAX_HOT_NUM, then the reviewer
     * flag, then a section header, then a full post. Each branch sets the visibility of every
     * layout it uses, because the view may still show a previous row. A null TribeInfo returns at
     * once and leaves the old content on screen. Fields are reached both through the
     * tribeViewHolder argument and directly on this object.
     */
    public void setData(final TribeViewHolder tribeViewHolder, final TribeInfo tribeInfo, int position) {
        if(tribeInfo == null){
        	return;
        }
        if (tribeInfo.getIsMaxHotTItle() > MAX_HOT_NUM) {
        	checkMoreHotLayout.setVisibility(View.VISIBLE);
            movieCommenterLayout.setVisibility(View.GONE);
            tribeInfoLayout.setVisibility(View.GONE);
            tribeTitleLayout.setVisibility(View.GONE);
            // The total hot count is placed in the footer text; for example, 8 produces the label
            // for eight hot reviews.
            moreHotText.setText("查看全部"+tribeInfo.getIsMaxHotTItle()+"条热门剧评");
            checkMoreHotLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The hot list screen is told which movie to show through the movieId set by
					// setMovieId.
					Intent intent = new Intent(baseActivity,HotTribeActivity.class);
					intent.putExtra("extraMovieId", movieId);
					baseActivity.startActivity(intent);
				}
			});
        } else if (tribeInfo.getIsMovieCommenter() == 1) {
            movieCommenterLayout.setVisibility(View.VISIBLE);
            tribeInfoLayout.setVisibility(View.GONE);
            tribeTitleLayout.setVisibility(View.GONE);
            checkMoreHotLayout.setVisibility(View.GONE);
            
            // The whole strip opens the reviewer ranking for this movie.
            movieCommenterLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity,CommenterRankActivity.class);
                    intent.putExtra("extraId", movieId);
                    baseActivity.startActivity(intent);
                }
            });
            
            // With no jupin entries every avatar slot is hidden. Otherwise slot i is shown only
            // while i is below the list size; two entries show slots 0 and 1 and hide slot 2.
            if (tribeInfo.getJupin() == null || tribeInfo.getJupin().size() == 0) {
            	for (int i = 0; i < commentUsers.size(); i++) {
                    commentUsers.get(i).setVisibility(View.GONE);
                }
            } else {
            	for (int i = 0; i < commentUsers.size(); i++) {
                    if (i < tribeInfo.getJupin().size()) {
                        commentUsers.get(i).setVisibility(View.VISIBLE);
                        imageLoader.displayImage(tribeInfo.getJupin().get(i).getAvatar(), commentUsers.get(i),options);
                    } else {
                        commentUsers.get(i).setVisibility(View.GONE);
                    }
                }
            }
            
            // Stamps belong only to full posts, so a recycled view must drop any left over from a
            // previous bind.
            for (ImageView imageView : imageViews) {
            	imageView.setVisibility(View.GONE);
			}
            
        } else {
        	
        	// A value of 1 shows the hot header and icon; any other positive value shows the
        	// newest header.
        	if (tribeInfo.getIsHotTitle() > 0) {
        		
        		movieCommenterLayout.setVisibility(View.GONE);
                tribeInfoLayout.setVisibility(View.GONE);
                tribeTitleLayout.setVisibility(View.VISIBLE);
                checkMoreHotLayout.setVisibility(View.GONE);
        		if (tribeInfo.getIsHotTitle() == 1) {
        			tribeTitleText.setText("热门剧评");
        			tribeTitleIcon.setImageResource(R.drawable.info_hot_icon);
				} else {
					tribeTitleText.setText("最新剧评");
					tribeTitleIcon.setImageResource(R.drawable.info_new_icon);
				}
        		
        		// A header row carries no stamps; clear any left from the previous bind.
        		for (ImageView imageView : imageViews) {
                	imageView.setVisibility(View.GONE);
    			}
                
			} else {
				
				// Each visible child of pointNumLayout stands for two points, using integer
				// halving. For example, 7 points gives i = 3, so children 0 to 2 are shown, the
				// rest are hidden and the label reads "7分".
				if (tribeInfo.getPoint() > 0) {
		            pointNumLayout.setVisibility(View.VISIBLE);
		            pointNumText.setVisibility(View.VISIBLE);
		            int i = tribeInfo.getPoint() /2;
		            pointNumText.setText(tribeInfo.getPoint() + "分");
		            for (int j = 0; j < pointNumLayout.getChildCount(); j++) {
		            	if (j >= i) {
		            		pointNumLayout.getChildAt(j).setVisibility(View.GONE);
						} else {
							pointNumLayout.getChildAt(j).setVisibility(View.VISIBLE);
						}
					}
		            
		        } else {
		            pointNumLayout.setVisibility(View.GONE);
		            pointNumText.setVisibility(View.GONE);
		        }

		        // A full post hides the three other row layouts, since this view may have shown
		        // one of them before.
		        tribeTitleLayout.setVisibility(View.GONE);
		        movieCommenterLayout.setVisibility(View.GONE);
		        checkMoreHotLayout.setVisibility(View.GONE);
                tribeInfoLayout.setVisibility(View.VISIBLE);

		        // An empty title or body hides its TextView so no blank line takes up space.
		        if (TextUtils.isEmpty(tribeInfo.getTitle())) {
		            tribeViewHolder.titleText.setVisibility(View.GONE);
		        } else {
		            tribeViewHolder.titleText.setVisibility(View.VISIBLE);
		        }

		        if (TextUtils.isEmpty(tribeInfo.getContent())) {
		            tribeViewHolder.contentText.setVisibility(View.GONE);
		        } else {
		            tribeViewHolder.contentText.setVisibility(View.VISIBLE);
		        }

		        // The comment section title appears only in detail mode and only when the post has
		        // comments.
		        if (isDetail == 1) {
		            if (tribeInfo.getComment_num() > 0) {
		                commTitleLayout.setVisibility(View.VISIBLE);
		            } else {
		                commTitleLayout.setVisibility(View.GONE);
		            }
		        } else {
		            commTitleLayout.setVisibility(View.GONE);
		        }
		        
		        // In mode 1, a post whose first picture is a GIF takes its label from that
		        // picture's extra; otherwise it uses the post extra. A post with no pictures also
		        // falls back to the post extra. An empty source hides the label.
		        if (isShowMovieName == 1) {
		        	if (tribeInfo.getPics().size() > 0) {
		        		if (tribeInfo.getPics().get(0).getIsgif() == 1) {
		        			if (TextUtils.isEmpty(tribeInfo.getPics().get(0).getExtra())) {
				                movieName.setVisibility(View.GONE);
				            } else {
				                movieName.setVisibility(View.VISIBLE);
				                movieName.setText(tribeInfo.getPics().get(0).getExtra());
				            }
						} else {
							if (TextUtils.isEmpty(tribeInfo.getExtra())) {
				                movieName.setVisibility(View.GONE);
				            } else {
				                movieName.setVisibility(View.VISIBLE);
				                movieName.setText(tribeInfo.getExtra());
				            }
						}
		        	} else {
		        		if (TextUtils.isEmpty(tribeInfo.getExtra())) {
		                    movieName.setVisibility(View.GONE);
		                } else {
		                    movieName.setVisibility(View.VISIBLE);
		                    movieName.setText(tribeInfo.getExtra());
		                }
					}
		            
		        } else if (isShowMovieName == 2) {
		        	if (TextUtils.isEmpty(tribeInfo.getName())) {
		                movieName.setVisibility(View.GONE);
		            } else {
		                movieName.setVisibility(View.VISIBLE);
		                movieName.setText(tribeInfo.getName());
		            }
				} else if (isShowMovieName == 3) {
					if (TextUtils.isEmpty(tribeInfo.getExtra())) {
		                movieName.setVisibility(View.GONE);
		            } else {
		                movieName.setVisibility(View.VISIBLE);
		                movieName.setText(tribeInfo.getExtra());
		            }
				} else {
					movieName.setVisibility(View.GONE);
				}
		        
		        // Type 0 or an empty extra hides the link. Type 2 shows a link to rank the extra
		        // and type 1 a link to view its video. Any other type leaves the link's visibility
		        // as the last bind set it.
		        if (type ==0 || TextUtils.isEmpty(tribeInfo.getExtra())) {
		        	tribeInfoTitle.setVisibility(View.GONE);
				} else {
					if (type == 2) {
						tribeInfoTitle.setVisibility(View.VISIBLE);
						tribeInfoTitle.setText("给"+tribeInfo.getExtra()+"打榜>");
					} else if (type == 1){
						tribeInfoTitle.setVisibility(View.VISIBLE);
						tribeInfoTitle.setText("查看视频【"+tribeInfo.getExtra()+"】>");
					}
				}
		        
		        // Example: grade 3 shows levelIcons[2]. A grade of 0 or below, or a flag other
		        // than 1, hides the badge.
		        if (isShowLv == 1 && tribeInfo.getGrade() > 0) {
		        	tribeViewHolder.levelIcon.setVisibility(View.VISIBLE);
		        	tribeViewHolder.levelIcon.setImageResource(levelIcons[tribeInfo.getGrade()- 1]);
				} else {
					tribeViewHolder.levelIcon.setVisibility(View.GONE);
				}

		        tribeViewHolder.titleText.setText(tribeInfo.getTitle());
		        tribeViewHolder.contentText.setText(tribeInfo.getContent());
		        tribeViewHolder.userName.setText(tribeInfo.getNickname());
		        // Zero counts show as empty text so only the icon is drawn. The stamp picker count
		        // always keeps its ">>" suffix, so 0 shows ">>" and 4 shows "4>>".
		        tribeViewHolder.rewardText.setText(tribeInfo.getReward_num() == 0 ? "" : String.valueOf(tribeInfo.getReward_num()));
		        tribeViewHolder.commentText.setText(tribeInfo.getComment_num() == 0 ? "" : String.valueOf(tribeInfo.getComment_num()));
		        // The raw time value is formatted by ComputingTime.tribeTime for display.
		        tribeViewHolder.timeText.setText(ComputingTime.tribeTime(tribeInfo.getTime()));
		        tribeViewHolder.yinText.setText(tribeInfo.getYin_num() == 0 ? "" : String.valueOf(tribeInfo.getYin_num()));
		        tribeViewHolder.selectNumText.setText(tribeInfo.getYin_num() == 0 ? ">>" : String.valueOf(tribeInfo.getYin_num())+">>");
		        imageLoader.displayImage(tribeInfo.getAvatar(), tribeViewHolder.userHead,options);
		        
		        // The GIF view is used only when the post has exactly one picture and that picture
		        // is a GIF; every other case, including several pictures with GIFs among them,
		        // goes to the grid.
		        if (tribeInfo.getPics().size() == 1 && tribeInfo.getPics().get(0).getIsgif() ==1) {
					tribeViewHolder.gridView.setVisibility(View.GONE);
					tribeViewHolder.gifLayout.setVisibility(View.VISIBLE);
					 // Only mode 1 sets the layout size; in other modes the layout parameters are
					 // not touched here.
					 if (isMaxWidth == 1) {
				        	gifLayout.getLayoutParams().width = imageWidth;
				        	gifLayout.getLayoutParams().height =height;
				        }
					 // A tap opens the gallery on the first, and only, image.
					 tribeViewHolder.gifLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
						    	ArrayList<String> imageList = new ArrayList<String>();
							   	for (ImagePath pics : tribeInfo.getPics()) {
							   		imageList.add(pics.getUrl());
							    }
							    Intent intent = new Intent(baseActivity, ImageGalleryActivity.class);
							    intent.putStringArrayListExtra("images", imageList);
							    intent.putExtra("EXTRA_POSITION", 0);
							    baseActivity.startActivity(intent);
							}
						});
					 // The image loader first downloads the file and shows a still bitmap. Once
					 // loading completes, the same file is read from the disk cache and decoded
					 // again as an animated GifDrawable.
					 imageLoader.displayImage(tribeInfo.getPics().get(0).getUrl(),
								tribeViewHolder.gifImageView, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
										// The spinner shows from the start of loading until
										// completion, failure or cancellation hides it.
										tribeViewHolder.gifProgress
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										tribeViewHolder.gifProgress
												.setVisibility(View.GONE);

									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										tribeViewHolder.gifProgress
												.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										tribeViewHolder.gifProgress.setVisibility(View.GONE);
		
										try {
											// The builder can be null here even though the
											// constructor creates one, so it is checked again
											// before use.
											if (mGifDrawableBuilder == null) {
												mGifDrawableBuilder = new GifDrawableBuilder();
											}
											GifImageView gifView = (GifImageView) view;
		
											// Looks up the downloaded file by URI in the loader's
											// disk cache. A null result leaves the still bitmap on
											// screen.
											File gifFile = DiskCacheUtils
													.findInCache(
															imageUri,
															imageLoader
																	.getDiskCache());
		
											if (gifFile != null) {
												Drawable drawable = gifView.getDrawable();
		
												// When the view already holds a GifDrawable from an
												// earlier bind, it is handed to with() so the
												// builder can reuse it; otherwise with(null) starts
												// from scratch.
												if (drawable instanceof GifDrawable) {
													mGifDrawableBuilder.with((GifDrawable) drawable);
												} else {
													mGifDrawableBuilder.with(null);
												}
												mGifDrawableBuilder.from(gifFile);
												// FIT_XY fills the whole box, which in max-width
												// mode is the fixed 16:9 size.
												gifView.setScaleType(ImageView.ScaleType.FIT_XY);
												gifView.setImageDrawable(mGifDrawableBuilder.build());
		
											}
									
										} catch (Exception e) {
											// Any decode error is only printed, and the still
											// image from the loader stays.
											e.printStackTrace();
		
										}
									}
								});
				} else {
					tribeViewHolder.gridView.setVisibility(View.VISIBLE);
					tribeViewHolder.gifLayout.setVisibility(View.GONE);
					
					 // Column count by number of pictures: 1, 2 or 4 pictures use two columns,
					 // while 3 or 5 and more use three. An empty list also falls to the default of
					 // three columns.
					 switch (tribeInfo.getPics().size()) {
		                case 1:
		                	tribeViewHolder.gridView.setNumColumns(2);
		                    break;
		                case 2:
		                	tribeViewHolder.gridView.setNumColumns(2);
		                    break;
		                case 3:
		                	tribeViewHolder.gridView.setNumColumns(3);
		                    break;
		                case 4:
		                	tribeViewHolder.gridView.setNumColumns(2);
		                    break;
		                default:
		                	tribeViewHolder.gridView.setNumColumns(3);
		                    break;
		            } 
					
					 // A new adapter is created on each bind, so the grid always shows the current
					 // post's pictures.
					 GridPicAdapter gridPicAdapter = new GridPicAdapter(baseActivity,tribeInfo.getPics());
					 tribeViewHolder.gridView.setAdapter(gridPicAdapter);
					 tribeViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								// The gallery gets every picture URL of the post and opens at the
								// tapped position.
								ArrayList<String> imageList = new ArrayList<String>();
								for (ImagePath pics : tribeInfo.getPics()) {
									imageList.add(pics.getUrl());
								}
								Intent intent = new Intent(baseActivity, ImageGalleryActivity.class);
								intent.putStringArrayListExtra("images", imageList);
								intent.putExtra("EXTRA_POSITION", position);
								baseActivity.startActivity(intent);
								
							}
						});
					 
					
				}
		        
		        // The stamp button opens the picker overlay, and tapping the count text closes it
		        // again.
		        yinBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectYinLayout.setVisibility(View.VISIBLE);
					}
				});
		        selectNumText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						selectYinLayout.setVisibility(View.GONE);
					}
				});
		        
		        // A single listener serves both the movie name and the info link. Target type 2
		        // opens the actor screen with its mission flag set; any other type opens movie
		        // info for the same target id.
		        View.OnClickListener onClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (tribeInfo.getType() == 2) {
							Intent intent = new Intent(baseActivity,ActorScrollActivity.class);
							intent.putExtra("extra_actor_id", tribeInfo.getTarget_id());
							intent.putExtra("extraShowMission", 1);
							baseActivity.startActivity(intent);
						} else {
							baseActivity.goMovieInfo(tribeInfo.getTarget_id());
						}
					}
				};
		        
		        movieName.setOnClickListener(onClickListener);
		        tribeInfoTitle.setOnClickListener(onClickListener);
		        
		        // Each stamp value from 1 to 6 selects its icon, and the margins at the same
		        // index, given in dp, are converted to pixels and set as the left and top offsets.
		        // Stamps past the third are not drawn. For example, [4,1] shows yin_image_4 and
		        // yin_image_1 and hides the third slot.
		        if (tribeInfo.getNew_yin() == null || tribeInfo.getNew_yin().size() <= 0) {
		        	for (ImageView imageView : imageViews) {
		            	imageView.setVisibility(View.GONE);
					}
				} else {
					for (int i = 0; i < imageViews.size(); i++) {
						 if (i >= tribeInfo.getNew_yin().size()) {
							 imageViews.get(i).setVisibility(View.GONE);
						}else {
							 imageViews.get(i).setVisibility(View.VISIBLE);
							 imageViews.get(i).setImageResource(yinIcons[tribeInfo.getNew_yin().get(i)-1]);
							 RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageViews.get(i).getLayoutParams();
							 rl.setMargins(BitmapCondense.DIPtoPX(baseActivity, tribeInfo.getMarginInfos().get(i).getLeft())
									 ,BitmapCondense.DIPtoPX(baseActivity, tribeInfo.getMarginInfos().get(i).getTop()), 0, 0);
							 
							 			
						}
					}
				}
		        // Rewarding needs a logged-in user and is refused on the user's own post. It then
		        // asks for confirmation before calling the server.
		        rewardBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (UserHelper.isLogin(baseActivity, true)) {
							 if ( HanJuVodConfig.getUserId() == tribeInfo.getUid()) {
				                    baseActivity.showMsg("不能给自己打赏");
				                    return;
				                }
					        TextDialog textDialog = new TextDialog.Builder(baseActivity)
		                    .setTitle("提示")
		                    .setMessage("打赏给 "+tribeInfo.getNickname()+" 5个软妹值？")
		                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {

		                        }
		                    })
		                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                                @Override
		                                public void onClick(DialogInterface dialog, int which) {
		                                    TribeHttpManage.getInstance().tribeReward(tribeInfo.getId(), new AbstractHttpRepsonse() {
		                                        @Override
		                                        public void onSucces(Object response, boolean isCache) {

		                                            BaseEntity baseEntity = (BaseEntity) response;
		                                            if (baseEntity.getS() != 1) {
		                                                baseActivity.showMsg(baseEntity.getErr_str());

		                                            } else {
		                                                // On success the local count grows by the same 5
		                                                // named in the dialog, and the adapter refresh
		                                                // redraws the row without fetching it again.
		                                                tribeInfo.setReward_num(tribeInfo.getReward_num() + 5);
		                                                if (tribeAdapter != null) {
		                                                    tribeAdapter.notifyDataSetChanged();
		                                                }
		                                                baseActivity.showMsg("感谢您的打赏");

		                                            }
		                                        }
		                                    });
		                                }
						            }).create();
					        textDialog.show();
						}
					}
				});
		        commentBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						baseActivity.goTribeInfo(tribeInfo, true, tribeInfo.getType(), isShowLv);
					}
				});
		        // Deleting asks for confirmation, then calls the server. On success it informs the
		        // listener and posts the post id on EventBus so other subscribers can drop the
		        // same post.
		        deleteBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TextDialog dialog = new TextDialog.Builder(baseActivity)
	                    .setTitle("提示")
	                    .setMessage("确定删除该帖子吗？")
	                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {

	                        }
	                    })
	                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(DialogInterface dialog, int which) {
	                                    TribeHttpManage.getInstance().deleteTribe(tribeInfo.getId(), new AbstractHttpRepsonse() {
	                                        @Override
	                                        public void onSucces(Object response, boolean isCache) {
	                                            BaseEntity baseEntity = (BaseEntity) response;
	                                            if (baseEntity.getS() != 1) {
	                                                baseActivity.showMsg(baseEntity.getErr_str());
	                                            } else {
	                                                baseActivity.showMsg("删除成功");
	                                                if (onDeleteListener != null) {
	                                                    onDeleteListener.onDelete(tribeInfo);
	                                                }
	                                                EventBus.getDefault().post(new EventDeleteTribeMessage(tribeInfo.getId()));
	                                            }
	                                        }
	                                    });
	                                }
					        }).create();
	                dialog.show();
					}
				});
		        
		        // One instance per stamp button, holding that button's stamp type; its type field
		        // shadows the holder's entry type inside this class. It needs a logged-in user
		        // before it sends the stamp to the server.
		        class YinOnClick implements View.OnClickListener{

		            int type;

		            public YinOnClick(int type) {
		                this.type = type;
		            }

		            @Override
		            public void onClick(View view) {
		            	
		            	if (UserHelper.isLogin(baseActivity, true)) {
		            		TribeHttpManage.getInstance().addYin(tribeInfo.getId(), type, new AbstractHttpRepsonse() {
			                    @Override
			                    public void onSucces(Object response, boolean isCache) {

			                        AddYinData baseEntity = (AddYinData) response;
			                        if (baseEntity.getS() != 1) {
			                            baseActivity.showMsg(baseEntity.getErr_str());
			                        } else {
			                        	// Any success closes the picker. is_up 0 shows a toast,
			                        	// which includes the star value gain when it is positive.
			                        	// Any other is_up opens the fans dialog at that level, but
			                        	// only when the adapter has an actor.
			                        	selectYinLayout.setVisibility(View.GONE);
			                            if (baseEntity.getD().getIs_up() == 0) {
			                                if (baseEntity.getD().getIsAddStarValue() > 0) {
			                                	baseActivity.showMsg("帖子盖印，星心值+"+baseEntity.getD().getIsAddStarValue());
											} else {
												baseActivity.showMsg("盖印成功");
											}
			                            } else {
			                            	baseActivity.debugError("actor = "+tribeAdapter.getActor());
			                            	if (tribeAdapter.getActor() != null) {
			                            		  new FansDialog.Builder(baseActivity)
							                      .setType(2)
							                      .setpLookActor(tribeAdapter.getActor())
							                      .setOnDaBangListener(new FansDialog.Builder.OnDaBangListener() {
							                          @Override
							                          public void onDaBang() {

							                          }
							                      })
							                      .setLevle(baseEntity.getD().getIs_up())
							                      .create()
							                      .show();
											}
			                              
			                            }
			                            // The local stamp list is kept at three, newest first. For
			                            // example, [2,5,1] plus a new stamp 6 becomes [6,2,5,1],
			                            // and since its size is now 4 the entry at index 3 is
			                            // removed, leaving [6,2,5]. Only one entry is removed per
			                            // tap.
			                            tribeInfo.setYin_num(tribeInfo.getYin_num() + 1);
			                            //更新盖印信息
			                            tribeInfo.getNew_yin().add(0,YinOnClick.this.type);
			                            if (tribeInfo.getNew_yin().size() >= 4) {
			                            	tribeInfo.getNew_yin().remove(3);
										}

			                            // The refresh rebinds the row, which redraws the stamps
			                            // and count from the updated TribeInfo.
			                            tribeAdapter.notifyDataSetChanged();
			                            baseActivity.debugError("getNew_yin = "+tribeInfo.getNew_yin());
			                            
			                        }
			                    }
			                });
		            	}
		            }
		        }
		        
		        // The number given to each button is both the type sent to addYin and the icon
		        // index plus one in yinIcons.
		        yinImage1.setOnClickListener(new YinOnClick(1));
		        yinImage2.setOnClickListener(new YinOnClick(2));
		        yinImage3.setOnClickListener(new YinOnClick(3));
		        yinImage4.setOnClickListener(new YinOnClick(4));
		        yinImage5.setOnClickListener(new YinOnClick(5));
		        yinImage6.setOnClickListener(new YinOnClick(6));
			}
            
        }
    }
}
