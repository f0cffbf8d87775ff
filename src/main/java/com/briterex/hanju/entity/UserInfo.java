/*
 * Serializable user bean whose three protected fields carry @Column names uid, nickname and
 * avatar, so a subclass stored through the sql package maps id to uid. This class declares no
 * @Table of its own.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.sql.Column;

import java.io.Serializable;

/**
 * 用户 (base of TTKAccount): id, nickname and avatar.
 */
public class UserInfo implements Serializable {

    @Column(name = "uid")
    protected int id;

    @Column(name = "nickname")
    protected String nickname;

    @Column(name = "avatar")
    protected String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Declared because the three-argument constructor below removes the implicit no-argument one.
     */
    public UserInfo() {
    }

    public UserInfo(int id, String nickname, String avatar) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
