/*
 * Shows relatives in a ListView, each with a head image, a display name, a relationship label and
 * a selection marker. The label's background and the text colours depend on whether the member is
 * marked dead and on their sex. The marker's visibility follows the member's checked flag.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.Member;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.List;

public class AppointRelativeAllAdapter extends BaseAdapter {
    private List<Member> members;
    private Context context;

    public AppointRelativeAllAdapter(Context context, List<Member> members) {
        this.members = members;
        this.context = context;
    }

    public int getCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Unlike most adapters here, this returns the Member itself, through getMember.
     */
    public Object getItem(int position) {
        return getMember(position);
    }

    public Member getMember(int position){
        return members.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses the holder, then sets the head image, name, label style, label text, marker
     * and name colour, in that order.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.relatives_appoint_all_item, null);
            viewHolder = new ViewHolder();
            viewHolder.bgImage = (ImageView) convertView.findViewById(R.id.iv_relative_bg);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_relative_head);
            viewHolder.relationshipText = (TextView) convertView.findViewById(R.id.tv_relationship);
            viewHolder.appointImage = (ImageView) convertView.findViewById(R.id.iv_head_appoint);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_relative_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Member member = getMember(position);
        ImageLoader.getInstance().displayImage(member.headImgUrl, viewHolder.headImage, App.headImageOptions);
        // Falls back to firstName plus lastName, joined with no separator, when the nickname is
        // blank or is the literal text "null". For example, "Li" and "Ming" give "LiMing".
        if (StringUtils.isBlank(member.nickName) || member.nickName.equals("null"))
            viewHolder.nameText.setText(member.firstName + member.lastName);
        else
            viewHolder.nameText.setText(member.nickName);

        // Dead members, death equal to "yes", get the death_bg label and muted colours. Others get
        // white label text on a male_bg background for "male" and femal_bg for anything else.
        if (member != null) {
            if (member.death != null && member.death.equals("yes")) {
                viewHolder.relationshipText.setBackgroundResource(R.drawable.death_bg);
                viewHolder.relationshipText.setTextColor(context.getResources().getColor(R.color.death_text));
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.death_name));
            } else {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.saddlebrown));
                viewHolder.relationshipText.setTextColor(context.getResources().getColor(R.color.white));
                if (StringUtils.equals("male", member.sex))
                    viewHolder.relationshipText.setBackgroundResource(R.drawable.male_bg);
                else
                    viewHolder.relationshipText.setBackgroundResource(R.drawable.femal_bg);
            }
        }
        viewHolder.relationshipText.setText(member.relativesName);

        // Only 0 hides the marker and only 1 shows it. Any other value leaves whatever visibility
        // the recycled view had.
        if (members.get(position).checked == 0){
            viewHolder.appointImage.setVisibility(View.INVISIBLE);
        }else if (members.get(position).checked == 1){
            viewHolder.appointImage.setVisibility(View.VISIBLE);
        }
        // Runs after the earlier styling, so this decides the final name colour: dark_gray for
        // dead members and saddlebrown otherwise.
        if (member.death != null && member.death.equals("yes")) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.dark_gray));
        } else {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.saddlebrown));
        }
        return convertView;
    }

    class ViewHolder{
        ImageView bgImage;
        ImageView headImage;
        TextView relationshipText;
        TextView nameText;
        ImageView appointImage;
    }

}
