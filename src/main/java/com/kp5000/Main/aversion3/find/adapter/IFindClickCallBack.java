/*
 * Defines the callback contract that discovery list items use to hand user actions back to their
 * host, identifying each item by its model, card id, member id or string. The view holders shown
 * call onCardClick, onMoreClick, onUserClick, onPraiseClick, onShareClick and onLinkClick.
 */
package com.kp5000.Main.aversion3.find.adapter;

import com.kp5000.Main.activity.me.CalendarPopupWindow;
import com.kp5000.Main.aversion3.contact.dao.ContactDao;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.find.model.MemberList;

public interface IFindClickCallBack {
    void onRetry();
    void onUserClick();
    void onTopicClick(int id);
    void onHeaderClick();
    void onFollowClick(FindModel model);
    void onSelectRange(int lastPosition, int nowPosition);
    /**
     * FindTopicViewHolder passes false from a whole-card tap and true from its comment row.
     */
    void onCardClick(int cardId, boolean isNeedOpenComment);
    void onIdClick(long itemId);
    void onSubmitInfo(long itemId, String name, String identification, String bcond);
    void onCalendarSelect(CalendarPopupWindow.ICalendarSelectCallback callback);
    void onMoreClick(FindModel model);
    void onAddRelative(MemberList model, int position, ContactDao.IAddRelative callback);
    void onTagClick(String tag);
    void onInviteSend(String name, String phone, long id);
    /**
     * FindTopicViewHolder calls this after it has already toggled colFlag and collectNum on the
     * model.
     */
    void onPraiseClick(int cardId);
    void onDeleteId(long id);
    void onDetailClick(FindModel model);
    void onCopyText(String text);
    void onCommentClick(FindModel model);
    void onLinkClick(String url);
    void onReportClick(FindModel model);
    void onPhoneClick(String phone);
    void onEditClick(FindModel model);
    void onNameClick(String name);
    void onShareClick(FindModel model);
    void onAlbumClick(int memberId, int albumId);
}
