/*
 * Reacts to the boot-completed broadcast by launching MainActivity; any other broadcast action is
 * ignored.
 */
package com.lc.lc_484.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lc.lc_484.MainActivity
import timber.log.Timber

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            Timber.d("设备启动完成，开始执行自启动逻辑")

            val newIntent = Intent(context, MainActivity::class.java)
            // Starting an activity from a receiver's non-activity context requires this flag, and
            // without it startActivity throws.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(newIntent)
        }
    }
}
