package com.lc.lc_484

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * "Start the program" without a device: `mvn -q test-compile exec:exec@run`. Starts the backend stand-in on
 * loopback and points the app's base-URL setting (system property lc.baseUrl) at it, then runs the one-method
 * class below through JUnitCore: it starts MainActivity under Robolectric, lets the splash run, prints what
 * the screen shows and saves target/run/screen.png (the privacy consent on a fresh install).
 */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        TestBackend.server
        val result = JUnitCore().run(LaunchApp::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {  // no *Test name: surefire does not pick it up
    @Test
    fun run() {
        val app = AppDriver.launch()
        app.waitUntil("the first screen") { app.texts().isNotEmpty() }
        println("on screen: " + app.texts())
        app.nodes().forEach { println("  " + it.config) }
        println("screenshot: " + app.activity.saveScreenshot(File("target/run/screen.png")).absolutePath)
    }
}

/**
 * Saves the activity's window as a PNG with PixelCopy, which Robolectric's native graphics
 * (@GraphicsMode(NATIVE)) implement.
 */
fun Activity.saveScreenshot(file: File): File {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    var result = -1
    PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
