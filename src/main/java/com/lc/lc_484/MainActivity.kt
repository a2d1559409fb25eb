/*
 * Hosts the Compose UI. super.onCreate injects the activity, then the content nests the theme, the
 * scale provider and a provider of the NavController around AppScreen. Google login setup and
 * teardown bracket the activity's life, and Weibo auth results arrive through onActivityResult.
 */
package com.lc.lc_484

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.rememberNavController
import com.lc.lc_484.sdk.weibo.WeiboAuth
import com.lc.lc_484.ui.AppScreen
import com.lc.lc_484.ui.theme.LcTeamTheme
import com.lc.lc_484.utils.GlobalScaleProvider
import com.lc.lc_484.utils.GoogleLoginUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * The app's only Compose activity: the theme, the global font scale and the NavHost (AppScreen).
 * The NavHost (ui/NavController.kt) handles Event.NeedLogin: an HTTP 401 anywhere returns to Login.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The injection listener runs inside this call, so injected fields are ready for the lines
        // below.
        super.onCreate(savedInstanceState)
        GoogleLoginUtils.init(this)
        setContent {
            // Remembered across recompositions, so AppScreen and LocalNavController hold the same
            // controller.
            val navController = rememberNavController()
            LcTeamTheme {
                GlobalScaleProvider {
                    CompositionLocalProvider(LocalNavController provides navController) {
                        // Leaving the root of the navigation closes the activity.
                        AppScreen(onBackRequest = { finish() }, navController = navController)
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on, whatever the request code; WeiboAuth decides which results it
        // handles.
        WeiboAuth.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Paired with the init call in onCreate and made before super.onDestroy, while the
        // activity is still alive.
        GoogleLoginUtils.onDestroy()
        super.onDestroy()
    }
}
