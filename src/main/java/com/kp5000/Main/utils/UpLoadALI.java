/*
 * Uploads a list of local image files to a bucket in parallel and reports the public URLs to a
 * callback on the main thread, in the same order as the input paths. Each call starts its own
 * AsyncTask, which submits one OssTask per path to a cached thread pool. The task then waits on
 * the futures in input order and fills a result array using each future's index. A failed upload
 * ends the task with a message, which is shown as a toast and passed to onUploadFail.
 */
package com.kp5000.Main.utils;

import com.kp5000.Main.App;

import android.os.AsyncTask;

import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Singleton: each upload task keeps its own uploadUrls, so a second upload started while one
 * runs does not touch its result slots.
 */
public class UpLoadALI {

    private final static UpLoadALI instance = new UpLoadALI();
    ArrayList<String> pendingPaths = new ArrayList<String>();
    String[] uploadUrls = null;

    private UpLoadALI() {
    }

    public static UpLoadALI getInstance() {
        return instance;
    }

    /**
     * A null or empty path list starts nothing, and the callback is never called.
     */
    public void upload(String bucketName, ArrayList<String> path, OnAlUpLoadCallback onAlUpLoadCallback) {
        if (StringUtils.isNotEmptyCollection(path)) {
            new EditAsyncTask(bucketName, onAlUpLoadCallback, path).execute();
        }
    }

    class EditAsyncTask extends AsyncTask<String, Void, String> {

        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        OnAlUpLoadCallback callback;
        private String bucketName;
        String[] uploadUrls;

        /**
         * The paths are copied, so later changes to the caller's list do not affect this upload.
         * uploadUrls gets one slot per path.
         */
        EditAsyncTask(String bucketName, OnAlUpLoadCallback callback, ArrayList<String> path) {
            paths.addAll(path);
            uploadUrls = new String[path.size()];
            this.callback = callback;
            this.bucketName = bucketName;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... files) {
            ExecutorService executor = Executors.newCachedThreadPool();
            List<MyFutureTask> taskList = new ArrayList<>();
            if (StringUtils.isNotEmptyCollection(paths)) {
                for (int i = 0; i < paths.size(); i++) {
                    String p = paths.get(i);
                    OssTask ossTask = new OssTask(bucketName, p);
                    // The index travels with the future, so each URL lands in the slot of its own
                    // path whatever order the uploads finish in.
                    MyFutureTask future = new MyFutureTask(ossTask, i);
                    taskList.add(i, future);
                    executor.submit(future);
                }
            } else {
                executor.shutdown();
                return "图片上传失败，请重试！";
            }

            // shutdown stops new submissions but lets the submitted uploads run. They keep running
            // even after an early return below.
            executor.shutdown();
            for (int i = 0, length = taskList.size(); i < length; i++) {
                MyFutureTask future = (MyFutureTask) taskList.get(i);
                try {
                    // 等待并获取任务结果
                    String result = future.get();
                    int index = future.getIndex();
                    if (!StringUtils.isBlank(result)) {
                        uploadUrls[index] = result;
                    } else {
                        // The first blank result aborts and returns the message. Interrupted or
                        // failed tasks are logged and also return the message.
                        return "图片上传失败，请重试！";
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return "图片上传失败，请重试！";
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    return "图片上传失败，请重试！";
                }
            }

            // A null return signals success to onUploadFinished; any non-null value is the failure
            // message.
            return null;
        }

        protected void onPostExecute(String result) {
            onUploadFinished(result);
        }

        /**
         * Runs on the main thread through onPostExecute. On success the array is copied into urls
         * in order, e.g. paths [a, b] give [urlA, urlB].
         */
        protected void onUploadFinished(String result) {
            if (result == null) {
                for (String s : uploadUrls) {
                    urls.add(s);
                }
                callback.onUploadSuccess(urls);
            } else {
                AppToast.showShort(result);
                callback.onUploadFail(result);
            }
        }

    }

    /**
     * A FutureTask that remembers the position of its path in the input list; done() does nothing.
     */
    static class MyFutureTask extends FutureTask<String> {
        int index;

        public MyFutureTask(Callable<String> callable, int index) {
            super(callable);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        protected void done() {
        }
    }

    class OssTask implements Callable<String> {

        private String filePath;
        private String bucketName;

        @Override
        public String call() throws Exception {
            return uploadAndGetUrl();
        }

        public OssTask(String bucketName, String filePath) {
            this.filePath = filePath;
            this.bucketName = bucketName;
        }

        /**
         * Each attempt uploads under a new unique .jpg name, so a retry never reuses an earlier
         * name, and uploadFile is called at most four times in all. A non-blank result is passed
         * to presignPublicObjectURL as the object key. If every attempt fails, "" is returned,
         * which the waiting loop treats as a failure.
         */
        public String uploadAndGetUrl() throws Exception {
            String resultUrl = OssUtils.uploadFile(bucketName, OssUtils.generateUniqueName() + ".jpg", filePath);
            if (StringUtils.isBlank(resultUrl)) {
                for (int i = 0; i < 3; i++) { // 失败重试，最多3次
                    resultUrl = OssUtils.uploadFile(bucketName, OssUtils.generateUniqueName() + ".jpg", filePath);
                    if (!StringUtils.isBlank(resultUrl)) {
                        break;
                    }
                }

                if (StringUtils.isBlank(resultUrl)) {
                    resultUrl = "";
                } else {
                    resultUrl = App.ossClient.presignPublicObjectURL(bucketName, resultUrl);
                }
            } else {
                resultUrl = App.ossClient.presignPublicObjectURL(bucketName, resultUrl);
            }

            return resultUrl;
        }

    }
}
