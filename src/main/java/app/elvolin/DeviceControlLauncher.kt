/*
 * Starts DeviceControlActivity as the root of a fresh task and tags the launch mode as Default.
 */
package app.elvolin

import android.app.Activity
import android.content.Intent
import app.ui.theme.AppHost
import jp.co.draratro.hes.home.DeviceControlActivity
import app.launch.Launcher

class DeviceControlLauncher(activity: Activity) : Launcher {
    var activity: Activity? = activity

    override fun start() {
        val intent = Intent(activity, DeviceControlActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes any activities already in the task before the
        // target starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("key_launched_by", AppHost.LaunchMode.Default)
        activity?.startActivity(intent)
    }
}
