/*
 * Shows a bottom-anchored list dialog in which each row pairs a text with a left icon. The caller
 * supplies the texts and a parallel array of drawable ids through setListData. That method
 * installs a listAdapter and reports row taps to the listener by position, and getDataPositionStr
 * returns the text behind a position. Entries that start with a country code lose it before
 * display. The cancel row is hidden, and a tap on the root view reports a cancel instead.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.view.listener.OnPopListDrawableItemListener;

import java.util.ArrayList;

public class PubilcListDrawableWindow extends Dialog {
    private AppCompatActivity baseActivity;
    private TextView tvTitle,  tvCancle;
    private String title = "";
    private OnPopListDrawableItemListener listener;
    private ListView listView;
    private ArrayList<String> datas;
    /**
     * Drawable resource ids matched to datas by index; it needs at least as many entries as datas.
     */
    private int drawables[];

    public PubilcListDrawableWindow(AppCompatActivity baseActivity, OnPopListDrawableItemListener listener) {
        //参数1:上下文
        //参数2:样式
        super(baseActivity, R.style.bottom_dialog);
        this.baseActivity = baseActivity;
        this.listener = listener;
        intView();
    }

    //创建view
    private void intView() {
        //这个是自己定义的布局文件
        View popView = baseActivity.getLayoutInflater().inflate(R.layout.popup_list_window, null);
        tvTitle = (TextView) popView.findViewById(R.id.pop_list_title);
        tvCancle = (TextView) popView.findViewById(R.id.pop_list_cancle);
        // The cancel row is hidden here, so tapping the root view is the cancel path.
        tvCancle.setVisibility(View.GONE);
        listView = (ListView) popView.findViewById(R.id.pop_list_listView);

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancleClick(PubilcListDrawableWindow.this);

            }
        });
        setContentView(popView);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);//设置显示在底部
    }

    public PubilcListDrawableWindow setTitle(String title) {
        if (StringUtils.hasText(title)) {
            this.title = title;
            // A blank title leaves the title view as the layout defines it.
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(this.title);
        }
        return this;
    }

    public PubilcListDrawableWindow setListData(ArrayList<String> datas, int[] drawables) {
        // An empty or null list leaves the previous adapter and data in place, and drawables is
        // stored only together with a non-empty list.
        if (StringUtils.isNotEmptyList(datas)) {
            this.datas = datas;
            this.drawables = drawables;
            listAdapter adapter = new listAdapter(this.datas);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.onPopItemClick(PubilcListDrawableWindow.this, position);
                }
            });

        }
        return this;
    }

    /**
     * Valid only after setListData has been given a non-empty list; datas is null before that.
     */
    public String getDataPositionStr(int positin) {
        return datas.get(positin);
    }


    class listAdapter extends BaseAdapter {
        ArrayList<String> list;

        public listAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled through a Holder kept as the view tag, so each row's text view is
            // looked up only once.
            if (convertView == null) {
                convertView = baseActivity.getLayoutInflater().inflate(R.layout.item_pop_listwindow, null);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.pop_list_item);
                holder.textView.setGravity(Gravity.CENTER_VERTICAL);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Without drawables, a row stays as inflated or as recycled and shows no new text.
            if (StringUtils.isNotEmptyList(list) && drawables != null && drawables.length > 0) {

                String content = list.get(position);
                // Strips one leading country code before display, so +86123 and 86123 both show as
                // 123; the plus is escaped because replaceFirst takes a regex.
                if (content.startsWith("+86")) {
                    content = content.replaceFirst("\\+86", "");
                } else if (content.startsWith("86")) {
                    content = content.replaceFirst("86", "");
                }
                holder.textView.setText(content);
                // The icon id is taken by the same position, so a drawables array shorter than the
                // list throws here.
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(drawables[position], 0, 0, 0);
                holder.textView.setCompoundDrawablePadding(Utils.dp2px(baseActivity, 20));
            }
            return convertView;
        }

        class Holder {
            TextView textView;
        }
    }
}
