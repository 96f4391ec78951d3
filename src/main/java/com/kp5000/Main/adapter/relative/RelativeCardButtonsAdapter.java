/*
 * Renders card buttons as rows, each with a label and an icon taken from a RelativeCardButton. The
 * button whose name equals one fixed label gets red text and a visible star. Every other button
 * gets the text colors the layout was inflated with. Those default colors are captured once for
 * each inflated view so that recycled views can be restored.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.model.relative.RelativeCardButton;

import java.util.List;

public class RelativeCardButtonsAdapter extends BaseAdapter {

    private Context context;
    private List<RelativeCardButton> buttons;

    public RelativeCardButtonsAdapter(Context context, List<RelativeCardButton> buttons) {
        this.buttons = buttons;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return buttons == null ? 0 : buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeCardButton button = buttons.get(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.relative_card_button, parent, false);
            viewHolder.linkText = (TextView) convertView.findViewById(R.id.tv_link);
            viewHolder.linkIcon = (ImageView) convertView.findViewById(R.id.iv_link);
            viewHolder.starIcon = (ImageView) convertView.findViewById(R.id.iv_star);
            // Read before any color is set, so it holds the layout's own ColorStateList, including
            // any state-dependent colors.
            viewHolder.defaultTextColors = viewHolder.linkText.getTextColors();
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.linkText.setText(button.name);
        // The button's image field is used as a drawable resource id.
        viewHolder.linkIcon.setImageResource(button.image);
        // The match is on the exact label text, so only a button with that name is highlighted.
        if(button.name.equals("加为好友")) {
            // The red text color is reset to the inflated default in the other branch, so a
            // recycled view that showed this button does not keep red text for other buttons.
            viewHolder.linkText.setTextColor(Color.parseColor("#ec2d2b"));
            viewHolder.starIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.linkText.setTextColor(viewHolder.defaultTextColors);
            // GONE rather than INVISIBLE, so the star takes no space on other buttons.
            viewHolder.starIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {

        private TextView linkText;
        private ImageView linkIcon;
        private ImageView starIcon;
        private ColorStateList defaultTextColors;

    }

}
