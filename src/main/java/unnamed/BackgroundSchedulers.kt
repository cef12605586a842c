package unnamed

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object BackgroundSchedulers {
    @JvmField
    val backgroundScheduler: Scheduler = Schedulers.io()
}
