/*
 * Fills a list of relatives, one row per Member, with an avatar, a display name and a relation
 * tag. The tag is styled by whether the member is marked deceased and, if not, by sex. Rows are
 * inflated once and their child views cached in a ViewHolder stored as the view's tag. Each bind
 * rewrites every field it touches, so a recycled row takes on the new member's look. getItem and
 * getMember both return the Member at the position straight from the list.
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

public class RelativeStarAllAdapter extends BaseAdapter{

    private List<Member> members ;
    private Context context;
    @Override
    public Object getItem(int position) {
        return getMember(position);
    }
    public RelativeStarAllAdapter(Context context,List<Member> memberList) {
        this.members = memberList;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return members == null ? 0 : members.size();
    }

    public Member getMember(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.relatives_star_all_item, null);
            holder = new ViewHolder();
            holder.bgImg = (ImageView) view.findViewById(R.id.iv_relative_bg);
            holder.headImg = (ImageView) view.findViewById(R.id.iv_relative_head);
            holder.relationText = (TextView) view.findViewById(R.id.tv_relationship);
            holder.nameText = (TextView) view.findViewById(R.id.tv_relative_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Member member = getMember(position);

        ImageLoader.getInstance().displayImage(member.headImgUrl, holder.headImg, App.imageOptions);

        // Falls back to first name plus last name when the nickname is blank or the literal text
        // "null"; e.g. firstName "A" and lastName "B" give "AB", with no space between them.
        if(StringUtils.isBlank(member.nickName) || member.nickName.equals("null")){
            holder.nameText.setText(member.firstName + member.lastName);
        }else{
            holder.nameText.setText(member.nickName);
        }
        if (member!=null) {
            // Only the exact string "yes" marks a member as deceased; null or any other value
            // takes the living style.
            if (member.death!=null && member.death.equals("yes")) {
                holder.relationText.setBackgroundResource(R.drawable.death_bg);
                holder.relationText.setTextColor(context.getResources().getColor(R.color.death_text));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.death_name));
            }else{
                holder.nameText.setTextColor(context.getResources().getColor(R.color.address));
                holder.relationText.setTextColor(context.getResources().getColor(R.color.white));
                // StringUtils.equals is used so a null sex does not throw; any value other than
                // "male" gets the female background.
                if (StringUtils.equals("male",member.sex)) {
                    holder.relationText.setBackgroundResource(R.drawable.male_bg);
                }else{
                    holder.relationText.setBackgroundResource(R.drawable.femal_bg);
                }
            }
        }
        holder.relationText.setText(member.relativesName);

        // These calls run after the branch above and so decide the name's final color: one color
        // for deceased members and another for everyone else.
        if (member.death!=null && member.death.equals("yes")) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }else{
            holder.nameText.setTextColor(context.getResources().getColor(R.color.saddlebrown));
        }

        return view;
    }

    /**
     * Caches child views so the lookups happen once per inflated row.
     */
    class ViewHolder {
        ImageView bgImg,headImg;
        TextView relationText;
        TextView nameText;
    }


}
