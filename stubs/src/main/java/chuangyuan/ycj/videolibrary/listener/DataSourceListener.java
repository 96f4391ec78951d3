// Stand-in for chuangyuan.ycj.videolibrary.listener.DataSourceListener: the data source hook of
// OfficeDataSource (the MediaPlayer stand-in reads URIs directly, so nothing calls it).
package chuangyuan.ycj.videolibrary.listener;

public interface DataSourceListener {
}
