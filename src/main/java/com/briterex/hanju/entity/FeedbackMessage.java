package com.briterex.hanju.entity;

import java.io.Serializable;

/**
 * One message of the feedback chat: who sent it, when (epoch seconds) and its content.
 */
public class FeedbackMessage implements Serializable {

    private DetailMessage msg;
    private int time;
    private int fromuid;

    public DetailMessage getMsg() {
        return msg;
    }

    public void setMsg(DetailMessage msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setFromuid(int fromuid) {
        this.fromuid = fromuid;
    }

    /**
     * type 1 text, 2 picture; msg the text or the picture's URL.
     */
    public static class DetailMessage implements Serializable {
        private int type;
        private String msg;

        public DetailMessage(int type, String msg) {
            this.type = type;
            this.msg = msg;
        }

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }
    }
}
