/*
 * Builds list rows that each read "添加" (add) followed by a colored relation label, one row per
 * entry in names, paired with the relation code at the same index. When the circle belongs to the
 * logged-in member, the name is shown as given and colored by whether its code contains "ml". For
 * someone else's circle, the code is split into two parts and looked up as a RelativeCall,
 * together with the owner's relation id from the contact DAO. That lookup's name and degree decide
 * the label, and a degree above 2 adds a bracketed note naming the owner. Colors come from HTML
 * font tags rendered with Html.fromHtml.
 */
package com.kp5000.Main.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;

import java.util.List;

public class RelativeNamesAdapter extends BaseAdapter {

    private List<String> names;
    private LayoutInflater inflater;
    private String ownerName;
    private Integer userId;//亲友圈的所有者id
    /**
     * Parallel to names: getView reads the same index from both lists, so this one must be at
     * least as long as names.
     */
    private List<String>  relationCodes;

    public RelativeNamesAdapter(List<String> names, LayoutInflater inflater, String ownerName, Integer userId, List<String> relationCodes) {
        this.names = names;
        this.inflater = inflater;
        this.ownerName = ownerName;
        this.userId = userId;
        this.relationCodes = relationCodes;
    }

    @Override
    public int getCount() {
        return names != null ? names.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        String name = names.get(position);
        String codePre = relationCodes.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.relative_name_item, null);
            viewHolder = new ViewHolder();
            viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /**
         * 女 fc7890  男 7ac3fa
         */
        if(App.getMemberId() == userId.intValue()){//自己的亲友圈 不需要拼接
            // Matches "ml" anywhere in the code, unlike the other branch, which compares only the
            // part after the hyphen.
            if(codePre.indexOf("ml") > -1){//男
                viewHolder.descText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" +
                        "<font color='#7ac3fa'>" + name + "</font> "));
            }else{  //女
                viewHolder.descText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" +
                        "<font color='#fc7890'>" + name + "</font> "));

            }
        }else{//他人的亲友圈
            //查找关系表确定关系
            String firstCode = "";
            String secondCode = "";
            if(codePre != null){
                // The code must hold a hyphen. Splitting "a-ml" gives firstCode "a" and secondCode
                // "ml", while a code with no hyphen gives a one-element array, and reading index 1
                // then throws.
                String[] state = codePre.split("-");
                secondCode = state[1];
                firstCode = state[0];
            }
            // The lookup takes the relation id stored for the circle owner in the current member's
            // contacts, plus both code parts; with a null code, both parts stay empty strings.
            RelativeCall call = SwitchRelativeCallUtils.findRelativeCall(DAOFactory.getContactDAO().getContactInfo(App.memberId, userId).relationId, firstCode, secondCode);
            // With no mapping the text is cleared, so a recycled row does not keep its old label.
            if(call != null){
                String showName = call.name;
                // Degree 2 or lower shows the looked-up name alone; higher degrees also show the
                // relation as seen through the owner.
                if(call.degree <= 2){//直接展示名称
                    if("ml".equals(secondCode)){
                        viewHolder.descText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" +
                                "<font color='#7ac3fa'>" + showName + "</font> "));
                    }else{
                        viewHolder.descText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" +
                                "<font color='#fc7890'>" + showName + "</font> "));
                    }
                }else{ //加括号显示
                    // For example, ownerName "X" and name "Y" give "( X的Y )", meaning X's Y, shown
                    // after the looked-up name.
                    String desc = "( " + ownerName +"的"+ name + " )";
                    if("ml".equals(secondCode)){
                        viewHolder.descText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" +
                                "<font color='#7ac3fa'>" + showName + "</font> " +
                                "<font color='#808080'>" + desc + "</font> "));
                    }else{
                        viewHolder.descText.setText(Html.fromHtml("<font color='#000000'>添加 </font>" +
                                "<font color='#fc7890'>" + showName + "</font>  " +
                                "<font color='#808080'>" + desc + "</font> "));
                    }
                }
            }else{
                viewHolder.descText.setText("");
            }

        }

        return convertView;

    }

    /**
     * Holds the single text view per row, cached in the view's tag.
     */
    class ViewHolder {
        TextView descText;
    }

}
