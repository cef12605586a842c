package unnamed

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object BackgroundSchedulers {
    @JvmField
    val backgroundScheduler: Scheduler = Schedulers.io()

    /** One task at a time, in order. */
    @JvmField
    val taskScheduler: Scheduler = Schedulers.single()
}
