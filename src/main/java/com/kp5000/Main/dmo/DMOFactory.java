/*
 * Holds one shared instance of each data-management class in static fields. init builds them all
 * from one Context and the getters hand back those same objects, so callers share DAO references
 * and, for groups, one avatar cache.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

/**
 * 数据业务代理访问工厂
 */
public class DMOFactory {

    private static GroupDMO groupDMO;

    private static MemberDMO memberDMO;

    private static MessageDMO messageDOM;

    private static CartDMO cartDMO;

    private static ContactDMO contactDMO;

    private static HometownDMO hometownDMO;

    private static OrderDMO orderDMO;

    private static RelativeLogDMO relativeLogDMO;

    private static ContactUpdateDMO contactUpdateDMO;

    private static RedPacketDMO redPacketDMO;
    
    private static LocalAddressBookUpdateDMO localAddressBookUpdateDMO;

    /**
     * 初始化所有可用的DMO
     * @param _context
     */
    public static void init(Context _context) {
        // Must run before any getter is used, since each getter returns null until then. Calling
        // it again replaces all instances, dropping in-memory state such as GroupDMO's avatar
        // cache.
        groupDMO = new GroupDMO(_context);
        memberDMO = new MemberDMO(_context);
        messageDOM = new MessageDMO(_context);
        cartDMO = new CartDMO(_context);
        contactDMO = new ContactDMO(_context);
        orderDMO = new OrderDMO(_context);
        relativeLogDMO = new RelativeLogDMO(_context);
        contactUpdateDMO = new ContactUpdateDMO(_context);
        redPacketDMO = new RedPacketDMO(_context);
        localAddressBookUpdateDMO = new LocalAddressBookUpdateDMO(_context);
    }

    public static RedPacketDMO getRedPacketDMO() {
 		return redPacketDMO;
 	}

    /**
     * 消息数据管理集合
     * @return
     */
    public static MessageDMO getMessageDOM(){
        // Field and getter are spelled DOM; callers reach the message object through
        // getMessageDOM.
        return messageDOM;
    }



    /**
     * 群组数据管理集合
     * @return
     */
    public static GroupDMO getGroupDMO(){
        return groupDMO;
    }

    /**
     * 用户 成员管理的业务对象
     * @return
     */
    public static MemberDMO getMemberDMO() {
        return memberDMO;
    }


    /**
     * 购物车信息
     * @return
     */
	public static CartDMO getCartDMO() {
		return cartDMO;
	}

    /**
     * 好友信息
     * @return
     */
	public static ContactDMO getContactDMO() {
		return contactDMO;
	}

	/**
	 * 订单
	 * @return
	 */
	public static OrderDMO getOrderDMO() {
		return orderDMO;
	}
	
	/**
	 * 与我相关
	 * @return
	 */
	public static RelativeLogDMO getRelativeLogDMO() {
		return relativeLogDMO;
	}

	/**
	 * 手机通讯录通知
	 * @return
	 */
	public static ContactUpdateDMO getContactUpdateDMO() {
		return contactUpdateDMO;
	}

	/**
	 * 本地通讯录更新
	 * @return
	 */
	public static LocalAddressBookUpdateDMO getLocalAddressBookUpdateDMO() {
		return localAddressBookUpdateDMO;
	}
	
	
	
}
