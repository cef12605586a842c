package com.hikvision.hikconnect.axiom2.http.bean

import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.IsapiResp

/** The arming state of each subsystem of the hub. */
class SubsysStatusResp : IsapiResp() {
    var subSysList: List<SubSys>? = null

    class SubSys(var id: Int = 0, var armed: Boolean = false)
}

/** The parts of the settings that the hub supports, by name (wifi, card, ftp, ...). */
class HubCapResp : IsapiResp() {
    var features: List<String>? = null
}

/** Whether the hub's line is enabled. */
class LineStatusResp : IsapiResp() {
    var enabled: Boolean = false
}

/** The device user signed in to the hub, with what the user may do remotely. */
class DeviceUserResp : IsapiResp() {
    var userId: Int = 0
    var userName: String? = null
    var userLevel: String? = null
    var remotePermission: RemotePermission? = null
    var authorization: AuthorizationDetail? = null
}

class RemotePermission(var logOrStateCheck: Boolean? = null, var upgrade: Boolean? = null)

/** The owner's authorisation of remote maintenance; status 1 is authorised. */
class AuthorizationDetail(var status: Int = 0)
