package unnamed

/** The cloud's device API on the program's Retrofit. */
object DeviceApiHolder {
    val userDeviceApi: UserDeviceApi
        get() = RemoteApiProvider.provide().create(UserDeviceApi::class.java)
}
