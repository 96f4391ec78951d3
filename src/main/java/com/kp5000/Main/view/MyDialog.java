package com.kp5000.Main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.kp5000.Main.R;

/**
 * 统一规范dialog的基本样式
 * 使用说明：
 * 1、new MyDialog
 * 2、调用getCustomView()获取rootView
 * 3、通过返回的rootView去findViewById,设置自定义dialog的任何样式，将其看成普通的layout即可
 *
 * 更好的使用体验，示例：
 * 外面activity
 * private void showDialog(){
 * MyDialog dialog = new MyDialog(this,R.layout.dialog);
 * View cv = dialog.getCustomView();
 * //controller the views of dialog
 * //....
 * //show
 * dialog.show();
 * }
 * UI里面具体操作
 * TextView textView  = dialog.getCustomView().findviewbyid(R.id.xx);
 * textView.setText("a string");
 *
 */
public class MyDialog extends Dialog {

    /**
     * Inflated once in the constructor, so callers can fill in its views before show().
     */
    private View mCustomView; //自定义布局View

    public MyDialog(Context context,int layoutId){
        super(context, R.style.MyDialog);//指定样式
        init(layoutId);
    }

    public MyDialog(Context context, int themeResId,int layoutId) {
        super(context, themeResId);
        init(layoutId);
    }

    /**
     * 初始化自定义布局
     */
    private void init(int layoutId){
        //加载布局文件
        mCustomView = LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(mCustomView);
    }

    /**
     * 获取布局View
     */
    public View getCustomView() {

        return mCustomView;
    }
}
