/*
 * Holds a channel's device serial, number and name. With no setters, these fields get their values
 * from Gson, as SimpleDeviceCameraPair does.
 */
package com.hikvision.hikconnect.sdk.pre.model.camera;

/** A camera (channel) of a device. */
public class CameraInfoEx {
    private String deviceSerial;
    private int channelNo;
    private String cameraName;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getCameraName() {
        return cameraName;
    }
}
