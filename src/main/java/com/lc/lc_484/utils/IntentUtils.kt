package com.lc.lc_484.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import timber.log.Timber

/**
 * 打开外部应用的 Intent 工具（邮件、拨号）
 */
object IntentUtils {

    /**
     * 打开邮件应用给 email 写信（ACTION_SENDTO mailto:，只列出邮件应用）
     *
     * @return 是否成功启动
     */
    fun sendEmail(context: Context, email: String): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email.trim(), null))
        return start(context, intent, "sendEmail")
    }

    /**
     * 打开拨号界面并填入号码（ACTION_DIAL，不直接拨出，无需 CALL_PHONE 权限）
     *
     * @return 是否成功启动
     */
    fun dialPhoneNumber(context: Context, phoneNumber: String): Boolean {
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber.trim(), null))
        return start(context, intent, "dialPhoneNumber")
    }

    private fun start(context: Context, intent: Intent, action: String): Boolean {
        // Started from a non-Activity context (e.g. the application), a new task is required.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "$action: no app can handle ${intent.data}")
            false
        }
    }
}
