/*
 * A callback told the new status of a download of some type.
 */
package unnamed

import hik.common.os.commondownload.DownloadStatus
import hik.common.os.commondownload.DownloadType

interface DownloadObserver {
    fun onStatusChanged(downloadType: DownloadType, type: String, result: DownloadStatus)
}
