package unnamed

/** The signed-in account's session; validateType is the kind of check (SMS, email…) that its pending terminal binding uses. */
object SessionHolder {
    class Session {
        @JvmField var validateType = 0
    }

    private val session = Session()

    @JvmStatic
    fun getSession() = session
}

/** Tells the waiting screens that the terminal validation finished, and by which type. */
class ValidateTypeEvent(@JvmField val validateType: Int)
