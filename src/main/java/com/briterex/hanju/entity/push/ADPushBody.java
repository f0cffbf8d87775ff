/*
 * PushBody subtype holding one int time, given to the constructor and changeable later through
 * setTime.
 */
package com.briterex.hanju.entity.push;

public class ADPushBody extends PushBody{

    private int mTime;

    public ADPushBody(int time) {

        mTime = time;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        mTime = time;
    }
}
