/*
 * Turns plain text into a SpannableStringBuilder in which web addresses open in WebActivity and
 * 11-digit mobile numbers open the phone dialer when tapped.
 */
package com.telnodor.shuke.help.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.telnodor.shuke.help.view.activity.login.WebActivity;
import com.telnodor.shuke.help.view.wight.span.ClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyUtils {
    /**
     * 正则判断是否有url或者电话号码
     *
     * @param msg 输入的文字
     * @return 可点击文字或者正常文字
     */
    public static SpannableStringBuilder linkify(String msg) {
        SpannableStringBuilder builder;
        // Null or empty input yields an empty builder with no spans.
        if (!TextUtils.isEmpty(msg)) {
            builder = new SpannableStringBuilder(msg);
            try {
                // Matches http or https, then a host name ending in a 2 to 6 letter suffix or a
                // dotted IPv4 address, then an optional port and an optional path.
                Pattern pUrl = Pattern.compile("((http[s]{0,1})://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");
                Matcher matcherUrl = pUrl.matcher(msg);
                // Each match gets its own ClickSpan over exactly its characters; the URL is held
                // in a final local so the listener keeps it.
                while (matcherUrl.find()) {
                    final String url = matcherUrl.group();
                    if (!TextUtils.isEmpty(url)) {
                        builder.setSpan(new ClickSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                WebActivity.start(widget.getContext(), "", url);
                            }
                        }, matcherUrl.start(), matcherUrl.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                //电话号码正则表达式
                Pattern pTen = Pattern.compile("[1][34578][0-9]{9}");
                // The pattern accepts 1, then one of 3, 4, 5, 7 or 8, then nine digits. It scans
                // the whole message, so a digit run inside a URL can also receive a span.
                Matcher matcherTen = pTen.matcher(msg);
                while (matcherTen.find()) {
                    final String phone = matcherTen.group();
                    if (!TextUtils.isEmpty(phone)) {
                        builder.setSpan(new ClickSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Context context = widget.getContext();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                // NEW_TASK lets the dialer start even when the widget's context is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }, matcherTen.start(), matcherTen.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                // Spans added before a failure stay on the returned builder.
                e.printStackTrace();
            }
        } else {
            builder = new SpannableStringBuilder();
        }
        return builder;
    }
}
