package com.telnodor.shuke.help.easeui.common.db.entity;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * A chat contact as the `em_users` table keeps it: the chat user name (the member id), the
 * nickname and the avatar shown in conversations, held by the EaseUser it extends.
 */
public class UserEntity extends EaseUser {
}
