/*
 * Loads the members whose ids appear in a comma-separated string from the local Kp_member table
 * and shows each as a circular avatar with a name. All loading happens once in the constructor,
 * which also narrows the given RecyclerView's layout width when there are few members. Later binds
 * only read the in-memory list.
 */
package com.kp5000.Main.adapter.redpacket;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户挑选专属红包亲友适配器
 */

public class ExclusiveRedPacketAdapter extends RecyclerView.Adapter<ExclusiveRedPacketAdapter.MyViewHolder> {

    private Context context;

    /**
     * Filled once by the constructor; nothing else adds to it.
     */
    private List<ExclusiveMember> members = new ArrayList<>();

    public ExclusiveRedPacketAdapter(Context context, String member_ids, SQLiteDatabase db, RecyclerView recyclerView) {
        this.context = context;
        members.clear();
        // 以占位符绑定id，避免把传入的字符串直接拼进SQL
        String[] ids = member_ids != null ? member_ids.split(",") : new String[0];
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
            // Builds one placeholder per id, e.g. three ids give ?,?,? inside the IN clause.
            placeholders.append(i == 0 ? "?" : ",?");
        }
        // Ids that are not in the table return no row, so members can be shorter than the id list.
        Cursor cursor = db.rawQuery("select id,headImgUrl,nickName,firstName,lastName from Kp_member where id in (" + placeholders + ")", ids);
        if (cursor !=null) {
            while (cursor.moveToNext()) {
                ExclusiveMember member = new ExclusiveMember();
                member.headImgUrl = cursor.getString(cursor.getColumnIndex("headImgUrl"));
                member.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                member.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                member.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                members.add(member);
            }
            cursor.close();
        }

        // With three or fewer members the width becomes 80 dp per member, e.g. two members give
        // 160 dp converted to pixels; larger groups keep the layout's own width. The cast needs
        // the RecyclerView to sit in a RelativeLayout.
        if(members.size()<=3){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
            params.width = SysUtil.dip2px(context, members.size() * 80);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exclusiveredpacket_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Centre-crops, then applies the circle transformation, with the default user image as
        // placeholder and on error.
        Glide.with(context).asBitmap().load(members.get(position).headImgUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user).centerCrop()
                .transform(new GlideCircleBitmapTransformation(context)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.headIcon);

        // A nickName that is null or the literal text null falls back to firstName followed by
        // lastName with no separator.
        String name = members.get(position).nickName != null && !members.get(position).nickName.equals("null")
                ?members.get(position).nickName:members.get(position).firstName + members.get(position).lastName;
        holder.nameText.setText(name);
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIcon;
        private TextView nameText;
        public MyViewHolder(View itemView) {
            super(itemView);
            headIcon = (ImageView)itemView.findViewById(R.id.iv_headIcon);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holds the four columns copied out of the cursor for one row.
     */
    class ExclusiveMember {
        private String headImgUrl;
        private String nickName;
        private String firstName;
        private String lastName;
    }
}
