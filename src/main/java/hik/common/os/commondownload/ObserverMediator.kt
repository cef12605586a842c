/*
 * Passes each download status change to every observer in the public list, in the order they were
 * added.
 */
package hik.common.os.commondownload

import unnamed.DownloadObserver

/**
 * des: 中介者模式, 用于下载状态的分发
 */
class ObserverMediator {
    val observers = mutableListOf<DownloadObserver>()

    companion object{
        // Shared slot that starts null.
        var instance:ObserverMediator? = null
    }


    fun dispatch(downloadType: DownloadType,type:String, result: DownloadStatus) {
        observers.forEach {
            it.onStatusChanged(downloadType,type,result)
        }
    }


}
