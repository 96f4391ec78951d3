// Stand-in for net.lucode.hackware.magicindicator.buildins.UIUtil under its shrunk name e.b:
// a(context, dp) is dip2px.
package net.lucode.hackware.magicindicator.e;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public final class b {
    private b() {
    }

    public static int a(Context context, double dpValue) {
        return UIUtil.dip2px(context, dpValue);
    }
}
