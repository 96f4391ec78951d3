package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.model.Comment;

import java.util.List;

/**
 * Timeline items together with the member who owns the timeline.
 */
public class LifeDripListResult extends BaseResult {

    private static final long serialVersionUID = -2930950925460782668L;
    public List<LifeDrip> list;
    /**
     * 点滴关联成员
     */
    public String coverImgUrl; //封面图片地址
    public String headImgUrl;  //头像
    public String mbName;      //姓名
    public Integer mbId;       //成员Id

    public static class LifeDrip {

        public Integer lfDpLineId; //线id
        public String content;  //内容
        public Integer laudNum; //点赞数量
        public List<DtMember> dtMbList; //点滴关联人员
        public Integer degradeNum;
        public Integer degradeId;
        public List<Comment> commentList; //评论列表
        public List<Laud> laudList;
        /**
         * 0 means not liked; any other value is the like id.
         */
        public Integer laudId; //是否点赞  0 未点赞, 评论 id 是已点赞
        public Integer lfDpId;
        /**
         * Already split into a list, one link per entry.
         */
        public List<String> sourcesList; //图片 ‘，’分开 单个的时候，直接一个链接，不带‘,’
        public String rdTime; //更新时间
        public Integer pbMbId;     //发布人Id
        public String pbMbName;  //发布人名称
        public String pbMbUrl;  //发布人头像
        /**
         * 1 only me, 4 friends, 5 relatives and friends.
         */
        public int contentMark; /** 1 仅自己可见
         4 好友可见
         5 仅亲友可见**/
    }

    public static class DtMember {
        /**
         * 点滴关联人员
         */
        public String sex;
        public Integer mbId;     //成员Id
        public String mbName;  //成员名称
        /**
         * Blood relative marker.
         */
        public String mbCall; //血亲标记
    }

    public static class Laud {
        public Integer laudMbId; //点赞人Id
        public String laudMbName; //点赞人名称
        public String laudImgUrl; //点赞人头像
    }
}
