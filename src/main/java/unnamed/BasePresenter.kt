package unnamed

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.observers.DefaultObserver

/** Base of the MVP presenters: holds the view and runs the presenter's Rx jobs on the given schedulers. */
abstract class BasePresenter<V>(private val view: V) {

    fun getView(): V? = view

    fun <T> execute(observable: Observable<T>, observer: DefaultObserver<T>, subscribeOn: Scheduler, observeOn: Scheduler) {
        observable.subscribeOn(subscribeOn).observeOn(observeOn).subscribe(observer)
    }
}
