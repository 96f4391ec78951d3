/*
 * Plays audio through one Android MediaPlayer behind a lazily created shared instance, keeping its
 * own playing flag and current path beside the player. play and playLooping reset the player, load
 * a source, prepare and start it. The error and completion listeners report the current path to
 * the single registered IPlayerListener. release drops the player, and the next play call builds a
 * new one with both listeners. reset replaces the player outright.
 */
package com.kp5000.Main.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

public class MediaManager {
    /**
     * Created on the first getInstance call; the constructor is public, so callers can still make
     * separate instances.
     */
    private static MediaManager instance;
    private MediaPlayer player;
    /**
     * Set only by this class's own methods, never read back from the player, so it reflects the
     * last call made here.
     */
    private boolean playing = false;
    /**
     * An empty string means no current track; error callbacks are skipped while it is blank.
     */
    private String currentPath = "";
    public MediaManager(){
        player = new MediaPlayer();
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
    }

    public static MediaManager getInstance(){
        if(instance == null)
            instance = new MediaManager();
        return instance;
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // reset returns the failed player to the idle state so the next play can reuse it; a
            // newly built player here gets only the error listener.
            if(player != null) {
                player.reset();
            }else{
                player = new MediaPlayer();
                player.setOnErrorListener(this);
            }

            if(listener != null && !StringUtils.isBlank(currentPath))
                listener.onPlayError(currentPath);
            // Returning false marks the error as unhandled, which under the MediaPlayer contract
            // leads to the completion listener being called as well.
            return false;
        }
    };

    public void reset(){
        // The old player is released and replaced, and playback state is cleared.
        if(player != null)
            player.release();
        player = new MediaPlayer();
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        playing = false;
        currentPath = "";
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playing = false;
            // The path is cleared only when a listener is registered; with none, getCurrentPath
            // keeps returning the finished track.
            if(listener != null){
                listener.onPlayCompleted(currentPath);
                currentPath = "";
            }
        }
    };

    public void play(String path) {
        try {
            // The player is null after release(), so it is rebuilt here with both listeners before
            // use.
            if(player == null) {
                player = new MediaPlayer();
                player.setOnErrorListener(errorListener);
                player.setOnCompletionListener(completionListener);
            }
            currentPath = path;
            // setDataSource is only valid in the idle state, so the player is reset first, even
            // when it is fresh.
            player.reset();
            File file = new File(path);
            // Plays from a file descriptor of a local file. The stream is closed once the data
            // source is set.
            FileInputStream fin = new FileInputStream(file);
            try {
                player.setDataSource(fin.getFD());
            } finally {
                fin.close();
            }
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file, lands here; currentPath keeps the failing path
            // while playing is cleared.
            playing = false;
            if(listener != null  && !StringUtils.isBlank(currentPath))
                listener.onPlayError(currentPath);
        }
    }

    public void playLooping(String path,boolean loop) {
        try {
            if(player == null) {
                player = new MediaPlayer();
                player.setOnErrorListener(errorListener);
                player.setOnCompletionListener(completionListener);
            }
            currentPath = path;
            player.reset();
            // The string source is given straight to the player, unlike play, which opens a local
            // file itself; looping is set before prepare.
            player.setDataSource(path);
            player.setLooping(loop);
            player.prepare();
            player.start();
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
            if(listener != null  && !StringUtils.isBlank(currentPath))
                listener.onPlayError(currentPath);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void pause() {
        // The guard asks the player itself, so pausing a player that is not playing leaves the
        // flag unchanged.
        if(player != null && player.isPlaying()) {
            player.pause();
            playing = false;
        }
    }
    public void resume() {
        if(player != null) {
            // start is called whatever the player's state, and playing becomes true even if
            // nothing was paused.
            player.start();
            playing = true;
        }
    }
    public void stop(){
        if(player != null){
            player.stop();
            // stop followed by reset leaves the player idle and reusable; currentPath is not
            // cleared.
            player.reset();
            playing = false;
        }
    }
    public void release() {

        if(player != null) {
            // Stops only when this class believes it is playing, then releases. The field is
            // cleared afterwards.
            if(playing) {
                player.stop();
                playing = false;
            }
            player.release();
            player = null;
        }
    }

    public interface IPlayerListener{
        void onPlayError(String path);
        void onPlayCompleted(String path);

    }

    /**
     * Only one listener is held; setListener replaces any earlier one, and null disables
     * callbacks.
     */
    private IPlayerListener listener;

    public void setListener(IPlayerListener listener) {
        this.listener = listener;
    }
}
