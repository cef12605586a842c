package unnamed

/** The user that signed in last; signing in is done elsewhere, so until then it is an empty user (area 0). */
object UserCache {
    class User(val areaId: Int = 0)

    @Volatile
    var user = User()

    fun current(): User = user
}
