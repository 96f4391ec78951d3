/*
 * Result describing a group when it is entered: group id, conversation id, type, capacity, member
 * ids, name, owner, and a state that separates upgraded groups from old ones.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class FaceGroupEnterResult extends BaseResult {
    public Integer groupId;
    /**
     * {
     "type":"group",//固定
     "capacity":200,//目前普通群最多可以拥有200个成员
     "conversationId":"1441265216559",
     "name": "一家人", //群名称
     "ownerId": 121243 //拥有者Id
     "groupDetail":["565060","565061","565062","565063","565064"],
     }
     */

    public String conversationId;
    public String type;
    /**
     * Boxed, so it is null when unset; the sample gives 200.
     */
    public Integer capacity;
    public List<Integer> groupDetail;
    public String name;

    public Integer ownerId;
    public Integer state; //0 旧的群没有升级，以前的网络通信方式+IM #1 升级后的群
}
