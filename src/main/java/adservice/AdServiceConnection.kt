/*
 * Passes the binder from the asynchronous bind callback to a waiting thread: onServiceConnected
 * puts the IBinder into a one-slot queue, and advertisingId takes it from there.
 */
package adservice

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

class AdServiceConnection : ServiceConnection {
    /**
     * With capacity 1, a second put blocks until the first binder is taken, and an interruption
     * drops the binder silently.
     */
    val binderQueue = LinkedBlockingQueue<IBinder>(1)

    /**
     * advertisingId sets this before it waits on the queue, and nothing here resets it.
     */
    var inUse: Boolean = false

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        try {
            binderQueue.put(service)
        } catch (e: InterruptedException) {
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }
}
