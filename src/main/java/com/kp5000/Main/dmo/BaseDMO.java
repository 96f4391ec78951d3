/*
 * Gives every data-management class a shared base: the constructor keeps the caller's Context and
 * fetches one DAO per table from DAOFactory into protected fields, so subclasses reach storage
 * through these fields without looking DAOs up themselves. apiError turns a failed server result
 * into a short toast plus a debug log line.
 */
package com.kp5000.Main.dmo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.dao.CartDAO;
import com.kp5000.Main.db.dao.ContactDAO;
import com.kp5000.Main.db.dao.ContactUpdateDAO;
import com.kp5000.Main.db.dao.ConversDAO;
import com.kp5000.Main.db.dao.GroupDAO;
import com.kp5000.Main.db.dao.LocalAddressBookUpdateDAO;
import com.kp5000.Main.db.dao.MemberDAO;
import com.kp5000.Main.db.dao.MemberHeadDAO;
import com.kp5000.Main.db.dao.MessageInfoDAO;
import com.kp5000.Main.db.dao.OrderDAO;
import com.kp5000.Main.db.dao.ParameterDAO;
import com.kp5000.Main.db.dao.RedPacketDAO;
import com.kp5000.Main.db.dao.RelativeLogDAO;
import com.kp5000.Main.db.dao.SyslogDAO;

public class BaseDMO {

    /**
     * Kept for the life of the object and used by apiError to show toasts, so it must stay valid
     * while the object is in use.
     */
    protected Context context;

    /**
     * 数据库访问对象
     */
    protected ConversDAO conversDAO;
    protected GroupDAO groupDAO;
    protected MemberDAO memberDAO;
    protected MemberHeadDAO memberHeadDAO;
    protected MessageInfoDAO messageInfoDAO;
    protected ParameterDAO parameterDAO;
    protected SyslogDAO syslogDAO;
    protected CartDAO cartDAO;
    protected ContactDAO contactDAO;
    protected OrderDAO orderDAO;
    protected RelativeLogDAO relativeLogDAO;
    protected ContactUpdateDAO contactUpdateDAO;
    protected RedPacketDAO redPacketDAO;
    protected LocalAddressBookUpdateDAO localUpdateDAO;

    public BaseDMO(Context _context){
        this.context =  _context;
        conversDAO = DAOFactory.getConversDAO();
        groupDAO = DAOFactory.getGroupDAO();
        memberDAO = DAOFactory.getMemberDAO();
        memberHeadDAO = DAOFactory.getMemberHeadDAO();
        messageInfoDAO = DAOFactory.getMessageInfoDAO();
        parameterDAO = DAOFactory.getParameterDAO();
        syslogDAO = DAOFactory.getSyslogDAO();
        cartDAO = DAOFactory.getCartDAO();
        contactDAO = DAOFactory.getContactDAO();
        orderDAO  = DAOFactory.getOrderDAO();
        relativeLogDAO  = DAOFactory.getRelativeLogDAO();
        contactUpdateDAO = DAOFactory.getContactUpdateDAO();
        redPacketDAO = DAOFactory.getRedPacketDAO();
        localUpdateDAO = DAOFactory.getLocalAddressBookUpdateDAO();
    }
    /**
     * Result code 103 shows a fixed message asking the user to log in again, because the session
     * timed out or the account signed in on another device. Any other code, including a null code,
     * shows the server's own rstMsg. The null check comes first so an absent code is never
     * unboxed. The server message is logged in both cases.
     */
    protected void apiError(BaseResult result){
        if (result.getRstCode()!=null&&result.getRstCode()==103){
            Toast.makeText(context, "登录超时或已经在其他设备登录，请重新登录" , Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context,  result.getRstMsg() , Toast.LENGTH_SHORT).show();
        }

        Log.d("kaopu", result.getRstMsg());
    }
}
