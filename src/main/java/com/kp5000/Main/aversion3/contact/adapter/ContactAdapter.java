/*
 * Shows a contact list in a RecyclerView with four row kinds: section header, contact entry, top
 * panel and footer. Each ContactModel's isHead value picks its row kind in getItemViewType.
 * onCreateViewHolder turns that kind into a layout and holder, and onBindViewHolder fills the
 * holder and wires its clicks to the IContactClickListener given at construction. The contact list
 * is stored as given and read on every call, so the caller must change it and then notify the
 * adapter.
 */
package com.kp5000.Main.aversion3.contact.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.contact.model.ContactModel;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Read by position in getItemCount, getItemViewType and onBindViewHolder; positions must stay
     * valid for the list's current size.
     */
    private List<ContactModel> contacts;
    private Activity activity;
    private LayoutInflater inflater;
    private IContactClickListener listener;

    /**
     * Header rows produce no callbacks. Contact rows call onItemClick and onCallPhoneClick, the
     * top panel calls onPointClick, onAddRelativeClick and the three numbered callbacks, and the
     * footer calls onImportClick.
     */
    public static interface IContactClickListener{
        public void onPointClick(ImageView imageView);
        public void onFirstClick();
        public void onSecondClick();
        public void onThirdClick();
        public void onItemClick(ContactModel model, final int position);
        public void onCallPhoneClick(ContactModel model, final int position);
        public void onAddRelativeClick(ContactModel model, final  int position);
        public void onImportClick();
    }

    /**
     * The inflater is built once from the activity and reused for every row.
     */
    public ContactAdapter(Activity activity, List<ContactModel> contacts, IContactClickListener listener){
        this.contacts = contacts;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns the ordinal from getItemViewType back into a layout and holder; any value other
        // than the first three ordinals gets the footer layout.
        return viewType == ITEM_TYPE.ITEM1.ordinal() ? new Item1ViewHolder(inflater.inflate(R.layout.v3_contact_item_head, parent, false)) :
                viewType == ITEM_TYPE.ITEM2.ordinal() ? new Item2ViewHolder(inflater.inflate(R.layout.v3_contact_item, parent, false)) :
                        viewType == ITEM_TYPE.ITEM3.ordinal() ? new Item3ViewHolder(inflater.inflate(R.layout.v3_contact_head, parent, false)) :
                                new Item4ViewHolder(inflater.inflate(R.layout.v3_contact_foot, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // The model is fetched for every row kind, including the footer and top panel, so each
        // position needs an entry in contacts.
        final ContactModel model = contacts.get(position);
        // Holder classes match view types one to one, so instanceof picks the binding; the final
        // else assumes any other holder is an Item4ViewHolder.
        if(holder1 instanceof  Item1ViewHolder){
            Item1ViewHolder holder = (Item1ViewHolder) holder1;
            holder.headText.setText(model.headName);
        } else if(holder1 instanceof Item2ViewHolder){
            Item2ViewHolder holder = (Item2ViewHolder)holder1;
            final RelativeLayout centerLayout = holder.centerLayout;
            ImageView headImage = holder.headImage;
            final LinearLayout callPhoneLayout = holder.callPhoneLayout;
            ImageView callPhoneImage = holder.callPhoneImage;
            TextView nickNameText = holder.nickNameText;
            TextView relativeText = holder.relativeText;

            GliderUtils.loadCircleAvatar(activity, model.headImgUrl, headImage);

            // Name rules: a blank nickName falls back to relativeName, then to a fixed
            // placeholder. Example: nickName blank, relativeName "X", sex "male" puts "X" in both
            // text views and gives the tag the font_93bbe7 colour and v3_contact_ml background.
            if(StringUtils.isBlank(model.nickName)){
                if (StringUtils.isBlank(model.relativeName)) {
                    nickNameText.setText("无名氏");
                    // Every path sets relativeText's visibility because recycled holders keep
                    // whatever the previous row left.
                    relativeText.setVisibility(View.GONE);
                } else{
                    nickNameText.setText(model.relativeName);
                    if (StringUtils.isBlank(model.sex)) {
                        relativeText.setVisibility(View.GONE);
                    } else {
                        relativeText.setVisibility(View.VISIBLE);
                        // Any non-blank sex other than "male" gets the font_f39e9e / v3_contact_fl
                        // style.
                        if ("male".equals(model.sex)) {
                            relativeText.setTextColor(activity.getResources().getColor(R.color.font_93bbe7));
                            relativeText.setBackgroundResource(R.drawable.v3_contact_ml);
                        } else {
                            relativeText.setTextColor(activity.getResources().getColor(R.color.font_f39e9e));
                            relativeText.setBackgroundResource(R.drawable.v3_contact_fl);
                        }
                        relativeText.setText(model.relativeName);
                    }
                }
            } else{
                nickNameText.setText(model.nickName);
                // Here sex is not checked for blankness, so a blank or unknown sex also gets the
                // non-male style.
                if (StringUtils.isNotEmptyString(model.relativeName)) {
                    relativeText.setVisibility(View.VISIBLE);
                    relativeText.setText(model.relativeName);
                    if ("male".equals(model.sex)) {
                        relativeText.setTextColor(activity.getResources().getColor(R.color.font_93bbe7));
                        relativeText.setBackgroundResource(R.drawable.v3_contact_ml);
                    } else {
                        relativeText.setTextColor(activity.getResources().getColor(R.color.font_f39e9e));
                        relativeText.setBackgroundResource(R.drawable.v3_contact_fl);
                    }
                } else {
                    relativeText.setVisibility(View.GONE);
                }
            }

            callPhoneImage.setBackgroundResource(R.drawable.v3_contact_phone);

            // Listeners are replaced on each bind so a recycled view reports its current model.
            // The position is the one captured at bind time.
            callPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallPhoneClick(model, position);
                }
            });

            // The avatar and the centre area both report onItemClick with the same model and
            // position.
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, position);
                }
            });

            centerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, position);
                }
            });
        } else if(holder1 instanceof Item3ViewHolder){
            Item3ViewHolder holder = (Item3ViewHolder)holder1;
            RelativeLayout firstLayout = holder.firstLayout;
            RelativeLayout secondLayout = holder.secondLayout;
            RelativeLayout thirdLayout = holder.thirdLayout;
            final ImageView imageView = holder.pointImage;
            TextView addRelativeText = holder.addRelativeText;
            // This runs during binding, not on a click: the listener receives the point image each
            // time the top panel is bound. Because of that, the listener must be non-null whenever
            // an isHead == -1 row exists.
            listener.onPointClick(imageView);
            addRelativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the model stored at the top panel's own position.
                    listener.onAddRelativeClick(model, position);
                }
            });

            firstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFirstClick();
                }
            });

            secondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSecondClick();
                }
            });

            thirdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onThirdClick();
                }
            });
        }else{
            // The footer only wires its import text; its model is fetched but not used.
            Item4ViewHolder holder = (Item4ViewHolder)holder1;
            holder.importText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImportClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        ContactModel model = contacts.get(position);
        // Example: isHead 1 gives ITEM1 (section header), 0 gives ITEM2 (contact), -1 gives ITEM3
        // (top panel), and any other value, such as 2, gives ITEM4 (footer).
        return model.isHead == 1? ITEM_TYPE.ITEM1.ordinal() : model.isHead == 0? ITEM_TYPE.ITEM2.ordinal() :
                model.isHead == -1? ITEM_TYPE.ITEM3.ordinal() : ITEM_TYPE.ITEM4.ordinal();
    }

    /**
     * Caches the contact row's child views so binding skips findViewById. The ids must exist in
     * v3_contact_item, or the fields stay null.
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout centerLayout;
        ImageView headImage;
        LinearLayout callPhoneLayout;
        ImageView callPhoneImage;
        TextView nickNameText;
        TextView relativeText;
        public Item2ViewHolder(View itemView) {
            super(itemView);
            centerLayout = (RelativeLayout) itemView.findViewById(R.id.rlcenter);
            headImage = (ImageView) itemView.findViewById(R.id.headIv);
            callPhoneImage = (ImageView) itemView.findViewById(R.id.callPhoneIv);
            nickNameText = (TextView) itemView.findViewById(R.id.nickNameTv);
            relativeText = (TextView) itemView.findViewById(R.id.relativeTv);
            callPhoneLayout = (LinearLayout) itemView.findViewById(R.id.callPhoneLL);
        }
    }

    /**
     * Inner (non-static) class, so creating one needs an adapter instance; onCreateViewHolder
     * supplies it implicitly.
     */
    public class Item1ViewHolder extends RecyclerView.ViewHolder{
        TextView headText;
        public Item1ViewHolder(View itemView) {
            super(itemView);
            headText = (TextView) itemView.findViewById(R.id.nicknameItemTv);
        }
    }

    /**
     * Top-panel views from v3_contact_head; rl1 to rl3 map to the first, second and third
     * callbacks in that order.
     */
    public static class Item3ViewHolder extends RecyclerView.ViewHolder{
        TextView addRelativeText;
        RelativeLayout firstLayout;
        RelativeLayout secondLayout;
        RelativeLayout thirdLayout;
        ImageView pointImage;
        public Item3ViewHolder(View itemView) {
            super(itemView);
            addRelativeText = (TextView) itemView.findViewById(R.id.addRelativeTv);
            firstLayout = (RelativeLayout) itemView.findViewById(R.id.rl1);
            secondLayout = (RelativeLayout) itemView.findViewById(R.id.rl2);
            thirdLayout = (RelativeLayout) itemView.findViewById(R.id.rl3);
            pointImage = (ImageView) itemView.findViewById(R.id.iv_point1);
        }
    }

    public static class Item4ViewHolder extends RecyclerView.ViewHolder{
        TextView importText;
        public Item4ViewHolder(View itemView) {
            super(itemView);
            importText = (TextView) itemView.findViewById(R.id.importTv);
        }
    }

    /**
     * Only the ordinals are used, as view type ints. getItemViewType and onCreateViewHolder both
     * read this enum, so reordering it stays consistent between them.
     */
    public enum ITEM_TYPE{
        ITEM1,
        ITEM2,
        ITEM3,
        ITEM4
    }
}
