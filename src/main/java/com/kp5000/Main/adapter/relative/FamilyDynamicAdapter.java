/*
 * Shows a RecyclerView feed of FamilyDynamicInfo events, or a single placeholder row when the list
 * is null or empty. getItemCount and getItemViewType agree on this: an empty list yields one item
 * of view type 0, and otherwise every position has type 1. Binding an event row loads the actor's
 * round avatar with Glide, shows an unread dot and formats pushTime as a relative time. It also
 * builds names from the current member's local contact records, falling back to names carried in
 * the event. Event types 1 to 5 become HTML-styled text rendered by Html.fromHtml, and clicks go
 * by position to an optional listener.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.circle.viewholder.LifeNodataViewHolder;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
import com.kp5000.Main.utils.DateUtils;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FamilyDynamicAdapter extends RecyclerView.Adapter{
    private List<FamilyDynamicInfo> dynamics;
    /**
     * May be null; clicks on rows are then ignored.
     */
    private OnMyItemClickListener itemClickListener;
    private Context context;
    /**
     * 0 selects the birthday empty text and any other value the wallet text; the two-argument
     * constructor leaves it at 0.
     */
    private int emptyMode;

    /**
     * Can be set after rows are bound, because each click handler reads this field at click time.
     */
    public void setOnMyItemClickListener(OnMyItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public FamilyDynamicAdapter(List<FamilyDynamicInfo> dynamics, Context context){
        this.dynamics = dynamics;
        this.context = context;
    }

    public FamilyDynamicAdapter(List<FamilyDynamicInfo> dynamics, Context context, int emptyMode){
        this.dynamics = dynamics;
        this.context = context;
        this.emptyMode = emptyMode;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Type 0 gets the placeholder layout; type 1 and any other value get the event layout.
        switch (viewType){
            case 0: // empty
                view = View.inflate(context, R.layout.dynamic_no_data,null);
                holder = new LifeNodataViewHolder(view);
                break;
            case 1:
                view = View.inflate(context, R.layout.family_dynamic_item,null);
                holder = new FamilyDynamicHolder(view);
                break;
            default:
                view = View.inflate(context, R.layout.family_dynamic_item,null);
                holder = new FamilyDynamicHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Branches by the same rule that chose the holder in onCreateViewHolder, so the casts
        // below match the holder made for this position.
        switch (getItemViewType(position)){
            case 0:
                // no data
                LifeNodataViewHolder holder2 = (LifeNodataViewHolder) viewHolder;
                if (emptyMode == 0){//birthday
                    holder2.textView.setText("暂无好友生日");
                }else{
                    holder2.textView.setText("暂无钱包动态消息");
                }
                break;
            case 1:
                FamilyDynamicHolder holder = (FamilyDynamicHolder) viewHolder;
                // Reached only with a non-empty list, so position indexes dynamics directly.
                FamilyDynamicInfo singleData = dynamics.get(position);
                // The default user drawable shows while loading and on failure;
                // DiskCacheStrategy.ALL caches both the source and the circle-cropped result.
                Glide.with(context)
                        .load(singleData.opeHeadImgUrl)
                        .placeholder(R.drawable.app_user)
                        .error(R.drawable.app_user)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new Transformation[]{new CropCircleTransformation()})
                        .into(holder.headImage);
                // A state of 0 marks the entry unread; the null check avoids unboxing a null
                // Integer, and any other state hides the dot but keeps its space.
                if (singleData.state != null && singleData.state == 0){
                    holder.unreadIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.unreadIcon.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.isEmpty(singleData.pushTime)){
                    holder.dataText.setText("");
                }else{
                    // pushTime is parsed as a millisecond count for Date; a non-numeric string
                    // makes Long.valueOf throw NumberFormatException.
                    String time = DateUtils.formatRelativeTime(new Date(Long.valueOf(singleData.pushTime)));
                    holder.dataText.setText(time);
                }
                String opeNickName = null;
                String bandNickName = null;
                // Looks up how the current member has the actor saved. The contact's nickName
                // wins, then the event's opeName, then an empty string; for example, an empty
                // contact nickname with opeName "A" yields "A".
                ContactInfo opeContactInfo = DAOFactory.getContactDAO().getContactInfo2(App.getMemberId(), singleData.opeMbId);
                if (opeContactInfo != null && !TextUtils.isEmpty(opeContactInfo.nickName)){
                    opeNickName = opeContactInfo.nickName;
                }
                if (TextUtils.isEmpty(opeNickName)){
                    if (!TextUtils.isEmpty(singleData.opeName)){
                        opeNickName = singleData.opeName;
                    }else{
                        opeNickName = "";
                    }
                }
                String opeRelativeName = "";
                // The literal string "null" counts as no relation name, so the call-name tag is
                // hidden as for an empty one.
                if (opeContactInfo != null && !TextUtils.isEmpty(opeContactInfo.relativeName) && !"null".equals(opeContactInfo.relativeName)){
                    opeRelativeName = opeContactInfo.relativeName;
                }else{
                    opeRelativeName = "";
                }

                // Any sex other than "female", null included, gets the male background.
                if ("female".equals(singleData.opeSex)){
                    holder.callnameText.setBackgroundResource(R.drawable.relative_name_female);
                }else{
                    holder.callnameText.setBackgroundResource(R.drawable.relative_name_male);
                }
                // When the actor is the current member, the event's own opeName is shown instead
                // of a contact name; intValue compares the numbers rather than the Integer
                // objects.
                if (singleData.opeMbId != null && singleData.opeMbId.intValue() == App.getMemberId().intValue()){
                    holder.nicknameText.setText(singleData.opeName);
                }else{
                    holder.nicknameText.setText(opeNickName);
                }

                // GONE removes the tag's space when there is no relation name to show.
                if (!TextUtils.isEmpty(opeRelativeName)){
                    holder.callnameText.setVisibility(View.VISIBLE);
                    holder.callnameText.setText(opeRelativeName);
                }else{
                    holder.callnameText.setVisibility(View.GONE);
                }
                String desc;
                // Each case writes descText; a type outside 0 to 5 leaves descText as it was.
                switch (singleData.type){
                    case 0: // plain content
                        // Plain content is set as ordinary text, not parsed as HTML.
                        if (TextUtils.isEmpty(singleData.content)){
                            desc = "";
                        }else{
                            desc = singleData.content;
                        }
                        holder.descText.setText(desc);
                        break;
                    case 1: // wallet created
                        desc = "";
                        // bandMbId is the other party; when that is the current member the text is
                        // worded to "you" and no contact lookup is made.
                        if (singleData.bandMbId != null && singleData.bandMbId.intValue() == App.getMemberId().intValue()){
                            desc = "给你发起了<font color='#537fb0'>孝心钱包</font>";
                        }else{
                            // Same name rule as for the actor: the contact's nickname, then the
                            // event's bandName, then an empty string.
                            ContactInfo bandContactInfo = DAOFactory.getContactDAO().getContactInfo2(App.getMemberId(), singleData.bandMbId);
                            if (bandContactInfo != null && !TextUtils.isEmpty(bandContactInfo.nickName)){
                                bandNickName = bandContactInfo.nickName;
                            }else if (!TextUtils.isEmpty(singleData.bandName)){
                                bandNickName = singleData.bandName;
                            }else{
                                bandNickName = "";
                            }
                            if (bandContactInfo != null && !TextUtils.isEmpty(bandContactInfo.relativeName) && !"null".equals(bandContactInfo.relativeName)){
                                // Names are HTML-escaped, so a character such as < in a nickname
                                // shows literally instead of being read as markup by
                                // Html.fromHtml; a relation name, when present, goes in front of
                                // the nickname.
                                desc = "为"+TextUtils.htmlEncode(bandContactInfo.relativeName) + TextUtils.htmlEncode(bandNickName)  + "发起了一份<font color='#537fb0'>孝心钱包</font>，赶快呼朋唤友来筹集孝心钱包哟~";
                            }else{
                                desc = "为"+ TextUtils.htmlEncode(bandNickName)+ "发起了一份<font color='#537fb0'>孝心钱包</font>，赶快呼朋唤友来筹集孝心钱包哟~";
                            }
                        }

                        holder.descText.setText(Html.fromHtml(desc));
                        break;
                    case 2: // contribution to a wallet
                        desc = "";
                        if (singleData.bandMbId != null && singleData.bandMbId.intValue() == App.getMemberId().intValue()){
                            // happenAmount is inserted in its string form inside the red font
                            // span.
                            desc = "为你的<font color='#537fb0'>孝心钱包</font>贡献了<font color='#ff0000'>"+singleData.happenAmount+"</font>元";
                        }else{
                            ContactInfo bandContactInfo = DAOFactory.getContactDAO().getContactInfo2(App.getMemberId(), singleData.bandMbId);
                            if (bandContactInfo != null && !TextUtils.isEmpty(bandContactInfo.nickName)){
                                bandNickName = bandContactInfo.nickName;
                            }else if (!TextUtils.isEmpty(singleData.bandName)){
                                bandNickName = singleData.bandName;
                            }else{
                                bandNickName = "";
                            }
                            if (bandContactInfo != null && !TextUtils.isEmpty(bandContactInfo.relativeName) && !"null".equals(bandContactInfo.relativeName)){
                                desc = "为"+TextUtils.htmlEncode(bandContactInfo.relativeName)+TextUtils.htmlEncode(bandNickName)+"的<font color='#537fb0'>孝心钱包</font>贡献了<font color='#ff0000'>"+singleData.happenAmount+"</font>元,快来参与,比比谁贡献的多~";
                            }else{
                                desc = "为"+TextUtils.htmlEncode(bandNickName)+"的<font color='#537fb0'>孝心钱包</font>贡献了<font color='#ff0000'>"+singleData.happenAmount+"</font>元，快来参,比比谁贡献的多~";
                            }
                        }
                        holder.descText.setText(Html.fromHtml(desc));
                        break;
                    case 3: // withdrawal from a wallet
                        String bandOtherName = "";
                        // A withdrawal names the wallet's owner from ownerMbId rather than
                        // bandMbId, with the same contact-then-event-then-empty fallback.
                        ContactInfo ordinaryWalletUser = DAOFactory.getContactDAO().getContactInfo2(App.memberId, singleData.ownerMbId);
                        if (ordinaryWalletUser != null && !TextUtils.isEmpty(ordinaryWalletUser.nickName)){
                            bandOtherName = ordinaryWalletUser.nickName;
                        }else if (!TextUtils.isEmpty(singleData.ownerName)){
                            bandOtherName = singleData.ownerName;
                        }else{
                            bandOtherName = "";
                        }
                        if (ordinaryWalletUser != null && !TextUtils.isEmpty(ordinaryWalletUser.relativeName) && !"null".equals(ordinaryWalletUser.relativeName)){
                            desc = "从"+TextUtils.htmlEncode(ordinaryWalletUser.relativeName)+TextUtils.htmlEncode(bandOtherName)+"发起的<font color='#537fb0'>孝心钱包</font>中提现了<font color='#ff0000'>"+singleData.happenAmount+"</font>元";
                        }else{
                            desc = "从"+TextUtils.htmlEncode(bandOtherName)+"发起的<font color='#537fb0'>孝心钱包</font>中提现了<font color='#ff0000'>"+singleData.happenAmount+"</font>元";
                        }
                        holder.descText.setText(Html.fromHtml(desc));
                        break;
                    case 4: // birthday red packet
                        desc = "";
                        // A red packet to the current member is worded to "you"; otherwise the
                        // recipient's relation name and nickname are looked up as above.
                        if (singleData.bandMbId != null && singleData.bandMbId.intValue() == App.getMemberId().intValue()){
                            desc = "给你发了一个<font color='#537fb0'>生日红包</font>";
                        }else{
                            ContactInfo bandContactInfo = DAOFactory.getContactDAO().getContactInfo2(App.getMemberId(), singleData.bandMbId);
                            if (bandContactInfo != null && !TextUtils.isEmpty(bandContactInfo.nickName)){
                                bandNickName = bandContactInfo.nickName;
                            }else if (!TextUtils.isEmpty(singleData.bandName)){
                                bandNickName = singleData.bandName;
                            }else{
                                bandNickName = "";
                            }
                            if (bandContactInfo != null && !TextUtils.isEmpty(bandContactInfo.relativeName) && !"null".equals(bandContactInfo.relativeName)){
                                desc = "给"+TextUtils.htmlEncode(bandContactInfo.relativeName)+TextUtils.htmlEncode(bandNickName)+"发送了一个<font color='#537fb0'>生日红包</font>";
                            }else{
                                desc = "给"+TextUtils.htmlEncode(bandNickName)+"发送了一个<font color='#537fb0'>生日红包</font>";
                            }
                        }
                        holder.descText.setText(Html.fromHtml(desc));
                        break;
                    case 5: // greeting red packet
                        desc = "";
                        // Both branches address everyone and differ only in wording; no names are
                        // looked up.
                        if (singleData.bandMbId != null && singleData.bandMbId.intValue() == App.getMemberId().intValue()){
                            desc = "给大家发了一个<font color='#537fb0'>问候红包</font>";
                        }else{
                            desc = "给大家发了<font color='#537fb0'>问候红包</font>";
                        }
                        holder.descText.setText(Html.fromHtml(desc));
                        break;
                    default:
                        break;
                }
                if (TextUtils.isEmpty(singleData.pushTime)){
                    holder.dataText.setText("");
                }else{
                    String time = DateUtils.formatRelativeTime(new Date(Long.valueOf(singleData.pushTime)));
                    holder.dataText.setText(time);
                }
                if (singleData.state != null && singleData.state == 0){
                    holder.unreadIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.unreadIcon.setVisibility(View.INVISIBLE);
                }
                // Each bind attaches a fresh listener that captures this bind's position, which is
                // what onItemClick receives.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null){
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list reports one item, the placeholder; otherwise there is one item per
        // event.
        return dynamics ==null ? 1 : dynamics.size() == 0 ? 1 : dynamics.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: type 0 only for the lone placeholder row, type 1 for every
        // event row.
        return dynamics ==null ? 0 : dynamics.size() == 0 ? 0 : 1;
    }

    /**
     * Called with the bound position of a clicked event row; the placeholder row has no click
     * listener.
     */
    public interface OnMyItemClickListener{
        public void onItemClick(int position);
    }
}
