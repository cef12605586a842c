/*
 * Sends log messages to Android's debug log under the tag CommonLoad.
 */
package hik.common.os.commondownload.utils

import android.util.Log
import unnamed.LogSink

class CommonDownloadLog:LogSink.Printer {
    override fun print(message: String) {
        // A message of 3999 characters prints whole, while one of 4000 is split.
        if (message.length < 4000) {
            Log.d("CommonLoad",message)
        } else{
            // Long messages are logged line by line
            message.lines().forEach {
                Log.d("CommonLoad",it)
            }
        }

    }
}
