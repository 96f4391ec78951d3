/*
 * Feeds a list with one row per SingleContact, showing a head image, the contact's nickname and a
 * checked or unchecked box. For each row, getView looks up the Member by the contact's
 * bandMemberId through the member DAO to find the head image url. A recycled row reuses the
 * ViewHolder stored in its tag. The checked box is read from each contact's own checked field, so
 * the list passed in shares that state with whoever changes it.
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
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.SingleContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConfirmRelativeAdapter extends BaseAdapter {

    private List<SingleContact> contacts;
    private Context context;

    public ConfirmRelativeAdapter(List<SingleContact> contacts, Context context){
        this.contacts = contacts;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it; a non-null list is
        // read live on each call.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so the contact can't be recovered through this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A member lookup runs on each bind, including binds of recycled rows.
        SingleContact contact = contacts.get(position);
        Member member = DAOFactory.getMemberDAO().get(contact.bandMemberId);
        ViewHolder holder;
        // Inflation and findViewById happen only for a new row; a recycled row brings back the
        // holder set as its tag below.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.join_family_tree_item,null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // With no member found, the head image falls back to the empty-uri image of the options.
        if (member != null){
            ImageLoader.getInstance().displayImage(member.headImgUrl,holder.headImage, App.headImageOptions);
        }else{
            ImageLoader.getInstance().displayImage(null,holder.headImage, App.headImageOptions);
        }
        // An empty nickname clears the text so a reused view shows no previous name.
        if (!TextUtils.isEmpty(contact.nickName)){
            holder.nameText.setText(contact.nickName);
        }else{
            holder.nameText.setText("");
        }

        // Both branches set an image, so a recycled row never keeps the previous row's box.
        if (contact.checked){
            holder.checkedIcon.setImageResource(R.drawable.dialog_checked_box);
        }else{
            holder.checkedIcon.setImageResource(R.drawable.dialog_unchecked_box);
        }

        return convertView;
    }
    /**
     * Caches a row's three child views so later binds skip findViewById.
     */
    class ViewHolder{
        ImageView headImage;
        TextView nameText;
        ImageView checkedIcon;
    }
}
