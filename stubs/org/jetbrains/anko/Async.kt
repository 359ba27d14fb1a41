// Stands in for Anko's doAsync and uiThread: the task runs on a background executor and uiThread
// posts to the main thread while the receiver is still alive.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
            throw e
        }
    })
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
