package com.hikvision.hikconnect.routertemp.api.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.network.bean.BaseRespV3
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import unnamed.RemoteApiProvider

/** The SDK service that RetrofitCallWrapper gets from the router around each cloud call. */
interface HikConnectSDKService : IProvider {
    fun prepareCall(call: Call<*>, annotations: Array<Annotation>, retrofit: Retrofit)

    /** Gives a new session, or null when none can be had. */
    fun refreshSession(): Any?
}

@Route(path = "/sdk/service")
class HikConnectSDKServiceImpl : HikConnectSDKService {
    override fun init(context: Context?) {}

    /** Nothing to prepare: RemoteApiProvider puts the session on each request as it is sent. */
    override fun prepareCall(call: Call<*>, annotations: Array<Annotation>, retrofit: Retrofit) {}

    /** Renews the session with the account's refresh token and keeps it for the next requests. */
    override fun refreshSession(): Any? {
        val token = RemoteApiProvider.refreshSessionId ?: return null
        val reply = runCatching { RemoteApiProvider.provide().create(SessionApi::class.java).refresh(token).execute().body() }
        val sessionId = reply.getOrNull()?.takeIf { it.meta?.code == 200 }?.sessionId ?: return null
        RemoteApiProvider.sessionId = sessionId
        return sessionId
    }
}

/** The cloud's session route; a plain call, so that a refused refresh is not refreshed again. */
interface SessionApi {
    @FormUrlEncoded
    @POST("api/user/session/refresh")
    fun refresh(@Field("refreshSessionId") refreshSessionId: String): Call<SessionResp>
}

class SessionResp : BaseRespV3() {
    var sessionId: String? = null
}
