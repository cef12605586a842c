/*
 * Enumerates network-configuration purposes; DEVICE_ADD is its only value.
 */
package com.hikvision.ys.pub.ap

enum class NetConfigPurpose {
    DEVICE_ADD
}
