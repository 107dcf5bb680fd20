/*
 * Holds a queue of runnables and runs them in order, but only while the dispatcher is unpaused or
 * finished. It starts paused. e() unpauses and drains, d() pauses again, and c() marks it finished
 * so queued work may run from then on.
 */
package androidx.lifecycle

import java.util.ArrayDeque
import java.util.Queue

class d_2 {
    private var paused:Boolean = true
    private var finished:Boolean = false

    private val queue:Queue<Runnable> = ArrayDeque<Runnable>()

    private var isDraining = false

    // Queued runnables may run once finished or while not paused
    private fun a() = finished || !paused

    fun b() {
        // A runnable that calls b() again returns here, so the outer loop keeps draining in order.
        if (isDraining) {
            return
        }
        try {
            isDraining = true
            // a() is rechecked before each runnable, so one that calls d() stops the drain after
            // itself.
            while (!queue.isEmpty() && a()) {
                val runnable = queue.poll()

                runnable?.run()
            }
        } finally {
            isDraining = false
        }
    }

    fun c() {
        finished = true
        b()
    }

    fun d() {
        paused = true
    }

    fun e() {
        if (!paused) {
            return
        }
        // A dispatcher that is both paused and finished cannot resume, and this throws
        // IllegalStateException.
        check(!finished) { "Cannot resume a finished dispatcher" }
        paused = false
        b()
    }
}
