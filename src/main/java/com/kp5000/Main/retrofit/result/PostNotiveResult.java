/*
 * Holds one group notice id behind a getter and a setter, and prints that id in toString.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * @description 群公告
 */

public class PostNotiveResult extends BaseResult {
    private Integer groupNoticeId;

    public Integer getGroupNoticeId() {
        return groupNoticeId;
    }

    public void setGroupNoticeId(Integer groupNoticeId) {
        this.groupNoticeId = groupNoticeId;
    }

    /**
     * Prints only groupNoticeId and no inherited state: an id of 7 gives
     * PostNotiveResult{groupNoticeId=7}, and an unset id gives
     * PostNotiveResult{groupNoticeId=null}.
     */
    @Override
    public String toString() {
        return "PostNotiveResult{" +
                "groupNoticeId=" + groupNoticeId +
                '}';
    }
}
