/*
 * Shows a list of Member avatars as circular images and reports a tap on any avatar to a single
 * OnItemCheck listener. The list can be replaced through setMembers.
 */
package com.kp5000.Main.adapter.redpacket;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.Member;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RedExclusiveAdapter extends RecyclerView.Adapter<RedExclusiveAdapter.RedViewHolder> {


    private ArrayList<Member> members;
    private Context context;
    private OnItemCheck itemCheckListener;

    public void setOnItemCheck(OnItemCheck itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public RedExclusiveAdapter(Context context,ArrayList<Member> members) {
        this.context = context;
        this.members  = members;
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new list after the caller issues a
     * notify call.
     */
    public void setMembers(ArrayList<Member> members) {
        this.members = members;
    }

    @Override
    public RedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item root are not applied
        // from the XML.
        return new RedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sync_contacts, null));
    }

    @Override
    public void onBindViewHolder(RedViewHolder holder, int position) {
        String headImgUrl = members.get(position).headImgUrl;
        // Loads the avatar as a bitmap cropped to a circle, with the default user image while
        // loading and on error.
        Glide.with(context).asBitmap().load(headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(
                R.drawable.app_user).placeholder(R.drawable.app_user).transform(
                new Transformation[]{new CropCircleTransformation()}).into(holder.headImage);
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every avatar calls the same onCheck with no argument, so the listener cannot
                // tell which member was tapped; with no listener set, taps do nothing.
                if (itemCheckListener != null) {
                    itemCheckListener.onCheck();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return members == null ? 0 : members.size();
    }

    public class RedViewHolder extends RecyclerView.ViewHolder{

        ImageView headImage;

        public RedViewHolder(View redHolderV) {
            super(redHolderV);
            headImage = (ImageView)redHolderV.findViewById(R.id.iv_snyc_contacts_head);
        }
    }

    public interface OnItemCheck {
        void onCheck();
    }

}
