/*
 * Lists RepeatRelativeResult.ListBean entries. Each row has a head image, a display name and a
 * check mark that follows the bean's ischeck flag. Tapping the head opens RepeatRelativesAct with
 * the bean's relatives list as a Serializable extra, or shows a short toast when that list is
 * empty. getItem and getItemId return null and 0, so callers must read beans from the list they
 * passed in.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.relative.RepeatRelativesAct;
import com.kp5000.Main.api.result.RepeatRelativeResult;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class RelativeRepeatAdapter extends BaseAdapter {

    /**
     * Kept by reference, so changes the caller makes to the beans, such as ischeck, show up the
     * next time rows are bound.
     */
    private List<RepeatRelativeResult.ListBean> items;
    private Context context;

    public RelativeRepeatAdapter(List<RepeatRelativeResult.ListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final RepeatRelativeResult.ListBean listBean = items.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the row's root layout parameters from the XML are not
            // applied.
            view = View.inflate(context, R.layout.relative_repeate_item, null);
            holder.imageHead = (ImageView) view.findViewById(R.id.iv_headimg);
            holder.textName = (TextView) view.findViewById(R.id.tv_name);
            holder.imageCheck = (ImageView) view.findViewById(R.id.iv_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImageLoader.getInstance().displayImage(listBean.head_img_url, holder.imageHead, App.imageOptions);

        // Both states are set on every bind, so a recycled row never keeps the previous row's
        // check mark.
        if (listBean.ischeck) {
            holder.imageCheck.setImageResource(R.drawable.relative_repeate_check);
        } else {
            holder.imageCheck.setImageResource(R.drawable.relative_repeate_uncheck);
        }

        // The display name falls back in order. For example, a nickName of "Ab" shows "Ab". A
        // blank nickName or the literal "null", with firstName "Cd" and lastName "Ef", shows
        // "CdEf" with no separator. If either name part is null, the name is empty.
        String name = "";
        if (!StringUtils.isBlank(listBean.nickName) && !listBean.nickName.equals("null")) {
            name = listBean.nickName;
        } else if (listBean.firstName != null && listBean.lastName != null) {
            name = listBean.firstName + listBean.lastName;
        }
        holder.textName.setText(name);
        holder.imageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // relatives must not be null here. Zero entries shows the toast instead of opening
                // the screen.
                if (listBean.relatives.size() <= 0) {
                    AppToast.showShort("该会员无一度亲人");
                } else {
                    Intent intent = new Intent(context, RepeatRelativesAct.class);
                    // The cast needs the list object to implement Serializable at runtime;
                    // otherwise it throws ClassCastException.
                    intent.putExtra("relatives", (Serializable) listBean.relatives);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }


    /**
     * Holds the three row views so a recycled row skips the findViewById calls.
     */
    class ViewHolder {

        ImageView imageHead;
        TextView textName;
        ImageView imageCheck;
    }
}
