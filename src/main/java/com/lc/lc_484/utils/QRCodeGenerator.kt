/*
 * Encodes a string as a QR code with ZXing and copies the resulting bit matrix into a
 * black-and-white ARGB bitmap. The one entry point checks its input, then encodes with fixed
 * hints: UTF-8 text, medium error correction and a one-module quiet zone. If the encoder throws,
 * it logs the content length and returns null. Otherwise it fills a pixel array row by row and
 * builds the bitmap from it.
 */
package com.lc.lc_484.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import timber.log.Timber

/**
 * 二维码生成（ZXing core）
 */
object QRCodeGenerator {

    private const val DEFAULT_SIZE = 512

    /**
     * 把 content（UTF-8）编码为黑白二维码位图，边长 size 像素，四周留 1 个模块的白边。
     *
     * @return 位图；content 为空或编码失败时返回 null
     */
    fun generateQRCodeBitmap(
        content: String,
        size: Int = DEFAULT_SIZE
    ): Bitmap? {
        // An empty string or a non-positive size returns null before ZXing is called.
        if (content.isEmpty() || size <= 0) return null
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1
        )
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: WriterException) {
            Timber.e(e, "QR encode failed, content length ${content.length}")
            return null
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "QR encode failed, content length ${content.length}")
            return null
        }
        val width = matrix.width
        val height = matrix.height
        // Pixels are laid out row by row: (x, y) goes to index y * width + x, the order
        // createBitmap reads when the stride equals the width. For example, in a 512-wide matrix,
        // (3, 2) lands at 1027.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
