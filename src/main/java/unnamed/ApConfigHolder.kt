package unnamed

import com.hikvision.ys.pub.ap.NetConfigPurpose

/** Parameters of the current AP network-config session. */
object ApConfigHolder {
    class ApConfigInfo(val purpose: NetConfigPurpose?, val deviceModel: String?)

    @JvmStatic
    var apConfigInfo: ApConfigInfo? = null
}
