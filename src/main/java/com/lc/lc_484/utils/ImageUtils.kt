/*
 * Saves a bitmap as a PNG in the shared Pictures collection. It uses MediaStore on Android 10 and
 * later, and a direct file write before that. saveBitmapToGallery builds the file name and the
 * normalised subfolder, chooses the path by SDK level, and turns any thrown exception into false
 * with a log. Both paths remove their partial output when compression fails.
 */
package com.lc.lc_484.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream

/**
 * 图片工具
 */
object ImageUtils {

    /**
     * 把位图以 PNG 保存到系统相册（Pictures/subPath/displayName.png）
     *
     * Android 10 及以上写入 MediaStore，无需存储权限；更早的版本写入公共 Pictures 目录
     * （调用方需已获得 WRITE_EXTERNAL_STORAGE），再通知媒体库扫描。
     *
     * @param displayName 文件名（不含扩展名）
     * @param subPath Pictures 下的子目录，空串表示直接放在 Pictures 下
     * @return 是否保存成功
     */
    fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        displayName: String,
        subPath: String = ""
    ): Boolean {
        val fileName = "$displayName.png"
        // Slashes are trimmed from both ends, so "/Shots/" and "Shots" give the same folder, and
        // "/" alone means Pictures itself.
        val dir = subPath.trim('/')
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveWithMediaStore(context, bitmap, fileName, dir)
            } else {
                saveToPublicPictures(context, bitmap, fileName, dir)
            }
        } catch (e: Exception) {
            Timber.e(e, "saveBitmapToGallery failed: $fileName")
            false
        }
    }

    private fun saveWithMediaStore(context: Context, bitmap: Bitmap, fileName: String, dir: String): Boolean {
        val relativePath =
            if (dir.isEmpty()) Environment.DIRECTORY_PICTURES else "${Environment.DIRECTORY_PICTURES}/$dir"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            // Hidden from other apps until the bytes are written.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val resolver = context.contentResolver
        // A null insert means no row was created, so there is nothing to clean up.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        val written = try {
            // A null stream falls through to false, and the pending row is then deleted below.
            resolver.openOutputStream(uri)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            } ?: false
        } catch (e: Exception) {
            Timber.e(e, "write to $uri failed")
            false
        }
        if (!written) {
            // A half-written entry would show up as a broken image in the gallery.
            resolver.delete(uri, null, null)
            return false
        }
        // The map is cleared so that the update changes only the pending flag, which publishes the
        // finished image.
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return true
    }

    @Suppress("DEPRECATION")
    private fun saveToPublicPictures(context: Context, bitmap: Bitmap, fileName: String, dir: String): Boolean {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val targetDir = if (dir.isEmpty()) pictures else File(pictures, dir)
        // An existing directory is used as it is; only a failed mkdirs stops the save.
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            Timber.e("cannot create ${targetDir.absolutePath}")
            return false
        }
        val file = File(targetDir, fileName)
        // Exceptions from opening or writing the file are not caught here; they reach the catch in
        // saveBitmapToGallery, which returns false.
        val written = FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        if (!written) {
            file.delete()
            return false
        }
        // The scan runs asynchronously and its result is ignored, so true means the file is
        // written, not that the gallery already lists it.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
        return true
    }
}
