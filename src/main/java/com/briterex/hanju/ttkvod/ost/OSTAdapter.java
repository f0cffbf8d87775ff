/*
 * Binds a list of MusicInfo tracks into rows showing name, singer, duration, an animated playing
 * marker on the row at playIndex, an MV button for tracks with an MV id, and a download status
 * area. For each row, getView looks up the track's DownloadInfo by its download key and stores it
 * with the track in the ViewHolder. It then tags a new MyDownloadListener with that holder so
 * progress and finish callbacks redraw the same row. The menu button opens an OSTMenu whose
 * callbacks either redraw the list or, when deletion is enabled, remove the track and find
 * playIndex again from HJMusicPlayer.curMusicInfo. When a download finishes, the holder marks the
 * track as downloaded and may append it to HJMusicPlayer.trackList.
 */
package com.briterex.hanju.ttkvod.ost;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.MvInfo;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.music.HJMusicPlayer;
import com.briterex.hanju.ttkvod.music.MusicInfo;
import com.briterex.hanju.view.RoundProgressBar;

import java.util.List;

public class OSTAdapter extends BaseAdapter {
    /**
     * The caller's list object itself is kept, not a copy, so removals made in onDelete are also
     * seen by whoever passed it in.
     */
    List<MusicInfo> lists;
    BaseActivity baseActivity;
    DownloadManager downloadManager;
    /**
     * Position of the highlighted row; -1 highlights none, since getView compares it against every
     * row position.
     */
    int playIndex=-1;
    int textWidth;
    /**
     * Drives the marker on the highlighted row: -1 hides it, 1 runs the animation, and any other
     * value shows it stopped.
     */
    int isPlaying=-1;
    OnListEmptyListener onListEmptyListener;
    /**
     * Defaults to false, in which case a delete from the menu only redraws the list and keeps the
     * row.
     */
    boolean isCanDelete;


    public OSTAdapter( List<MusicInfo> lists, BaseActivity baseActivity,DownloadManager downloadManager) {
        this.lists = lists;
        this.baseActivity = baseActivity;
        this.downloadManager = downloadManager;
        // Screen width minus 120 dp (converted to pixels by DIPtoPX); getView applies it as the
        // track name's maximum width on every row.
        textWidth = baseActivity.getScreenWidth() - BitmapCondense.DIPtoPX(baseActivity,120);
    }

    /**
     * Redraws every row so the marker on the highlighted row picks up the new state at once.
     */
    public void setIsPlaying(int isPlaying) {
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    /**
     * Maps -1 to 0, so a caller sees the hidden state as 0. For example, -1 returns 0 and 1
     * returns 1.
     */
    public int getIsPlaying() {
        return isPlaying==-1?0:isPlaying;
    }

    public void setOnListEmptyListener(OnListEmptyListener onListEmptyListener) {
        this.onListEmptyListener = onListEmptyListener;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    /**
     * Redraws every row so the old row loses its highlight and the new one gains it.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
        notifyDataSetChanged();
    }

    public int getPlayIndex() {
        return playIndex;
    }



    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the track's id rather than its position, so the id stays the same after other rows
        // are deleted.
        return lists.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MusicInfo musicInfo = lists.get(position);
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in a ViewHolder; a recycled row
        // reuses the holder kept in its tag.
        if(convertView==null){
            convertView = baseActivity.getLayoutView(R.layout.ost_play_info_layout);
            holder = new ViewHolder();
            holder.musicName =(TextView) convertView.findViewById(R.id.musicName);
            holder.menuBtn=convertView.findViewById(R.id.menuBtn);
            holder.actorName=(TextView) convertView.findViewById(R.id.actorName);
            holder.musicTime=(TextView) convertView.findViewById(R.id.musicTime);
            holder.downLayout = convertView.findViewById(R.id.downLayout);
            holder.downProgressLayout = convertView.findViewById(R.id.downProgressLayout);
            holder.downComplteIcon=(ImageView) convertView.findViewById(R.id.downComplteIcon);
            holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            holder.watingProgressBar = (ProgressBar) convertView.findViewById(R.id.watingProgressBar);
            holder.mvBtn=convertView.findViewById(R.id.mvBtn);
            holder.playerImage = (ImageView) convertView.findViewById(R.id.playerImage);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder) convertView.getTag();
        }
        // This is null when the manager has no task for this key, and the else branch at the end
        // then hides the download area.
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(musicInfo.getDownKey());
        // The holder is rebound to this row's track and task first, so any listener callback or
        // later refresh works on the current row and not on a recycled one.
        holder.refresh(downloadInfo,musicInfo);
        holder.musicName.setMaxWidth(textWidth);
        holder.musicName.setText(musicInfo.getName());
        holder.actorName.setText(musicInfo.getSinger());
        holder.musicTime.setText(musicInfo.getDuration());
        if(playIndex==position){
            if(isPlaying!=-1){
                holder.playerImage.setVisibility(View.VISIBLE);
                // The cast assumes the playerImage drawable is an AnimationDrawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.playerImage.getDrawable();
                if(isPlaying==1){
                    animationDrawable.start();
                }else{
                    animationDrawable.stop();
                }

            }else{
                holder.playerImage.setVisibility(View.GONE);
            }
            holder.musicName.setTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
        }else{
            // A recycled view may have been running the animation for another track, so it is
            // stopped here as well as hidden.
            holder.playerImage.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.playerImage.getDrawable();
            animationDrawable.stop();
            holder.musicName.setTextColor(baseActivity.getResources().getColor(R.color.text_deep_content));
        }
       // An MV id above zero counts as having an MV; zero or a negative value hides the button.
       if(musicInfo.getMv_id()>0){
           //有MV时
           holder.mvBtn.setVisibility(View.VISIBLE);
       }else{
           //无MV时
           holder.mvBtn.setVisibility(View.GONE);
       }
       // The listener is set again on every bind so that it captures this row's musicInfo and not
       // that of the row the view showed before.
       holder.mvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MvInfo mvInfo = new MvInfo();
                mvInfo.setId(musicInfo.getMv_id());
                mvInfo.setName(musicInfo.getName());
                baseActivity.goMvInfo(mvInfo);
            }
        });
       holder.menuBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                  final OSTMenu ostMenu = new OSTMenu(baseActivity,musicInfo,downloadManager,new OSTMenu.OnStartDownloadListener() {
                      @Override
                      public void onStart() {
                          // Redraws so that getView finds the new task and shows its download
                          // area.
                          OSTAdapter.this.notifyDataSetChanged();

                      }

                      @Override
                      public void onDelete(MusicInfo musicInfo) {
                          if(isCanDelete){
                              // Removes the first entry with a matching id and leaves the loop at
                              // once; going on with the for-each after remove would throw
                              // ConcurrentModificationException.
                              for(MusicInfo m:lists){
                                  if(m.getId()==musicInfo.getId()){
                                      lists.remove(m);
                                      break;
                                  }
                              }
                              if(lists.size()==0){
                                  if(onListEmptyListener!=null){
                                      onListEmptyListener.onEmpty();
                                  }
                              }else{

                                  // playIndex is reset to -1 and then set to the new position of
                                  // the current track; it stays -1 when that track is no longer in
                                  // the list.
                                  if(HJMusicPlayer.curMusicInfo!=null){
                                      playIndex=-1;
                                      int len = lists.size();
                                      for(int i=0;i<len;i++){
                                          if(lists.get(i).getId() == HJMusicPlayer.curMusicInfo.getId()){
                                              playIndex=i;
                                              break;
                                          }
                                      }
                                  }else{
                                      // Any exception here is swallowed and the step is skipped,
                                      // for example when baseActivity is not a
                                      // BaseMusicPlayActivity or when playIndex is outside the
                                      // list, such as -1.
                                      try{
                                          BaseMusicPlayActivity baseMusicPlayActivity = (BaseMusicPlayActivity)baseActivity;
                                          baseMusicPlayActivity.initPlayView(lists.get(playIndex));
                                      }catch (Exception e){

                                      }

                                  }
                              }
                              OSTAdapter.this.notifyDataSetChanged();
                          }else{
                              OSTAdapter.this.notifyDataSetChanged();
                          }

                      }
                  });
                  ostMenu.create();
                  ostMenu.show();
             }
       });
        if(downloadInfo!=null){
            // The task's target folder is copied onto the track before the track's file path is
            // checked below.
            musicInfo.setTargetFolder(downloadInfo.getTargetFolder());
            // A finished task, which refresh shows with the completion icon, whose file no
            // longer exists on disk is dropped, and the row hides its download area.
            if(!RootFile.isExit(musicInfo.getFilePath())){
                if(downloadInfo.getState() == DownloadManager.FINISH){
                    //如果文件删除了，
                    downloadManager.removeTask(musicInfo.getDownKey());
                    holder.downLayout.setVisibility(View.GONE);
                    holder.refresh(null, musicInfo);
                }
            }
            // Each bind sets a fresh listener on the task, tagged with this holder, so its
            // callbacks reach the row that showed the task last.
            DownloadListener downloadListener = new MyDownloadListener();
            downloadListener.setUserTag(holder);
            //设置任务的监听
            downloadInfo.setListener(downloadListener);
            // If the task was removed above, holder.downloadInfo is now null and this refresh
            // changes nothing, so downLayout stays hidden.
            holder.refresh();
        }else{
            // With no task for this track, the download area is hidden, because a recycled view
            // may still show a previous track's status.
            holder.downLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
    private class MyDownloadListener extends DownloadListener {

        /**
         * Redraws from the holder's own stored downloadInfo, not from the argument passed in.
         */
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if(getUserTag()!=null){
                OSTAdapter.ViewHolder holder = (OSTAdapter.ViewHolder) getUserTag();
                holder.refresh();
            }

        }


        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // The holder may show another track by now (recycled row).
            if(getUserTag()!=null && ((OSTAdapter.ViewHolder) getUserTag()).downloadInfo == downloadInfo){
                OSTAdapter.ViewHolder holder = (OSTAdapter.ViewHolder) getUserTag();
                holder.complite();
            }

        }

        /**
         * The failure is only reported through the activity, and the row is not redrawn.
         */
        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            baseActivity.showMsg("下载失败");
        }
    }


    /**
     * Caches a row's child views together with the track and download task it currently shows; the
     * listener callbacks read these two fields.
     */
    class ViewHolder{
        TextView musicName;
        View menuBtn;
        TextView musicTime;
        TextView actorName;
        RoundProgressBar roundProgressBar;
        ProgressBar watingProgressBar;
        View downProgressLayout;
        View downLayout;
        private MusicInfo musicInfo;
        View mvBtn;
        ImageView playerImage;
        ImageView downComplteIcon;
        private DownloadInfo downloadInfo;

        /**
         * Rebinds the holder to a track and its task (which may be null), then redraws the
         * download area from them.
         */
        public void refresh(DownloadInfo downloadInfo, MusicInfo musicInfo) {
            this.downloadInfo = downloadInfo;
            this.musicInfo = musicInfo;
            refresh();
        }

        /**
         * When the task is null, nothing is touched here, so the caller is the one that hides or
         * keeps downLayout.
         */
        public void refresh(){
           if(downloadInfo!=null) {
               // States 0, 2, 3 and 5 show the progress ring, 1 shows the waiting spinner and 4
               // shows the completion icon; any other state leaves visibility as it was, but still
               // updates the ring.
               switch (downloadInfo.getState()) {
                   case 0:
                   case 5:
                   case 3: {
                       downLayout.setVisibility(View.VISIBLE);
                       watingProgressBar.setVisibility(View.GONE);
                       downProgressLayout.setVisibility(View.VISIBLE);
                       downComplteIcon.setVisibility(View.GONE);

                   }

                   break;
                   case 1: {
                       downLayout.setVisibility(View.VISIBLE);
                       watingProgressBar.setVisibility(View.VISIBLE);
                       downProgressLayout.setVisibility(View.GONE);
                       downComplteIcon.setVisibility(View.GONE);
                   }
                   break;
                   case 2: {
                       downLayout.setVisibility(View.VISIBLE);
                       watingProgressBar.setVisibility(View.GONE);
                       downProgressLayout.setVisibility(View.VISIBLE);
                       downComplteIcon.setVisibility(View.GONE);
                   }

                   break;
                   case 4: {
                       downLayout.setVisibility(View.VISIBLE);
                       watingProgressBar.setVisibility(View.GONE);
                       downComplteIcon.setVisibility(View.VISIBLE);
                       downProgressLayout.setVisibility(View.GONE);
                   }
                   break;
               }

               // The ring's maximum is the task's total length and its progress is the downloaded
               // length, so the ring fills in proportion to what has arrived.
               roundProgressBar.setMax(downloadInfo.getTotalLength());
               roundProgressBar.setProgress(downloadInfo.getDownloadLength());
           }
        }

        /**
         * Runs from onFinish only when the finished task is still the one bound to this holder.
         */
        public void complite() {
            try{
                // Reports the finished download through UserHttpManager, passing the track id and
                // its name wrapped in 《》 marks.
                UserHttpManager.getInstance().addIntegral(2, musicInfo.getId(), 3, "《" + musicInfo.getName() + "》");
                musicInfo.setStatus(1);
                musicInfo.setTargetFolder(downloadInfo.getTargetFolder());
                musicInfo.setLocalUrl(musicInfo.getFilePath());
                downLayout.setVisibility(View.VISIBLE);
                downComplteIcon.setVisibility(View.VISIBLE);
                downProgressLayout.setVisibility(View.GONE);

                // The track is added to the shared play queue only when the track now playing came
                // from downloads; a null trackList is skipped.
                if(HJMusicPlayer.curMusicInfo!=null) {
                    if (HJMusicPlayer.curMusicInfo.getIsFromDownload() == 1) {
                        //下载的音频播放列表中添加
                        musicInfo.setIsFromDownload(1);
                        boolean isExit = false;
                        if (HJMusicPlayer.trackList != null) {

                            for (MusicInfo m : HJMusicPlayer.trackList) {
                                // Entries are matched by id, so a track already in the queue is
                                // not added twice.
                                if (musicInfo.getId() == m.getId()) {
                                    isExit = true;
                                    break;
                                }

                            }

                            if (!isExit) {
                                HJMusicPlayer.trackList.add(musicInfo);
                            }
                        }


                    }
                }



            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

   /**
    * Called when a delete leaves the list empty, in place of finding playIndex again.
    */
   public interface OnListEmptyListener{
        void onEmpty();
   }
}
