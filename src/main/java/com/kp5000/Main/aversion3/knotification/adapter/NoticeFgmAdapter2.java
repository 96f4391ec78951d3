/*
 * Turns a mixed list of notification entries into RecyclerView rows. String entries become section
 * headings, NoticeDynamicInfo entries become notice cards, and a null or empty list becomes one
 * placeholder row. getItemViewType picks a view type from the entry's class and isRead flag, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then branches on the notice's
 * numeric type to build the card: it parses the JSON in params and looks up local member, contact
 * and relative-call records. Each card passes its notice and a per-type text string to the
 * OnItemListener when the row or the more icon is tapped. Head images load through Glide with a
 * circle crop.
 */
package com.kp5000.Main.aversion3.knotification.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.circle.viewholder.LifeNodataViewHolder;
import com.kp5000.Main.aversion3.knotification.bean.CommentAndReplyBean;
import com.kp5000.Main.aversion3.knotification.bean.FamilyPhotoDisLikeBean;
import com.kp5000.Main.aversion3.knotification.bean.FamilyPhotoDynamicBean;
import com.kp5000.Main.aversion3.knotification.bean.LoveGiftNoticeBean;
import com.kp5000.Main.aversion3.knotification.bean.NoticeDynamicInfo;
import com.kp5000.Main.aversion3.knotification.bean.RecomendRelativeBean;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.model.SolarTermsInfo;
import com.kp5000.Main.utils.DateUtils;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Extends the raw RecyclerView.Adapter, so every holder arrives untyped and onBindViewHolder casts
 * it according to the view type it recomputes for the position.
 */
public class NoticeFgmAdapter2 extends RecyclerView.Adapter {

    /**
     * The list is held by the reference passed to the constructor, not copied. Every non-String
     * entry is cast to NoticeDynamicInfo, so no other element type may be added.
     */
    private List<Object> items;
    private Context context;
    /**
     * May stay null. Both click handlers check it only when the tap happens, so a listener set
     * after binding still receives clicks.
     */
    private OnItemListener onItemListener;
    /**
     * These four values are both what getItemViewType returns and what onCreateViewHolder and
     * onBindViewHolder switch on, so they must stay distinct.
     */
    private final int TYPE_NO_DATA = 0;
    private final int TYPE_DESC = 1;
    private final int TYPE_NOTICE_UNREAD = 2;
    private final int TYPE_NOTICE_READ = 3;

    private final String DEFAULT_HEAD_URL = "https://cdn.example/icon.png";

    /**
     * Both callbacks receive the tapped notice and the descCenter text built while binding it.
     * That text depends on the type. Types 4, 5, 11 and 3 pass the HTML title. Type 12 passes
     * plain text, and type 6 passes the climate introduction, which may be null. Types 9 and 10
     * pass a relative-call name or an empty string. Types 1, 2, 7, 8 and 13 pass an empty string.
     */
    public interface OnItemListener {
        public void onItemClick(NoticeDynamicInfo info, String desc);

        public void onMoreClick(NoticeDynamicInfo info, String desc);
    }

    /**
     * Replaces any earlier listener. Passing null turns both click callbacks into no-ops without
     * removing the view listeners.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Neither argument is checked. A null list is allowed and shows the single placeholder row,
     * but the context is used by every inflate and image load.
     */
    public NoticeFgmAdapter2(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The default applies only when the list is null or empty. In that case getItemCount
        // reports 1, so position 0 maps to the placeholder row.
        int type = TYPE_NO_DATA;
        if (items != null && items.size() != 0) {
            Object data = items.get(position);
            // A String entry is a section heading. Anything else is treated as a notice, so
            // another class here throws ClassCastException.
            if (data instanceof String) {
                type = TYPE_DESC;
            } else {
                NoticeDynamicInfo info = (NoticeDynamicInfo) data;
                // Only an explicit isRead of 0 counts as unread. A null isRead, a value such as 1
                // or 5, or a null entry all fall to the read layout. For example, isRead = 0 gives
                // type 2 and isRead = null gives type 3.
                if (info != null && info.isRead != null && info.isRead == 0) {
                    type = TYPE_NOTICE_UNREAD;
                } else {
                    type = TYPE_NOTICE_READ;
                }
            }
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater lf = LayoutInflater.from(context);
        View view = null;
        // The unread and read layouts share NoticeViewHolder, so both must contain every view id
        // that holder looks up.
        switch (viewType) {
            case TYPE_NO_DATA:
                view = lf.inflate(R.layout.dynamic_no_data, parent, false);
                viewHolder = new LifeNodataViewHolder(view);

                break;
            case TYPE_NOTICE_UNREAD:
                view = lf.inflate(R.layout.v3_notice_item2, parent, false);
                viewHolder = new NoticeViewHolder(view);
                break;
            case TYPE_NOTICE_READ:
                view = lf.inflate(R.layout.v3_notice_item3, parent, false);
                viewHolder = new NoticeViewHolder(view);
                break;
            case TYPE_DESC:
                view = lf.inflate(R.layout.v3_notice_desc_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list as it is now, not taken from the holder. The
        // holder's class therefore matches only while the list has not changed since the holder
        // was created for this position.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NO_DATA:
                ((LifeNodataViewHolder) holder).textView.setText("暂无通知消息");
                break;
            case TYPE_DESC:
                ItemViewHolder viewHolder1 = (ItemViewHolder) holder;
                String desc = (String) items.get(position);
                // An empty or null heading is shown as blank text.
                viewHolder1.textDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);
                break;
            case TYPE_NOTICE_UNREAD:
            case TYPE_NOTICE_READ:
                final NoticeDynamicInfo info = (NoticeDynamicInfo) items.get(position);
                NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
                // text handed to the item listener
                String descCenter = "";

                // Holders are recycled between notice types, and types 6 and 8 change the
                // description's lines, size and colour. Resetting these three properties first
                // stops one notice's styling from leaking into the next.
                noticeViewHolder.descText.setTextColor(context.getResources().getColor(R.color.font_333333));
                noticeViewHolder.descText.setTextSize(15);
                noticeViewHolder.descText.setMaxLines(3);

                // params holds a JSON payload whose shape depends on the type. Each branch parses
                // it with fastjson into its own bean class, and an empty params skips the parse.
                String params = info.params;
                // A type value with no case here leaves the card's title, images and visibility as
                // the previous bind left them. Only the date and the click handlers are refreshed
                // below.
                switch (info.type) {
                    // Type 1 shows a fixed bold title and the bundled logo, with the notice
                    // content in the description row.
                    case 1:
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.VISIBLE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.titleText.setText(Html.fromHtml("<b>靠谱消息</b>"));
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        loadDefaultImage(noticeViewHolder.headImage, DEFAULT_HEAD_URL);
                        noticeViewHolder.descText.setText(TextUtils.isEmpty(info.content) ? "" : info.content);
                        break;
                    // Type 4 is the photo-dislike notice. The title is built from the actor's
                    // relative name and display name, and the description row is hidden.
                    case 4: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        String headView5 = "";
                        String opeName5 = "";
                        String relName5 = "";
                        if (!TextUtils.isEmpty(params)) {
                            FamilyPhotoDisLikeBean bean = JSON.parseObject(params, FamilyPhotoDisLikeBean.class);
                            if (bean != null) {
                                headView5 = bean.opeHeadImgUrl;

                                // The actor's name is resolved in this order: the local member's
                                // nickname, then first name plus last name, then the bean's
                                // opeName, then an empty string. The relative name comes from the
                                // current user's contact entry for that member.
                                Member opeMember = DAOFactory.getMemberDAO().get(bean.opeMbId);
                                ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), bean.opeMbId);

                                opeName5 = getMemberName(opeMember);
                                if (TextUtils.isEmpty(opeName5)) {
                                    opeName5 = bean.opeName == null ? "" : bean.opeName;
                                }

                                // An empty relative name, or the literal text "null", is treated
                                // as absent so it never shows in the title.
                                if (contactInfo != null && !TextUtils.isEmpty(contactInfo.relativeName) && !"null".equals(contactInfo.relativeName)) {
                                    relName5 = contactInfo.relativeName;
                                }
                            }
                        }
                        loadHeadImage(noticeViewHolder.headImage, headView5);
                        // The relative name and actor name are joined with a space. For example,
                        // relName5 "Uncle" and opeName5 "Li" give "<b>Uncle Li</b>" followed by
                        // the fixed suffix. With no parse, both parts are empty and the bold tag
                        // wraps a single space.
                        descCenter = "<b>" + relName5 + " " + opeName5 + "</b> 不喜欢你的一张照片";
                        noticeViewHolder.titleText.setText(Html.fromHtml(descCenter));
                    }
                    break;
                    // Type 5 is an album-update notice. The name is resolved as in type 4, and the
                    // album title is inserted between the fixed brackets.
                    case 5: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        String headView4 = "";
                        String relName4 = "";
                        String userName4 = "";
                        String albumName = "";
                        if (!TextUtils.isEmpty(params)) {
                            FamilyPhotoDynamicBean bean = JSON.parseObject(params, FamilyPhotoDynamicBean.class);
                            if (bean != null) {
                                // A null or empty album name becomes an empty string, so the title
                                // shows empty brackets instead of "null".
                                albumName = bean.albumName;
                                if (TextUtils.isEmpty(albumName)) {
                                    albumName = "";
                                }
                                headView4 = bean.opeHeadImgUrl;
                                Member opeMember = DAOFactory.getMemberDAO().get(bean.opeMbId);
                                ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), bean.opeMbId);

                                userName4 = getMemberName(opeMember);
                                if (TextUtils.isEmpty(userName4)) {
                                    userName4 = bean.opeName == null ? "" : bean.opeName;
                                }

                                if (contactInfo != null && !TextUtils.isEmpty(contactInfo.relativeName) && !"null".equals(contactInfo.relativeName)) {
                                    relName4 = contactInfo.relativeName;
                                }
                            }

                        }
                        // Unlike type 4, there is no space between the relative name and the user
                        // name. For example, "Aunt", "Wang" and album "Trip" give
                        // "<b>AuntWang</b>", the fixed text, and "《Trip》".
                        descCenter = "<b>" + relName4 + userName4 + "</b> 更新了相册《" + albumName + "》";
                        noticeViewHolder.titleText.setText(Html.fromHtml(descCenter));
                        loadHeadImage(noticeViewHolder.headImage, headView4);
                    }
                    break;
                    // Type 6 is a solar-term reminder. It shows a fixed title, the introduction as
                    // a one-line description, and the climate name in the extra solar text view.
                    case 6: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.VISIBLE);
                        noticeViewHolder.solarText.setVisibility(View.VISIBLE);
                        // One line only for this type. The reset at the top of the notice branch
                        // restores three lines on the next bind.
                        noticeViewHolder.descText.setMaxLines(1);
                        noticeViewHolder.titleText.setText(Html.fromHtml("<b>靠谱提醒</b>"));
                        String solarTerm = "";
                        if (!TextUtils.isEmpty(params)) {
                            // Both descCenter and solarTerm stay at their defaults ("" and "")
                            // when params is empty or parses to null.
                            SolarTermsInfo solarTermsInfo = JSON.parseObject(params, SolarTermsInfo.class);
                            if (solarTermsInfo != null) {
                                descCenter = solarTermsInfo.introduce;
                                solarTerm = solarTermsInfo.climate_name;
                            }

                        }
                        noticeViewHolder.titleText.setText(Html.fromHtml("<b>靠谱提醒</b>"));
                        // A null introduce shows as empty text. The "" + prefix turns a null
                        // climate_name into the text "null" rather than passing null.
                        noticeViewHolder.descText.setText(descCenter == null ? "" : descCenter);
                        noticeViewHolder.solarText.setText("" + solarTerm);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        loadDefaultImage(noticeViewHolder.headImage, DEFAULT_HEAD_URL);
                    }
                    break;
                    // Type 2 builds its title as a bold name followed by the notice content. The
                    // name comes from the contact entry if one exists, otherwise from the member
                    // record.
                    case 2: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        String title2 = TextUtils.isEmpty(info.content) ? "" : info.content;
                        // flagIdOne identifies the other member. The contact lookup is keyed by
                        // the current member id and that id.
                        ContactInfo contactInfo2 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
                        if (contactInfo2 != null) {
                            String relName2 = "";
                            // the nickname is only shown together with a relative name
                            if (!TextUtils.isEmpty(contactInfo2.relativeName) && !"null".equals(contactInfo2.relativeName)) {
                                relName2 = contactInfo2.relativeName + (TextUtils.isEmpty(contactInfo2.nickName) ? "" : contactInfo2.nickName);
                            }
                            // For example, relativeName "Mom", nickName "Lin" and content "X" give
                            // "<b>MomLin</b> X". A contact with no usable relative name gives
                            // "<b></b> X", even when it has a nickname.
                            title2 = "<b>" + relName2 + "</b> " + title2;
                        } else {
                            Member member2 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                            // With no contact, getMemberName supplies the name, and a missing
                            // member leaves the bold part empty.
                            title2 = "<b>" + getMemberName(member2) + "</b> " + title2;
                        }
                        // Unlike most other notice types, this one uses the notice's own headUrl
                        // directly, with no member lookup.
                        loadHeadImage(noticeViewHolder.headImage, info.headUrl);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        noticeViewHolder.titleText.setText(Html.fromHtml("" + title2));
                    }
                    break;
                    // Type 3 covers the gift-wallet events described by bean.type. The actor's
                    // name comes from the getContactInfo2 nickname, falling back to the bean's
                    // opeName, and is prefixed by any relative name.
                    case 3: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        String headUrl3 = "";
                        String callName = "";
                        String userName = "";
                        if (!TextUtils.isEmpty(params)) {
                            LoveGiftNoticeBean bean = JSON.parseObject(params, LoveGiftNoticeBean.class);
                            if (bean != null) {
                                headUrl3 = bean.opeHeadImgUrl;
                                ContactInfo contactInfo3 = DAOFactory.getContactDAO().getContactInfo2(App.getMemberId(), bean.opeMbId);
                                if (contactInfo3 != null && !TextUtils.isEmpty(contactInfo3.nickName)) {
                                    userName = contactInfo3.nickName;
                                }
                                if (TextUtils.isEmpty(userName)) {
                                    userName = TextUtils.isEmpty(bean.opeName) ? "" : bean.opeName;
                                }


                                String relName3 = "";
                                if (contactInfo3 != null && !TextUtils.isEmpty(contactInfo3.relativeName) && !"null".equals(contactInfo3.relativeName)) {
                                    relName3 = contactInfo3.relativeName;
                                }

                                // bean.type selects the gift-wallet event: 1 means started, 2
                                // means contributed, 3 means withdrew. A null type throws on
                                // unboxing, and any other value leaves callName empty, so the
                                // title is cleared below.
                                switch (bean.type) {
                                    // If the wallet is for the current member, a short
                                    // second-person form is used. Otherwise the recipient is named
                                    // by contact nickname, then bean.bandName, with their relative
                                    // name in bold when the contact has one.
                                    case 1: {
                                        // Comparing intValue() of both sides compares ids by
                                        // value. This matters because Integer objects outside the
                                        // small cached range are distinct even when equal.
                                        if (bean.bandMbId != null && bean.bandMbId.intValue() == App.getMemberId().intValue()) {
                                            callName = "<b>" + relName3 + userName + "</b>  给你发起了孝心钱包";
                                        } else {
                                            String bandName = "";
                                            ContactInfo contactInfo2 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), bean.bandMbId);

                                            if (contactInfo2 != null && !TextUtils.isEmpty(contactInfo2.nickName)) {
                                                bandName = contactInfo2.nickName;
                                            } else if (!TextUtils.isEmpty(bean.bandName)) {
                                                bandName = bean.bandName;
                                            }
                                            if (contactInfo2 != null && !TextUtils.isEmpty(contactInfo2.relativeName) && !"null".equals(contactInfo2.relativeName)) {
                                                callName = "<b>" + relName3 + userName + "</b>  为<b>" + contactInfo2.relativeName + bandName + "</b>发起了一份孝心钱包，赶快呼朋唤友来筹集孝心钱包哟~";
                                            } else {
                                                callName = "<b>" + relName3 + userName + "</b>  为<b>" + bandName + "</b>发起了一份孝心钱包，赶快呼朋唤友来筹集孝心钱包哟~";
                                            }
                                        }
                                        noticeViewHolder.titleText.setText(Html.fromHtml(callName));
                                    }
                                    break;
                                    case 2: {
                                        if (bean.bandMbId != null && bean.bandMbId.intValue() == App.getMemberId().intValue()) {
                                            // In the self case the text begins with a space and
                                            // carries no actor name. For example, happenAmount 50
                                            // gives " " + fixed text + "<b>50</b>" + fixed text.
                                            callName = " 为你的孝心钱包贡献了<b>" + bean.happenAmount + "</b>元";
                                        } else {
                                            ContactInfo contactInfo2 = DAOFactory.getContactDAO().getContactInfo2(App.getMemberId(), bean.bandMbId);
                                            String bandName = "";
                                            if (contactInfo2 != null && !TextUtils.isEmpty(contactInfo2.nickName)) {
                                                bandName = contactInfo2.nickName;
                                            } else if (!TextUtils.isEmpty(bean.bandName)) {
                                                bandName = bean.bandName;
                                            }
                                            // Guards against bandName holding null after the
                                            // fallbacks, so concatenation cannot print "null" for
                                            // the band name.
                                            if (TextUtils.isEmpty(bandName)) {
                                                bandName = "";
                                            }
                                            if (contactInfo2 != null && !TextUtils.isEmpty(contactInfo2.relativeName) && !"null".equals(contactInfo2.relativeName)) {
                                                // The relative name and band name are bold.
                                                // happenAmount is concatenated as is, so a null
                                                // prints "null".
                                                callName = "<b>" + relName3 + userName + "</b>  为<b>" + contactInfo2.relativeName + bandName + "</b>的孝心钱包贡献了<b>" + bean.happenAmount + "</b>元,快来参与,比比谁贡献的多~";
                                            } else {
                                                callName = "<b>" + relName3 + userName + "</b>  为<b>" + bandName + "</b>的孝心钱包贡献了<b>" + bean.happenAmount + "</b>元，快来参,比比谁贡献的多~";
                                            }

                                        }
                                        noticeViewHolder.titleText.setText(Html.fromHtml(callName));
                                    }
                                    break;
                                    case 3: {
                                        // Type 3 names the wallet owner instead of the recipient.
                                        // It reads App.memberId directly, whereas the other
                                        // branches call App.getMemberId().
                                        ContactInfo contactInfo2 = DAOFactory.getContactDAO().getContactInfo2(App.memberId, bean.ownerMbId);
                                        String ownerName = "";
                                        if (contactInfo2 != null && !TextUtils.isEmpty(contactInfo2.nickName)) {
                                            ownerName = contactInfo2.nickName;
                                        } else if (!TextUtils.isEmpty(bean.ownerName)) {
                                            ownerName = bean.ownerName;
                                        }
                                        if (contactInfo2 != null && !TextUtils.isEmpty(contactInfo2.relativeName) && !"null".equals(contactInfo2.relativeName)) {
                                            callName = "<b>" + relName3 + userName + "</b>  从<b>" + contactInfo2.relativeName + ownerName + "</b>发起的孝心钱包中提现了<b>" + bean.happenAmount + "</b>元";
                                        } else {
                                            // Without a relative name, this variant uses font
                                            // colour tags, which Html.fromHtml renders as coloured
                                            // spans for the wallet label and the amount.
                                            callName = "<b>" + relName3 + userName + "</b>  从" + ownerName + "发起的<font color='#537fb0'>孝心钱包</font>中提现了<font color='#ff0000'>" + bean.happenAmount + "</font>元";
                                        }
                                        noticeViewHolder.titleText.setText(Html.fromHtml(callName));
                                    }
                                    break;
                                }

                            }
                        }
                        descCenter = callName;
                        // The title is set again after the inner switch with the same string. An
                        // empty params, a null bean or a bean type outside 1 to 3 therefore clears
                        // the title to empty. descCenter receives the same HTML for the listener.
                        noticeViewHolder.titleText.setText(Html.fromHtml(callName));
                        // The head image comes from the bean. When there is none, headUrl3 stays
                        // "" and loadHeadImage shows its placeholder drawable.
                        loadHeadImage(noticeViewHolder.headImage, headUrl3);
                    }
                    break;
                    // Type 7 is a severe-weather reminder. The title is fixed, and the description
                    // row shows the bold relative and member name followed by fixed text.
                    case 7: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.VISIBLE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        Member member7 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                        ContactInfo contactInfo7 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
                        String memberName7 = getMemberName(member7);
                        String relName7 = "";
                        if (contactInfo7 != null && !TextUtils.isEmpty(contactInfo7.relativeName) && !"null".equals(contactInfo7.relativeName)) {
                            relName7 = contactInfo7.relativeName;
                        }
                        String desc7 = "<b>" + relName7 + memberName7 + "</b>所在地有恶劣天气提醒";
                        // The description here is HTML-rendered, unlike types 1 and 6, which set
                        // plain text on the same view.
                        noticeViewHolder.descText.setText(Html.fromHtml(desc7));
                        noticeViewHolder.titleText.setText(Html.fromHtml("<b>靠谱提醒</b>"));
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        loadDefaultImage(noticeViewHolder.headImage, DEFAULT_HEAD_URL);
                    }
                    break;
                    // Type 9 is a recommendation. A bean type of 1 builds a relative
                    // recommendation that can name the owner who links you. Any other or null bean
                    // type builds a friend recommendation.
                    case 9: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.v3_notice_icon_relative);
                        String title8 = "";
                        String headUrl8 = "";
                        String userName8 = "";
                        RelativeCall relativeCall8 = null;
                        if (!TextUtils.isEmpty(params)) {
                            RecomendRelativeBean bean = JSON.parseObject(params, RecomendRelativeBean.class);
                            if (bean != null) {
                                userName8 = "";
                                String bandRelName8 = "";
                                String relaName8 = "";
                                // The member looked up by flagIdOne supplies the first choice of
                                // name and the head image. A missing member leaves both empty so
                                // the fallbacks below apply.
                                Member member8 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                                if (member8 != null) {
                                    userName8 = member8.nickName;
                                    headUrl8 = member8.headImgUrl;
                                }
                                if (bean.type != null && bean.type == 1) {
                                    if (TextUtils.isEmpty(userName8)) {
                                        userName8 = bean.name;
                                    }

                                    Integer ownerMbId8 = bean.ownerMbId;
                                    Integer ownerBandRelativeId = bean.ownerBandRelativeId;

                                    // relativeCall8 is read first through ownerBandRelativeId only
                                    // to get bandRelName8. It is then reassigned from
                                    // bandRelativeId below, and only that second value reaches
                                    // descCenter.
                                    relativeCall8 = DAOFactory.getRelativeCallDAO().get(ownerBandRelativeId);

                                    String ownerName = "";
                                    if (relativeCall8 != null) {
                                        bandRelName8 = relativeCall8.name;
                                    }
                                    if (ownerMbId8 != null && ownerMbId8 > 0) {
                                        ContactInfo contactInfo8 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), ownerMbId8);
                                        // Only a contact in state "agree" or "wait" lets the owner
                                        // be named. Any other state or no contact leaves ownerName
                                        // empty, which selects the shorter title.
                                        if (contactInfo8 != null && ("agree".equals(contactInfo8.state) || "wait".equals(contactInfo8.state))) {
                                            ownerName = TextUtils.isEmpty(contactInfo8.nickName) ? "" : contactInfo8.nickName;
                                            RelativeCall relativeCall = DAOFactory.getRelativeCallDAO().get(bean.ownerRelativeId);
                                            if (relativeCall != null) {
                                                relaName8 = TextUtils.isEmpty(relativeCall.name) ? "" : relativeCall.name;
                                            }
                                        }
                                    }

                                    Integer bandRelativeId8 = bean.bandRelativeId;
                                    if (bandRelativeId8 != null && bandRelativeId8 > 0) {
                                        relativeCall8 = DAOFactory.getRelativeCallDAO().get(bandRelativeId8);
                                    } else {
                                        relativeCall8 = null;
                                    }
                                    if (!TextUtils.isEmpty(ownerName)) {
                                        // For example, relaName8 "Dad", ownerName "Zhang",
                                        // bandRelName8 "son" and userName8 "Ming" give
                                        // "<b>DadZhang</b>" + fixed text + "son<b>Ming</b>" after
                                        // the fixed prefix.
                                        title8 = "你有新的推荐亲人:<b>" + relaName8 + ownerName + "</b>的" + bandRelName8 + "<b>" + userName8 + "</b>";
                                    } else {
                                        title8 = "你有新的推荐亲人:<b>" + userName8 + "</b>";
                                    }

                                } else {
                                    // In the friend branch the name falls back from the member
                                    // nickname to bean.name, then to an empty string.
                                    userName8 = TextUtils.isEmpty(userName8) ? (TextUtils.isEmpty(bean.name) ? "" : bean.name) : userName8;
                                    title8 = "你有新的推荐好友:<b>" + userName8 + "</b>";
                                }

                            }
                            // When params is empty this whole block is skipped. The title and head
                            // image are still set below.
                            descCenter = relativeCall8 != null ? relativeCall8.name : descCenter;
                        }
                        // title8 stays "" when params is empty or the parse gives null, which
                        // clears the title.
                        noticeViewHolder.titleText.setText(Html.fromHtml(title8));
                        // The member's head URL is preferred, and the notice's headUrl is used
                        // when the member has none.
                        loadHeadImage(noticeViewHolder.headImage, TextUtils.isEmpty(headUrl8) ? info.headUrl : headUrl8);
                    }
                    break;
                    // Type 10 is a pending relative request. The owner lookup matches type 9, but
                    // here bean.name is the default name and a non-empty member nickname overrides
                    // it.
                    case 10: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.v3_notice_icon_relative);
                        String userName10 = "";
                        String ownerNickName10 = "";
                        String ownerRelName10 = "";
                        String bandRelName10 = "";
                        String headUrl10 = "";
                        if (!TextUtils.isEmpty(params)) {
                            RecomendRelativeBean bean = JSON.parseObject(params, RecomendRelativeBean.class);
                            RelativeCall relativeCall8 = null;
                            if (bean != null) {
                                userName10 = bean.name;
                                Member member8 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                                if (member8 != null) {
                                    headUrl10 = member8.headImgUrl;
                                }
                                if (member8 != null && !TextUtils.isEmpty(member8.nickName)) {
                                    userName10 = member8.nickName;
                                }

                                Integer ownerMbId8 = bean.ownerMbId;
                                Integer ownerBandRelativeId = bean.ownerBandRelativeId;

                                relativeCall8 = DAOFactory.getRelativeCallDAO().get(ownerBandRelativeId);

                                if (relativeCall8 != null) {
                                    bandRelName10 = relativeCall8.name;
                                }
                                if (ownerMbId8 != null && ownerMbId8 > 0) {
                                    ContactInfo contactInfo8 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), ownerMbId8);
                                    if (contactInfo8 != null && ("agree".equals(contactInfo8.state) || "wait".equals(contactInfo8.state))) {
                                        ownerNickName10 = TextUtils.isEmpty(contactInfo8.nickName) ? "" : contactInfo8.nickName;
                                        RelativeCall relativeCall = DAOFactory.getRelativeCallDAO().get(bean.ownerRelativeId);
                                        if (relativeCall != null) {
                                            ownerRelName10 = TextUtils.isEmpty(relativeCall.name) ? "" : relativeCall.name;
                                        }
                                    }
                                }

                                Integer bandRelativeId8 = bean.bandRelativeId;
                                if (bandRelativeId8 != null && bandRelativeId8 > 0) {
                                    relativeCall8 = DAOFactory.getRelativeCallDAO().get(bandRelativeId8);
                                } else {
                                    relativeCall8 = null;
                                }

                            }

                            // This mirrors type 9. The title and head image are set even when
                            // params is empty.
                            descCenter = relativeCall8 != null ? relativeCall8.name : descCenter;
                        }
                        // This default title is replaced only when an owner nickname was found. If
                        // bean.name is null and no member nickname exists, concatenation puts the
                        // text "null" in the bold part.
                        String title10 = "<b>" + userName10 + "</b>在等你回复TA加亲人的请求";
                        if (!TextUtils.isEmpty(ownerNickName10)) {
                            title10 = "<b>" + ownerRelName10 + ownerNickName10 + "</b>的" + bandRelName10 + "<b>" + userName10 + "</b>在等你回复TA加亲人的请求";
                        }
                        noticeViewHolder.titleText.setText(Html.fromHtml(title10));
                        loadHeadImage(noticeViewHolder.headImage, TextUtils.isEmpty(headUrl10) ? info.headUrl : headUrl10);
                    }
                    break;
                    // Type 12 sets plain text, not HTML. The angle brackets around the content
                    // therefore show literally, and a null content prints "null". descCenter
                    // carries the same plain string.
                    case 12:
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);

                        descCenter = "靠谱官方发布了<" + info.content + ">";
                        loadDefaultImage(noticeViewHolder.headImage, "https://cdn.example/icon.png");
                        noticeViewHolder.titleText.setText(descCenter);
                        break;
                    // Type 8 is a comment or reply notice. It shrinks the description to size 13
                    // in a dark colour and shows the comment text under a title naming who acted.
                    case 8: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.VISIBLE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.descText.setTextSize(13);
                        noticeViewHolder.descText.setTextColor(this.context.getResources().getColor(R.color.dark));
                        String content3 = "";
                        String relName3 = "";
                        String title18 = "";
                        String userName18 = "";
                        String headUrl18 = "";
                        Member member = DAOFactory.getMemberDAO().get(info.flagIdOne);
                        // The name comes first from the member record, and the bean's ownerMbName
                        // is used only if that gives nothing.
                        userName18 = getMemberName(member);
                        if (member != null) {
                            headUrl18 = member.headImgUrl;
                        }
                        ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
                        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.relativeName) && !"null".equals(contactInfo.relativeName)) {
                            relName3 = contactInfo.relativeName;
                        }
                        if (!TextUtils.isEmpty(params)) {
                            CommentAndReplyBean bean = JSON.parseObject(params, CommentAndReplyBean.class);
                            if (bean != null) {
                                if (TextUtils.isEmpty(userName18)) {
                                    userName18 = TextUtils.isEmpty(bean.ownerMbName) ? "" : bean.ownerMbName;
                                }
                                // A non-zero first-level comment id marks a reply. A bean type of
                                // 0, or a band member equal to the current user, gives the
                                // second-person form, and otherwise the band member's name is
                                // inserted. A null or zero id marks a comment on a post, with the
                                // same second-person versus named choice.
                                if (bean.fstLevComtId != null && bean.fstLevComtId != 0) {
                                    if (bean.type != null && bean.type == 0) {
                                        title18 = "<b>" + relName3 + userName18 + " </b>回复了你";
                                    } else if (bean.bandMbId != null && bean.bandMbId.intValue() == App.getMemberId().intValue()) {
                                        title18 = "<b>" + relName3 + userName18 + " </b>回复了你";
                                    } else {
                                        String name2 = TextUtils.isEmpty(bean.bandMbName) ? "" : bean.bandMbName;
                                        title18 = "<b>" + relName3 + userName18 + " </b>" + "回复了" + name2 + "的评论";
                                    }
                                } else {
                                    if (bean.bandMbId != null && bean.bandMbId.intValue() == App.getMemberId().intValue()) {
                                        title18 = "<b>" + relName3 + userName18 + " </b>评论了你的帖子";
                                    } else {
                                        String name2 = TextUtils.isEmpty(bean.bandMbName) ? "" : bean.bandMbName;
                                        title18 = "<b>" + relName3 + userName18 + " </b>" + "评论了" + name2 + "的帖子";
                                    }
                                }
                            }
                        }
                        loadHeadImage(noticeViewHolder.headImage, TextUtils.isEmpty(headUrl18) ? info.headUrl : headUrl18);
                        // An empty or null content shows a fixed placeholder, so an image-only
                        // comment still has description text.
                        content3 = TextUtils.isEmpty(info.content) ? "[图片]" : info.content;
                        noticeViewHolder.descText.setText(content3);
                        noticeViewHolder.titleText.setText(Html.fromHtml(title18));
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        loadHeadImage(noticeViewHolder.headImage, TextUtils.isEmpty(headUrl18) ? info.headUrl : headUrl18);
                    }
                    break;
                    // Type 11 is a new-post notice. The name is the member's nickname, falling
                    // back to the notice content, and is prefixed by any relative name.
                    case 11: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.kp_notice_icon2);
                        Member member12 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                        String content12 = TextUtils.isEmpty(info.content) ? "" : info.content;
                        String headUrl12 = "";
                        if (member12 != null) {
                            headUrl12 = member12.headImgUrl;
                        }
                        String nickName = member12 != null && !TextUtils.isEmpty(member12.nickName) ? member12.nickName : content12;
                        ContactInfo contactInfo12 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
                        String relName12 = "";
                        if (contactInfo12 != null && !TextUtils.isEmpty(contactInfo12.relativeName) && !"null".equals(contactInfo12.relativeName)) {
                            relName12 = contactInfo12.relativeName;
                        }
                        descCenter = "<b>" + relName12 + nickName + "</b> 发布了新帖子";

                        loadHeadImage(noticeViewHolder.headImage, TextUtils.isEmpty(headUrl12) ? info.headUrl : headUrl12);

                        noticeViewHolder.titleText.setText(Html.fromHtml(descCenter));
                    }
                    break;
                    // Type 13 is a pending friend request. The notice content is the default name,
                    // and a non-empty member nickname overrides it.
                    case 13: {
                        noticeViewHolder.titleText.setVisibility(View.VISIBLE);
                        noticeViewHolder.contentLayout.setVisibility(View.GONE);
                        noticeViewHolder.solarText.setVisibility(View.GONE);
                        String userName17 = "";
                        String headUrl17 = "";
                        noticeViewHolder.noticeIcon.setImageResource(R.drawable.v3_notice_icon_relative);

                        Member member7 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                        userName17 = TextUtils.isEmpty(info.content) ? "" : info.content;

                        if (member7 != null && !TextUtils.isEmpty(member7.nickName)) {
                            // A non-empty member nickname overrides content.
                            userName17 = member7.nickName;
                        }

                        if (member7 != null) {
                            headUrl17 = member7.headImgUrl;
                        }
                        String title17 = "<b>" + userName17 + "</b>在等你回复TA加好友的请求";
                        noticeViewHolder.titleText.setText(Html.fromHtml(title17));
                        loadHeadImage(noticeViewHolder.headImage, TextUtils.isEmpty(headUrl17) ? info.headUrl : headUrl17);
                    }
                }
                // updateTime is passed to new Date(long) and so is read as milliseconds since the
                // epoch. A null value blanks the date text instead.
                if (info.updateTime == null) {
                    noticeViewHolder.dateText.setText("");
                } else {
                    noticeViewHolder.dateText.setText(DateUtils.formatRelativeTime(new Date(Long.valueOf(info.updateTime))));
                }

                // The per-type text is copied into a final local so the anonymous listeners below
                // can capture it.
                final String text = descCenter;
                // New listeners are attached on every bind, replacing the previous ones. A
                // recycled holder therefore reports only the notice it currently shows.
                noticeViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemListener != null) {
                            onItemListener.onItemClick(info, text);
                        }
                    }
                });
                noticeViewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemListener != null) {
                            onItemListener.onMoreClick(info, text);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Loads a contact head URL into the view, circle-cropped and cached on disk in both original
     * and transformed form. app_user is shown while loading and again if the load fails, which
     * covers empty URLs from the branches above.
     */
    public void loadHeadImage(ImageView imageView, String contactHead) {
        Glide.with(context)
                .load(contactHead)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new Transformation[]{new CropCircleTransformation()})
                .into(imageView);
    }

    /**
     * Loads the bundled kaopu_icon drawable by resource id with the same circle crop. It sets no
     * placeholder or disk-cache strategy.
     */
    public void loadDefaultImage(ImageView imageView, String headUrl) {
        Glide.with(context)
                .load(Integer.valueOf(R.drawable.kaopu_icon))
                .transform(new Transformation[]{new CropCircleTransformation()})
                .into(imageView);
    }

    /**
     * Returns the nickname when it is non-empty. Otherwise it returns first name plus last name
     * only when both are non-empty, and an empty string in every other case, including a null
     * member. For example, nickname "", firstName "Wang" and lastName "Fang" give "WangFang",
     * while a missing lastName gives "".
     */
    public String getMemberName(Member member) {
        String memberName = "";
        if (member != null && !TextUtils.isEmpty(member.nickName)) {
            memberName = member.nickName;
        } else {
            if (member != null) {
                if (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName)) {
                    memberName = member.firstName + member.lastName;
                }
            }
        }
        return memberName;
    }

    @Override
    public int getItemCount() {
        // Reports one row for a null or empty list so the placeholder appears. This must stay in
        // step with getItemViewType's TYPE_NO_DATA default.
        int size = 1;
        if (items != null && items.size() != 0) {
            size = items.size();
        }
        return size;
    }

    /**
     * Holds the heading text view for TYPE_DESC rows, found once when the holder is created.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textDesc;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textDesc = (TextView) itemView.findViewById(R.id.tv_item_desc);
        }
    }

    /**
     * Shared by the read and unread layouts, and the views are looked up once when the holder is
     * created. findViewById returns null for an id a layout lacks, and binding would then throw on
     * that view.
     */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutItem;
        ImageView headImage;
        TextView titleText;
        TextView descText;
        ImageView noticeIcon;
        TextView dateText;
        ImageView moreIcon;
        LinearLayout contentLayout;
        TextView solarText;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            layoutItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            noticeIcon = (ImageView) itemView.findViewById(R.id.iv_notice_icon);
            dateText = (TextView) itemView.findViewById(R.id.tv_data);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            solarText = (TextView) itemView.findViewById(R.id.tv_solar);
        }
    }

}
