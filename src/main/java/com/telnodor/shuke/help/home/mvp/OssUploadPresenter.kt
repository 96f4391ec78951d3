/*
 * Uploads selected local media to an OSS bucket and reports the public urls back to subclasses.
 * attachView builds the OSS client on an IO thread. uploadFiles or uploadImages then pick one file
 * path per item, and an RxJava chain turns each path into one blocking put through UploadEmitter,
 * whose completion callback emits the stored key. On the main thread each key gets the domain
 * prefix and goes to onImageUploaded. The full list then goes to onUploadFinished, which sorts it
 * by the timestamp in each key before handing it to an ImageUploadListener.
 */
package com.telnodor.shuke.help.home.mvp

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.base.library.mvp.base.BasePresenter
import com.base.library.mvp.view.MvpView
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.LogUtils
import com.base.library.util.NetworkUtils
import com.telnodor.shuke.help.util.ToastUtils as ToastHelper
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.common.callback.ImageUploadListener
import com.telnodor.shuke.help.util.DateUtils2
import com.telnodor.shuke.help.util.ToastUtils
import com.yalantis.ucrop.g.e_2
import java.util.Collections
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

abstract class OssUploadPresenter<V : MvpView> : BasePresenter<V>() {
    // A bucket name the SDK accepts (lower case, digits, dashes); an upper-case name was refused
    // before any put.
    private val bucketName = "your-bucket-name"
    // The setting backend.url, when given, points the uploads, their STS credentials and the
    // access domain (the store serves a put back at its path) at the backends' stand-in.
    private val backend: String? = System.getProperty("backend.url")
    /**
     * Every reported url is this prefix plus the object key, and TimestampComparator splits on the
     * same value to read the key back.
     */
    private val domain = if (backend != null) "$backend$bucketName/" else "https://media.example/"
    /**
     * This is set on an IO thread after attachView. UploadEmitter reads it with !!, so attachView
     * must have run and this assignment must have finished before any upload starts.
     */
    private var ossClient: OSS? = null


    override fun onDetach2(b: Boolean) {
        super.onDetach2(b)

    }

    override fun attachView(view: V) {
        super.attachView(view)


        val credentialProvider: OSSCredentialProvider = OSSAuthCredentialsProvider((backend ?: "https://api.example/") + "api/alioss/getSts")

        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        // The client is built off the calling thread, so attachView returns before ossClient is
        // set.
        Observable.just(0)
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(object : Consumer<Int> {
                override fun accept(integer: Int) {
                    ossClient = OSSClient(
                        AppContextProvider.getAppContext(),
                        backend ?: "https://oss-cn-shenzhen.aliyuncs.com",
                        credentialProvider,
                        conf
                    )
                }
            })


    }

    override fun showLoading() {
        super.showLoading()

    }


    /** Uploads the media at position, or all of them when position is -1 (or out of range). */
    fun uploadFiles(media: List<LocalMedia>, position: Int) {
        // With three items, position 1 uploads only the second one, while -1 or 3 falls outside
        // indices and uploads all three.
        uploadImages(if (position in media.indices) listOf(media[position]) else media)
    }

    fun uploadImages(urls: List<LocalMedia>) {
        // An empty list only shows a toast, and no finish callback runs.
        if (urls.isEmpty()) {
            ToastUtils.showTextToast("文件路径为空")
            return
        }
        // With no network, subclasses still get onUploadFinished, with an empty list.
        if (!NetworkUtils.isNetworkConnected(AppContextProvider.getAppContext())) {
            ToastHelper.showResToast(R.string.meiyouwangluo)
            onUploadFinished(ArrayList())
            return
        }
        val uploadTask = ArrayList<String>()
        val total = urls.size
        // Each item yields one path: the original, or the cropped copy when isCut. The compressed
        // copy replaces either when e_2.l on the original path is false and isCompressed is set,
        // so compression wins over cropping.
        for (materials in urls) {
            var path = materials.path
            if (materials.isCut) path = materials.cutPath
            if (!e_2.l(materials.path) && materials.isCompressed) {
                path = materials.compressPath
            }
            uploadTask.add(path)
        }
        val result = ArrayList<String>()
        // fromIterable emits on an IO thread, and each inner Observable blocks in UploadEmitter
        // until its put ends. Files therefore go up one at a time in list order, and results
        // arrive on the main thread.
        Observable.fromIterable(uploadTask)
            .flatMap(UploadMapper())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()) //执行下载的线程
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //回调所在的线程
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: String) {
                    result.add("$domain$t") //替换成自己OSS的访问域名
                    onImageUploaded("$domain$t") //替换成自己OSS的访问域名
                    // total counts the input items, so the finish step runs once every file has
                    // produced a url.
                    if (result.size == total) {
                        onComplete()
                    }
                }

                // One failed put ends the whole chain: the urls already collected are dropped and
                // an empty list is reported.
                override fun onError(e: Throwable) {
                    dismissDialog()
                    ToastUtils.showShortToast("上传文件失败")
                    onUploadFinished(ArrayList())
                }

                override fun onComplete() {
                    onUploadFinished(result)
                }
            })
    }

    private inner class UploadMapper : Function<String, Observable<String>> {
        override fun apply(path: String): Observable<String> {
            return Observable.create(UploadEmitter(path))
        }

    }

    private inner class UploadEmitter(val path: String) : ObservableOnSubscribe<String> {
        override fun subscribe(observableEmitter: ObservableEmitter<String>) {
            // The extension depends only on e_2.l, with true giving .mp4 and false giving .jpg.
            val extension = if (e_2.l(path)) ".mp4" else ".jpg"
            // The object key is a timestamp plus an extension, such as 1000.jpg, which
            // TimestampComparator later parses back to 1000.
            val fileName = "${DateUtils2.timestamp()}$extension" //这里可以自定义文件名，比如加上时间戳

            LogUtils.logHelpError(path)
            //构造上传请求
            val put = PutObjectRequest(bucketName, "" + fileName, path)
            put.setCRC64(OSSRequest.CRC64Config.YES)

            // 进度监听
            put.progressCallback = UploadProgressCallback()

            // 异步上传
            val asyncTask: OSSAsyncTask<PutObjectResult> = ossClient!!.asyncPutObject(
                put,
                UploadCompletedCallback(fileName, observableEmitter)
            )
            // This keeps the subscribe call, and so its IO thread, blocked until the completion
            // callback has emitted the key or the error.
            asyncTask.waitUntilFinished()
            asyncTask.cancel()
        }

        /**
         * 上传进度
         */
        inner class UploadProgressCallback : OSSProgressCallback<PutObjectRequest> {

            override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
                // The value is an integer percent: 512 of 2048 bytes gives 100*512/2048 = 25.
                val progress = (100 * currentSize / totalSize).toInt()
                // The screens show it on their views: handed to the main thread, in the order it comes.
                Handler(Looper.getMainLooper()).post { onUploadProgress(progress, 0, path) }
            }
        }

    }

    /**
     * This presenter always passes 0 as total, and s is the local file path.
     */
    open fun onUploadProgress(progress: Int, total: Int, s: String) {}
    open fun onUploadFinished(lists: List<String>) {
        // Lists that EmptyCheckUtils.isEmpty2 reports as empty stop here, so the listener is not
        // called.
        if (EmptyCheckUtils.isEmpty2(lists)) return
        Collections.sort(lists, TimestampComparator())
        // A presenter that listens for uploads gets the sorted urls.
        (this as? ImageUploadListener)?.onUploadedUrls(lists)
    }

    open fun onImageUploaded(img: String) {}

    /**
     * Bridges the SDK callbacks to the Rx emitter: success emits the object key rather than the
     * full url, and any client or service failure becomes one onError.
     */
    private class UploadCompletedCallback(
        private val fileName: String,
        private val emitter: ObservableEmitter<String>
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onFailure(
            request: PutObjectRequest?,
            clientExcepion: ClientException?,
            serviceException: ServiceException?
        ) {
            emitter.onError(Throwable("上传oss失败"))
        }

        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
            Log.e("images", fileName)
            emitter.onNext(fileName)
        }

    }

    //比较器类，根据时间戳排序
    private inner class TimestampComparator : Comparator<String> {
        /**
         * Orders urls by the number between the domain and the extension: 1000.jpg against
         * 2000.mp4 gives 1000 - 2000 = -1000, so the first sorts earlier.
         */
        override fun compare(o1: String, o2: String): Int {
            return (o1.split(domain)[1].replace(".jpg", "").replace(
                ".mp4",
                ""
            ).toLong() - o2.split(domain)[1].replace(".jpg", "").replace(
                ".mp4",
                ""
            ).toLong())
                    .toInt()
        }

    }


}
