// Stand-in for me.bzcoder.easyglide's display utility (shrunk name e.b): dp to px.
package me.bzcoder.easyglide.e;

import android.content.Context;

public class b {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
