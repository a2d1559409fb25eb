package com.lc.lc_484.ui

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController

import com.lc.lc_484.R
import com.lc.lc_484.utils.Event
import com.lc.lc_484.utils.SPUtil
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AstrolabeViewModel

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class NavHostEventCollector(
    private val context: Context,
    private val spUtil: SPUtil,
    private val astrolabeViewModel: AstrolabeViewModel,
    private val navController: NavHostController
) : FlowCollector<Event> {

    override suspend fun emit(value: Event) {
        Timber.d("EventBus: $value")
        when (value) {
            is Event.NeedLogin -> {
                ToastUtils.showToast(ContextCompat.getString(context, R.string.toast_login_expired))
                // The token is overwritten with an empty string, not removed.
                spUtil.put("tokenKey", "")
                astrolabeViewModel.cleanAstrolabeData()
                // Token and astrolabe data are cleared before navigating. popUpTo(0) pops the
                // whole back stack, so Back cannot return to logged-in screens.
                navController.navigate(Screen.Login.route) { popUpTo(0) }
            }
        }
    }
}
