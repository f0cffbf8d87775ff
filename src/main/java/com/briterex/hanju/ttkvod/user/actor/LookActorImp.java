/*
 * Wraps an Actor and adds a changeable collect flag. Id, picture and name come from the wrapped
 * Actor, and getUp always reports 0.
 */
package com.briterex.hanju.ttkvod.user.actor;

public class LookActorImp implements LookActor {

    /**
     * Never reassigned after construction, so if it is null, getId, getPic and getName throw.
     */
    private Actor cActor;
    private boolean isCollect;

    public LookActorImp(Actor cActor, boolean isCollect) {
        this.cActor = cActor;
        this.isCollect = isCollect;
    }

    @Override
    public int getUp() {
        return 0;
    }

    @Override
    public boolean isCollect() {
        return isCollect;
    }

    @Override
    public void correctIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }


    @Override
    public int getId() {
        return cActor.getId();
    }

    @Override
    public String getPic() {
        return cActor.getPic();
    }

    @Override
    public String getName() {
        return cActor.getName();
    }
}
