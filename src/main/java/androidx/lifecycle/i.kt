/*
 * Stops observing by removing the observer from its lifecycle and then finishing the dispatch
 * queue, so that any runnables still queued get to run.
 */
package androidx.lifecycle

class i {
    private lateinit var lifecycle: Lifecycle

    private lateinit var minState: Lifecycle.State

    private lateinit var dispatchQueue: d_2

    private lateinit var observer: LifecycleEventObserver

    fun c() {
        lifecycle.removeObserver(observer)
        dispatchQueue.c()
    }
}
