/*
 * Feeds a RecyclerView with one row per RelativeList entry, each showing a circular avatar, a
 * name, a phone field, an action icon and a commit button. onBindViewHolder hands the whole list
 * and the position to the holder's bindData. bindData picks one of four row layouts from the
 * entry's type, member flag and phone number, and wires the clicks. Every user action is forwarded
 * to the single OnConfirmiClickListener registered through setClickListener, and no listener call
 * happens while it is null. Each holder keeps the TextWatcher it last attached, so a recycled row
 * can drop it before it is bound again.
 */
package com.kp5000.Main.aversion3.more.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.contact.model.ChoiseRelativeModel;
import com.kp5000.Main.aversion3.more.model.RelativeList;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FamilyPhoneAdapter extends RecyclerView.Adapter<FamilyPhoneAdapter.FamilyPhoneViewHolder> {

    private OnConfirmiClickListener clickListener;

    public void setClickListener(OnConfirmiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callbacks the hosting screen implements; each receives the bound RelativeList and the
     * position captured at bind time.
     */
    public interface OnConfirmiClickListener {
        //打电话
        public void onRelativeAction(RelativeList relative, int position);

        //添加号码
        public void onAddPhoneClick(RelativeList relative, int position, EditText editView);

        //提交号码
        public void onPhoneCommit(String phone, RelativeList relative, int position);

        //item的点击监听
        public void onItemClick(RelativeList relative, int position);
        // 选择亲戚
        public void onChoiseSelected(ChoiseRelativeModel choiseModel, int position);
    }

    private Context context;
    /**
     * Stored by reference from the caller; every position passed to a callback indexes into this
     * list.
     */
    private ArrayList<RelativeList> relatives;

    public FamilyPhoneAdapter(ArrayList<RelativeList> relatives,Context mContext) {
        this.relatives=relatives;
        this.context = mContext;
    }

    /**
     * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller must
     * refresh the list itself.
     */
    public void setRelatives(ArrayList<RelativeList> relatives) { this.relatives=relatives; }

    @Override
    public FamilyPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.v3_familyphone_item, null);
        return new FamilyPhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FamilyPhoneViewHolder holder, int position) {
        // The holder receives the whole list rather than one entry, and it indexes that list with
        // position in every listener it installs.
        holder.bindData(relatives,position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return relatives==null?0:relatives.size();
    }

    /**
     * Holds one row's views; all per-row state lives in the listeners bindData installs, plus
     * phoneWatcher.
     */
    public class FamilyPhoneViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView iconView;
        private TextView nameView;
        private TextView callView;
        private ImageView actionView;
        private EditText editView;
        private TextView commitView;
        /**
         * Watcher attached in the last bindData call, or null when that bind added none (rows with
         * a fixed number).
         */
        private TextWatcher phoneWatcher;

        public FamilyPhoneViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            callView = (TextView) itemView.findViewById(R.id.tv_call);
            actionView = (ImageView) itemView.findViewById(R.id.iv_action);
            editView = (EditText) itemView.findViewById(R.id.et_edit);
            commitView = (TextView) itemView.findViewById(R.id.tv_commit);
        }

        public void bindData(final ArrayList<RelativeList> relatives, final int position) {
            // Without this, each rebind of a recycled holder would stack another watcher on the
            // same EditText, and all of them would react to every edit.
            if (phoneWatcher != null) {
                editView.removeTextChangedListener(phoneWatcher);
                phoneWatcher = null;
            }
            if (context != null) {
                // The signature adds the "_familyPhone" suffix to the URL, so cached
                // circle-cropped avatars are keyed apart from the same URL loaded elsewhere; the
                // app_user drawable covers both loading and failure.
                Glide.with(context).load(relatives.get(position).getHeadImgUrl()).placeholder(R.drawable.app_user).error(R.drawable.app_user).signature(new ObjectKey(relatives.get(position).getHeadImgUrl() + "_familyPhone")).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new Transformation[]{new CropCircleTransformation()}).into(iconView);
            }

            // type 1 rows are the add-relative entry, with a plus icon, an empty editable number
            // field and no call label; every other type is an existing relative.
            if(relatives.get(position).type==1){
                //添加亲友按钮是显示//圆形加号
                actionView.setVisibility(View.VISIBLE);
                actionView.setImageDrawable(context.getResources().getDrawable(R.drawable.v3_add_def_icon));
                callView.setVisibility(View.GONE);
                nameView.setText(relatives.get(position).getRelativeName());
                commitView.setVisibility(View.GONE);
                editView.setHint("点击添加号码");
                // Cleared while no watcher is attached, so the clearing triggers no visibility
                // toggle.
                editView.setText("");
                editView.setFocusable(true);
                // Focusable is set to true again because a recycled holder may come from a
                // read-only row that turned it off.
                editView.setFocusableInTouchMode(true);
                // The previous bind's watcher is removed at the start of bindData, so a recycled
                // EditText keeps only the current row's watcher.
                editView.addTextChangedListener(phoneWatcher = new TextWatcher() {//监听电话号码文本编辑
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Trimmed so that whitespace alone counts as empty: typing "138" swaps the
                        // plus icon for the commit button, and deleting back to "  " swaps them
                        // back.
                        if (StringUtils.isBlank(s.toString().trim())){
                            commitView.setVisibility(View.GONE);
                            actionView.setVisibility(View.VISIBLE);
                        }else{
                            actionView.setVisibility(View.GONE);
                            commitView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                //点击添加联系人号码
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener!=null){
                            // Hands over this row's EditText itself along with the entry.
                            clickListener.onAddPhoneClick(relatives.get(position),position,editView);
                        }
                    }
                });
            }else{
                callView.setVisibility(View.VISIBLE);
                callView.setText(relatives.get(position).getRelativeName());
                // The nickname wins when it is not blank; otherwise the relative name appears in
                // both nameView and callView.
                nameView.setText(StringUtils.isBlank(relatives.get(position).getNickName())?
                        relatives.get(position).getRelativeName():relatives.get(position).getNickName());
                // Only the exact string "male" picks the rect3 style; null, blank or any other
                // value falls to rect1 with the other text colour.
                if (!StringUtils.isBlank(relatives.get(position).getSex()) && relatives.get(position).getSex().equals("male")){
                    callView.setBackgroundResource(R.drawable.rect3);
                    callView.setTextColor(ContextCompat.getColor(context,R.color.font_93bbe7));
                }else{
                    callView.setBackgroundResource(R.drawable.rect1);
                    callView.setTextColor(ContextCompat.getColor(context,R.color.font_f39e9e));
                }
                //判断是否为app好友
                if(relatives.get(position).getMember()!=null&&relatives.get(position).getMember().equals("no")){//不是APP好友
                    //判断亲友有无电话号码,若无，显示加号，点击添加，若有，显示名字、电话，拨打按钮
                    if(StringUtils.isBlank(relatives.get(position).getPhoneNum())){//若电话为空
                        // Same editable empty-field setup as the type 1 row, except that this
                        // watcher also resets the plus drawable when the text is cleared.
                        editView.setFocusable(true);
                        editView.setFocusableInTouchMode(true);
                        editView.setHint("点击添加号码");
                        editView.setText("");
                        actionView.setVisibility(View.VISIBLE);
                        commitView.setVisibility(View.GONE);
                        actionView.setImageDrawable(context.getResources().getDrawable(R.drawable.v3_add_def_icon));//圆形加号
                        editView.addTextChangedListener(phoneWatcher = new TextWatcher() {//监听电话号码文本编辑
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if(StringUtils.isBlank(s.toString().trim())){
                                    actionView.setVisibility(View.VISIBLE);
                                    actionView.setImageDrawable(context.getResources().getDrawable(R.drawable.v3_add_def_icon));
                                    commitView.setVisibility(View.GONE);
                                }else{
                                    // Any non-blank input hides the plus icon, so only the commit
                                    // button can act on the typed number.
                                    actionView.setVisibility(View.GONE);
                                    commitView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        //点击添加联系人号码
                        actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener!=null){
                                    clickListener.onAddPhoneClick(relatives.get(position),position,editView);
                                }
                            }
                        });
                    }else{
                        // A stored number is shown read-only, and the icon switches to the phone
                        // drawable, which forwards to onRelativeAction.
                        editView.setFocusable(false);
                        editView.setFocusableInTouchMode(false);
                        editView.setText(relatives.get(position).getPhoneNum());
                        actionView.setImageDrawable(context.getResources().getDrawable(R.drawable.v3_contact_phone));
                        actionView.setVisibility(View.VISIBLE);
                        commitView.setVisibility(View.GONE);
                        actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener!=null){
                                    clickListener.onRelativeAction(relatives.get(position), position);
                                }
                            }
                        });
                    }
                }else{//亲友是APP好友
                    // App friends always get the read-only phone layout, even with a blank number;
                    // the click below then does nothing until a number exists.
                    editView.setText(relatives.get(position).getPhoneNum());
                    editView.setFocusable(false);
                    editView.setFocusableInTouchMode(false);
                    actionView.setVisibility(View.VISIBLE);
                    commitView.setVisibility(View.GONE);
                    actionView.setImageDrawable(context.getResources().getDrawable(R.drawable.v3_contact_phone));
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!StringUtils.isBlank(relatives.get(position).getPhoneNum())){
                                if (clickListener!=null){
                                    clickListener.onRelativeAction(relatives.get(position), position);
                                }
                            }
                        }
                    });
                }
            }
            // Row taps pass through ClickUtils.isClickAllowed. type 0 goes to onItemClick, and any
            // other type, including the type 1 add row, is converted to a ChoiseRelativeModel for
            // onChoiseSelected.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (com.kp5000.Main.utils.ClickUtils.isClickAllowed()) {
                        if (clickListener!=null) {
                            if(relatives.get(position).type==0){
                                clickListener.onItemClick(relatives.get(position),position);
                            }else{
                                // 构造亲戚选择数据
                                ChoiseRelativeModel model = new ChoiseRelativeModel();
                                // The id is turned into text by concatenation, e.g. relation id 12
                                // becomes "12".
                                model.id = relatives.get(position).getRelationId()+"";
                                model.name = relatives.get(position).getRelativeName();
                                model.seniority = relatives.get(position).getSeniority();
                                model.sex = relatives.get(position).getSex();
                                model.superId = relatives.get(position).getSuperId();
                                clickListener.onChoiseSelected(model,position);
                            }

                        }
                    }
                }
            });
            commitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (com.kp5000.Main.utils.ClickUtils.isClickAllowed()){
                        // Reads the live field, not the stored number, and trims it: " 13800 " is
                        // sent as "13800", and a blank entry sends nothing.
                        String phone = editView.getText().toString().trim();
                        if (!StringUtils.isBlank(phone)){
                            if (clickListener!=null){
                                // position is the final value captured when the row was bound, not
                                // one read from the holder at click time.
                                clickListener.onPhoneCommit(phone,relatives.get(position),position);
                            }
                        }
                    }
                }
            });
        }
    }
}
