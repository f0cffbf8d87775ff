/*
 * Defines a queue of video downloads driven by Download entries. Tasks are added singly or in
 * bulk, then started, stopped, removed, resumed and counted. Events flow back through the nested
 * DownloadTasksListener, whose callbacks all name the video by an int id. The interface fixes no
 * threading, and beyond registering a listener to receive events it needs no call order.
 */
package com.briterex.hanju.download.interfaces;

import com.briterex.hanju.entity.Download;

import java.util.List;

/**
 * 下载视频管理
 */
public interface DownloadVideoManager {

    /**
     * Adds one Download and reports a boolean; the bulk form below reports failures as indexes
     * into its input list instead.
     */
    public boolean addTask(Download down);


    /**
     * @param list
     * @return List<Integer>  返回添加失败的资源下标
     */
    public List<Integer> addTasks(List<Download> list);


    /**
     *
     * @param down
     * @param isUserAction 是否是用户触发行为
     */
    public void startTask(Download down,boolean isUserAction);


    /**
     *
     * @param down
     * @param isUserAction 是否是用户触发行为
     */
    public void stopTask(Download down,boolean isUserAction);


    public void removeTasks(List<Download> list);

    /**
     * 恢复下载
     */
    public void resumeTask();

    /**
     * 获取下载队列视频数量
     */
    public int getTaskSize();

    /**
     * 获取正在下载的视频数量
     */
    public int getLoadingTask();

    public void setDownloadTasksListener(DownloadTasksListener l);

    public interface DownloadTasksListener {
        /**
         * prepare 回调,开始下载之前的准备
         */
        public void onTaskPrepare(int videoId);

        /**
         * 到此处说明任务已经添加到下载队列当中,当user点击开始是才触发
         */
        public void onTaskWaiting(int videoId);


        public void onTaskStart(int videoId);

        public void onTaskStop(int videoId);

        /**
         * Sizes are long, so files past int's limit of about 2 GB (2147483647 bytes) fit; the
         * block count stays an int.
         */
        public void onTaskProgerss(int videoId, long mCurrentSize, long mTotalSize, int mCacheBlockNum);

        public void onTaskComplete(int videoId);

        public void onTaskError(int videoId, Exception error);

        public void onTaskRemoved(int videoId);


        /**
         * 下载地址无效
         * 如下载到的文件不是视频
         * @param videoId
         * @param errorCode
         */
        public void onTaskInvalid(int videoId, int errorCode);
    }

}
