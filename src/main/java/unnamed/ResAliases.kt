package unnamed

// Other names the files use for the generated R classes, EventBus's @Subscribe and LiveData's Observer.
typealias IdRes = R.id
typealias IdRes3 = R.id
typealias ViewIds = R.id
typealias LayoutRes = R.layout
typealias LayoutRes3 = R.layout
typealias Layouts = R.layout
typealias StringRes = R.string
typealias StringRes2 = R.string
typealias StringRes3 = R.string
typealias Strings = R.string
typealias PlaybackStrings = R.string
typealias Subscribe = org.greenrobot.eventbus.Subscribe
typealias c0a = org.greenrobot.eventbus.Subscribe
typealias td<T> = androidx.lifecycle.Observer<T>
