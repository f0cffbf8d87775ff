package com.briterex.hanju.ttkvod.usercomment;

/**
 * Posted when the user deletes one of his posts; carries the post id.
 */
public class EventDeleteTribeMessage {
    int dataid;

    public EventDeleteTribeMessage(int dataid) {
        this.dataid = dataid;
    }

    public int getDataid() {
        return dataid;
    }
}
