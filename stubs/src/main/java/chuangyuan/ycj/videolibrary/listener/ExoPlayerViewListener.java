// Stand-in for chuangyuan.ycj.videolibrary.listener.ExoPlayerViewListener: the player's view
// commands.
package chuangyuan.ycj.videolibrary.listener;

public interface ExoPlayerViewListener {
    /** Leaves full screen. */
    void exitFull();
}
