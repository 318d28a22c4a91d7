/*
 * Reports the free space of the data partition to Flutter in megabytes, registering itself as the
 * StorageHostApi handler in its init block.
 */
package app.bridge

import android.os.Environment
import android.os.StatFs
import jp.co.draratro.hes.home.SshApplication
import pigeon.StorageApi
import pigeon.StorageApi.StorageHostApi
import io.flutter.plugin.common.BinaryMessenger

class StorageChannelProxy(application: SshApplication, binaryMessenger: BinaryMessenger) :
    AppContextHolder(application), StorageHostApi, RefreshListener {

    companion object {
        private val TAG = StorageChannelProxy::class.java.simpleName
    }

    override fun getChannelPrefix(): String = channelName
    override fun getAvailableStorageInMb() : Double {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Block count and block size are both Long, so large volumes do not overflow. The division
        // truncates, so 5,000,000 free bytes gives 4.0.
        val bytesAvailable = stat.availableBlocksLong * stat.blockSizeLong
        // One binary megabyte equals 1,048,576 bytes; only whole megabytes are counted.
        return (bytesAvailable / (1024 * 1024)).toDouble()
    }

    override fun onRefresh() {}
    /**
     * Property initializers and init blocks run in textual order, so this is set before the
     * handler is registered below.
     */
    private val channelName = "StorageChannelProxy"

    init {
        StorageApi.StorageHostApi.setUp(binaryMessenger, this)
    }
}
