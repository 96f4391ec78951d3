/*
 * Singleton that starts and tracks OSS uploads, keyed by file path. For each path, startUpload
 * creates an UploadProgressHandler and an OssUploadRunnable and records them, together with the
 * upload and its callback, in four maps. It then submits the runnable to the shared ThreadPool
 * executor, and it does not start a path that already has a handler. cancelUpload stops a path's
 * upload and removes that path from all four maps. resumeUnfinished runs once per instance: it
 * reloads records from the database, moves interrupted ones to state 4104 and restarts them when
 * the network is available.
 */
package com.kp5000.Main.upload;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.PhotoUploadDB;
import com.kp5000.Main.db.model.PhotoUpload;
import com.kp5000.Main.utils.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
    /**
     * All four maps use the same path keys. startUpload fills all four, setCallback replaces an
     * entry in callbacks, and cancelUpload removes the path from all four.
     */
    private Map<String, PhotoUpload> uploads = new HashMap<>();
    private Map<String, UploadCallback> callbacks = new HashMap<>();
    private Map<String, UploadProgressHandler> progressHandlers = new HashMap<>();
    private Map<String, OssUploadRunnable> runnables = new HashMap<String, OssUploadRunnable>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UploadManager instance;
    private boolean initialized = false;

    private UploadManager(){

    }

    public static UploadManager getInstance(){
        if(instance == null) {
            synchronized (UploadManager.class) {
                if(instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 恢复未完成的队列
     */
    public void resumeUnfinished(){
        // The flag turns every call after the first into a no-op.
        if(!initialized) {
            initialized = true;
            List<PhotoUpload> photoUploads = UploadManager.getInstance().loadUploads(App.getDbHelper());
            if(photoUploads != null && photoUploads.size() > 0){
                for (PhotoUpload photoUpload : photoUploads) {
                    try {
                        // Records still in the start state 4096, or in 4097 or 4098 (the codes
                        // OssUploadRunnable sends at start and during progress), are rewritten as
                        // 4104.
                        if(photoUpload.state == 4097
                                || photoUpload.state == 4096
                                || photoUpload.state == 4098) {
                            photoUpload.state = 4104;
                            DAOFactory.getPhotoUploadDAO().update(photoUpload);
                        }
                        // Each loaded record, whatever its state, is passed to upload when the
                        // network is available; startUpload skips paths that are already running.
                        if(AppUtil.isNetworkAvailable(App.getContext())) {
                            UploadManager.getInstance().upload(photoUpload, null);
                        }
                    } catch (Exception e) {
                        // A failure on one record is logged and the loop moves on to the next
                        // record.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public UploadManager upload (PhotoUpload photoUpload, UploadCallback callback){
        startUpload(photoUpload, callback);
        // Returns the singleton so calls can be chained.
        return instance;
    }

    public  PhotoUpload findUploadByPath(SQLiteOpenHelper context, String path, int albumId){
        PhotoUploadDB photoUploadDB = new PhotoUploadDB(context);
        return photoUploadDB.getPhotoUploadByPath(path,albumId);
    }


    public  List<PhotoUpload> loadUploads(SQLiteOpenHelper context){
        PhotoUploadDB photoUploadDB = new PhotoUploadDB(context);
        return photoUploadDB.getPhotoUpload();
    }

    private synchronized void startUpload(PhotoUpload photoUpload, UploadCallback callback) {
        // Keyed by path alone, so the same file queued for two albums cannot run twice at the same
        // time.
        if(progressHandlers.get(photoUpload.path) == null) {
            UploadProgressHandler handler = new UploadProgressHandler(photoUpload, callback);
            OssUploadRunnable runnable = new OssUploadRunnable(photoUpload, handler.getHandler());
            // The handler needs the runnable and the runnable needs the handler's Handler, so the
            // two are linked in two steps.
            handler.setUploadRunnable(runnable);
            uploads.put(photoUpload.path, photoUpload);
            callbacks.put(photoUpload.path, callback);
            runnables.put(photoUpload.path, runnable);
            progressHandlers.put(photoUpload.path, handler);
            ThreadPool.getInstance().getExecutor().execute(runnable);
            // Right after submission, an active count equal to the core size of 3 means every core
            // thread is busy, and the caller is told to wait. The count is a snapshot taken at
            // that moment.
            if(ThreadPool.getInstance().getExecutor().getActiveCount() == ThreadPool.getInstance().getCorePoolSize()) {
                if(callback != null) {
                    callback.onWaiting();
                }
            }
        }
    }

    public void cancelUpload(String path) {
        // A path with no handler is ignored.
        if(progressHandlers.containsKey(path)) {
            progressHandlers.get(path).cancelUpload();
            progressHandlers.remove(path);
            callbacks.remove(path);
            uploads.remove(path);
            runnables.remove(path);
        }
    }

    public UploadProgressHandler getProgressHandler(String path) {
        // Returns null for a path that has no started upload.
        return progressHandlers.containsKey(path) ? progressHandlers.get(path) : null;
    }

    public void setCallback(String path, UploadCallback callback) {
        callbacks.put(path, callback);
    }


}
