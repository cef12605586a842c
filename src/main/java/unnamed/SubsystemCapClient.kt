package unnamed

import android.content.Context
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SubsysCapResp

/** Reads a subsystem's capabilities through the cloud, which asks the hub that holds the subsystem. */
class SubsystemCapClient(@Suppress("UNUSED_PARAMETER") context: Context) {
    @JvmField
    val api = Api()

    class Api {
        fun getSubsystemCap(subsystemId: String): SubsysCapResp {
            val resp = DeviceApiHolder.userDeviceApi.subsystemCapabilities(subsystemId).execute().body()!!
            return IsapiClient.parse(resp.data, SubsysCapResp::class.java)
        }
    }
}
