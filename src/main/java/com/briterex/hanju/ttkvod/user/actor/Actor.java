/*
 * Defines read access to an actor's id, name, picture and up value.
 */
package com.briterex.hanju.ttkvod.user.actor;

public interface Actor {
    int getId();
    String getName();
    String getPic();
    int getUp();
}
