package unnamed

/** The cloud's record of one device of the account, as its device list gives it. */
class DeviceInfo(
    val deviceSerial: String = "",
    var deviceName: String? = null,
    val model: String? = null,
    val displayModel: String? = null,
    var version: String? = null,
    var hasNewVersion: Boolean? = null,
    val isOnline: Boolean = false,
    val isShared: Boolean = false,
    val isHosted: Boolean = false,
    val isWaitingForTrust: Boolean = false,
    val isTenantDevice: Boolean = false,
    val canEditName: Boolean = true,
    val canDelete: Boolean = true,
    val useWebConfig: Boolean = false,
    val supportLightWeight: Int = 0,
    /** 1 when the owner trusts the installer that hosts the device. */
    val trustStatus: Int = 0,
) {
    fun toDeviceModel() = DeviceModel(R.drawable.ax2_hub_setting)
}

/** What the app shows of a device model. */
class DeviceModel(val settingImgResId: Int)
