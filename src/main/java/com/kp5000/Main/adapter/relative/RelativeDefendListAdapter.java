/*
 * Lists relatives split by section titles. An item with sort 0 or 2 is a title row; any other sort
 * is a relative row. A relative row shows a head image, the name, the relativesName label styled
 * by death state or sex, and the login name as its phone. When the relative was added by someone
 * other than the logged-in member, the row also shows a note with that person's name. Tapping a
 * relative row opens RelativeDefendDelAct with the whole item passed as the "relative" extra.
 */
package com.kp5000.Main.adapter.relative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.relative.RelativeDefendDelAct;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.result.RelativeDefendResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.List;

public class RelativeDefendListAdapter extends BaseAdapter {

    private Context context;
    private List<RelativeDefendResult.RelativeDetails> details;
    private SwipeBackBaseActivity activity;

    public RelativeDefendListAdapter(Context context, List<RelativeDefendResult.RelativeDetails> details) {
        this.context = context;
        this.details = details;
        // The context must be a SwipeBackBaseActivity, or this cast throws ClassCastException.
        this.activity = (SwipeBackBaseActivity) context;
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null when the list is null, which only happens with zero rows.
        return details == null ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RelativeDefendResult.RelativeDetails item = details.get(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.relative_defend_main_item, parent, false);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.callNameText = (TextView) convertView.findViewById(R.id.textView_callName);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.textView_phone);
            viewHolder.bandText = (TextView) convertView.findViewById(R.id.textView_band);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.textView_title);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_relative);
            viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layout_title);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Sort 0 or 2 shows only the title text. For example, sort 1 or 3 gives a relative row.
        // Both layouts' visibility is set on every bind because a recycled view may have held the
        // other kind.
        if(item.sort == 0||item.sort==2) {
            viewHolder.relativeLayout.setVisibility(View.GONE);
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(item.text);
        }else {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.titleLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.imgUrl, viewHolder.headImage, App.headImageOptions);
            viewHolder.nameText.setText(item.name);
            viewHolder.callNameText.setText(item.relativesName);
            
            Member localMember = DMOFactory.getMemberDMO().getLocalMember(item.mbId);
            // With no local record, the row gets the living styling.
            {
            	// Only a death value of exactly "yes" gives the dead style. Each branch sets the
            	// text colors and the background, so recycled rows do not keep the other style.
            	if(localMember!=null&&localMember.death!=null&&localMember.death.equals("yes")){
        			viewHolder.callNameText.setBackgroundResource(R.drawable.death_bg);
        			viewHolder.callNameText.setTextColor(context.getResources().getColor(R.color.death_text));
        			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.death_name));
            	}else{
            		viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.address));
            		viewHolder.callNameText.setTextColor(context.getResources().getColor(R.color.white));
        			// Only "male" picks the male background. A null or any other sex value gets
        			// the female background.
        			if(StringUtils.equals("male",item.sex)){viewHolder.callNameText.setBackgroundResource(R.drawable.male_bg);}
        			else{viewHolder.callNameText.setBackgroundResource(R.drawable.femal_bg);}        			 
            	}
            	
            }
            // A blank login name shows the fixed placeholder text instead of a phone.
            if(!com.kp5000.Main.utils.StringUtils.isBlank(item.loginName)){
    			viewHolder.phoneText.setText(item.loginName);
        	}else {
        		viewHolder.phoneText.setText("无号码");
        	}
            // The note is hidden with INVISIBLE, which keeps its space, when no adder id is set or
            // the adder is the current member. Example: if member 12 added the relative and member
            // 5 is logged in, the note is shown with member 12's name in red.
            if(item.bringIntoPeopleId == null || item.bringIntoPeopleId.intValue() == App.getMemberId().intValue()) {
                viewHolder.bandText.setVisibility(View.INVISIBLE);
            }else {
            	 viewHolder.bandText.setVisibility(View.VISIBLE);
                // The name is HTML-escaped before it goes into the markup, so markup in a name is
                // shown as text.
                viewHolder.bandText.setText(Html.fromHtml("由 <font color=\"red\">"+TextUtils.htmlEncode(String.valueOf(item.bringIntoPeopleName))+"</font> 添加"));
            }
            // Set on each relative bind so the click opens the item shown now. Title rows keep the
            // relative layout GONE, so it cannot be clicked there.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RelativeDefendDelAct.class);
                    intent.putExtra("relative", item);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Views found once at inflation and kept as the row's tag for recycling.
     */
    public static class ViewHolder {

        private ImageView headImage;
        private TextView nameText;
        private TextView callNameText;
        private TextView phoneText;
        private TextView bandText;
        private TextView titleText;
        private RelativeLayout relativeLayout;
        private LinearLayout titleLayout;

    }

}
