/*
 * Turns Android Uris and bitmaps into local files and OkHttp multipart parts for upload, and
 * deletes, lists or reads local files. Content Uris are copied into a cacheDir temp file whose
 * extension comes from the resolver's MIME type, and genRequestPart wraps that file as a form
 * part. Deletion branches on the Uri scheme: content Uris go through the ContentResolver, with a
 * retry through a MediaStore _ID lookup on Android 10+ after a SecurityException, while file Uris
 * and bare paths use File.delete.
 */
package com.lc.lc_484.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap

import java.io.File
import java.io.FileOutputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import timber.log.Timber

object FileUtils {
    /**
     * Content Uris are copied into a new cacheDir temp file, and file Uris are wrapped in a File
     * without copying. Any other scheme, or a null scheme, gives null. Exceptions during the copy
     * are logged and also give null, so null is the only failure signal callers see.
     */
    private fun getFileFromUri(context: Context, uri: Uri): File? {
        Timber.d("getFileFromUri uri = ${uri.scheme}")
        when (uri.scheme) {
            "content" -> {
                try {
                    val inputStream = context.contentResolver.openInputStream(uri)
                        ?: return null
                    val fileName = context.cacheDir
                    val mimeType = context.contentResolver.getType(uri)// 获取正确的 MIME 类型
                    Timber.d("getFileFromUri mimeType = $mimeType")
                    // 根据 MIME 类型确定扩展名
                    val extension = when {
                        // Every image subtype gets .jpg even though the bytes are copied
                        // unchanged; for example, image/png yields temp_<digits>.jpg.
                        mimeType?.startsWith("image/") == true -> ".jpg"  // 图片
                        mimeType?.startsWith("video/") == true ->
                            if (mimeType.contains("quicktime")) ".mov" else ".mp4"  // 视频
                        else -> ".bin"  // 未知类型
                    }
                    Timber.d("getFileFromUri extension = $extension")
                    // createTempFile puts a unique part between the prefix and the suffix, so
                    // repeated calls never overwrite each other; nothing in this object deletes
                    // these files.
                    val file = File.createTempFile("temp_", extension, fileName)
                    Timber.d("getFileFromUri temp fileName = ${file.name}")
                    inputStream.use { input ->
                        file.outputStream().use { outputStream ->
                            input.copyTo(outputStream)
                        }
                    }
                    return file
                } catch (e: Exception) {
                    Timber.e(e)
                    return null
                }
            }
            "file" -> {
                val path = uri.path ?: return null
                return File(path)
            }
        }
        return null
    }
    /**
     * The part is named "file" and carries the temp file's generated name. The body type is the
     * resolver's MIME type, for example video/quicktime for a temp_<digits>.mov, or
     * application/octet-stream when the resolver reports none.
     */
    fun genRequestPart(context: Context, imageUri : Uri): MultipartBody.Part? {
        Timber.d("genRequestPart imageUri = $imageUri")
        val file = getFileFromUri(context,imageUri)
        if(file == null){
            Timber.e("getFileFromUri file is null")
            return null
        }
        // Integer division truncates, so a file under 1 MB logs as 0MB and 1,572,864 bytes logs as
        // 1MB.
        Timber.d("genRequestPart file size = ${file.length()/1024/1024}MB")

        val mimeType =
            context.contentResolver.getType(imageUri) ?: "application/octet-stream" // 通用类型

        val requestBody = file.asRequestBody(
            mimeType.toMediaTypeOrNull()
        )
        val multipartBody =
            MultipartBody.Part.createFormData(name = "file",file.name, requestBody)
        return multipartBody
    }

    /**
     * uri.path is taken directly as a filesystem path and the Uri is never opened, so this only
     * reaches real bytes for file-style Uris; the file is read when the request body is written.
     */
    fun createMultipartFromUri(uri: Uri, paramName: String = "file"): MultipartBody.Part {
        val file = File(uri.path ?: "")
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(paramName, file.name, requestFile)
    }


    // === 将 ImageBitmap 写入临时文件 ===
    fun createTempFileFromImageBitmap(context: Context, imageBitmap: ImageBitmap): File {
        val file = File.createTempFile("upload", ".jpg", context.cacheDir)
        FileOutputStream(file).use {
            imageBitmap.asAndroidBitmap().compress(Bitmap.CompressFormat.JPEG, 85, it)
        }
        return file
    }

    /**
     * A null stream, data BitmapFactory cannot decode, or any exception all end as null; the image
     * is decoded at full size.
     */
    fun genBitmapWithUri(context: Context,uri : Uri): Bitmap?{
        try {
            return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // URI 删除方法, 判断不同的uri 去执行
    fun deleteFileWithUri(context: Context, uri: Uri): Boolean {
        Timber.d("deleteFileWithUri uri = ${uri.scheme}")
        // Scheme matching ignores case. A null scheme matches neither constant and falls to the
        // else branch, which deletes uri.path as a plain filesystem path.
        return when {uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true) -> {
                deleteContentUriFile(context, uri)
            }
            uri.scheme.equals(ContentResolver.SCHEME_FILE, ignoreCase = true) -> {
                deleteFileUriFile(uri)
            }
            else -> {
                // 如果已经是文件路径字符串形式 (如 /sdcard/...)
                val path = uri.path ?: return false
                deleteFileFromPath(path)
            }
        }
    }
    // 删除 Content URI 文件
    private fun deleteContentUriFile(context: Context, uri: Uri): Boolean {
        Timber.d("deleteContentUriFile uri = ${uri.scheme}")
        return try {
            val rowsDeleted = context.contentResolver.delete(uri, null, null)
            rowsDeleted > 0
        } catch (e: SecurityException) {
            // A SecurityException leads to a second attempt through deleteMediaStoreFile only on
            // Android 10+; on older versions it returns false without logging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleteMediaStoreFile(context, uri)
            } else {
                false
            }
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    // 删除 MediaStore 文件 (Android 10+)
    private fun deleteMediaStoreFile(context: Context, uri: Uri): Boolean {
        Timber.d("deleteMediaStoreFile uri = ${uri.scheme}")
        val contentResolver = context.contentResolver
        val projection = arrayOf(MediaStore.MediaColumns._ID)

        return try {
            // A null cursor, an empty cursor and any exception all give false, and use closes the
            // cursor after the delete has run.
            contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                    val id = cursor.getLong(idColumn)
                    val contentUri = ContentUris.withAppendedId(uri, id)
                    contentResolver.delete(contentUri, null, null) > 0
                } else {
                    false
                }
            } ?: false
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    // 删除 File URI 文件
    private fun deleteFileUriFile(uri: Uri): Boolean {
        Timber.d("deleteFileUriFile uri = $uri")
        return try {
            val path = uri.path ?: return false
            // File.delete returns false instead of throwing when the file is missing or is a
            // non-empty directory.
            File(path).delete()
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    // 删除本地文件路径
    private fun deleteFileFromPath(path: String): Boolean {
        Timber.d("deleteFileFromPath path = $path")
        return try {
            File(path).delete()
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    // 文件保存工具方法
    @Suppress("UNUSED")
    suspend fun saveResponseBodyToFile(
        body: ResponseBody,
        file: File,
        onProgress: (Int) -> Unit
    ) {
        // Copies in 8 KB chunks and calls onProgress after each chunk with the integer percentage
        // so far; for example, 40,960 of 102,400 bytes reports 40. A content length that is
        // unknown (-1) or zero reports no progress at all.
        body.byteStream().use { inputStream ->
            file.outputStream().use { outputStream ->
                val totalBytes = body.contentLength()
                val buffer = ByteArray(8 * 1024)
                var downloadedBytes = 0L

                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) break

                    outputStream.write(buffer, 0, read)
                    downloadedBytes += read

                    if (totalBytes > 0) {
                        val progress = (downloadedBytes * 100 / totalBytes).toInt()
                        onProgress(progress)
                    }
                }
                outputStream.flush()
            }
        }
    }

    /**
     * A missing directory, a plain file at that path, or a null listing all give an empty list;
     * subdirectories are returned as entries too.
     */
    fun getDownloadedNovels(): List<File> {
        val context = ContextUtils.appContext
        val dir = File(context.filesDir, "novels")
        return if (dir.exists() && dir.isDirectory) {
            dir.listFiles()?.toList() ?: emptyList()
        } else {
            emptyList()
        }
    }

    suspend fun readNovelContent(file: File): String {
        return file.readText(Charsets.UTF_8)
    }

    suspend fun deleteNovel(file: File): Boolean {
        return file.delete()
    }

    /**
     * Only builds the File object under cacheDir; nothing is written until a caller writes to it,
     * and a same-named existing file is then overwritten.
     */
    fun createTempFile(context: Context, fileName: String = "image_${System.currentTimeMillis()}.jpg"): File {
        return File(context.cacheDir, fileName)
    }

    fun createMultipartFromBitmap(
        context: Context,
        bitmap: Bitmap,
        fileName: String = "image_${System.currentTimeMillis()}.jpg"
    ): MultipartBody.Part {
        // The bitmap is compressed as JPEG at quality 80 and sent as image/jpeg under the part
        // name "file".
        val file = createTempFile(context, fileName)
        val outputStream = file.outputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        outputStream.flush()
        outputStream.close()

        val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("file", file.name, requestBody)
    }
}
