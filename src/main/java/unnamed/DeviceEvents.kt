package unnamed

/** Devices were enabled or disabled (enabled = false) on the account. */
class DeviceDisableEvent(val enabled: Boolean, val deviceSerials: List<String>)

/** A device was removed from the account. */
class DeviceDeleteEvent(val deviceId: String?)
