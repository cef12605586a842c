/*
 * Gives the Android main-thread scheduler for delivering results to the UI.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object UiSchedulers {
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
