package unnamed

import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The cloud's device routes: ISAPI pass-through, transmission, and an alarm hub's subsystem capabilities. */
interface UserDeviceApi {
    @FormUrlEncoded
    @POST("api/device/isapi")
    fun isapi(@Field("deviceSerial") deviceSerial: String, @Field("apiKey") apiKey: String,
              @Field("apiData") apiData: String): RetrofitCallWrapper<UserDeviceResp>

    @FormUrlEncoded
    @POST("api/device/transmission")
    fun transmit(@Field("deviceSerial") deviceSerial: String, @Field("data") data: String,
                 @Field("cmd") cmd: Int): RetrofitCallWrapper<TransmissionResp>

    /** The cloud relays the capability reply of the hub that holds the subsystem, as isapi does. */
    @GET("api/alarmhub/subsystem/capabilities")
    fun subsystemCapabilities(@Query("subsystemId") subsystemId: String): RetrofitCallWrapper<UserDeviceResp>
}
