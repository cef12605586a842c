package unnamed

import retrofit2.Retrofit

/** The cloud's transmission API (commands relayed to a device) on the given Retrofit. */
class TransmissionDataSource(retrofit: Retrofit) {
    @JvmField
    val api: UserDeviceApi = retrofit.create(UserDeviceApi::class.java)
}
