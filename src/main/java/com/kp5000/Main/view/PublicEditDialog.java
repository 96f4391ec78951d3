/*
 * Builds a dialog with a title, a message, an optional text field and either a pair of buttons or
 * one single button, and reports the field's trimmed text to the caller. The Builder inflates the
 * layout and creates the dialog in its constructor. Setters only store values, and create()
 * applies them to the views in one pass and returns that same dialog instance each time. Clicks do
 * not dismiss the dialog: each OnClickListener receives the dialog along with the text and must
 * close it itself if wanted.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.StringUtils;

public class PublicEditDialog extends Dialog {
    
    public PublicEditDialog(Context context) {
        super(context);
    }
    
    public PublicEditDialog(Context context, int theme) {
        super(context, theme);
    }
    
    protected PublicEditDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public static class Builder{
        /**
         * The context used both to inflate the layout and to build the dialog; every view found
         * below belongs to that one dialog.
         */
        private final Context mContent;
        private String title, leftName, rightName, singleName, message, editContent;
        private OnClickListener mLeftListener, mRightListener, mSingleListener;
        private Button btnCancel, btnSumbit,btnSinge;
        private TextView tvMessage, tvTitle;
        private LinearLayout ll_bt;
        private View layout;
        /**
         * Whether create() shows the text field; it is false by default, so the field stays hidden
         * unless setEditViewShow passes true.
         */
        private boolean state;
        private PublicEditDialog dialog;
        private EditText edit;
        
        public Builder(Context mContent){
            this.mContent = mContent;
            initView();
        }
        
        private void initView(){
            LayoutInflater inflater = (LayoutInflater) mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new PublicEditDialog(mContent, R.style.Dialog);
            layout = inflater.inflate(R.layout.public_edit_dialog, null);
            // Attaches the layout at full width and wrapped height, under the Dialog style given
            // to the constructor.
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            
            tvTitle = (TextView) layout.findViewById(R.id.tv_popup_title);
            tvMessage = (TextView) layout.findViewById(R.id.tv_popup_message);
            btnCancel = (Button) layout.findViewById(R.id.tv_popup_cancel);
            btnSumbit = (Button) layout.findViewById(R.id.tv_popup_sumbit);
            btnSinge = (Button) layout.findViewById(R.id.tv_popup_sigin_sumbit);
            ll_bt = (LinearLayout) layout.findViewById(R.id.ll_popup_bt);
            edit = (EditText) layout.findViewById(R.id.edit);
        }
        
        public  Builder setTitle(String title){
            this.title = title;
            return this;
        }
        
        public  Builder setMessage(String message){
            this.message = message;
            return this;
        }
        
        /**
         * editContent prefills the field only when state is true and the text is not blank.
         */
        public  Builder setEditViewShow(String editContent, boolean state){
            this.state = state;
            this.editContent = editContent;
            return this;
        }
        
        public  Builder setLeftButton(String leftName, OnClickListener listener){
            this.leftName = leftName;
            this.mLeftListener = listener;
            return this;
        }
        
        public  Builder setRightButton(String rightName, OnClickListener listener){
            this.rightName = rightName;
            this.mRightListener = listener;
            return this;
        }
        
        public  Builder setSingletButton(String singlrName, OnClickListener listener){
            this.singleName = singlrName;
            this.mSingleListener = listener;
            return this;
        }
        
        public PublicEditDialog create(){
            // A blank title or message hides its view entirely rather than leaving an empty gap.
            if(!StringUtils.isBlank(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            
            if(!StringUtils.isBlank(message)) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }

            // Blank labels fall back to defaults, so both buttons of the pair carry text even when
            // only one listener is set.
            if(StringUtils.isBlank(leftName)){
                leftName = "取消";
            }
            
            if(StringUtils.isBlank(rightName)){
                rightName = "确定";
            }
            
            btnCancel.setText(leftName);
            btnSumbit.setText(rightName);
            
            // The pair row is wired when either listener exists, and a button whose listener is
            // null still shows but does nothing on click. When neither listener is set, the row
            // and the single button keep the visibility the layout gives them.
            if((null != mLeftListener) || (null != mRightListener)){
                ll_bt.setVisibility(View.VISIBLE);
                btnSinge.setVisibility(View.GONE);
                
                btnSumbit.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(null != mRightListener){
                            // The text is read at click time, so it reflects what the user typed,
                            // with surrounding whitespace trimmed; an empty field gives "".
                            mRightListener.onClick(dialog, edit.getText().toString().trim());
                        }
                    }
                });
                
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(null != mLeftListener){
                            mLeftListener.onClick(dialog, edit.getText().toString().trim());
                        }
                    }
                });
            }
            
            if(state){
                edit.setVisibility(View.VISIBLE);
                
                if(!StringUtils.isBlank(editContent)){
                    edit.setText(editContent);
                    // Places the cursor after the prefilled text, for example at index 5 for
                    // "hello".
                    edit.setSelection(editContent.length());
                }
            } else {
                edit.setVisibility(View.GONE);
            }
            
            // The default single label is assigned even when no single listener exists, but it is
            // only shown by the branch below.
            if(StringUtils.isBlank(singleName)){
                singleName = "我知道了";
            }
            
            // Setting a single listener hides the button row and shows the single button, labelled
            // with singleName, which passes the trimmed field text to the listener when clicked.
            if(null != mSingleListener){
                // This runs after the pair setup, so a single listener wins over left and right
                // listeners and hides their row.
                ll_bt.setVisibility(View.GONE);
                btnSinge.setVisibility(View.VISIBLE);
                btnSinge.setText(singleName);
                
                btnSinge.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mSingleListener.onClick(dialog, edit.getText().toString().trim());
                    }
                });
            }
            
            return dialog;
        }
    }
    
    /**
     * Callback for every button. dialog is the built PublicEditDialog and result is the trimmed
     * field text, which is read even when the field is hidden.
     */
    public interface OnClickListener{
        void onClick(Dialog dialog, String result);
    }

}
