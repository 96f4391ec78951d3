/*
 * Wraps the inherited redPacketDAO for local red packets: lookup by id, queries by a caller-built
 * example, a save keyed on id that inserts or overwrites, and deletion of one or all.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

import com.kp5000.Main.db.model.RedPacket;

import java.util.List;

/**
 * 红包服务类
 */
public class RedPacketDMO extends BaseDMO {
    public RedPacketDMO(Context context) {
        super(context);
    }

    /**
     * 获取本地红包
     *
     * @param id 红包id
     */
    public RedPacket getRedPacket(Integer id) {
        return redPacketDAO.get(id);
    }

    /**
     * 获取红包列表
     *
     * @param redPacket 查询条件
     */
    public List<RedPacket> getRedPacketList(RedPacket redPacket) {
        return redPacketDAO.find(redPacket);
    }

    /**
     * 更新红包
     *
     * @param redPacket 红包对象
     */
    public void update(RedPacket redPacket) {
        // The lookup by redPacket.id decides the branch: a missing row means add, and a stored row
        // is overwritten through update.
        RedPacket oldRedPacket = redPacketDAO.get(redPacket.id);

        if(oldRedPacket == null){
            redPacketDAO.add(redPacket);
        }else{
            redPacketDAO.update(redPacket);
        }
    }

    /**
     * 删除红包
     *
     * @param id 红包id
     */
    public void delRedPacket(Integer id) {
        redPacketDAO.delete(id);
    }

    /**
     * Shares its name with the id overload but takes no argument and clears every red packet
     * through deleteAll.
     */
    public void delRedPacket() {
        redPacketDAO.deleteAll();
    }
}
