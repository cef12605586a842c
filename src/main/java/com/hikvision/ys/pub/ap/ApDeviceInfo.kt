package com.hikvision.ys.pub.ap

/** A device found on its own Wi-Fi access point (AP mode), reachable at ipV4Address:httpPort. */
class ApDeviceInfo(val deviceSerialNo: String, val fullSerialNo: String, val ipV4Address: String, val httpPort: Int)
