/*
 * Feeds a RecyclerView that lists contacts to invite into a family photo album, with an optional
 * header row of invite buttons at the top. When showHeader is true, adapter positions map onto the
 * invitations list shifted by one. Entries whose itmeType is 1 render as relation-degree titles,
 * and all others render as contact rows. Tapping a contact whose member is "yes" toggles its
 * isCheck flag and passes the whole list to OnItemsClickListener. Tapping any other contact opens
 * an edit dialog, and the phone number confirmed there goes to sendSms, which opens an SMS compose
 * screen naming the album.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.adapter.redpacket.GlideCircleBitmapTransformation;
import com.kp5000.Main.retrofit.result.InvitationData;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicEditDialog;

import java.util.ArrayList;

public class PhotoInvitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, Glide, drawables, the dialog and starting the SMS activity; the activity
     * field below is used only for the highlight colour.
     */
    private final Context context;
    /**
     * Held by reference and changed in place when a member row's check is toggled; when null,
     * getItemCount reports 0 rows, or 1 with the header.
     */
    private ArrayList<InvitationData> invitations;
    /**
     * Every bind and getItemViewType subtracts 1 from the position while this is true;
     * setShowHeader does not notify the RecyclerView, so the caller must refresh after changing
     * it.
     */
    private boolean showHeader = false;
    /**
     * When null, tapping a contact row does nothing at all: there is no toggle and no invite
     * dialog.
     */
    private OnItemsClickListener itemsClickListener;
    /**
     * Text to highlight inside phone numbers and nicknames; the empty default disables
     * highlighting, and setKeyword does not refresh rows already bound.
     */
    private String keyword = "";
    /**
     * Receives header button taps; each tap checks it for null first.
     */
    private IInviteListener inviteListener;
    private final BaseActivity activity;
    /**
     * Only its albumName is read, when the SMS body is built.
     */
    private final FamilyPhotoBeanFuture familyPhotoBean;

    public PhotoInvitationAdapter(BaseActivity activity, Context context,
                                  ArrayList<InvitationData> invitations,
                                  IInviteListener listener,
                                  FamilyPhotoBeanFuture familyPhotoBean) {
        this.activity = activity;
        this.context = context;
        this.invitations = invitations;
        this.inviteListener = listener;
        this.familyPhotoBean = familyPhotoBean;
    }

    public void setOnItemsClickListener(OnItemsClickListener itemsClickListener) {
        this.itemsClickListener = itemsClickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    // 0 = header (only at position 0 when shown), 2 = degree title, 1 = contact item
    @Override
    public int getItemViewType(int position) {
        // Example: with a header and 3 invitations there are 4 positions, and position 2 reads
        // invitations[1].
        if (showHeader) {
            if (position == 0)
                return 0;
            else {
                return invitations.get(position - 1).itmeType == 1 ? 2 : 1;
            }
        } else {
            return invitations.get(position).itmeType == 1 ? 2 : 1;
        }
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View types come from getItemViewType: 0 is the header, 2 is a degree title and 1 (the
        // fallback) is a contact row.
        if (viewType == 0) {
            // The header row is inflated with a null parent, so its XML root layout params are
            // not applied. The title and contact rows are inflated against the parent.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_invitaiton_header, null);
            viewHolder = new InvitaHeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_invitaiton_title, parent, false);
            viewHolder = new InvitaTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_invitaiton_item, parent, false);
            viewHolder = new InvitaContentViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than on the view type; each bind applies the
        // header offset to position by itself.
        if (holder instanceof InvitaHeaderViewHolder) {
            InvitaHeaderViewHolder viewHolder = (InvitaHeaderViewHolder) holder;
            viewHolder.bind(invitations, position);
        } else if (holder instanceof InvitaTitleViewHolder) {
            InvitaTitleViewHolder viewHolder = (InvitaTitleViewHolder) holder;
            viewHolder.bind(invitations, position);
        } else {
            final InvitaContentViewHolder viewHolder = (InvitaContentViewHolder) holder;
            viewHolder.bind(invitations, position);
        }
    }

    @Override
    public int getItemCount() {
        if (showHeader) {
            // Example: 5 invitations with the header shown gives 6 rows.
            return invitations == null ? 1 : invitations.size() + 1;
        } else {
            return invitations == null ? 0 : invitations.size();
        }
    }

    /**
     * Header row holding the face-to-face, WeChat and QQ invite buttons, which forward to
     * inviteListener.
     */
    class InvitaHeaderViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout faceLayout;
        private final RelativeLayout wxLayout;
        private final RelativeLayout qqLayout;

        private InvitaHeaderViewHolder(View view) {
            super(view);
            faceLayout = (RelativeLayout) view.findViewById(R.id.rl_face);
            wxLayout = (RelativeLayout) view.findViewById(R.id.rl_wx);
            qqLayout = (RelativeLayout) view.findViewById(R.id.rl_qq);
        }

        /**
         * Ignores list and position and only re-attaches the three click listeners on each bind.
         */
        public void bind(final ArrayList<InvitationData> list, final int position) {
            faceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inviteListener != null) {
                        inviteListener.onFaceInvite();
                    }
                }
            });
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inviteListener != null) {
                        // WeChat share action
                        inviteListener.onShareInvite(546);
                    }
                }
            });
            qqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inviteListener != null) {
                        // QQ share action
                        inviteListener.onShareInvite(545);
                    }
                }
            });
        }
    }

    /**
     * Row that shows the relation-degree label for the contacts that follow it.
     */
    class InvitaTitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public InvitaTitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_content);
        }

        public void bind(final ArrayList<InvitationData> list, final int position) {
            // Degrees 1 to 4 get a label and any other value gets an empty title; the same offset
            // rule as getItemViewType picks the entry.
            int currentDegree = -1;
            if (showHeader)
                currentDegree = list.get(position - 1).relationDegree;
            else
                currentDegree = list.get(position).relationDegree;
            String degree = "";
            switch (currentDegree) {
                case 1: {
                    degree = "一度";
                    break;
                }
                case 2: {
                    degree = "二度";
                    break;
                }
                case 3: {
                    degree = "三度";
                    break;
                }
                case 4: {
                    degree = "四度";
                    break;
                }
                default:
                    degree = "";
                    break;
            }
            titleView.setText(degree);
        }
    }

    /**
     * Contact row: check mark or register marker, avatar, relation label, phone and name, plus the
     * click handling for toggling or inviting.
     */
    class InvitaContentViewHolder extends RecyclerView.ViewHolder {


        private final RelativeLayout itemLayout;
        private final ImageView checkIcon;
        private final ImageView headIcon;
        private final TextView nameView;
        private final TextView registerView;
        private final TextView relativeView;
        private final TextView phoneView;


        private InvitaContentViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            headIcon = (ImageView) view.findViewById(R.id.iv_head_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            registerView = (TextView) view.findViewById(R.id.tv_isRegister);
            relativeView = (TextView) view.findViewById(R.id.tv_relative);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
        }

        public void bind(final ArrayList<InvitationData> list, final int position) {
            InvitationData itemData = null;
            if (showHeader) {
                itemData = list.get(position - 1);
            } else {
                itemData = list.get(position);
            }
            // The check drawable is reset on every bind, so a recycled holder never keeps another
            // contact's state.
            if (itemData.isCheck) {
                checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_icon));
            } else {
                checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.unchecked_icon));
            }

            // Loads the avatar cropped to a circle, with app_user shown both while loading and
            // when the load fails.
            Glide.with(context).load(itemData.headImgUrl).error(R.drawable.app_user).placeholder(R.drawable.app_user).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleBitmapTransformation(context)).into(headIcon);
            // Only a member ("yes") shows the checkbox; everyone else shows the register marker.
            // INVISIBLE keeps each view's space, so rows stay aligned.
            if ("yes".equals(itemData.member)) {
                checkIcon.setVisibility(View.VISIBLE);
                registerView.setVisibility(View.INVISIBLE);
            } else {
                registerView.setVisibility(View.VISIBLE);
                checkIcon.setVisibility(View.INVISIBLE);
            }
            // The relation label needs both call and sex; "male" gets rect3 with font_93bbe7, and
            // any other sex value gets rect1 with font_f39e9e.
            if (StringUtils.isBlank(itemData.call) || StringUtils.isBlank(itemData.sex)) {
                relativeView.setVisibility(View.GONE);
            } else {
                relativeView.setVisibility(View.VISIBLE);
                relativeView.setText(itemData.call);
                String sex = itemData.sex;
                if (sex.equals("male")) {
                    relativeView.setBackground(context.getResources().getDrawable(R.drawable.rect3));
                    relativeView.setTextColor(context.getResources().getColor(R.color.font_93bbe7));
                } else {
                    relativeView.setBackground(context.getResources().getDrawable(R.drawable.rect1));
                    relativeView.setTextColor(context.getResources().getColor(R.color.font_f39e9e));
                }
            }
            // Highlighting runs only when both the number and the keyword are non-blank. Example:
            // phoneNum "13800001234" with keyword "0001" gives keywordIndex 4 and endIndex 7, so
            // span [4, 8) is coloured.
            if (!StringUtils.isBlank(itemData.phoneNum) && !StringUtils.isBlank(keyword)) {
                if (itemData.phoneNum.contains(keyword)) {
                    phoneView.setVisibility(View.VISIBLE);
                    int keywordIndex = itemData.phoneNum.indexOf(keyword.trim());
                    int endIndex = keywordIndex + keyword.trim().length() - 1;
                    if (keywordIndex > -1) {
                        SpannableString spannableString = new SpannableString(itemData.phoneNum);
                        ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.font_567fc2));
                        // The span end is exclusive, which is why endIndex, the last matched
                        // character, gets 1 added back.
                        spannableString.setSpan(span, keywordIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        phoneView.setText(spannableString);
                    } else {
                        phoneView.setText(itemData.phoneNum);
                    }
                } else {
                    // A number that lacks the keyword is shown plain.
                    if (!StringUtils.isBlank(itemData.phoneNum)) {
                        phoneView.setVisibility(View.VISIBLE);
                        phoneView.setText(itemData.phoneNum);
                    } else {
                        phoneView.setVisibility(View.INVISIBLE);
                    }

                }
            } else if (!StringUtils.isBlank(itemData.phoneNum)) {
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(itemData.phoneNum);
            } else {
                // A missing number hides the phone view but keeps its space.
                phoneView.setVisibility(View.INVISIBLE);
            }

            // Same highlight rule as the phone number; the name view is never hidden and gets
            // empty text when there is no nickname.
            if (!StringUtils.isBlank(itemData.nickName) && !StringUtils.isBlank(keyword)) {
                if (itemData.nickName.contains(keyword)) {
                    int keywordIndex = itemData.nickName.indexOf(keyword.trim());
                    int endIndex = keywordIndex + keyword.trim().length() - 1;
                    if (keywordIndex > -1) {
                        SpannableString spannableString = new SpannableString(itemData.nickName);
                        ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.font_567fc2));
                        spannableString.setSpan(span, keywordIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(spannableString);
                    } else {
                        nameView.setText(itemData.nickName);
                    }
                } else {
                    if (StringUtils.isNotEmptyString(itemData.nickName)) {
                        nameView.setText(itemData.nickName);
                    } else {
                        nameView.setText("");
                    }
                }
            } else {
                if (StringUtils.isNotEmptyString(itemData.nickName)) {
                    nameView.setText(itemData.nickName);
                } else {
                    nameView.setText("");
                }
            }
            // Final copy so the click listener below can capture the bound entry.
            final InvitationData item = itemData;

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemsClickListener != null) {
                        // For members, the first list entry with the same id flips to the opposite
                        // of the bound item's isCheck; other entries with that id are left alone.
                        if (item.member != null && item.member.equals("yes")) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).id == item.id) {
                                    if (item.isCheck) {
                                        list.get(i).isCheck = false;
                                    } else {
                                        list.get(i).isCheck = true;
                                    }
                                    break;
                                }
                            }
                            // Rebinds this row so the check drawable follows the new flag;
                            // position is the value captured at bind time.
                            notifyItemChanged(position);
                            itemsClickListener.onItemsClick(list);
                        } else {
                            // For non-members, the dialog opens prefilled with the contact's
                            // number (or empty) and addresses them by call, falling back to "Ta".
                            String phone = "";
                            if (!StringUtils.isBlank(item.phoneNum)) {
                                phone = item.phoneNum;
                            }
                            String name = "";
                            if (StringUtils.isNotEmptyString(item.call)) {
                                name = item.call;
                            } else {
                                name = "Ta";
                            }

                            String content = context.getString(R.string.photo_dialog_share_content, name);
                            final String callName = name;
                            new PublicEditDialog.Builder(context)
                                    .setTitle("发送邀请")
                                    .setMessage(content)
                                    .setEditViewShow(phone, true)
                                    .setLeftButton("取消", new PublicEditDialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, String content) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setRightButton("邀请", new PublicEditDialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, String content) {
                                            // A blank entry leaves the dialog open; otherwise the
                                            // typed text, not the stored number, becomes the SMS
                                            // target.
                                            if (!StringUtils.isBlank(content)) {
                                                dialog.dismiss();
                                                sendSms(callName, familyPhotoBean.albumName, content);
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                }
            });
        }
    }

    /**
     * A number that PhoneNumberUtils.isGlobalPhoneNumber rejects is dropped silently. A valid one
     * opens the messaging app's compose screen for smsto: with the body text prefilled from the
     * name and album.
     */
    private void sendSms(String name, String albumName, String targetPhone) {
        if (PhoneNumberUtils.isGlobalPhoneNumber(targetPhone)) {
            Intent smsIntent = new Intent(
                    "android.intent.action.SENDTO",
                    Uri.parse("smsto:" + targetPhone));
            smsIntent.putExtra("sms_body",
                    context.getString(R.string.photo_sms_content, name, albumName));
            context.startActivity(smsIntent);
        }
    }

    /**
     * Receives the entire backing list after a member's check changes, not only the entry that
     * changed.
     */
    public interface OnItemsClickListener {
        void onItemsClick(ArrayList<InvitationData> list);
    }

    /**
     * onShareInvite gets the action code the header button passes: 546 for WeChat and 545 for QQ.
     */
    public interface IInviteListener {
        void onFaceInvite();

        void onShareInvite(int SHARE_ACTION);
    }
}
