package com.hikvision.hikconnect.devicesetting.storage

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.hikvision.hikconnect.R
import unnamed.StorageInfo
import unnamed.StorageUpdateTask
import java.util.Timer

/**
 * A device's storage screen; the device serial comes as the extra "serial". StorageUpdateTask
 * reads the storage on a timer and sends message 5 (read) or 6 (failed, with the error code).
 */
class StorageActivity : Activity() {
    @JvmField var storageTarget: Any? = null
    @JvmField var storageInfo: StorageInfo? = null
    @JvmField var queryKey: String? = null
    /** The device's disk that is read. */
    @JvmField var queryOption = 1
    private val timer = Timer(true)
    private lateinit var infoView: TextView
    private val handler = Handler(Looper.getMainLooper()) { message ->
        val info = storageInfo
        infoView.text = if (message.what == 5 && info != null) getString(R.string.storage_info, info.capacity, info.freeSpace, info.status)
        else getString(R.string.storage_error, message.arg1)
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.storage_activity)
        infoView = findViewById(R.id.storage_info_tv)
        queryKey = intent.getStringExtra("serial")
        storageTarget = queryKey
        timer.schedule(StorageUpdateTask(this), 0, 5000)
    }

    override fun onDestroy() {
        timer.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getTag() = "StorageActivity"

        @JvmStatic
        fun sendResultMessage(activity: StorageActivity, what: Int, errorCode: Int) =
            activity.handler.obtainMessage(what, errorCode, 0).sendToTarget()
    }
}
