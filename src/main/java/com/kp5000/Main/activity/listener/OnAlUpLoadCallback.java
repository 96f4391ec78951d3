package com.kp5000.Main.activity.listener;

import java.util.ArrayList;

/**
 * 上传附件回调
 */

public interface OnAlUpLoadCallback {
    /**
     * 完成上传动作回调
     * @param upLoadUrls 上传成功的url集合
     */
    void onUploadSuccess(ArrayList<String> upLoadUrls);

    /**
     * 上传失败回调，失败提示已弹出
     * @param msg 失败提示
     */
    default void onUploadFail(String msg) {
    }
}
