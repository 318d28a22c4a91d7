/*
 * Turns the callback-based bind into a resumption of the coroutine suspended in bindService,
 * handing back this connection and the binder. It also keeps the proxy's bound flag in step with
 * the connection state.
 */
package app.bridge

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FwUpdateServiceConnection(
    private val continuation: Continuation<Pair<ServiceConnection, IBinder>>,
    private val proxy: FwUpdateProgressChannelProxy,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        continuation.resume(this to service)
        proxy.bound = true
    }

    override fun onServiceDisconnected(name: ComponentName) {
        proxy.bound = false
    }
}
