/*
 * Two enums: the media kinds downloaded and a download's states.
 */
package hik.common.os.commondownload

enum class DownloadType { PICTURE, VIDEO }

enum class DownloadStatus { WAITING, DOWNLOADING, SUCCESS, FAILED }
