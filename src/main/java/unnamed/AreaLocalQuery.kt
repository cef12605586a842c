package unnamed

import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.AreaUtils

/** Looks up one area in the list held on the device. */
class AreaLocalQuery(private val areaId: Int) {
    /** The area with this id, or null when the list has none (id 0: no user). */
    fun local(): AreaItem? = AreaUtils.areas(AppContextHolder.getAppContext()).firstOrNull { it.id == areaId }
}
