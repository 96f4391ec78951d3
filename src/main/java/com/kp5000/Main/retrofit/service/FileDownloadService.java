/*
 * Retrofit interface that fetches a file from a full URL, which @Url uses in place of the base
 * URL.
 */
package com.kp5000.Main.retrofit.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadService {
    // @Streaming：大文件需要加入这个判断，防止下载过程中写入到内存中
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
