/*
 * Shows at most maxCount relatives in a RecyclerView, each as a row with a circular avatar, a
 * colour-coded relation label, a display name and a check mark that reflects the relative's
 * isCheck flag. Rows use BirthdayRedViewHolder, and a tap on a row is passed by position to the
 * MyItemClickListener set through setItemClickListener, if any.
 */
package com.kp5000.Main.adapter.redpacket;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.model.relative.RelativeBirth;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BirthdayRelativeInfoAdapter extends RecyclerView.Adapter<BirthdayRedViewHolder> {

    private Context context;
    private List<RelativeBirth> relatives;
    private MyItemClickListener itemClickListener;

    /**
     * Upper limit on the rows shown; list entries past it are never bound.
     */
    private int maxCount;

    public void setItemClickListener(MyItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public BirthdayRelativeInfoAdapter(List<RelativeBirth> relatives, Context context,int maxCount) {
        this.relatives = relatives;
        this.context = context;
        this.maxCount=maxCount;
    }

    public interface MyItemClickListener{
        public void onItemClick(int pos);
    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise the smaller of size and maxCount: 7
        // relatives with maxCount 5 give 5 rows, and 3 relatives give 3.
        return (relatives!=null && relatives.size()>0)?((relatives.size()<=maxCount)?relatives.size():maxCount):0;
    }

    @Override
    public BirthdayRedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item's root are not applied
        // from the XML.
        View view = View.inflate(context, R.layout.greeting_redpacket_relative_info, null);
        return new BirthdayRedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BirthdayRedViewHolder holder, final int position) {
        final RelativeBirth relative = relatives.get(position);

        // Loads the avatar cropped to a circle, showing the default user image while loading and
        // on failure.
        Glide.with(context).load(relative.headImgUrl).placeholder(
                R.drawable.app_user).error(R.drawable.app_user).diskCacheStrategy(
                DiskCacheStrategy.ALL).transform(new Transformation[]{new CropCircleTransformation()}).into(holder.headImage);
        // Only the exact string female picks the female style; any other value, including null,
        // gets the other style.
        if ("female".equals(relative.sex)){
            holder.callName.setBackgroundResource(R.drawable.rect1);
            holder.callName.setTextColor(ContextCompat.getColor(context, R.color.font_f39e9e));
        }else {
            holder.callName.setBackgroundResource(R.drawable.rect3);
            holder.callName.setTextColor(ContextCompat.getColor(context, R.color.font_93bbe7));
        }
        if(!TextUtils.isEmpty(relative.relativeName)){
            holder.callName.setVisibility(View.VISIBLE);
            holder.callName.setText(relative.relativeName);
        }else{
            // INVISIBLE keeps the label's space, so the row does not shift when the relation name
            // is empty.
            holder.callName.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(relative.nickname)) {
            holder.nickName.setText(relative.nickname);
        } else {
            // Reached only when nickname is empty; firstName and lastName must both be non-empty,
            // otherwise the fixed placeholder name is shown.
            if(!TextUtils.isEmpty(relative.firstName) && !TextUtils.isEmpty(relative.lastName)){
                holder.nickName.setText(relative.firstName
                        + relative.lastToBirth);
            }else{
                holder.nickName.setText("无名氏");
            }
        }

        if(relative.isCheck){
            holder.checkImage.setImageResource(R.drawable.relative_info_select);
        }else{
            holder.checkImage.setImageResource(R.drawable.relative_info_unselect);
        }

        // Reports the position captured when this row was bound, and reads the listener at tap
        // time, so a listener set after binding still gets taps.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(position);
                }

            }
        });

    }
}
