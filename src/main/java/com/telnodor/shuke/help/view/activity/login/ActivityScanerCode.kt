package com.telnodor.shuke.help.view.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.base.library.mvp.base.BasePresenter
import com.google.zxing.Result
import com.telnodor.shuke.help.R

/**
 * The QR-code scanner screen. The camera preview is the device's part; a decoded code is handed,
 * with its text, to the listener that opened the screen (the invite-code dialog fills its field).
 */
class ActivityScanerCode : AppCompatActivity() {

    /** Receives what the scanner read. */
    interface OnScanResultListener {
        fun onScanResult(result: String?, rawResult: Result?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scaner_code)
        findViewById<android.view.View>(R.id.scan_back).setOnClickListener { finish() }
    }

    /** Called with each code the decoder reads from the preview. */
    fun onDecoded(rawResult: Result) {
        val current = listener
        if (current != null) {
            current.onScanResult(rawResult.text, rawResult)
            finish()
        } else {
            setResult(RESULT_OK, Intent().putExtra("result", rawResult.text))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) listener = null
    }

    companion object {
        private var listener: OnScanResultListener? = null

        /** Opens the scanner over the presenter's screen; the presenter gets the result if it listens. */
        fun start(presenter: BasePresenter<*>) {
            val context = presenter.getView() as? Context ?: return
            listener = presenter as? OnScanResultListener
            context.startActivity(Intent(context, ActivityScanerCode::class.java))
        }
    }
}
