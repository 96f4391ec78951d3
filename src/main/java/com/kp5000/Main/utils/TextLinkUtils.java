/*
 * Turns URLs found in a piece of text into clickable spans on a TextView, each of which opens
 * WebAct with its URL. linkify only wraps a plain string for linkifyBuilder. linkifyBuilder sets
 * one span per URL range found by URLCheckUtils, then installs LinkMovementClickMethod so that
 * taps reach the spans.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.view.LinkMovementClickMethod;

public class TextLinkUtils {

    /**
     * 把文字中的链接变成可点击的
     */
    public static void linkify(TextView textView, Context context, String speek){
        linkifyBuilder(textView,context,new SpannableStringBuilder(speek));
    }

    public static void linkifyBuilder(TextView textView, Context context, SpannableStringBuilder ssbSpeek){
        //把URL变成可以点击的地址
        for (URLCheckUtils.URLItem item : URLCheckUtils.findUrls(ssbSpeek.toString())) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the link.
            ssbSpeek.setSpan(new MyClickableSpan(context,item.url),item.start,item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssbSpeek);
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    /**
     * Keeps the context it was created with, both to resolve the link colour and to start WebAct.
     * The URL is passed as the "url" extra.
     */
    static class MyClickableSpan extends ClickableSpan {

        private String url;

        private Context context;

        public MyClickableSpan(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);// 去除链接的默认下划线
            ds.setColor(context.getResources().getColor(R.color.font_color_537fb0));
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context,WebAct.class);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
    }
}
