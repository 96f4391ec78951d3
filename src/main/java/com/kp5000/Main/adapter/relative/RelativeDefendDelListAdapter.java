/*
 * Lists relatives for a deletion screen, mixing section title rows and relative rows in one list.
 * An item whose text is blank is a relative row; any other item shows only its text as a title. A
 * relative row shows a head image, the name, the relativesName label styled by death state or sex,
 * a phone and a delete checkbox. The checkbox is drawn from each item's isChecked value, and
 * clicks go to ICheckBoxClickListener, so the caller changes isChecked and refreshes the list. The
 * checkbox is hidden when ownerId is set and differs from the logged-in member id.
 */
package com.kp5000.Main.adapter.relative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.result.RelativeDefendResult;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelativeDefendDelListAdapter extends BaseAdapter {

    private Context context;
    private List<RelativeDefendResult.RelativeDetails> details;
    private SwipeBackBaseActivity activity;
    /**
     * Id of the list's owner. When it is null or equal to App.getMemberId(), the delete checkboxes
     * are shown.
     */
    private Integer ownerId;
    private ICheckBoxClickListener checkBoxClickListener;

    public RelativeDefendDelListAdapter(Context context, List<RelativeDefendResult.RelativeDetails> details, Integer ownerId) {
        this.context = context;
        this.details = details;
        // The context must be a SwipeBackBaseActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (SwipeBackBaseActivity) context;
        this.ownerId=ownerId;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RelativeDefendResult.RelativeDetails item = details.get(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.relative_defend_del_item, parent, false);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.callNameText = (TextView) convertView.findViewById(R.id.textView_callName);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.textView_phone);
            viewHolder.delCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox_del);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.textView_title);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_relative);
            viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layout_title);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Blank text marks a relative row. Both layouts' visibility is set on every bind because a
        // recycled view may have held the other kind of row.
        if(StringUtils.isBlank(item.text)) {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.titleLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.imgUrl, viewHolder.headImage, App.headImageOptions);
            viewHolder.nameText.setText(item.name);
            viewHolder.callNameText.setText(item.relativesName);
            // An isChecked of 1 draws the on image. Any other value draws off. The CheckBox's own
            // checked state does not decide the drawing.
            if(item.isChecked==1){viewHolder.delCheckBox.setButtonDrawable(R.drawable.app_checkbox_on);}
        	else{viewHolder.delCheckBox.setButtonDrawable(R.drawable.app_checkbox_off);}
            // Without a local record the member is styled as living, using the gender background.
            Member localMember = DMOFactory.getMemberDMO().getLocalMember(item.mbId);
            {
            	// The relative counts as dead only when death equals "yes" exactly; null or any
            	// other value takes the living branch. Each branch sets the text colors and the
            	// background, so a recycled row does not keep the other style.
            	if(localMember!=null&&localMember.death!=null&&localMember.death.equals("yes")){
        			viewHolder.callNameText.setBackgroundResource(R.drawable.death_bg);
        			viewHolder.callNameText.setTextColor(context.getResources().getColor(R.color.death_text));
        			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.death_name));
            	}else{
            		viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.address));
            		viewHolder.callNameText.setTextColor(context.getResources().getColor(R.color.white));
        			// Only "male" picks the male background. A null, empty or any other sex value
        			// gets the female background.
        			if(com.vvpen.ppf.utils.StringUtils.equals("male",item.sex)){viewHolder.callNameText.setBackgroundResource(R.drawable.male_bg);}
        			else{viewHolder.callNameText.setBackgroundResource(R.drawable.femal_bg);}        			 
            	}

            }
            // The login name is shown as the phone. A blank login name falls back to the fixed
            // placeholder text.
            if(!StringUtils.isBlank(item.loginName)){
    			viewHolder.phoneText.setText(item.loginName);
        	}else {
        		viewHolder.phoneText.setText("无号码");
        	}
            // Example: ownerId 7 with member id 9 hides the checkbox. An ownerId of null or 9
            // shows it.
            if(ownerId!=null&&ownerId.intValue()!=App.getMemberId().intValue()){
            	viewHolder.delCheckBox.setVisibility(View.GONE);
            }else {
            	viewHolder.delCheckBox.setVisibility(View.VISIBLE);
            }
            final CheckBox checkBox = viewHolder.delCheckBox;
            // Registered again on each bind, so the captured position matches the item this view
            // shows now.
            viewHolder.delCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(checkBoxClickListener!=null){
                		checkBoxClickListener.onCheckBoxClick(checkBox,position);
                	}
                }
            });
        }else {
            viewHolder.relativeLayout.setVisibility(View.GONE);
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(item.text);
        }
        return convertView;
    }
    public void setCheckBoxClickListener(ICheckBoxClickListener checkBoxClickListener){
    	this.checkBoxClickListener=checkBoxClickListener;
    }
    /**
     * Callback for delete checkbox clicks. It receives the clicked box and the position of its
     * row.
     */
    public interface ICheckBoxClickListener{
    	public void onCheckBoxClick(CheckBox checkBox,int position);
    }
    /**
     * Views found once at inflation and stored as the tag. It covers both the title part and the
     * relative part of the row layout.
     */
    public static class ViewHolder {

        private ImageView headImage;
        private TextView nameText;
        private TextView callNameText;
        private TextView phoneText;
        private CheckBox delCheckBox;
        private TextView titleText;
        private RelativeLayout relativeLayout;
        private LinearLayout titleLayout;

    }

}
