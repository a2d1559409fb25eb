/*
 * When disposed, saves the playlet on screen as the last played one and returns the activity to
 * portrait.
 */
package com.lc.lc_484.ui.page.short_video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel

class ResetOrientationOnDispose(
    private val context: Context,
    private val currentPlaylet: State<PlayletInfo?>,
    private val playViewModel: VideoPlayViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // Reads the State at dispose time, so the latest playlet is saved; a null value saves
        // nothing.
        currentPlaylet.value?.let { playViewModel.setLastPlayedPlaylet(it) }
        // If the context is not an Activity, the orientation stays unchanged.
        val activity = context as? Activity
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
