package unnamed

import com.hikvision.hikconnect.network.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.device.DeviceListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The cloud's device routes: ISAPI pass-through, transmission, an alarm hub's subsystem
 * capabilities, and the account's devices (list, rename, verification code, delete).
 */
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

    @GET("api/device/list")
    fun deviceList(): RetrofitCallWrapper<DeviceListResp>

    @FormUrlEncoded
    @POST("api/device/updateName")
    fun updateName(@Field("deviceSerial") deviceSerial: String, @Field("deviceName") deviceName: String): RetrofitCallWrapper<BaseRespV3>

    /** Refused unless the code is the one on the device. */
    @FormUrlEncoded
    @POST("api/device/verifyCode")
    fun checkVerifyCode(@Field("deviceSerial") deviceSerial: String, @Field("code") code: String): RetrofitCallWrapper<BaseRespV3>

    @FormUrlEncoded
    @POST("api/device/delete")
    fun deleteDevice(@Field("deviceSerial") deviceSerial: String): RetrofitCallWrapper<BaseRespV3>
}
