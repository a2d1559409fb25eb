package com.lc.lc_484.jobs

import com.weibo.ssosdk.VisitorLoginListener
import com.weibo.ssosdk.WeiboSsoSdk
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The Weibo SDK's device-id part loads its native library (`libsharewind`, built for Android only) in a static
 * initializer and registers the app with the Weibo servers from two background threads; neither can run on the
 * JVM. This shadow skips the library and the threads and answers the visitor login with an empty visitor, as the
 * SDK does when it has no device id yet: registration then completes through the SDK's own listener.
 */
@Implements(value = WeiboSsoSdk::class, isInAndroidSdk = false)
class ShadowWeiboSsoSdk {
    @Implementation
    fun __constructor__() {}

    @Implementation
    fun visitorLogin(listener: VisitorLoginListener) {
        listener.handler(WeiboSsoSdk.VisitorLoginInfo())
    }

    companion object {
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {}
    }
}

/**
 * The cropper sizes its bitmaps by the GPU's largest texture, asked through EGL; Robolectric has no EGL (its native
 * class init fails with an Error the library does not catch). This answers the library's own fallback, 2048.
 */
@Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
class ShadowCropBitmapUtils {
    @Implementation
    protected fun getMaxTextureSize(): Int = 2048
}
