/*
 * Declares DownloadOption, a class with no members or constructor parameters.
 */
package hik.common.os.commondownload

class DownloadOption
