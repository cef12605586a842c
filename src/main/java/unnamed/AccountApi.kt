package unnamed

import com.hikvision.hikconnect.network.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RequestCodeMtRespV3
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The cloud's account routes: registration verification codes, the image captcha that may guard them, and terminal validation. */
interface AccountApi {
    /** Sends a registration code to the account (V2); fromGuest asks for it to upgrade a guest. */
    @FormUrlEncoded
    @POST("api/user/register/vercode")
    fun getRegisterVercode(@Field("account") account: String, @Field("fromGuest") fromGuest: Boolean): RetrofitCallWrapper<GetVercodeResp>

    @GET("api/v3/captcha")
    fun getImageCaptcha(@Query("account") account: String): RetrofitCallWrapper<CaptchaResp>

    /** Sends a code for bizType to the account once the image captcha's text is right (V3). */
    @FormUrlEncoded
    @POST("api/v3/users/vercode")
    fun requestCode(@Field("userName") userName: String, @Field("account") account: String, @Field("bizType") bizType: String,
                    @Field("imageCode") imageCode: String): RetrofitCallWrapper<RequestCodeMtRespV3>

    /** Checks the code sent to confirm a new terminal (phone) of the account. */
    @FormUrlEncoded
    @POST("api/user/terminal/validate")
    fun validateTerminal(@Field("validateCode") validateCode: String): RetrofitCallWrapper<BaseRespV3>

    /** An image captcha: a PNG, in Base64. */
    class CaptchaResp : BaseRespV3() {
        var image: String? = null
    }

    companion object {
        fun get(): AccountApi = RemoteApiProvider.provide().create(AccountApi::class.java)
    }
}
