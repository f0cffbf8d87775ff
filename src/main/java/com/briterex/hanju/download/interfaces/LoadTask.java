/*
 * Start, stop and state-query contract for a download task, with timeouts shared by implementers.
 */
package com.briterex.hanju.download.interfaces;

/**
 * 下载任务
 */
public interface LoadTask {

    /**
     * Both timeouts are written as multiples of 1000, giving 10000 and 30000, which is 10 and 30
     * seconds if read as milliseconds.
     */
    public static final int READ_TIME_OUT = 10 * 1000;
    public static final int CONNECT_TIME_OUT = 30 * 1000;


    public void stop();

    public void start();

    public boolean isStart();

}
