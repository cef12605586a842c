package unnamed

import android.widget.TextView
import com.hikvision.hikconnect.account.register.RegisterAccountActivity
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import io.reactivex.functions.Consumer

/** Makes the area with the dialling code that the registration screen was given its area, when the list has one. */
class AreaCallback(private val activity: RegisterAccountActivity, private val areaCode: String) : Consumer<List<AreaItem>> {
    override fun accept(areas: List<AreaItem>) {
        val area = areas.firstOrNull { it.telephoneCode == areaCode } ?: return
        activity.areaItem = area
        activity.findViewById<TextView>(R.id.area_code_tv).text = area.name + "(+" + area.telephoneCode + ')'
    }
}
