package com.briterex.hanju.ttkvod.user.actor;

/**
 * An actor whose collect (follow) state is known and can be corrected locally.
 */
public interface LookActor extends Actor {
    boolean isCollect();

    void correctIsCollect(boolean isCollect);
}
