package com.hikvision.hikconnect.axiom2.eventbus

/** The user proved with the verify dialog that the hub may be deleted. */
class DeleteDeviceEvent

/** The hub's hosting or trust state changed: its settings screen re-reads the device's record. */
class RefreshAX2DeviceSetting
