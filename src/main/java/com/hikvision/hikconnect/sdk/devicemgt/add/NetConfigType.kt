/*
 * Each type carries a fixed string, eventLogName; AP_MODE carries "ap".
 */
package com.hikvision.hikconnect.sdk.devicemgt.add

enum class NetConfigType(val eventLogName: String) {
    AP_MODE("ap")
}
