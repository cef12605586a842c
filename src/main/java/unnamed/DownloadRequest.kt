/*
 * Wraps a DownloadOption in a single read-only property.
 */
package unnamed

import hik.common.os.commondownload.DownloadOption

class DownloadRequest(val option: DownloadOption)
