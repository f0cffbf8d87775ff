/*
 * Callback that receives the position of a tapped list item.
 */
package com.briterex.hanju.ttkvod.mv;

public interface OnItemPlayListener {
    public void onItemPlay(int pos);
}
