// Stand-in for chuangyuan.ycj.videolibrary.listener.VideoWindowListener: which item of the play
// list is playing.
package chuangyuan.ycj.videolibrary.listener;

public interface VideoWindowListener {
    void onCurrentIndex(int currentIndex, int windowCount);
}
