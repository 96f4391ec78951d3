// Stand-in for chuangyuan.ycj.videolibrary.source.OfficeDataSource: where the player reads its
// media (plain URIs and paths through MediaPlayer).
package chuangyuan.ycj.videolibrary.source;

import android.content.Context;

import chuangyuan.ycj.videolibrary.listener.DataSourceListener;

public class OfficeDataSource {
    private final Context context;

    public OfficeDataSource(Context context, DataSourceListener listener) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
