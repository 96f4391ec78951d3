/*
 * Fills a list with one row per QuasiContact, showing a head image, name, relation name and a
 * checked box. It uses the same row layout as the confirm list. A recycled row reuses the
 * ViewHolder kept in its tag, and each bind reads the contact's fields directly. The contacts list
 * and its checked flags are therefore shared with the code that owns the list.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.QuasiContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JoinFamilyTreeAdapter extends BaseAdapter {

    private Context context;
    private List<QuasiContact> contacts;

    public JoinFamilyTreeAdapter(List<QuasiContact> contacts, Context context){
        this.context = context;
        this.contacts = contacts;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so the contact can't be got back through this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuasiContact contact = contacts.get(position);
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; a recycled row brings back its
        // holder from the tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.join_family_tree_item,null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.callNameText = (TextView) convertView.findViewById(R.id.tv_callName);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The loader is called on every bind, so a recycled row's image is replaced each time.
        ImageLoader.getInstance().displayImage(contact.headImgUrl,holder.headImage, App.headImageOptions);
        // Empty fields clear text left over from a recycled row.
        if (!TextUtils.isEmpty(contact.name)){
            holder.nameText.setText(contact.name);
        }else{
            holder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(contact.relativeName)){
            holder.callNameText.setText(contact.relativeName);
            // A sex of 1 gets the male color, and any other value, 0 included, gets the female
            // color.
            if (contact.sex == 1){
                holder.callNameText.setTextColor(context.getResources().getColor(R.color.dialog_quasi_male));
            }else{
                holder.callNameText.setTextColor(context.getResources().getColor(R.color.dialog_quasi_femal));
            }
        }else{
            // With no relation name the text is cleared, and the color is left as it was.
            holder.callNameText.setText("");
        }
        // Both branches set an image, so a recycled row never shows the previous row's box.
        if (contact.checked){
            holder.checkedIcon.setImageResource(R.drawable.dialog_checked_box);
        }else{
            holder.checkedIcon.setImageResource(R.drawable.dialog_unchecked_box);
        }

        return convertView;
    }

    /**
     * Caches a row's four child views so later binds skip findViewById.
     */
    class ViewHolder{
        ImageView headImage;
        TextView nameText;
        TextView callNameText;
        ImageView checkedIcon;
    }
}
