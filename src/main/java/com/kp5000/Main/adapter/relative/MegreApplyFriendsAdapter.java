/*
 * Fills a list of members, each row with a head image, a nickname, a state label and a selector
 * drawn as on or off. The row drawn as on is the one whose position equals selectedPosition.
 * Clicks on a selector are only passed to IRadioButtonClickListener. To move the selection, the
 * caller passes the new position to setSelectedPosition and refreshes the list so the drawables
 * are redrawn.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.Member;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MegreApplyFriendsAdapter extends BaseAdapter {

    private Context context;
    private List<Member> members;
    /**
     * Position of the row drawn with the on drawable. A value outside 0 to count minus 1, such as
     * -1, leaves every row off.
     */
    private int selectedPosition;
    private IRadioButtonClickListener listener;
    public MegreApplyFriendsAdapter(Context context, List<Member> members, int selectedPosition) {
        this.context = context;
        this.members = members;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never asks getView for a position.
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Member member = members.get(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.relative_merge_apply_friend_item, parent, false);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.textView_state);
            viewHolder.selectRadioButton = (RadioButton) convertView.findViewById(R.id.radioButton_select);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RadioButton radioButton = viewHolder.selectRadioButton;
        // The listener is set again on every bind. A recycled selector therefore reports the
        // position it shows now, not the row it was first built for.
        viewHolder.selectRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRadioButtonClick(radioButton, position);
                }
            }
        });
        // Both branches set a drawable because a recycled row may still carry the previous row's
        // look. The row's look comes from this comparison, not from the RadioButton's own checked
        // state.
        if(position == selectedPosition) {
            viewHolder.selectRadioButton.setButtonDrawable(R.drawable.app_checkbox_on);
        }else {
            viewHolder.selectRadioButton.setButtonDrawable(R.drawable.app_checkbox_off);
        }
        ImageLoader.getInstance().displayImage(member.headImgUrl, viewHolder.headImage, App.headImageOptions);
        viewHolder.nameText.setText(member.nickName);
        // Any member value other than "yes" shows the label. INVISIBLE hides it but keeps its
        // space in the row.
        if(!member.member.equals("yes")) {
            viewHolder.stateText.setVisibility(View.VISIBLE);
        }else {
            viewHolder.stateText.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setRadioButtonClickListener(IRadioButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for selector clicks. It receives the clicked button and the position of its row.
     */
    public interface IRadioButtonClickListener {
        public void onRadioButtonClick(RadioButton radioButton,int position);
    }

    /**
     * Holds the views found once at inflation. It is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        private ImageView headImage;
        private TextView nameText;
        private TextView stateText;
        private RadioButton selectRadioButton;
    }

}
