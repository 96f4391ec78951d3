package com.telnodor.shuke.help.easeui.common.db.entity;

/**
 * A chat contact as the `em_users` table keeps it: the chat user name (the member id), the
 * nickname and the avatar shown in conversations.
 */
public class UserEntity {

    private String username;
    private String nickname;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
}
