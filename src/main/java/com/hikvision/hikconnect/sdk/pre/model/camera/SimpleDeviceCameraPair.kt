/*
 * Pairs a device with one of its cameras. The pair is made Parcelable by writing each half as a
 * Gson JSON string. deviceSerial is read from the device half and is null when there is no device.
 */
package com.hikvision.hikconnect.sdk.pre.model.camera

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

/** A camera together with its device; parcelled as the two in JSON. */
class SimpleDeviceCameraPair(val deviceInfo: DeviceInfoExt?, val cameraInfo: CameraInfoEx?) : Parcelable {
    val deviceSerial: String?
        get() = deviceInfo?.deviceSerial

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(deviceInfo))
        dest.writeString(Gson().toJson(cameraInfo))
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SimpleDeviceCameraPair> {
        /**
         * Reads the strings in the order writeToParcel wrote them, device first. Reversing either
         * side would parse the camera's JSON as a DeviceInfoExt.
         */
        override fun createFromParcel(source: Parcel) = SimpleDeviceCameraPair(
            Gson().fromJson(source.readString(), DeviceInfoExt::class.java),
            Gson().fromJson(source.readString(), CameraInfoEx::class.java)
        )

        override fun newArray(size: Int) = arrayOfNulls<SimpleDeviceCameraPair>(size)
    }
}
