/*
 * Shows a list of relatives as three kinds of rows. getItemViewType picks each row's kind from the
 * entry, and onCreateViewHolder inflates the layout for that kind. A row whose firstName is set is
 * a contact row with a name, an avatar and a relation tag styled by sex. A row with only nickName
 * is a key row that shows nickName, and any other row is an empty tip row. Tapping a contact row
 * hands that relative back to the hosting activity through setResult(1, intent) and finishes it,
 * so the context must be an Activity.
 */
package com.kp5000.Main.activity.moneybag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.utils.GliderUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * onCreateViewHolder and onBindViewHolder both rely on getItemViewType's classification, so the
 * three methods must change together.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list as is, so the caller and the adapter share one
     * list. A change to it is only drawn after a notify call.
     */
    private List<RelativesResult.Relatives> relatives;

    private LayoutInflater inflater;

    /**
     * The context is used for color resources and avatar loading, and it is cast to Activity when
     * a contact row is tapped.
     */
    private Context context;


    public RecyclerViewAdapter(Context context, List<RelativesResult.Relatives> relatives) {
        this.relatives = relatives;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    //获取不同类型的View
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ITEM_TYPE ordinal from getItemViewType. Any value other than ITEM1 or
        // ITEM2, which in practice means ITEM3, gets the tip layout.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            return new Item1ViewHolder(inflater.inflate(R.layout.all_contact_item1, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM2.ordinal()) {
            return new Item2ViewHolder(inflater.inflate(R.layout.addresslist_contact_item_key, parent, false));
        } else {
            return new Item3ViewHolder(inflater.inflate(R.layout.addresslist_contact_item_tip, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Item1ViewHolder) {
            // Name choice: nickName wins unless it is blank or the literal text "null". Otherwise
            // the name is firstName followed by lastName, with a null lastName becoming "", so
            // firstName "Li" and lastName null give "Li". If firstName is also blank or "null", a
            // fixed placeholder is shown.
            if (StringUtils.isBlank(relatives.get(position).nickName) || relatives.get
                    (position).nickName.equals("null")) {
                if (StringUtils.isBlank(relatives.get(position).firstName) || relatives.get
                        (position).firstName.equals("null")) {
                    ((Item1ViewHolder) holder).nameTextView.setText("无名氏");//无名
                } else {
                    String name = relatives.get(position).firstName + StringUtils.defaultString(relatives.get
                            (position).lastName);
                    ((Item1ViewHolder) holder).nameTextView.setText(name);
                }
            } else {
                ((Item1ViewHolder) holder).nameTextView.setText(relatives.get(position)
                        .nickName);
            }
            // The head image URL and the avatar view are passed to GliderUtils.loadCircleAvatar
            // together with the context.
            GliderUtils.loadCircleAvatar(context, relatives.get(position).headImgUrl, ((Item1ViewHolder) holder).headImageView);
            // Only the exact value "female" gets the female color and background. A null sex or
            // any other value gets the male style.
            if (relatives.get(position).sex != null && relatives.get(position).sex.equals
                    ("female")) {
                ((Item1ViewHolder) holder).relationNameView.setTextColor(context
                        .getResources()
                        .getColor(R.color.confirmfemale));
                ((Item1ViewHolder) holder).relationNameView.setBackgroundResource(R.drawable
                        .wuman_bg);
            } else {
                ((Item1ViewHolder) holder).relationNameView.setTextColor(context
                        .getResources()
                        .getColor(R.color.confirmmale));
                ((Item1ViewHolder) holder).relationNameView.setBackgroundResource(R.drawable.man_bg);
            }

            ((Item1ViewHolder) holder).relationNameView.setText(relatives.get
                    (position).call);


            ((Item1ViewHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener()
            {
                // The click reads the entry at the position captured when the row was bound.
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    // Concatenating with "" sends mbId as a String extra, so 42 is sent as "42".
                    i.putExtra("mbId", relatives.get(position).mbId+"");
                    i.putExtra("sex", relatives.get(position).sex);
                    i.putExtra("name", relatives.get(position).nickName);
                    // The receiving activity gets result code 1 with these four extras. The
                    // adapter's host then closes.
                    i.putExtra("callName", relatives.get(position).call);
                    ((Activity) context).setResult(1, i);
                    ((Activity) context).finish();
                }
            });

        } else if (holder instanceof Item2ViewHolder) {
            ((Item2ViewHolder) holder).keyTextView.setText(relatives.get(position).nickName);
        }
    }

    //获取条目的类型
    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so a non-null firstName makes a contact row even when nickName
        // is also set, and even when firstName is an empty string.
        RelativesResult.Relatives relatives = this.relatives.get(position);
        if (relatives.firstName != null)
            return ITEM_TYPE.ITEM1.ordinal();
        else if (relatives.nickName != null)
            return ITEM_TYPE.ITEM2.ordinal();
        else
            return ITEM_TYPE.ITEM3.ordinal();
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        // The count is the size of the shared list, so every entry becomes one row.
        return relatives.size();
    }

    //自定义 Item View Holder，用于存储所需数据
    public class Item1ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once in the constructor by id. onBindViewHolder only sets their
         * content.
         */
        ImageView headImageView;
        TextView nameTextView,relationNameView;
        RelativeLayout relativeLayout;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            headImageView = (ImageView) itemView.findViewById(R.id.headImageView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            relationNameView = (TextView) itemView.findViewById(R.id.tv_relation_name);
        }
    }

    /**
     * The key row only has keyTextView, which is filled from nickName.
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        TextView keyTextView;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            keyTextView = (TextView) itemView.findViewById(R.id.keyTextView);
        }
    }

    /**
     * The tip row binds no data, and onBindViewHolder leaves it untouched.
     */
    public static class Item3ViewHolder extends RecyclerView.ViewHolder {
        public Item3ViewHolder(View itemView) {
            super(itemView);
        }
    }

    //枚举三种类型
    public enum ITEM_TYPE {
        /**
         * Ordinals serve as view type integers. Reordering the constants changes those numbers,
         * but both methods read them from this same enum.
         */
        ITEM1,
        ITEM2,
        ITEM3
    }
}
