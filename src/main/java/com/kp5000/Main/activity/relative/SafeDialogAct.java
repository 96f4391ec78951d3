/*
 * Shows a centered, dialog-style prompt that the back key cannot dismiss. Its only exit here is
 * the setting text, which closes the prompt and opens ChangePhoneAct with the "safe" extra set to
 * true.
 */
package com.kp5000.Main.activity.relative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.ChangePhoneAct;

/**
 *  设置 安全号码  弹框
 *
 */
public class SafeDialogAct extends Activity{
    private TextView settingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_dialog);

        settingView = (TextView) findViewById(R.id.tv_setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so ChangePhoneAct still starts right after,
                // and the prompt is already gone when that screen ends.
                finish();
                Intent intent=new Intent(SafeDialogAct.this,ChangePhoneAct.class);
                intent.putExtra("safe",true);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        //设置该界面处于屏幕中间（默认就是中间）
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    /**
     * 防止点击back键退出当前界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the base class never gets to finish the
        // activity.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
