/*
 * Shows a list of suggested people, with header rows and action rows. KnowModel.itemType picks the
 * row kind, and status picks the action row's two button labels and callbacks. Each action row
 * hands its own holder to the IKnowClickListener. The callbacks therefore get the views, not the
 * model or position.
 */
package com.kp5000.Main.aversion3.contact.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.contact.model.KnowModel;
import com.kp5000.Main.utils.GliderUtils;

import java.util.List;

public class KnowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<KnowModel> models;
    private Activity activity;
    private LayoutInflater inflater;
    private IKnowClickListener listener;

    /**
     * Every callback receives the clicked row's holder, whose public views let the caller change
     * that row directly.
     */
    public static interface IKnowClickListener{
        public void onConfirmClick(Item2ViewHolder holder); //确认
        public void onIgnoreClick(Item2ViewHolder holder); //忽略
        public void onAddAsRelativeClick(Item2ViewHolder holder); //加为亲人
        public void onLaterClick(Item2ViewHolder holder); //以后再说
        public void onAddAsFriendClick(Item2ViewHolder holder); //加为好友
        public void onRemoveClick(Item2ViewHolder holder); //移除
    }

    public KnowAdapter(Activity activity, List<KnowModel> models, IKnowClickListener listener){
        this.models = models;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only itemType == 1 produces a header; any other value gets the action-row layout.
        return viewType == ITEM_TYPE.ITEM1.ordinal()?
                new Item1ViewHolder(inflater.inflate(R.layout.v3_contact_item_head, parent, false)):
                new Item2ViewHolder(inflater.inflate(R.layout.v3_contact_know_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // Only bandName-style fields are read for header rows' siblings; headers use headName
        // alone.
        final KnowModel model = models.get(position);
        if(holder1 instanceof Item1ViewHolder){
            Item1ViewHolder holder = (Item1ViewHolder) holder1;
            holder.headText.setText(model.headName);
        } else if(holder1 instanceof Item2ViewHolder){
            final Item2ViewHolder holder = (Item2ViewHolder)holder1;
            ImageView headImage = holder.headImage;
            TextView nickNameText = holder.nickNameText;
            TextView relativeNameText = holder.relativeNameText;
            TextView addRelativeText = holder.addRelativeText;
            TextView cancelText = holder.cancelText;
            // The avatar loads for every action row regardless of status.
            GliderUtils.loadCircleAvatar(activity, model.bandHeadImgUrl, headImage);

            // status 1 offers confirm/ignore, 2 offers add-as-relative/later, and any other value,
            // including 0 or negatives, offers add-as-friend/remove. Listeners are reset on every
            // bind so recycled rows call the right pair.
            if(model.status == 1){
                addRelativeText.setText("确认");
                cancelText.setText("忽略");
                addRelativeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirmClick(holder);
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onIgnoreClick(holder);
                    }
                });
                nickNameText.setText(model.bandName);
                // The pronoun is the first one only when sex is exactly "0"; any other value,
                // including null, gives the second.
                relativeNameText.setText("确认你是"+ ("0".equals(model.sex)? "他" : "她") +"的"+model.bandRelativeName);
            } else if(model.status == 2){
                addRelativeText.setText("加为亲人");
                cancelText.setText("以后再说");
                addRelativeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAddAsRelativeClick(holder);
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLaterClick(holder);
                    }
                });
                // Example: bandName "A", ownerRelativeName "B", ownerName "C",
                // ownerBandRelativeName "D" gives "A（B C的D）". Java concatenation prints a null
                // field as "null".
                nickNameText.setText(model.bandName+"（"+model.ownerRelativeName+" "+model.ownerName+"的"+model.ownerBandRelativeName+"）");
                relativeNameText.setText("添加后为你的"+model.bandRelativeName);
            } else{
                nickNameText.setText(model.bandName);
                // Example: sameNum 3 shows "3个共同好友".
                relativeNameText.setText(model.sameNum+"个共同好友");
                addRelativeText.setText("加为好友");
                cancelText.setText("移除");
                addRelativeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAddAsFriendClick(holder);
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRemoveClick(holder);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads itemType on every call, so changing a model's itemType needs an adapter
        // notification before its row kind changes.
        return models.get(position).itemType == 1? ITEM_TYPE.ITEM1.ordinal() : ITEM_TYPE.ITEM2.ordinal();
    }

    /**
     * Fields are public because listeners outside this class read and update them through the
     * holder passed to each callback.
     */
    public static class Item2ViewHolder extends RecyclerView.ViewHolder{
        public ImageView headImage;
        public TextView nickNameText;
        public TextView relativeNameText;
        public TextView addRelativeText;
        public TextView cancelText;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.headIv);
            nickNameText = (TextView) itemView.findViewById(R.id.nickNameTv);
            relativeNameText = (TextView) itemView.findViewById(R.id.relativeNameTv);
            addRelativeText = (TextView) itemView.findViewById(R.id.addRelativeTv);
            cancelText = (TextView) itemView.findViewById(R.id.cancelTv);
        }
    }

    public class Item1ViewHolder extends RecyclerView.ViewHolder{
        TextView headText;
        public Item1ViewHolder(View itemView) {
            super(itemView);
            headText = (TextView) itemView.findViewById(R.id.nicknameItemTv);
        }
    }

    /**
     * Only the ordinals matter; they are the view type ints compared in onCreateViewHolder.
     */
    public enum ITEM_TYPE{
        ITEM1,
        ITEM2
    }
}
