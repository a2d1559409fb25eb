/*
 * Sends a ShareContent to WeChat chat, WeChat Moments or Weibo. Before handing off to the
 * platform's manager it asks ThirdSdkManager to initialize that SDK. Callers can turn the
 * thumbnail into bytes in two steps: getThumbBitmap picks the bitmap, and bmpToByteArray shrinks
 * it to a JPEG aimed at 32 KB. The needRecycle flag decides whether the caller's bitmap is
 * recycled along the way.
 */
package com.lc.lc_484.sdk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.lc.lc_484.sdk.wechat.WeChatAuthManager
import com.lc.lc_484.sdk.weibo.WeiboAuth
import com.lc.lc_484.ui.component.video.SharePlatform
import java.io.ByteArrayOutputStream
import timber.log.Timber

/**
 * 统一分享入口。
 */
object ShareManager {

    private const val TAG = "ShareManager"
    private const val THUMB_LIMIT_KB = 32


    fun share(
        activity: Activity,
        platform: SharePlatform,
        content: ShareContent,
        onResponse: (Boolean) -> Unit = {}
    ) {
        Timber.d("share: platform=$platform, content=$content")
        // Any other platform falls through to the empty branch, so nothing is shared and
        // onResponse is never called.
        when (platform) {
            SharePlatform.WECHAT -> {
                // The ensure call can skip initialization because of the channel or consent, but
                // the share call below runs either way.
                ThirdSdkManager.ensureWeChat(activity)
                // The only difference from the Moments branch is this flag: true here, false
                // there.
                WeChatAuthManager.share(activity, true, content, onResponse)
            }

            SharePlatform.WECHAT_MOMENTS -> {
                ThirdSdkManager.ensureWeChat(activity)
                WeChatAuthManager.share(activity, false, content, onResponse)
            }

            SharePlatform.WEIBO -> {
                ThirdSdkManager.ensureWeibo(activity)
                WeiboAuth.share(activity, content, onResponse)
            }

            else -> Unit
        }
    }

    /**
     * Bitmap 转数组
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // First try: the full-size image at quality 85. If that already fits in 32 × 1024 bytes,
        // it is returned unchanged.
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output)
        if (output.toByteArray().size <= THUMB_LIMIT_KB * 1024) {
            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (needRecycle && !bmp.isRecycled) {
                bmp.recycle()
            }
            return result
        }

        output.reset()

        val originBitmap = bmp
        var thumbBitmap: Bitmap = bmp
        // The longer side is scaled to 150 px. For example, 600×300 gives scale 0.25 and a 150×75
        // thumbnail. Images already within 150 px are only re-encoded.
        if (bmp.width > 150 || bmp.height > 150) {
            val scale = 150f / maxOf(bmp.width, bmp.height)
            val matrix = Matrix().apply {
                postScale(scale, scale)
            }
            thumbBitmap = Bitmap.createBitmap(
                originBitmap,
                0,
                0,
                originBitmap.width,
                originBitmap.height,
                matrix,
                true
            )
            // createBitmap can return the same instance, so the original is recycled only when a
            // separate copy exists and the caller allowed recycling.
            if (thumbBitmap != originBitmap && needRecycle) {
                originBitmap.recycle()
            }
        }

        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        var quality = 100
        // Quality steps down 100, 90, … 0. The loop also ends at 0, so the result can still be
        // above 32 KB.
        while (output.toByteArray().size > THUMB_LIMIT_KB * 1024 && quality > 0) {
            output.reset()
            quality -= 10
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        }

        // With needRecycle, whichever bitmap is current gets recycled. Without it, only a scaled
        // copy made here is freed, and the caller's bitmap is left intact.
        if (needRecycle && !thumbBitmap.isRecycled) {
            if (thumbBitmap === originBitmap) {
                originBitmap.recycle()
            } else {
                thumbBitmap.recycle()
            }
        } else if (thumbBitmap !== originBitmap && !thumbBitmap.isRecycled) {
            thumbBitmap.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 将drawable转为bitmap
     */
    fun getThumbBitmap(activity: Activity, content: ShareContent): Bitmap {
        // An explicit thumbBitmap takes priority; otherwise the resource id is decoded, which
        // defaults to the logo set in ShareContent.
        return content.thumbBitmap ?: BitmapFactory.decodeResource(activity.resources, content.thumbResId)
    }
}
