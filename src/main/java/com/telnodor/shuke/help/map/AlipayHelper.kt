package com.telnodor.shuke.help.map

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.telnodor.shuke.help.util.ToastUtils

/**
 * Hands an order string from the server to the Alipay SDK and reports the outcome with a toast.
 * The SDK call blocks, so it runs on its own thread.
 */
object AlipayHelper {

    val instance: AlipayHelper
        @JvmName("instanceValue") get() = this

    @JvmStatic
    fun getInstance(): AlipayHelper = this

    /** Pays the order; needs an Activity for the SDK's own screens. */
    fun pay(context: Context?, orderInfo: String?) {
        val activity = context as? Activity ?: return
        if (orderInfo.isNullOrEmpty()) {
            ToastUtils.show("支付失败")
            return
        }
        Thread {
            val result = try {
                PayTask(activity).payV2(orderInfo, true)
            } catch (e: Exception) {
                null
            }
            val paid = result?.get("resultStatus") == "9000"
            Handler(Looper.getMainLooper()).post {
                ToastUtils.show(if (paid) "支付成功" else "支付失败")
            }
        }.start()
    }
}
